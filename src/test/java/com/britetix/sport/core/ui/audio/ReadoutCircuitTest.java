/*
 * Plays a circuit workout and a resting heart rate test, and compares the names of the clips the
 * shadowed Speaker plays, in order, with the expected readout. ReadoutSessionTest.enter installs
 * the headset and launches home. until advances time with Speaker.run until a given clip has
 * sounded, then hands back every clip since the last take. steady removes the clips whose timing
 * is loose against the 20 ms test clips, so the order checks stay exact. Headset button code 12
 * moves the circuit on to its next step, and the test result is read back from the profile to
 * build the expected numbers.
 */
package com.britetix.sport.core.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.view.ViewPager;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeRepetitions;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The spoken steps of a circuit workout run with headset taps, and the spoken result of a fitness test. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Speaker.Pool.class, Speaker.Player.class})
public class ReadoutCircuitTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of the install that enter performs.
        HeadsetRulesTest.freshHeadset();
    }

    /** Lets the session run until the clip has sounded, then returns all clips since the last take. */
    private static List<String> until(String clip, int maxSeconds) {
        // At most maxSeconds one-second steps, ending early once peek shows the clip. If the clip
        // never sounds, the clips so far are still returned and the caller's assertion fails.
        for (int i = 0; i < maxSeconds && !Speaker.peek().contains(clip); i++) {
            Speaker.run(Duration.ofSeconds(1));
        }
        Speaker.awaitSilence();
        return Speaker.take();
    }

    /**
     * The clips without the "go" prompt and the countdown's last number: the test's clips last 20 ms, so the
     * step timer, as long as the prompt, may move the exercise on before the prompt is queued or the last number said.
     */
    private static List<String> steady(List<String> clips, String prompt) {
        // Only when the list starts with the prompt are the prompt and the countdown after it
        // dropped. For example, [s_counting_in, s_3_2_1, gong, …] becomes [gong, …]. A list that
        // starts differently is kept as it is.
        if (!clips.isEmpty() && clips.get(0).equals(prompt)) {
            assertEquals(clips.toString(), "s_3_2_1", clips.get(1));
            clips = clips.subList(2, clips.size());
        }
        // removeAll drops every s_0001a, including a "one" spoken anywhere else in the list.
        return without(clips, "s_0001a");
    }

    private static List<String> without(List<String> clips, String... loose) {
        // Works on a copy, so the caller's list, which may be a subList view, is left unchanged.
        List<String> out = new ArrayList<>(clips);
        out.removeAll(Arrays.asList(loose));
        return out;
    }

    @Test
    public void circuitStepsAreReadOut() {
        BritetixService service = ReadoutSessionTest.enter(0);
        // Right after entering, the only clip is the heart rate detected announcement.
        assertEquals(Arrays.asList("s_heart_rate_detected"), Speaker.take());

        // The circuit the editor's "Use" puts in the cross-training slot: squats counted by ARC, a rest, a timed plank.
        TargetTypeCircuitTraining circuit = new TargetTypeCircuitTraining();
        circuit.setName("Short");
        circuit.add(ExerciseCatalogue.ID.SQUATS, new TargetTypeRepetitions(3));
        circuit.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(5));
        // Three steps: three squat repetitions, five seconds of rest, then a five-second plank.
        circuit.add(ExerciseCatalogue.ID.PLANK, new TargetTypeDuration(5));
        ((ViewPager) ReadoutSessionTest.home.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The circuit is stored in target slot 3 while the pager shows page 2; Start then runs it.
        ModelRegistry.settingsStore.getSessionSettings().setTargetType(3, circuit);
        Host.run(Duration.ofMillis(500));
        Screens.tap(ReadoutSessionTest.home.findViewById(R.id.workoutButtonStart));
        // Waits up to 20 simulated seconds for the session to become active.
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // No countdown for a circuit: the first exercise and what to do.
        assertEquals(Arrays.asList("gong", "s_0003a", "s_squats", "s_tap_the_button_and_get_in_position"),
                until("s_tap_the_button_and_get_in_position", 10));

        // A tap: counting in, the go gong; ARC counts the 3 squats, the rest with its last seconds, then the plank.
        service.pressButton(12);
        // The first tap runs the squats and the rest. The list ends when the plank is announced
        // with "get ready" and its countdown.
        List<String> clips = until("s_get_ready", 30);
        // The expected list holds the three gongs, the rest of 5 seconds counted down as 3, 2 (the
        // 1 is removed by steady), then the plank announcement.
        assertEquals(clips.toString(), Arrays.asList("gong", "gong", "s_rest_for", "s_0005a", "s_seconds",
                "s_0003a", "s_0002a", "gong", "s_0005a", "s_seconds", "s_plank", "s_get_ready", "s_3_2_1"), steady(clips, "s_counting_in"));

        // A tap starts the plank; at its end the circuit is complete and the summary follows.
        service.pressButton(12);
        // The second tap runs the plank; the wait ends once the summary reaches calories, by which
        // time the session is idle.
        clips = until("s_calories", 40);
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        clips = steady(clips, "s_starting_in");
        // Only the first six summary clips are checked in order; the rest only need to include
        // training effect and calories.
        assertEquals(clips.toString(), Arrays.asList("gong", "s_0003a", "s_0002a", "gong", "s_workout_complete", "s_time"), clips.subList(0, 6));
        assertTrue(clips.toString(), clips.containsAll(Arrays.asList("s_training_effect", "s_calories")));
    }

    @Test
    public void fitnessTestResultIsReadOut() throws Exception {
        BritetixService service = ReadoutSessionTest.enter(0);
        Speaker.take();
        // A base heart rate of 60 for the simulated headset; the test then expects a measured rest
        // value between 60 and 100.
        service.heartRateBase = 60; // the user lies at rest
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionTypeRestingHeartrateTest());
        ((ViewPager) ReadoutSessionTest.home.findViewById(R.id.viewPager)).setCurrentItem(3);
        Host.run(Duration.ofMillis(500));
        // Guards that the test definition was kept after the pager moved to page 3.
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition() instanceof SessionTypeRestingHeartrateTest);
        Screens.tap(ReadoutSessionTest.home.findViewById(R.id.workoutButtonStart));
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // The test screen, as the home screen opens it; no countdown for a test.
        Screens.follow(ReadoutSessionTest.home);
        Speaker.awaitSilence();
        assertEquals(Arrays.asList("s_starting_test"), Speaker.take());
        // Up to 40 rounds, each advancing the main looper one simulated second at a time until 10
        // seconds of uptime have passed, so at most about 400 seconds in all. The 3 ms real sleep
        // gives other threads real time to run. The loop stops once the session is idle.
        for (int i = 0; i < 40 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            long end = SystemClock.uptimeMillis() + 10000;
            while (SystemClock.uptimeMillis() < end) {
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Thread.sleep(3);
            }
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        // The result the test saved in the profile, read back with its unit: tens and units, e.g. 88 = s_0080b s_0008a.
        List<String> clips = until("s_beats_per_minute", 20);
        // The result is read from the profile, so the expected clips are built from what the test
        // actually stored.
        int restingHr = ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate();
        assertTrue("" + restingHr, restingHr > 60 && restingHr < 100);
        assertEquals(clips.toString(), Arrays.asList("s_test_complete", "s_resting_heart_rate"), clips.subList(0, 2));
        assertEquals(clips.toString(), "s_beats_per_minute", clips.get(clips.size() - 1));
        // The third clip names the tens; for 88 it begins with s_0080.
        assertTrue(clips.toString(), clips.get(2).startsWith(String.format("s_%04d", restingHr - restingHr % 10)));
        if (restingHr % 10 != 0) {
            // With a nonzero units digit, the tens take their b clip and the units their a clip:
            // 88 gives s_0080b, s_0008a.
            assertEquals(clips.toString(), Arrays.asList(String.format("s_%04db", restingHr - restingHr % 10), String.format("s_%04da", restingHr % 10)), clips.subList(2, 4));
        }
        // Four clips when the value is a whole ten (complete, resting heart rate, number, unit),
        // five otherwise.
        assertEquals(clips.toString(), restingHr % 10 == 0 ? 4 : 5, clips.size());
    }
}
