/*
 * Runs an English workout by headset button and checks the readouts by the order of the clip names
 * the shadowed Speaker records. It also holds the static helpers the other readout tests share.
 * enter installs the service, sets the time interval preference and metric units, and launches
 * home into the static field; start, press and nextReadout all rely on it. A separate test reads
 * the private distance threshold through reflection to check how the distance interval setting
 * turns into meters for each unit system.
 */
package com.britetix.sport.core.ui.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The voice readouts of a workout as the user runs one, judged by the clips that sound, in order. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Speaker.Pool.class, Speaker.Player.class})
public class ReadoutSessionTest {

    private BritetixService service;
    // Set by enter and used by start and by the other readout tests, so enter must run before any
    // of them.
    static Activity home;

    /** The app entered with the headset on, the time interval of the voice settings at 1 minute, metric units. */
    static BritetixService enter(int timeIntervalMinutes) {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        PreferencesHelper.getDefaultPreferences().edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.training_voice_readout_time_interval_key), timeIntervalMinutes).apply();
        UnitSystem.saveUnits(UnitSystem.UNITS.Metric);
        home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        // Waits until the startup clips have sounded, so callers can take them as a whole.
        Speaker.awaitSilence();
        return service;
    }

    /** The session of the settings started with the home screen's start button, through the countdown. */
    static void start(SessionDefinition session) {
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(session);
        Screens.tap(home.findViewById(R.id.workoutButtonStart));
        // Waits up to 30 simulated seconds, enough for the 10-second countdown, and fails if the
        // session is not then active.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        Speaker.awaitSilence();
    }

    static List<String> press(BritetixService service, int code) {
        // Gives the app one simulated second to respond, then waits for silence and returns only
        // the clips caused by the press.
        service.pressButton(code);
        Host.run(Duration.ofSeconds(1));
        Speaker.awaitSilence();
        return Speaker.take();
    }

    /** Lets the session run until a readout ending with the end marker has sounded. */
    static List<String> nextReadout(int maxSeconds) {
        // At most maxSeconds one-second steps; a readout counts as finished once its end marker
        // has been queued.
        for (int i = 0; i < maxSeconds && !Speaker.peek().contains("s_endmarker"); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Speaker.awaitSilence();
        return Speaker.take();
    }

    @Test
    public void workoutIsReadOutInEnglish() {
        service = enter(1);
        assertEquals(Arrays.asList("s_heart_rate_detected"), Speaker.take());

        start(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        assertEquals(Arrays.asList("s_countdown_10s", "s_workout_started"), Speaker.take());

        // The time interval: distance, then the time rounded down to the minute, then the live values.
        List<String> minute = nextReadout(75);
        // After one minute the distance is still below one kilometer, so it starts with zero and a
        // decimal point.
        assertEquals(Arrays.asList("s_distance", "s_0000a", "s_point"), minute.subList(0, 3));
        int in = minute.indexOf("s_in");
        assertEquals(Arrays.asList("s_in", "s_0001a", "s_minute"), minute.subList(in, in + 3));
        assertTrue(minute.containsAll(Arrays.asList("s_heart_rate", "s_beats_per_minute", "s_current_heart_rate_zone", "s_pace")));
        assertEquals("s_endmarker", minute.get(minute.size() - 1));

        // A tap reads the values now, with the seconds.
        List<String> tap = press(service, 12);
        // Unlike the minute readout, the tap readout gives the time with "and" plus seconds.
        assertTrue(tap.containsAll(Arrays.asList("s_distance", "s_and", "s_seconds", "s_endmarker")));

        // Code 13 pauses the session and, pressed again, resumes it.
        assertEquals(Arrays.asList("s_workout_paused"), press(service, 13));
        assertEquals(Arrays.asList("s_workout_resumed"), press(service, 13));

        // A double tap turns the readouts off: a tap then reads nothing; another turns them on.
        assertEquals(Arrays.asList("s_on_the_go_updates_off"), press(service, 14));
        assertFalse(ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());
        // While readouts are off, a tap says nothing.
        assertEquals(Arrays.asList(), press(service, 12));
        // Code 14 toggles the stored readout setting: first off, then back on.
        assertEquals(Arrays.asList("s_on_the_go_updates_on"), press(service, 14));
        assertTrue(ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());

        ModelRegistry.sessionController.requestStopSession();
        for (int i = 0; i < 20 && !Speaker.peek().contains("s_heart_rate_zone"); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Speaker.awaitSilence();
        List<String> summary = Speaker.take();
        assertEquals("s_workout_complete", summary.get(0));
        assertTrue(summary.containsAll(Arrays.asList("s_distance", "s_training_effect", "s_calories", "s_average_heart_rate", "s_heart_rate_zone")));
    }

    /** The distance interval of the voice settings in meters: 0.5 km metric, 0.5 mile (804 m) imperial, 0 off. */
    @Test
    public void distanceIntervalFollowsTheUnits() {
        String key = RuntimeEnvironment.getApplication().getString(R.string.training_voice_readout_distance_interval_key);
        ReadoutController readouts = ReadoutController.getInstance();
        // The controller's private state object holds nextDistanceThreshold, which
        // updateDistanceThreshold sets here with no session running.
        Object state = ReflectionHelpers.getField(readouts, "state");
        PreferencesHelper.getDefaultPreferences().edit().putInt(key, 1).apply();
        UnitSystem.saveUnits(UnitSystem.UNITS.Metric);
        readouts.updateDistanceThreshold();
        assertEquals(500.0, (double) ReflectionHelpers.getField(state, "nextDistanceThreshold"), 0.001);
        UnitSystem.saveUnits(UnitSystem.UNITS.Imperial);
        readouts.updateDistanceThreshold();
        // 0.5 mile is 804.672 m, and the expected 804.0 within 0.001 shows the fraction is
        // dropped.
        assertEquals(804.0, (double) ReflectionHelpers.getField(state, "nextDistanceThreshold"), 0.001);
        PreferencesHelper.getDefaultPreferences().edit().putInt(key, 0).apply();
        readouts.updateDistanceThreshold();
        // A setting of 0 gives a threshold of 0, which turns distance readouts off.
        assertEquals(0.0, (double) ReflectionHelpers.getField(state, "nextDistanceThreshold"), 0.001);
    }
}
