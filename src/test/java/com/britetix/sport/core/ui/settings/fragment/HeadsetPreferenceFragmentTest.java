/*
 * Tests Settings > Headset against the service from Host.install. A headset with pid 9327 is used
 * so the hear-through and side-tone rows appear. Switch and list changes are checked on the
 * service's headset fields. A change made on the headset side is checked to reach the stored
 * preference. The calibration and equalizer rows must start their activities. Finally the headset
 * is disconnected and the test checks that the screen closes and the main Settings entry is
 * disabled. Opening settings and clicking rows use SettingsTest's helpers, and the tall screen
 * qualifier lets more rows be laid out at once.
 */
package com.britetix.sport.core.ui.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.PedometerCalibrationActivity;
import com.britetix.sport.core.ui.equalizer.MusicEqualizerActivity;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Collections;

import static com.britetix.sport.core.ui.settings.fragment.SettingsTest.click;

/**
 * Settings > Headset, whose switches and lists reach the headset through Headset's preference
 * listener. A class of its own: the preferences the app keeps in statics belong to the first test of a JVM.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class HeadsetPreferenceFragmentTest {

    @Test
    public void headsetScreenSettingsGoToHeadsetAndComeBack() throws Exception {
        BritetixService service = Host.install();
        // A headset with hear-through and side tone.
        service.getHeadset().pid = 9327;
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity settings = SettingsTest.openSettings();
        click(settings, settings.getString(R.string.settings_option_device));
        // Screens.follow returns the screen that the click on the device row opened.
        Activity screen = Screens.follow(settings);
        Host.run(Duration.ofSeconds(2));
        String text = Screens.visibleText(screen);
        // The side tone row is listed only when the headset supports it, as the pid set above
        // does.
        assertTrue(text, text.contains(screen.getString(R.string.settings_general_device_side_tone_level)));
        Screens.savePng(screen, "settings-headset");

        click(screen, screen.getString(R.string.settings_general_device_voice_prompts));
        Host.run(Duration.ofSeconds(1));
        assertEquals(0, service.lastArg(212));
        // After the voice prompts click, both the last value the service received for 212 and the
        // headset's voiceprompts field are 0.
        assertEquals(0, service.getHeadset().voiceprompts);
        click(screen, screen.getString(R.string.settings_general_device_hear_through));
        Host.run(Duration.ofSeconds(1));
        assertEquals(1, service.getHeadset().hearThroughStatus);

        // Side tone level: the list dialog's choice goes to the headset and shows as the summary.
        click(screen, screen.getString(R.string.settings_general_device_side_tone_level));
        AlertDialog levels = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item at index 2 is the high level: the headset ends at level 2 and the summary shows
        // the high string.
        levels.getListView().performItemClick(levels.getListView().getChildAt(2), 2, 2);
        Host.run(Duration.ofSeconds(2));
        assertEquals(2, service.getHeadset().sideToneLevel);
        assertTrue(Screens.visibleText(screen).contains(screen.getString(R.string.settings_general_device_side_tone_level_high)));

        // Changed on the headset itself: the switch follows.
        service.getHeadset().hearThroughStatus = 0;
        // Three seconds lets the headset's change reach the preference.
        Host.run(Duration.ofSeconds(3));
        // The default of true means a false result can only come from a stored value.
        assertFalse(PreferencesHelper.getDefaultPreferences().getBoolean(screen.getString(R.string.settings_general_device_hear_through_key), true));

        // The walking calibration row (open while automatic calibration is off) and the equalizer row.
        assertFalse(ModelRegistry.settingsStore.getCalibrationSettings().isAutoCalibrationEnabled());
        click(screen, screen.getString(R.string.settings_pedometer_walking_calibration));
        // The walking calibration row opens PedometerCalibrationActivity with testdefinition 1
        // while automatic calibration is off.
        Intent calibration = shadowOf(screen).getNextStartedActivity();
        assertEquals(PedometerCalibrationActivity.class.getName(), calibration.getComponent().getClassName());
        assertEquals(1, calibration.getIntExtra("testdefinition", 0));
        click(screen, screen.getString(R.string.settings_general_device_music_equalizer_title));
        assertEquals(MusicEqualizerActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // The headset is switched off (the phone no longer lists it): the screen closes, and the main
        // settings' headset entry is disabled and says why.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.emptySet());
        service.getHeadset().connected = com.cylarex.jabraservice.Headset.ConnectStatus.NOTCONNECTED;
        service.pressButton(12);
        // The loop waits at most 30 one-second rounds for the headset screen to finish.
        for (int i = 0; i < 30 && !screen.isFinishing(); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertTrue(screen.isFinishing());
        assertEquals(IHeadsetData.STATE.NOTCONNECTED, Headset.getInstance().getState());
        assertTrue(Screens.visibleText(settings).contains(settings.getString(R.string.settings_option_device_desc_disconnected)));
        // The main settings row stays visible but disabled, with the disconnected description as
        // its summary.
        assertFalse(SettingsTest.row(settings, settings.getString(R.string.settings_option_device)).isEnabled());
    }

}
