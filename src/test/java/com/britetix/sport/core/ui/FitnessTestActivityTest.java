/*
 * Drives the fitness tests end to end from the home screen's fitness-test tab under Robolectric,
 * with a simulated headset whose heart rate each test chooses. Each test calls home() first to
 * install the host and launch the app. It then calls startTest() to pick a test from the list and
 * press Start, and runUntilIdle() to let simulated time pass until the session controller is IDLE
 * again. Results are checked on screen, in the profile settings, in the service and in the store
 * through savedTests(), which collects the stored fitness sessions by polling a listener callback.
 * The service and home fields are set by home() and used by the helpers, so home() must run before
 * startTest().
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.ui.start.FitnessTestFragment;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The fitness tests as a user runs them from the fitness-test tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FitnessTestActivityTest {

    /**
     * Set by home(); tests write heartRateBase on it to choose the rate the simulated headset
     * reports, and read back what the app sent to it.
     */
    private BritetixService service;
    /**
     * The launched home activity; startTest() finds the fitness tab in it and follows the
     * activities it starts.
     */
    private Activity home;

    @Before
    public void setUp() throws Exception {
        HeadsetRulesTest.freshHeadset();
    }

    @Test
    public void restingTestFromTheTabIsSavedShownAndListedCooperStoppedEarlyFails() throws Exception {
        home();
        service.heartRateBase = 60; // the user lies at rest
        Activity test = startTest("Resting heart rate test");
        assertTrue(Screens.visibleText(test).contains("HEART RATE"));
        // runUntilIdle(5) allows 5*6+6 = 36 steps of 10 s, six simulated minutes, for the test to
        // end on its own.
        runUntilIdle(5);
        String result = Screens.visibleText(test);
        // savedTests() lists newest first, so index 0 is the test just run; an empty list would
        // make get(0) throw.
        SessionSummary saved = savedTests().get(0);
        // The stored result is rounded to whole bpm, the form in which screen, profile and service
        // are compared.
        int restingHr = Math.round(saved.aggregatedData.getTestResult());
        assertTrue(saved.sessionDefinition.mActivityType instanceof ActivityTypeRestingHeartrateTest);
        // The base rate is 60, yet the measured result must land strictly between 60 and 100; the
        // message shows the value on failure.
        assertTrue("" + restingHr, restingHr > 60 && restingHr < 100);
        // The result text shows, after a colon, the level label for the profile's gender and this
        // value, then the value, then its unit, each on its own line.
        assertTrue(result, result.contains("Resting heart rate result") && result.contains(":\n" + FitnessResult.getLevelLabel(ModelRegistry.settingsStore.getProfileSettings().getGender(), restingHr) + "\n" + restingHr + "\nbpm"));
        assertEquals(restingHr, ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate());
        // The last value the service received under 948 must equal the rounded result.
        assertEquals(restingHr, service.lastArg(948));
        Screens.savePng(test, "fitness-resting-result");
        Screens.tap(test.findViewById(R.id.workoutButtonDone));
        // Done closes the test screen, and the next activity started is the start pager.
        assertEquals(StartPagerActivity.class, Screens.follow(test).getClass());

        // Cooper test stopped after a minute: the distance is too short, the test is not kept.
        service.heartRateBase = 120;
        test = startTest("Cooper test");
        // Only one simulated minute passes before Stop, far short of a full Cooper run.
        pass(Duration.ofSeconds(60));
        Screens.tap(test.findViewById(R.id.workoutButtonStop));
        // Stop first asks for confirmation; the positive button confirms it.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        runUntilIdle(1);
        // Once the session has ended, the newest dialog is the failure notice, not the
        // confirmation.
        AlertDialog failed = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Fitness test failure distance too short", ((TextView) failed.findViewById(android.R.id.message)).getText().toString());
        // The count stays at one: the resting test was kept and the stopped Cooper attempt was
        // not.
        assertEquals(1, savedTests().size());
        Screens.tap(failed.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(1));
        assertEquals(StartPagerActivity.class, Screens.follow(test).getClass());

        // The fitness history lists the resting test with its value.
        Activity history = Screens.start(new Intent(home, HistoryActivity.class));
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Page 1 of the history pager is the fitness-test list; two seconds let it load.
        Host.run(Duration.ofSeconds(2));
        String listed = Screens.visibleText(history);
        // The row shows the rounded result followed by a line break.
        assertTrue(listed, listed.contains("Resting heart rate test") && listed.contains(restingHr + "\n"));
    }

    @Test
    public void treadmillTestsRecoveryAndVo2maxRunToTheirResults() throws Exception {
        home();
        // The user sets a maximum heart rate of 125, so the headset's rate stays in the VO2max test's range.
        PreferencesHelper.getPreferences(home).edit().putBoolean(home.getString(R.string.profile_maximum_heart_rate_switch_key), false).commit();
        ModelRegistry.settingsStore.getProfileSettings().setMaxHeartRate(125);
        ModelRegistry.settingsStore.getProfileSettings().resetMaxHeartRate();
        // Each row holds the list title that startTest taps, the start of the test screen's text,
        // the minute budget for runUntilIdle and the start of the result screen's text; the
        // fitness level test's 25 allows up to 25*6+6 = 156 ten-second steps.
        String[][] runs = {
                {"Cooper test (treadmill)", "Cooper treadmill test", "13", "Cooper test"},
                {"Rockport test (treadmill)", "Rockport treadmill test", "12", "Rockport test result"},
                {"Heart rate recovery test", "Heart rate recovery test", "16", "Heart rate recovery result"},
                {"Fitness level test", "Fitness level test", "25", "Fitness level"}};
        // The tests run one after another in the same app; following past each finished test
        // screen returns to home before the next startTest looks for the tab again.
        for (String[] run : runs) {
            Activity test = startTest(run[0]);
            assertTrue(Screens.visibleText(test).startsWith(run[1]));
            runUntilIdle(Integer.parseInt(run[2]));
            assertTrue(Screens.visibleText(test).startsWith(run[3]));
            Screens.tap(test.findViewById(R.id.workoutButtonDone));
            Screens.follow(test);
        }
        List<String> saved = new ArrayList<>();
        for (SessionSummary summary : savedTests()) {
            // Only sessions holding a test result are named, so stopped attempts are left out;
            // older saved tests may also appear, which containsAll allows.
            if (summary.aggregatedData.hasValue(ValueType.TEST_RESULT)) {
                saved.add(summary.sessionDefinition.mActivityType.getClass().getSimpleName());
            }
        }
        // The heart rate recovery run is stored with the orthostatic activity type, so that is the
        // name checked for it.
        assertTrue(saved.toString(), saved.containsAll(Arrays.asList("ActivityTypeCooperTreadmillTest", "ActivityTypeRockportTreadmillTest",
                "ActivityTypeOrthostaticHeartrateTest", "ActivityTypeFitnessLevelTest")));
    }

    /** Opens the home screen with the headset connected; the home screen then shows the fitness-test tab. */
    private void home() {
        // Installs the simulated host and keeps its service; every later step in the test uses
        // this instance.
        service = Host.install();
        // Set before the launch, so the launched app does not treat this as a first start.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        home = Screens.launch();
        // Five simulated seconds let the home screen settle with the headset connected.
        Host.run(Duration.ofSeconds(5));
    }

    /** Picks the test in the list the fitness tab opens, presses Start and returns the test screen. */
    private Activity startTest(String title) {
        // The tab is the first FitnessTestFragment among the home activity's fragments; get()
        // throws if none is attached.
        Fragment tab = ((AppCompatActivity) home).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FitnessTestFragment).findFirst().get();
        Screens.tap(tab.getView().findViewById(R.id.activityTypeLayout));
        Activity list = Screens.follow(home);
        assertEquals(FitnessTestListActivity.class, list.getClass());
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // The list is given a measure and a 480 by 2000 layout by hand so that its adapter binds
        // rows as children; rows beyond that height would not be found.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            TextView rowTitle = row.findViewById(R.id.titleTextView);
            // Rows without a title view are skipped, and a title must match exactly.
            if (rowTitle != null && title.equals(rowTitle.getText().toString())) {
                Screens.tap(row);
            }
        }
        // Tapping a row finishes the list, so this fails when no title matched.
        assertTrue(list.isFinishing());
        Host.run(Duration.ofSeconds(1));
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // Waits up to 20 simulated seconds for the controller to become ACTIVE before following to
        // the test screen.
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Activity test = Screens.follow(home);
        assertEquals(FitnessTestActivity.class, test.getClass());
        Host.run(Duration.ofSeconds(2));
        return test;
    }

    /** Lets simulated time pass in whole seconds, with the app's background threads. */
    static void pass(Duration duration) throws InterruptedException {
        // The end is taken on the looper clock, which idleMainLooper advances one second per step,
        // so a 60 s duration takes about 60 steps.
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        while (SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // A short real sleep each step gives the app's background threads time to run against
            // the advanced clock.
            Thread.sleep(3);
        }
    }

    /**
     * Passes time in 10 s steps until the controller is IDLE, for at most maxMinutes*6+6 steps,
     * i.e. maxMinutes plus one minute; it fails if the session is still running, and after IDLE
     * waits two more seconds for what follows the session's end.
     */
    private static void runUntilIdle(int maxMinutes) throws InterruptedException {
        for (int i = 0; i < maxMinutes * 6 + 6 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            pass(Duration.ofSeconds(10));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        Host.run(Duration.ofSeconds(2));
    }

    /** The fitness tests saved in the database, newest first. */
    static List<SessionSummary> savedTests() {
        List<SessionSummary> saved = new ArrayList<>();
        // A one-element array so the anonymous listener can flag that the list arrived.
        boolean[] loaded = {false};
        // The seven fitness session types whose sessions the call reports.
        List<SessionDefinition> types = Arrays.asList(new SessionTypeCooperTest(), new SessionTypeCooperTreadmillTest(), new SessionTypeRockportTest(),
                new SessionTypeRockportTreadmillTest(), new SessionTypeFitnessLevelTest(), new SessionTypeOrthostaticHeartrateTest(), new SessionTypeRestingHeartrateTest());
        // The sessions come back in onSessionList through the Handler created here on the test's
        // looper, which Host.run advances.
        ModelRegistry.persistenceFactory.createManager(new Handler()).saveSessionsBatch(types, -1, -1, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> sessions) {
                saved.addAll(sessions);
                loaded[0] = true;
            }
        });
        // Polls up to 50 times 200 ms, ten simulated seconds; if no list arrives the returned list
        // is empty.
        for (int i = 0; i < 50 && !loaded[0]; i++) {
            Host.run(Duration.ofMillis(200));
        }
        return saved;
    }
}
