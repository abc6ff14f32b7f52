/*
 * Tests the music equalizer screen, reached from headset settings, against a fake headset service.
 * Touch helpers build MotionEvents and then run the host clock so the screen can send its changes.
 * After each step, the band gains are read back from the service's equalizer parameters. The steps
 * build on each other: a simple arc drag, one advanced band pulled down, a cancelled switch back,
 * a reset, playing the sample, and finally the headset disconnecting. Every helper runs the host
 * afterwards, so the next assertion sees the screen and service already updated.
 */
package com.britetix.sport.core.ui.equalizer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.britetix.assist.ext.view.SeekBarArc;
import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.core.ui.settings.fragment.SettingsTest;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.cylarex.jabraservice.BritetixService;
import com.cylarex.jabraservice.EqualizerParameters;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.List;

/** The music equalizer, from Settings > Headset > Music equalizer. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MusicEqualizerTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from HeadsetRulesTest's fresh headset.
        HeadsetRulesTest.freshHeadset();
        // The phone decodes each clip as a three-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
    }

    /**
     * One gain per band, in the service's band order.
     */
    private static float[] gains(BritetixService service) {
        List<EqualizerParameters.Parameter> bands = service.getEqualizer().parameters;
        float[] gains = new float[bands.size()];
        for (int i = 0; i < gains.length; i++) {
            gains[i] = bands.get(i).gain;
        }
        return gains;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with no meta state.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // The event goes back to the pool once dispatched.
        event.recycle();
    }

    /** A finger put down on the view and moved to (x, y) before it lifts. */
    private static void drag(View view, float x, float y) {
        // The finger lands on the target point and moves and lifts there, so the widget ends at
        // that position.
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        Host.run(Duration.ofMillis(300));
        touch(view, MotionEvent.ACTION_MOVE, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
        // Two seconds let the screen pass the new values on to the headset.
        Host.run(Duration.ofSeconds(2));
    }

    private static SeekBar band(Activity eq, int index) {
        ViewGroup overlay = eq.findViewById(R.id.seekbarOverlay);
        // Overlay row index, then its first child twice. This relies on the layout's nesting, and
        // the cast fails if the layout changes.
        return (SeekBar) ((ViewGroup) ((ViewGroup) overlay.getChildAt(index)).getChildAt(0)).getChildAt(0);
    }

    /** Picks the item from the screen's toolbar menu, which has Up beside it. */
    private static void menu(Activity eq, int item) {
        Toolbar toolbar = eq.findViewById(R.id.toolbar);
        // The toolbar must be laid out, visible and showing its Up icon before the menu is used.
        assertTrue(toolbar.isShown() && toolbar.getHeight() > 0 && toolbar.getNavigationIcon() != null);
        assertTrue(toolbar.getMenu().findItem(item).isVisible());
        toolbar.getMenu().performIdentifierAction(item, 0);
        // Three seconds let the chosen mode's screen settle.
        Host.run(Duration.ofSeconds(3));
    }

    @Test
    public void headsetEntryOpensEqualizerAndSendsBands() throws Exception {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity headsetScreen = SettingsTest.openHeadsetSettings();
        SettingsTest.click(headsetScreen, headsetScreen.getString(R.string.settings_general_device_music_equalizer_title));
        Activity eq = Screens.follow(headsetScreen);
        Host.run(Duration.ofSeconds(3));
        assertTrue(eq instanceof MusicEqualizerActivity);
        String text = Screens.visibleText(eq);
        assertTrue(text, text.contains(eq.getString(R.string.equalizer_simple_music_subtitle)));
        assertTrue(text, text.contains(eq.getString(R.string.equalizer_play_music_play_info)));
        // Opening the screen leaves 1 as the service's last argument for 262.
        assertEquals(1, service.lastArg(262));

        // Simple: the arc turned up lifts the outer bands and lowers the inner ones on the headset.
        SeekBarArc arc = eq.findViewById(R.id.seek_bar);
        // The arc starts centred; with max 100, progress is 50.
        assertEquals(arc.getMax() / 2, arc.getProgress());
        // Dragged to the right edge at mid height, so the arc goes up.
        drag(arc, arc.getWidth(), arc.getHeight() / 2f);
        Screens.savePng(eq, "eq-simple");
        assertTrue(arc.getProgress() > arc.getMax() / 2);
        float[] simple = gains(service);
        // The sign pattern over the five bands is +, −, −, +, +.
        assertTrue(simple[0] > 0 && simple[1] < 0 && simple[2] < 0 && simple[3] > 0 && simple[4] > 0);
        // A delta of 0 demands exact equality between what the headset got and what the settings
        // store as applied.
        assertArrayEquals(ModelRegistry.settingsStore.getEqualizerSettings().getAppliedValues().getWeights(), simple, 0f);

        // Advanced: five bands with their frequencies; the second band pulled down goes to the headset alone.
        menu(eq, R.id.actionEqAdvanced);
        text = Screens.visibleText(eq);
        assertTrue(text, text.contains(eq.getString(R.string.equalizer_advanced_music_subtitle)) && text.contains("100 Hz") && text.contains("6.3 kHz"));
        SeekBar second = band(eq, 1);
        // x = 0 is the bar's far end, which gives the minimum of −12.
        drag(second, 0, second.getHeight() / 2f);
        Screens.savePng(eq, "eq-advanced");
        float[] advanced = gains(service);
        assertEquals(-12f, advanced[1], 0f);
        // The outer bands keep their simple-mode gains, so only the dragged band changed.
        assertEquals(simple[0], advanced[0], 0f);
        assertEquals(simple[4], advanced[4], 0f);

        // A touch on the simple arc would discard the advanced bands: the code asks first, and Cancel keeps them.
        menu(eq, R.id.actionEqSimple);
        assertTrue(Screens.visibleText(eq).contains(eq.getString(R.string.equalizer_simple_advanced_equalizer_chosen)));
        arc = eq.findViewById(R.id.seek_bar);
        // Only a DOWN is sent; the confirmation appears on touch, before any lift.
        touch(arc, MotionEvent.ACTION_DOWN, 0, arc.getHeight() / 2f);
        Host.run(Duration.ofMillis(300));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // The negative button is Cancel.
        Screens.tap(((AlertDialog) confirm).getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofSeconds(2));
        // Cancel left every band exactly as it was.
        assertArrayEquals(advanced, gains(service), 0f);

        // Reset flattens every band.
        menu(eq, R.id.actionEqAdvanced);
        Screens.tap(eq.findViewById(R.id.reset_btn));
        Host.run(Duration.ofSeconds(2));
        // new float[5] is five zeros, which also checks that there are still five bands.
        assertArrayEquals(new float[5], gains(service), 0f);

        // Play with no music playing: the play key goes out, then the sample song plays.
        AudioManager audio = (AudioManager) eq.getSystemService(Context.AUDIO_SERVICE);
        Screens.tap(eq.findViewById(R.id.play_pause_btn));
        List<KeyEvent> keys = shadowOf(audio).getDispatchedMediaKeyEvents();
        // Only the most recent media key dispatched is checked.
        assertEquals(KeyEvent.KEYCODE_MEDIA_PLAY, keys.get(keys.size() - 1).getKeyCode());
        Host.run(Duration.ofSeconds(3));
        // The sample is played through the readout manager, with each clip three seconds long as
        // set in setUp.
        assertTrue(BaseReadOutManager.getInstance().isPlaying());
        assertTrue(Screens.visibleText(eq).contains(eq.getString(R.string.equalizer_play_music_pause_info)));

        // The headset goes away: the screen closes.
        service.getHeadset().connected = com.cylarex.jabraservice.Headset.ConnectStatus.NOTCONNECTED;
        // The new status is set first, then signalled through the service. The loop polls for up
        // to 30 s for the screen to finish.
        service.pressButton(12);
        for (int i = 0; i < 30 && !eq.isFinishing(); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertTrue(eq.isFinishing());
    }
}
