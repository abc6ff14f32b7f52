/*
 * Runs complete workouts through the app with simulated location fixes, then reads what they
 * produced: the new-records screen after a workout, the achievements screen reached from the
 * drawer, and rows of the workout database queried directly. Static helpers launch the app in
 * metric units, run a workout at a set speed, follow started-screen intents, pick drawer items,
 * and draw frames so animations finish; other tests in the package can call them. Setup replaces
 * the headset singletons by reflection, and teardown clears the database singleton and its open
 * count so each test opens its own database. A last test checks that record texts and primary
 * record kinds switch with the unit system.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.AchievementType;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.util.headset.HeadsetRulesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Achievements and records, from saved workouts run through the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AchievementActivityTest {

    /**
     * Current latitude of the simulated position, shared by every workout and every test in the
     * JVM. Each workout moves it north and the next one starts from there; nothing here resets it.
     */
    static double lat = 60.17;

    /** The headset singletons outlive a test's app: each test starts with new ones, as HeadsetLinkTest does. */
    @Before
    public void freshHeadset() throws Exception {
        // Called by reflection, so the call works whatever access the helper has.
        Method fresh = HeadsetRulesTest.class.getDeclaredMethod("freshHeadset");
        fresh.setAccessible(true);
        fresh.invoke(null);
    }

    /** Each test is a new process for the app: the next one opens its own workout database. */
    @After
    public void closeDatabase() throws Exception {
        // After each test, instance goes back to null and openCount back to 0, boxed for the
        // reflective set, so no connection or count carries into the next test.
        for (String name : new String[]{"instance", "openCount"}) {
            Field field = Database.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("instance") ? null : 0);
        }
    }

    /** Runs a workout started from the home screen, moving at this speed, and stops it; returns its workout screen. */
    static Activity workout(Activity home, IActivityType type, int seconds, double metresPerSecond) {
        // A just-track-me session of the given activity type is set before the start is requested.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(type, new TargetTypeJustTrackMe()));
        ModelRegistry.sessionController.requestStartSession();
        Activity workout = null;
        // Up to 40 rounds of one fix and one second until the session is active. The workout
        // screen is taken from the home screen's started intents on the first round that finds it,
        // then kept; it stays null if never started.
        for (int i = 0; i < 40 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.fix(lat, 24.94);
            Host.run(Duration.ofSeconds(1));
            workout = workout != null ? workout : next(home, WorkoutCardioActivity.class);
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        for (int i = 0; i < seconds; i++) {
            // Moves north by metresPerSecond metres each second, at about 111320 m per degree of
            // latitude. At 5 m/s each step is about 0.0000449 degrees, and 130 steps give some 650
            // m.
            lat += metresPerSecond / 111320.0;
            Host.fix(lat, 24.94);
            Host.run(Duration.ofSeconds(1));
        }
        ModelRegistry.sessionController.requestStopSession();
        // Waits up to 30 s for the idle state, so the caller sees the workout ended before it
        // looks for the records screen.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        return workout;
    }

    /** Starts the screen of this class that the given one started, if it did. */
    static Activity next(Activity from, Class<? extends Activity> type) {
        // Drains the started-intent queue in order and discards intents for other classes. Returns
        // null when none matches, which the short-run check relies on.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                Activity next = Screens.start(intent);
                // Two seconds let the new screen load before it is returned.
                Host.run(Duration.ofSeconds(2));
                return next;
            }
        }
        return null;
    }

    /** Picks the drawer item with this label on a screen with the drawer; returns the screen it opens. */
    static Activity drawer(Activity from, int label, Class<? extends Activity> type) {
        DrawerLayout layout = from.findViewById(R.id.drawerLayout);
        layout.openDrawer(GravityCompat.START);
        settle(from);
        ListView list = from.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            NavigationItem item = (NavigationItem) list.getItemAtPosition(i);
            if (item != null && item.getTitle().equals(from.getString(label))) {
                // getChildAt takes an index among visible children, hence the offset by the first
                // visible position; the row must be on screen with a height, as a user would tap
                // it.
                View row = list.getChildAt(i - list.getFirstVisiblePosition());
                assertTrue(row.isShown() && row.getHeight() > 0);
                list.performItemClick(row, i, i);
                settle(from);
                // The opened screen is found among the intents this screen started.
                return next(from, type);
            }
        }
        throw new AssertionError("no drawer item " + from.getString(label));
    }

    /** Lets the screen's animations run to their end, drawing frames as the display would. */
    static void settle(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Both sizes are at least 1 because createBitmap rejects a zero width or height, which a
        // view not yet laid out would have.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888));
        // Twenty rounds of 50 ms with a draw after each, one second in all.
        for (int i = 0; i < 20; i++) {
            Host.run(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /** Rows of a query on the app's workout database, one line each. */
    static List<String> rows(Activity activity, String sql) {
        List<String> rows = new ArrayList<>();
        // Opens the app's workout database file directly from the screen's database path, with
        // flags 0, which is read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("WorkoutData.db").getPath(), null, 0);
        try (Cursor c = db.rawQuery(sql, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // Columns are joined with single spaces, so "select _id, target" gives rows
                    // such as "1 15".
                    row.append(i > 0 ? " " : "").append(c.getString(i));
                }
                rows.add(row.toString());
            }
        }
        return rows;
    }

    /** The app as the user has it: headset paired, setup done, metric units. */
    static Activity launch() {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Unit system 0 is stored before launch; the record test below shows that 0 gives
        // kilometres and 1 gives miles.
        PreferencesHelper.getDefaultPreferences().edit().putInt(RuntimeEnvironment.getApplication().getString(R.string.profile_unit_system_key), 0).commit();
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        return home;
    }

    @Test
    public void workoutsSetRecordsShownAfterTheWorkoutAndInTheDrawerAchievements() throws Exception {
        Activity home = launch();
        // A run of some 650 m: its records are shown after the workout.
        Activity records = next(workout(home, new ActivityTypeRunning(), 130, 5), AchievementNewRecordsActivity.class);
        String text = Screens.visibleText(records);
        assertTrue(text, text.matches("(?s).*All-time record: distance - 0\\.6\\d km \\(running\\).*"));
        assertTrue(text, text.contains("All-time record: Average pace - "));
        // A ride of 3 km sets the 3 km record; a run stopped after 30 s is too short for records.
        assertNotNull(next(workout(home, new ActivityTypeCycling(), 400, 8), AchievementNewRecordsActivity.class));
        assertNull(next(workout(home, new ActivityTypeRunning(), 30, 5), AchievementNewRecordsActivity.class));
        // Two rows share _id 1 and three share _id 2, with no third _id, matching the two workouts
        // that showed records.
        assertEquals(Arrays.asList("1 15", "1 16", "2 0", "2 15", "2 16"), rows(home, "select _id, target from achievement order by _id, target"));

        Activity achievements = drawer(home, R.string.achievements_title, AchievementActivity.class);
        Screens.savePng(achievements, "achievements");
        text = Screens.visibleText(achievements);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        assertTrue(text, text.contains("Personal best - " + year));
        // At 8 m/s, 3 km takes 375 s, which is 6:15, so the pattern accepts any 6:xx.
        assertTrue(text, text.matches("(?s).*All-time record: 3km - 6:\\d\\d +\\(cycling\\).*"));
        assertTrue(text, text.matches("(?s).*All-time record: distance - 3\\.\\d\\d km \\(cycling\\).*"));
        // Period cards: all workouts together, then each activity type.
        for (String period : new String[]{"All activitiesLast 7 days", "RUNNINGThis month", "CYCLING - " + year, "CYCLINGLast 7 days"}) {
            assertTrue(period + " in " + text, text.contains(period));
        }
        // The all-activities card shows DISTANCE, then a 3.xx value, then km, each on its own line
        // of the visible text.
        assertTrue(text, text.matches("(?s).*All activities - \\d+\\nDISTANCE\\n3\\.\\d\\d\\nkm.*"));
        assertFalse(text, text.contains("No achievements"));
    }

    /** Personal bests first seen empty show a later workout's records once the screen is back in front. */
    @Test
    public void personalBestsShownAfterAnEmptyStart() {
        Activity home = launch();
        Activity achievements = drawer(home, R.string.achievements_title, AchievementActivity.class);
        String best = "Personal best - " + Calendar.getInstance().get(Calendar.YEAR);
        // Before any workout, this year's personal best is absent.
        assertFalse(Screens.visibleText(achievements).contains(best));
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // Stopping the screen, running a workout and starting the screen again brings it back to
        // front; its text must then include the new personal best.
        instrumentation.callActivityOnStop(achievements);
        workout(home, new ActivityTypeCycling(), 400, 8);
        instrumentation.callActivityOnStart(achievements);
        Host.run(Duration.ofSeconds(2));
        String text = Screens.visibleText(achievements);
        assertTrue(text, text.contains(best));
    }

    @Test
    public void recordTextsAndRecordKindsFollowTheUnitSystem() {
        Context context = RuntimeEnvironment.getApplication();
        // 1609.344 m is exactly one mile: 1.61 km in metric and 1.00 mi in imperial.
        AchievementRecord distance = new AchievementRecord(1, 0, new ActivityTypeRunning(), AchievementType.BEST_DISTANCE, 1609.344d);
        // 754000 is read as milliseconds: 754 s is 12 min 34 s, hence 12:34.
        AchievementRecord best3km = new AchievementRecord(1, 0, new ActivityTypeCycling(), AchievementType.BEST_3km, 754000L);
        String key = context.getString(R.string.profile_unit_system_key);
        // With unit system 0, BEST_3km is primary and BEST_3mi is not; switching to 1 swaps them.
        PreferencesHelper.getDefaultPreferences().edit().putInt(key, 0).commit();
        assertEquals("All-time record: distance - 1.61 km (running)", AchievementsNewRecordsFragment.formatAchievement(context, distance));
        // The two spaces before "(cycling)" are part of the expected text.
        assertEquals("All-time record: 3km - 12:34  (cycling)", AchievementsNewRecordsFragment.formatAchievement(context, best3km));
        assertTrue(AchievementFilter.isPrimaryAchievement(AchievementType.BEST_3km));
        assertFalse(AchievementFilter.isPrimaryAchievement(AchievementType.BEST_3mi));
        PreferencesHelper.getDefaultPreferences().edit().putInt(key, 1).commit();
        assertEquals("All-time record: distance - 1.00 mi (running)", AchievementsNewRecordsFragment.formatAchievement(context, distance));
        assertFalse(AchievementFilter.isPrimaryAchievement(AchievementType.BEST_3km));
        assertTrue(AchievementFilter.isPrimaryAchievement(AchievementType.BEST_3mi));
    }
}
