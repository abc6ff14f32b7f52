/*
 * Robolectric test of the headset link after launch, run against the service that Host.install
 * returns. Metrics collected through HeadsetRulesTest.listen are checked for identity, connection,
 * battery and live values. The test then checks what reaches the service after a profile change.
 * Finally it drives a cardio session and the voice readouts through simulated button presses, with
 * Host.run giving the app time between each step.
 */
package com.britetix.sport.util.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.britetix.sport.Host;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** The headset link as the app joins it when the user enters the app. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetLinkTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from the headset state that HeadsetRulesTest.freshHeadset sets up.
        HeadsetRulesTest.freshHeadset();
    }

    @Test
    public void launchConnectsAndHeadsetButtonDrivesSession() {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // The list is read later as it has grown, after the app has run.
        List<SessionMetrics> seen = HeadsetRulesTest.listen();
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(10));
        // Ten seconds after launch, the home screen must show the 80% battery.
        assertTrue(Screens.visibleText(home).contains("80%"));

        assertEquals(IHeadsetData.STATE.CONNECTED, Headset.getInstance().getState());
        // Only metrics carrying a heart rate count as live, and the last of them is the most
        // recent.
        List<SessionMetrics> live = seen.stream().filter(m -> m.hasValue(ValueType.HR)).collect(Collectors.toList());
        SessionMetrics last = live.get(live.size() - 1);
        HeadsetIdentity identity = last.getHeadsetIdentity();
        // The identity in the metrics must match the service's headset for pid and version.
        assertEquals(service.getHeadset().pid, identity.pid);
        assertEquals(service.getHeadset().version, identity.version);
        assertEquals("50C2ED1A7F30", identity.serial);
        assertEquals("50C2ED1A7F30", last.getHeadsetSerial());
        assertEquals(IHeadsetData.STATE.CONNECTED, last.getHeadsetConnectionState());
        assertEquals(80, last.getBattery());
        // The last sample must report a good fit and exceed these step rate, speed and VO2 bounds.
        assertTrue(last.getFitOk() && last.getStepRate() > 150 && last.getSpeed() > 2.7f && last.getVo2() > 25);
        // More than one distinct heart rate shows the values change over time instead of repeating
        // one reading.
        assertTrue(live.stream().map(SessionMetrics::getHr).distinct().count() > 1);

        // A profile change sends the body configuration: resting and maximum heart rate each in its place.
        ModelRegistry.settingsStore.getProfileSettings().setRestingHeartRate(52);
        Host.run(Duration.ofSeconds(1));
        // After the profile change, the service's last argument for 948 must be the new resting
        // rate 52, and for 950 the profile's maximum rate.
        assertEquals(52, service.lastArg(948));
        assertEquals(ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate(), service.lastArg(950));

        // A running cardio session: a press pauses it and the next resumes it.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        ModelRegistry.sessionController.requestStartSession();
        // The loop polls up to 30 seconds and stops as soon as the session is ACTIVE.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // The session runs ten seconds before any button press.
        Host.run(Duration.ofSeconds(10));
        // Button 13 must move the session from ACTIVE to PAUSED, and a second press must return it
        // to ACTIVE.
        service.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.PAUSED, ModelRegistry.sessionController.getState());
        service.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        // Some metric during the run must carry the training-effect value.
        assertTrue(seen.stream().anyMatch(m -> m.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)));

        // A double tap turns the voice readouts off and on.
        boolean readouts = ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout();
        // Button 14 must flip the readout setting. The check compares with the value read just
        // before, so it passes whichever state it started in.
        service.pressButton(14);
        Host.run(Duration.ofSeconds(1));
        assertEquals(!readouts, ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());
    }
}
