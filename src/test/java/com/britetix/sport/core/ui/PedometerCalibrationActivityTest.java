/*
 * Runs the pedometer calibration screen end to end against the simulated service that Host.install
 * returns, once for walking (testdefinition 1) and once for running (testdefinition 2). Each test
 * skips the first-start guide, launches home, then uses open to start a calibration session and
 * walk to end it after a set time. The checks read two things for the same run: the factor stored
 * in the calibration settings and the last value the service recorded under 954 (walking) or 956
 * (running). open must come before walk, because walk expects a running session whose Stop button
 * brings up a confirmation dialog.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.SettingsManager;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Pedometer calibration as Settings > headset starts it, walking and running. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PedometerCalibrationActivityTest {

    /**
     * Set by Host.install in each test; lastArg reports the last value the service recorded under
     * the given number.
     */
    private BritetixService service;

    @Test
    public void walkingIsCalibratedAndSentRunningStoppedTooSoonFailsThenRetries() throws Exception {
        service = Host.install();
        // With first start off, Screens.launch lands on the home screen. The splash tests show
        // that with it on, launch opens the first-start guide.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        // Five simulated seconds let the startup work finish before the starting value is checked.
        Host.run(Duration.ofSeconds(5));
        SettingsManager.CalibrationSettings calibration = ModelRegistry.settingsStore.getCalibrationSettings();
        // Before any calibration the value recorded under 954 is 8192, and the walking factor
        // checked below must lie strictly between 4096 and 8192.
        assertEquals(8192, service.lastArg(954));

        // Walking: 400 m at the headset's pace; the factor is saved and sent with the body configuration.
        Activity walking = open(home, 1);
        String intro = Screens.visibleText(walking);
        assertTrue(intro, intro.contains("Walk a quarter mile (400 m, one lap of a running track) at an even pace."));
        // 150 seconds is long enough for a result. The 10-second runs below are too short and end
        // in the failure screen.
        walk(walking, 150);
        String done = Screens.visibleText(walking);
        assertTrue(done, done.contains("Calibration complete.") && done.contains("Calibration done"));
        // The argument -1 is outside the accepted range, so if the call returned it the range
        // check would fail.
        int walkFactor = calibration.getWalkManualValue(-1);
        assertTrue("" + walkFactor, walkFactor > 4096 && walkFactor < 8192);
        assertTrue(calibration.isWalkManualCalibrated());
        // Equality with the stored factor shows the value was sent to the service, not only saved.
        assertEquals(walkFactor, service.lastArg(954));
        Screens.savePng(walking, "calibration-walking-done");
        Screens.tap(walking.findViewById(R.id.workoutButtonDone));
        assertTrue(walking.isFinishing());

        // Running stopped after 10 s: too little data, the factor stays, Retry is offered.
        Activity running = open(home, 2);
        assertTrue(Screens.visibleText(running).contains("Run a quarter mile"));
        // Ten seconds is too little data: the failure text and a Retry button appear, and nothing
        // is stored or sent.
        walk(running, 10);
        String failed = Screens.visibleText(running);
        assertTrue(failed, failed.contains("The calibration could not be completed. Please try again.") && failed.contains("Retry"));
        assertFalse(calibration.isRunManualCalibrated());
        // The running value under 956 keeps its starting 8192 after the failed attempt.
        assertEquals(8192, service.lastArg(956));
        // Retry starts a new session directly, without the Start button; the state check after two
        // seconds shows this.
        Screens.tap(running.findViewById(R.id.workoutButtonRetry));
        Host.run(Duration.ofSeconds(2));
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        walk(running, 120);
        int runFactor = calibration.getRunManualValue(-1);
        assertTrue(calibration.isRunManualCalibrated());
        assertEquals(runFactor, service.lastArg(956));
        // The walking value is still the last one under 954, so the running calibration did not
        // overwrite it.
        assertEquals(walkFactor, service.lastArg(954));
    }

    @Test
    public void walkingStoppedTooSoonKeepsTheEarlierFactor() throws Exception {
        service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(5));
        SettingsManager.CalibrationSettings calibration = ModelRegistry.settingsStore.getCalibrationSettings();
        // Stored directly, inside the 4096–8192 range, so the test can show that a failed walk
        // keeps it.
        calibration.setWalkManualValue(6000); // an earlier walking calibration

        walk(open(home, 1), 10);
        // After a run of only 10 seconds the stored value is still the earlier 6000.
        assertEquals(6000, calibration.getWalkManualValue(-1));
    }

    /** Opens the calibration screen with the intent the headset settings screen uses, and starts it. */
    private Activity open(Activity from, int testDefinition) {
        // The "testdefinition" extra picks the calibration: 1 is walking, 2 is running, as the
        // intro texts checked in the first test show.
        Activity screen = Screens.start(new Intent(from, PedometerCalibrationActivity.class).putExtra("testdefinition", testDefinition));
        // One second for the screen to lay out before Start is tapped.
        Host.run(Duration.ofSeconds(1));
        Screens.tap(screen.findViewById(R.id.workoutButtonStart));
        Host.run(Duration.ofSeconds(2));
        // Precondition for walk: the session must be active and the screen must show the
        // calibrating text.
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        assertTrue(Screens.visibleText(screen).contains("Calibrating…"));
        return screen;
    }

    /** Goes on for this many seconds, then presses Stop and confirms. */
    private static void walk(Activity screen, int seconds) throws InterruptedException {
        // Lets the given time pass with the session running before Stop is pressed.
        FitnessTestActivityTest.pass(Duration.ofSeconds(seconds));
        Screens.tap(screen.findViewById(R.id.workoutButtonStop));
        Host.run(Duration.ofSeconds(1));
        // Stop asks for confirmation; the positive button of the latest dialog ends the session.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // Waits up to ten simulated seconds for the session to become idle. The loop asserts
        // nothing, so callers judge the outcome from the screen text and the stored and sent
        // values.
        for (int i = 0; i < 10 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // One more second so the result screen and the sent value are up to date before callers
        // read them.
        Host.run(Duration.ofSeconds(1));
    }
}
