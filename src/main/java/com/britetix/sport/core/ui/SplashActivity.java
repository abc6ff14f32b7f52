/*
 * Starts the session services, picks one destination and finishes, so the splash never stays in
 * the back stack. First start takes priority. Otherwise, a session in any state from STARTING to
 * STOPPING sends the user to the workout screen that fits its definition. Otherwise, the start
 * pager opens.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britetix.sport.App;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.start.StartPagerActivity;

/**
 * Launcher: routes to the first-start guide, to the screen of a running session (passing on the
 * notification's extras) or to the start screen.
 */
public class SplashActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the state checks below, which read the session controller.
        App.startSessionServices();

        Intent intent;
        if (ModelRegistry.settingsStore.getSessionSettings().isFirstStart()) {
            intent = new Intent(this, FirstStartGuideActivity.class);
        } else if (isSessionRunning()) {
            intent = createWorkoutIntent(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition());
            Intent launch = getIntent();
            // The notification's flags are forwarded as true whenever the extra is present,
            // whatever value it carried.
            if (launch.hasExtra(NotificationController.bringToForegroundExtra)) {
                intent.putExtra(NotificationController.bringToForegroundExtra, true);
            }
            if (launch.hasExtra(NotificationController.stopOnResumeExtra)) {
                intent.putExtra(NotificationController.stopOnResumeExtra, true);
            }
        } else {
            intent = new Intent(this, StartPagerActivity.class);
        }
        startActivity(intent);
        // Suppresses the transition animation so the hand-off from the splash is not visible.
        overridePendingTransition(0, 0);
        finish();
    }

    private static boolean isSessionRunning() {
        switch (ModelRegistry.sessionController.getState()) {
            case STARTING:
            case ACTIVE:
            case PAUSING:
            case PAUSED:
            case RESUMING:
            case STOPPING:
                return true;
            default:
                // Every state not listed above counts as not running.
                return false;
        }
    }

    /**
     * Tests and calibrations have their own screens. Every other type goes to cross training when
     * the target is circuit training, and to the cardio screen without edit mode otherwise.
     */
    private Intent createWorkoutIntent(SessionDefinition definition) {
        switch (definition.getType()) {
            case TEST:
                return new Intent(this, FitnessTestActivity.class);
            case CALIBRATION:
                return new Intent(this, PedometerCalibrationActivity.class);
            default:
                if (definition.mTargetType instanceof TargetTypeCircuitTraining) {
                    return new Intent(this, WorkoutCrossTrainingActivity.class);
                }
                return WorkoutCardioActivity.createIntent(this, false);
        }
    }
}
