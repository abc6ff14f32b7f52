/*
 * Robolectric tests that drive the app through the Host and Screens helpers and check which screen
 * opens at launch and how the workout notification leads back into the app. The first test flips
 * the first-start flag in the session settings and checks the class of each launched activity,
 * including the one reached from a restore intent. The second starts a session from the home tabs
 * and waits for it to become active. It then drives Pause, Resume, the content intent and Stop
 * through the posted notification. Each test calls Host.install before touching ModelRegistry, and
 * workoutNotification finds the notification by an extra on its content intent.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.ui.backup.ManualRestoreCheckActivity;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.headset.HeadsetRulesTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The launcher, the workout notification and the restart after a restore, routed by SplashActivity. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest {

    @Test
    public void firstStartGoesToGuideLaterStartsAndRestoreToHome() {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(true);
        assertEquals(FirstStartGuideActivity.class, Screens.launch().getClass());

        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        assertEquals(StartPagerActivity.class, home.getClass());
        // With first start off, the home pager is expected to show exactly four tabs.
        assertEquals(4, ((TabLayout) home.findViewById(R.id.tabs)).getTabCount());
        Intent restore = new Intent(RuntimeEnvironment.getApplication(), ManualRestoreCheckActivity.class);
        // The restore check activity is started and then followed to whatever it opens, which must
        // be home once first start is off.
        assertEquals(StartPagerActivity.class, Screens.follow(Screens.start(restore)).getClass());
    }

    @Test
    public void runningSessionGoesToWorkoutWithNotificationExtras() {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(5));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // Polls up to 20 simulated seconds and stops as soon as the session is ACTIVE; if it never
        // gets there, the next assertion fails.
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(WorkoutCardioActivity.class, Screens.follow(home).getClass());
        // While a session runs, launching the app again lands on the workout screen instead of
        // home.
        assertEquals(WorkoutCardioActivity.class, Screens.launch().getClass());

        // The live text gives the distance in the user's unit (miles here); Pause and Resume act on the session.
        List<SessionMetrics> live = HeadsetRulesTest.listen();
        Host.run(Duration.ofSeconds(60));
        Notification notification = workoutNotification();
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT));
        // The last live distance, in metres, is turned into miles; for example 3218.688 m gives
        // 2.0 mi.
        double miles = live.get(live.size() - 1).getDistance() / 1609.344;
        Matcher distance = Pattern.compile("(\\d+\\.\\d+) mi").matcher(text);
        // The 0.015 mi tolerance covers rounding in the text and the gap between the last sample
        // and the notification build; the text is the failure message.
        assertTrue(text, distance.find() && Math.abs(Double.parseDouble(distance.group(1)) - miles) < 0.015);
        // While the session is active, action 1 is Pause; broadcasting its intent and running one
        // second should pause the session.
        Host.broadcast(notification.actions[1].actionIntent);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.PAUSED, ModelRegistry.sessionController.getState());
        // The notification is rebuilt on the next data update, which comes on a background thread.
        String resume = RuntimeEnvironment.getApplication().getString(R.string.button_resume);
        // Waits up to 20 seconds until action 1 carries the Resume title, so the next broadcast
        // hits the rebuilt notification.
        for (int i = 0; i < 20 && !resume.equals(String.valueOf(workoutNotification().actions[1].title)); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // The notification is fetched again because the earlier object still holds the Pause
        // action.
        Host.broadcast(workoutNotification().actions[1].actionIntent);
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // The content intent of the first notification is replayed, and the opened workout screen
        // must carry the bring-to-foreground extra.
        Activity shown = Screens.follow(Screens.start(shadowOf(notification.contentIntent).getSavedIntent()));
        assertEquals(WorkoutCardioActivity.class, shown.getClass());
        assertTrue(shown.getIntent().getBooleanExtra(NotificationController.bringToForegroundExtra, false));

        // Action 0 opens the workout screen with the stop-on-resume extra; confirming the dialog
        // and running three seconds must leave the session IDLE.
        PendingIntent stop = notification.actions[0].actionIntent;
        Activity stopping = Screens.follow(Screens.start(shadowOf(stop).getSavedIntent()));
        assertTrue(stopping.getIntent().getBooleanExtra(NotificationController.stopOnResumeExtra, false));
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(3));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
    }

    private static Notification workoutNotification() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Picks the first notification whose content intent holds bringToForegroundExtra; get()
        // throws if none is posted.
        return shadowOf(nm).getAllNotifications().stream().filter(n -> n.contentIntent != null
                && shadowOf(n.contentIntent).getSavedIntent().hasExtra(NotificationController.bringToForegroundExtra)).findFirst().get();
    }
}
