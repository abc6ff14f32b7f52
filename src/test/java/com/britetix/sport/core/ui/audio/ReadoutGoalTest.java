/*
 * Plays a 60-second running goal and then a heart rate zone goal with the app set to German, and
 * checks the clip names the shadowed Speaker plays. The local until advances time with Host.run
 * until a given clip sounds, then takes all clips since the last take. With the time interval at
 * 0, only the goal announcements speak between taps. The checks cover the halfway and reached
 * messages, the end-of-sentence clips in a tap readout, the feminine "one" before a minute in the
 * summary, and the guidance to speed up towards a zone above the current heart rate.
 */
package com.britetix.sport.core.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.britetix.sport.Host;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The readouts in German (a language with its own sequence builder): goal halfway and reached, the values, the summary, zone guidance. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Speaker.Pool.class, Speaker.Player.class}, qualifiers = "de")
public class ReadoutGoalTest {

    // Same as the circuit test's helper, but it advances time with Host.run and not Speaker.run.
    private static List<String> until(String clip, int maxSeconds) {
        for (int i = 0; i < maxSeconds && !Speaker.peek().contains(clip); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Speaker.awaitSilence();
        return Speaker.take();
    }

    @Test
    public void goalsAndGuidanceAreReadOutInGerman() {
        // Time interval 0: the voice settings' "off", so only the goal speaks between the taps.
        BritetixService service = ReadoutSessionTest.enter(0);
        assertEquals(Arrays.asList("s_heart_rate_detected"), Speaker.take());

        // A 60-second goal, so the halfway message comes about 30 seconds in, within the 40-second
        // wait.
        ReadoutSessionTest.start(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeDuration(60)));
        assertEquals(Arrays.asList("s_countdown_10s", "s_workout_started"), Speaker.take());
        assertEquals(Arrays.asList("s_halfway_to_the_goal"), until("s_halfway_to_the_goal", 40));

        // German words: units and numbers at the end of a sentence take their _eos clips.
        List<String> tap = ReadoutSessionTest.press(service, 12);
        assertTrue(tap.toString(), tap.containsAll(Arrays.asList("s_distance", "s_kilometers_eos", "s_seconds_eos", "s_endmarker")));
        // Units at the end of a sentence use only their _eos form here; the plain forms must not
        // appear at all.
        assertTrue(tap.toString(), Collections.disjoint(tap, Arrays.asList("s_kilometers", "s_seconds")));

        assertEquals(Arrays.asList("s_duration_goal_reached"), until("s_duration_goal_reached", 40));

        // Stopped through the controller, with no confirmation dialog, and the wait ends once the
        // summary reaches the heart rate zone.
        ModelRegistry.sessionController.requestStopSession();
        List<String> summary = until("s_heart_rate_zone", 20);
        assertEquals("s_workout_complete", summary.get(0));
        // "in einer Minute": the feminine one before the minute (its _eos clip when no seconds follow).
        int in = summary.indexOf("s_in");
        assertEquals(summary.toString(), Arrays.asList("s_in", "s_0001_f"), summary.subList(in, in + 2));
        // startsWith lets the minute clip be either its plain or its _eos form.
        assertTrue(summary.toString(), summary.get(in + 2).startsWith("s_minute"));

        // A heart rate zone target above the heart rate: after 10 s the guidance to speed up to the zone.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeHeartRateZone(4)));
        // Started through the controller instead of the button. The 30-second wait covers the
        // 10-second countdown.
        ModelRegistry.sessionController.requestStartSession();
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(Arrays.asList("s_countdown_10s", "s_workout_started", "s_please_speed_up_to_go_to", "s_maximum_zone"),
                until("s_maximum_zone", 20));
    }
}
