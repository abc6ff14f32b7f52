/*
 * Checks that the music player picked in Training settings gets a PLAY key when a session starts
 * and a PAUSE key when it stops. installPlayer adds fake apps to Robolectric's package manager,
 * and choose picks one through the settings dialog. The session is then started and stopped.
 * keysToPlayer shares a growing `seen` list with the test, so each call returns only the
 * media-button releases broadcast to the chosen package since the previous call. The steps must
 * run in order: the player is chosen before the session starts, and the last receiver check relies
 * on the session having stopped.
 */
package com.britetix.sport.core.ui.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.model.music.MediaButtonIntentReceiver;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.ui.SettingsActivity;
import com.britetix.sport.core.ui.audio.Speaker;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.TrainingPreferenceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The music player chosen in Training settings gets play at the session's start and pause at its stop. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Speaker.Pool.class, Speaker.Player.class})
public class MusicWithSessionTest {

    // Package of the player the test finally chooses; keysToPlayer counts only broadcasts aimed at
    // a component in this package.
    private static final String PLAYER = "com.tunedeck";

    /** A music app on the phone: its launcher activity in the music category (if it has one) and its media button receiver. */
    private static void installPlayer(String pkg, String label, boolean activity) {
        // Every app gets a package entry whose label is the text the picker shows and a receiver
        // for ACTION_MEDIA_BUTTON. With `activity` true it also gets a PlayerActivity matching
        // both MAIN+APP_MUSIC and MAIN+LAUNCHER.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The test later expects choosing a player to start exactly this component.
        ComponentName player = new ComponentName(pkg, pkg + ".PlayerActivity");
        if (activity) {
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(player);
            IntentFilter music = new IntentFilter(Intent.ACTION_MAIN);
            music.addCategory(Intent.CATEGORY_APP_MUSIC);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, music);
            IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(player, launcher);
        }
        ActivityInfo receiver = new ActivityInfo();
        receiver.packageName = pkg;
        // The receiver's class name is what gets saved as the selected player name, so the test
        // asserts PLAYER + ".MediaButtonReceiver".
        receiver.name = pkg + ".MediaButtonReceiver";
        receiver.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateReceiver(receiver);
        shadowOf(app.getPackageManager()).addIntentFilterForReceiver(new ComponentName(pkg, receiver.name), new IntentFilter(Intent.ACTION_MEDIA_BUTTON));
    }

    /** The key codes broadcast to the player since the last call, one per key release. */
    private static List<Integer> keysToPlayer(List<Intent> seen) {
        List<Integer> keys = new ArrayList<>();
        // The broadcast list only grows, and `seen` always holds a copy of its earlier part, so
        // the new broadcasts start at seen.size(). For example, with 5 seen and 7 now, only
        // indexes 5 and 6 are checked.
        List<Intent> all = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (Intent intent : all.subList(seen.size(), all.size())) {
            KeyEvent key = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A down/up pair counts once because only ACTION_UP is kept. Broadcasts without an
            // explicit component, or sent to another package, are ignored.
            if (Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()) && key != null && key.getAction() == KeyEvent.ACTION_UP
                    && intent.getComponent() != null && PLAYER.equals(intent.getComponent().getPackageName())) {
                keys.add(key.getKeyCode());
            }
        }
        // `seen` is replaced by the full list so that the next call starts after everything looked
        // at here.
        seen.clear();
        seen.addAll(all);
        return keys;
    }

    // This is a depth-first search for a TextView whose text equals `text`, and it returns null
    // when there is none. Inside a RecyclerView it returns the direct child holding the match (the
    // whole row) instead of the TextView, so a tap lands on the row.
    private static View rowWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return view instanceof android.support.v7.widget.RecyclerView ? ((ViewGroup) view).getChildAt(i) : found;
                }
            }
        }
        return null;
    }

    private static void choose(Activity settings, String playerLabel) {
        // Earlier choose calls leave dialogs behind, so the last one is remembered to tell a newly
        // opened dialog apart from an old one.
        Dialog before = ShadowDialog.getLatestDialog();
        Screens.tap(rowWithText(settings.getWindow().getDecorView(), settings.getString(R.string.music_current_active)));
        // The players are looked up in the background before the list shows.
        for (int i = 0; i < 100 && (ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing()); i++) {
            Host.run(Duration.ofMillis(100));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.listView1);
        // If the label is still missing after Show more, the loop below clicks nothing and the
        // saved selection stays as it was.
        if (rowWithText(list, playerLabel) == null) { // an app with only a media button receiver is listed after Show more
            Screens.tap(rowWithText(list, settings.getString(R.string.show_more)));
        }
        // This gives the list time to lay out the rows added by Show more before their size is
        // checked.
        Host.run(Duration.ofMillis(100));
        // A ListView holds only its visible children, so the item position is the first visible
        // position plus the child index.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (rowWithText(row, playerLabel) != null) {
                // A height above zero shows the row was laid out, not merely created.
                assertTrue(playerLabel + " row shown", row.isShown() && row.getHeight() > 0);
                list.performItemClick(row, list.getFirstVisiblePosition() + i, i);
            }
        }
        Host.run(Duration.ofSeconds(1));
    }

    @Test
    public void chosenPlayerPlaysWithTheSession() {
        Host.install();
        installPlayer("com.beatbox", "Beat Box", true);
        installPlayer(PLAYER, "Tune Deck", true);
        // Pod Loop has no activity, only a media button receiver, so choosing it needs the Show
        // more step.
        installPlayer("com.podloop", "Pod Loop", false);
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(2));

        SettingsScreen screen = new SettingsScreen(TrainingPreferenceFragment.class);
        Activity settings = Screens.start(SettingsActivity.createIntent(home, screen));
        Host.run(Duration.ofSeconds(1));
        assertTrue(Screens.visibleText(settings).contains("Select music"));

        // First "no music", the harmless choice: nothing is sent at the start.
        choose(settings, settings.getString(R.string.no_music));
        // One settings object is read once, and later assertions read it again after each choice,
        // so they rely on it reflecting the newer values.
        SettingsManager.SessionSettings saved = ModelRegistry.settingsStore.getSessionSettings();
        // "No music" is saved as an empty package name.
        assertEquals("", saved.getSelectedMusicPackage());
        choose(settings, "Pod Loop");
        assertEquals("com.podloop", saved.getSelectedMusicPackage());

        choose(settings, "Tune Deck");
        assertEquals(PLAYER, saved.getSelectedMusicPackage());
        assertEquals(PLAYER + ".MediaButtonReceiver", saved.getSelectedMusicPlayerName());
        assertTrue(Screens.visibleText(settings), Screens.visibleText(settings).contains("Tune Deck"));
        // Choosing Tune Deck starts its PlayerActivity, the component registered by installPlayer.
        assertEquals(new ComponentName(PLAYER, PLAYER + ".PlayerActivity"), shadowOf(settings).getNextStartedActivity().getComponent());

        List<Intent> seen = new ArrayList<>();
        // This first call with an empty list marks every earlier broadcast as seen, so later calls
        // count only what the session sends.
        keysToPlayer(seen);
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // The loop waits at most 30 one-second rounds for the session to become ACTIVE.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // Exactly one PLAY release reaches the player at the start, and the flag records that the
        // app started the music.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY), keysToPlayer(seen));
        assertTrue(saved.isMusicStartedByUs());

        // A media button that Android hands to the app's receiver goes on to the player: the release only.
        MediaButtonIntentReceiver receiver = new MediaButtonIntentReceiver();
        Intent button = new Intent(Intent.ACTION_MEDIA_BUTTON);
        receiver.onReceive(home, new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        receiver.onReceive(home, new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_NEXT)));
        // An ACTION_VIEW intent with a key event is not a media button, so only the NEXT from the
        // down/up pair above is expected.
        receiver.onReceive(home, new Intent(Intent.ACTION_VIEW).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_STOP)));
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_NEXT), keysToPlayer(seen));

        ModelRegistry.sessionController.requestStopSession();
        // The loop waits at most 20 one-second rounds for IDLE after the stop request.
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        // Stopping sends one PAUSE release and clears the flag. The next check depends on this
        // cleared flag.
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PAUSE), keysToPlayer(seen));
        assertFalse(saved.isMusicStartedByUs());

        // Once the session stopped, the app started no music: a media button reaching it is left alone.
        receiver.onReceive(home, new Intent(button).putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY)));
        // With the flag cleared, the PLAY release is not forwarded, so the list is empty.
        assertEquals(Arrays.asList(), keysToPlayer(seen));
    }
}
