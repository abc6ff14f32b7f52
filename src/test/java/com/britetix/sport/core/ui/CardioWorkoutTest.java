/*
 * Drives one cardio run end to end on the app's real screens, with Host feeding time, GPS fixes
 * and headset presses, and Screens tapping views and following started activities. The two public
 * static helpers put the app on the cardio tab and carry a session through its countdown into the
 * workout screen. query reads the app's SQLite file directly, so the test can check what the
 * session controller stored. The single test first cancels a countdown, then runs, pauses, resumes
 * and stops a workout, and checks the saved rows and the two screens opened after saving.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.GnssStatus;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.ui.view.CountdownView;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** A cardio workout started from the cardio tab, through countdown, live panels, pause, stop and saving. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardioWorkoutTest {

    public static Activity homeOnCardioTab() {
        // The flag is set before Screens.launch, so the launched home screen already reads it as
        // false.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(5));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        // Tab index 1 is the tab the helper's name and the later "Just track me" check rely on;
        // one more second lets its page appear.
        Host.run(Duration.ofSeconds(1));
        return home;
    }

    public static Activity startWorkout(Activity home) {
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // Polls in 100 ms steps for at most 200 rounds, giving the countdown up to 20 s of host
        // time to reach ACTIVE; if it never does, the method still goes on and follows whatever
        // home started.
        for (int i = 0; i < 200 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofMillis(100));
        }
        return Screens.follow(home);
    }

    /**
     * rawQuery binds only strings, so each argument is passed as its String.valueOf text, e.g. the
     * long id 42 becomes "42"; each call opens WorkoutData.db read-only afresh, so rows written
     * since an earlier call are seen.
     */
    static Cursor query(String sql, Object... args) {
        String[] a = new String[args.length];
        for (int i = 0; i < a.length; i++) {
            a[i] = String.valueOf(args[i]);
        }
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("WorkoutData.db").getPath(), null,
                SQLiteDatabase.OPEN_READONLY).rawQuery(sql, a);
    }

    @Test
    public void cancelThenRunPauseStopSavesAndShowsRecords() throws Exception {
        // The returned headset service is the one whose button is pressed later in the test.
        BritetixService headset = Host.install();
        Activity home = homeOnCardioTab();
        assertTrue(Screens.visibleText(home).contains("Just track me"));

        // Back during the countdown cancels it: nothing is saved and the home screen stays.
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // Three seconds in, the countdown is still running when back is pressed.
        Host.run(Duration.ofSeconds(3));
        home.onBackPressed();
        Host.run(Duration.ofSeconds(10));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        // The cancelled countdown must not have started any workout activity.
        assertNull(shadowOf(home).getNextStartedActivity());
        // moveToFirst is false only when the session table has no rows at all.
        assertFalse(query("select * from session").moveToFirst());

        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // The countdown's length is measured in uptime milliseconds from just after the tap.
        long started = SystemClock.uptimeMillis();
        Host.run(Duration.ofMillis(200));
        // The countdown is a full-screen dialog fragment found by its tag; 200 ms after the tap it
        // must be showing and the controller must be counting.
        DialogFragment countdown = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("CountdownFullScreenDialog");
        assertTrue(countdown.getDialog().isShowing());
        assertEquals(SessionState.COUNTDOWN_COUNTING, ModelRegistry.sessionController.getState());
        java.util.Set<Object> counts = new java.util.HashSet<>();
        for (int i = 0; i < 200 && ModelRegistry.sessionController.getState() == SessionState.COUNTDOWN_COUNTING; i++) {
            // Reads the CountdownView's private text field by reflection every 100 ms; the set
            // keeps each distinct value, so any step shown for at least one poll is recorded.
            counts.add(ReflectionHelpers.getField(countdown.getView().findViewById(R.id.countdownView), "text"));
            Host.run(Duration.ofMillis(100));
        }
        // The set's contents become the failure message, so a failing run shows which steps were
        // caught.
        assertTrue(counts.toString(), counts.contains("1") && counts.contains("GO!"));
        for (int i = 0; i < 200 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofMillis(100));
        }
        long countdownMillis = SystemClock.uptimeMillis() - started;
        // The measured time includes the first 200 ms and may overshoot the real end by up to one
        // 100 ms poll; the window accepts about 9.6 to 10.5 s.
        assertTrue(countdownMillis + " ms", countdownMillis >= 9600 && countdownMillis < 10500);
        Activity workout = Screens.follow(home);
        assertEquals(WorkoutCardioActivity.class, workout.getClass());

        // Running north at 3 m/s with a fix each second.
        for (int i = 0; i < 200; i++) {
            // Each step adds 0.000027 degrees of latitude, about 3 m at roughly 111 km per degree,
            // so 200 fixes cover about 600 m, enough for the distance above 500 m checked later.
            Host.fix(60.17 + i * 0.000027, 24.94);
            Host.run(Duration.ofSeconds(1));
        }
        String text = Screens.visibleText(workout);
        // The "3:2" fragment fits a time of 3:20 to 3:29, where 200 one-second steps leave the
        // clock.
        assertTrue(text, text.contains("HEART RATE") && text.contains("3:2") && text.contains("DISTANCE"));

        // GPS lost for four seconds, then three satellites in the fix: the next fix keeps its own altitude
        // (0 here) instead of the no-fix -5000.
        Host.run(Duration.ofSeconds(4));
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int s = 1; s <= 3; s++) {
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, s, 40f, 45f, 90f, true, true, true, false, 0f, false, 0f);
        }
        // The shadow LocationManager reports three GPS satellites, all marked as used in the fix,
        // before the next fix arrives.
        shadowOf((LocationManager) home.getSystemService(Context.LOCATION_SERVICE)).simulateGnssStatus(satellites.build());
        // Index 205 puts this fix where the steady northward line would be after the 200 steps,
        // the four silent seconds and this one.
        Host.fix(60.17 + 205 * 0.000027, 24.94);
        Host.run(Duration.ofSeconds(1));
        Screens.savePng(workout, "j4-workout");

        // Back by mistake: the stop dialog, cancelled, leaves the workout running.
        workout.onBackPressed();
        // The latest dialog is the stop confirmation that back raised; its negative button cancels
        // it.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());

        Screens.tap(workout.findViewById(R.id.workoutButtonPause));
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.PAUSED, ModelRegistry.sessionController.getState());
        assertTrue(workout.findViewById(R.id.workoutButtonResume).isShown());
        Screens.tap(workout.findViewById(R.id.workoutButtonResume));
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // Each press of this headset button toggles between ACTIVE and PAUSED, as the assert after
        // each press requires.
        headset.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.PAUSED, ModelRegistry.sessionController.getState());
        headset.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());

        Screens.tap(workout.findViewById(R.id.workoutButtonStop));
        // Confirming the stop dialog ends the session; five seconds give the save time to finish
        // and the screen time to start its follow-up activities.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(5));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        assertTrue(workout.isFinishing());
        // The records screen's intent is expected to come out of getNextStartedActivity first, and
        // the history screen's second.
        Intent records = shadowOf(workout).getNextStartedActivity();
        Intent history = shadowOf(workout).getNextStartedActivity();
        assertEquals(HistoryWorkoutActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(AchievementNewRecordsActivity.class.getName(), records.getComponent().getClassName());
        long id = history.getLongExtra("session_id", -1);
        // Both screens must point at the same session; the different defaults -1 and -2 make two
        // missing extras fail instead of matching.
        assertEquals(id, records.getLongExtra("session_id", -2));
        Activity summary = Screens.start(history);
        // Waits up to ten seconds for the summary to load its training-effect text.
        for (int i = 0; i < 10 && !Screens.visibleText(summary).contains("Training effect"); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertTrue(Screens.visibleText(summary), Screens.visibleText(summary).contains("Training effect"));
        Activity newRecords = Screens.start(records);
        String shown = Screens.visibleText(newRecords);
        Screens.savePng(newRecords, "j4-records");

        Cursor row = query("select duration, distance, avg_hr, max_hr, calories from session where _id = ?", id);
        assertTrue(row.moveToFirst());
        // A duration of at least 200 and a distance above 500 follow from 200 one-second fixes
        // about 3 m apart; the maximum heart rate may not be below the average.
        assertTrue(row.getLong(0) >= 200 && row.getDouble(1) > 500 && row.getInt(2) > 60 && row.getInt(3) >= row.getInt(2) && row.getInt(4) > 0);
        // Distance is stored in metres; dividing by 1609.344 gives miles, printed with two
        // decimals in US format, so 600 m gives 0.37.
        String miles = String.format(java.util.Locale.US, "%.2f", row.getDouble(1) / 1609.344);
        assertTrue(shown, shown.contains("distance - " + miles + " mi"));
        // The samples are written on the database thread, which may still be catching up.
        String sampleCounts = "select count(*), count(latitude), count(distinct hr) from session_values where _id = ?";
        Cursor samples = query(sampleCounts, id);
        // Polls for up to ten more seconds while fewer than 200 samples are stored, re-querying
        // each time so that newly written rows are seen.
        for (int i = 0; i < 10 && samples.moveToFirst() && samples.getInt(0) < 200; i++) {
            Host.run(Duration.ofSeconds(1));
            samples = query(sampleCounts, id);
        }
        samples.moveToFirst();
        // At least 200 samples, more than 100 of them with a latitude, and more than one distinct
        // heart rate.
        assertTrue(samples.getInt(0) >= 200 && samples.getInt(1) > 100 && samples.getInt(2) > 1);
        // This row is the fix sent after the satellites came back.
        assertTrue(query("select * from session_values where _id = ? and altitude = 0", id).moveToFirst());
        Cursor records2 = query("select target, value from achievement where _id = ? order by target", id);
        // Exactly two achievement rows must be stored for the session the new-records screen was
        // opened for.
        assertEquals(2, records2.getCount());
    }
}
