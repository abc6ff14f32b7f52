/*
 * Drives the screen of a running fitness test from session state updates. The session definition
 * taken in onCreate decides which live test page and which result page are used. updateForState
 * swaps between these pages and changes the fragment only when its class changes. State arrives
 * through the session controller listener while the activity is resumed, and is read once more in
 * onPostResume. A failed stop shows a one-time dialog that leads back to the start screen.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.fitnesstest.FitnessTestResultCalculator;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.panel.MainStatusPanel;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.v2.CooperTestFragment;
import com.britetix.sport.core.ui.v2.CooperTestResultFragment;
import com.britetix.sport.core.ui.v2.CooperTreadmillTestFragment;
import com.britetix.sport.core.ui.v2.FitnessLevelResultFragment;
import com.britetix.sport.core.ui.v2.FitnessTestBaseFragment;
import com.britetix.sport.core.ui.v2.HeartRateRecoveryResultFragment;
import com.britetix.sport.core.ui.v2.HeartRateRecoveryTestFragment;
import com.britetix.sport.core.ui.v2.RestingHeartRateResultFragment;
import com.britetix.sport.core.ui.v2.RestingHeartRateTestFragment;
import com.britetix.sport.core.ui.v2.RockportTestFragment;
import com.britetix.sport.core.ui.v2.RockportTestResultFragment;
import com.britetix.sport.core.ui.v2.RockportTreadmillTestFragment;
import com.britetix.sport.core.ui.v2.Vo2MaxTestFragment;
import com.britetix.sport.core.ui.view.WorkoutButtonPanel;
import com.britetix.sport.util.SessionStartScreen;

/**
 * Runs a fitness test session: the test's live page while it runs, its result page once it has
 * stopped. Button 2 stops the test, button 5 closes the result.
 */
public class FitnessTestActivity extends BaseToolbarActivity implements SessionStartScreen {

    private MainStatusPanel statusPanel;
    private WorkoutButtonPanel buttonPanel;
    private SessionDefinition definition;
    private long sessionId;
    /**
     * Class of the fragment now in the container; updateForState compares against it so repeated
     * updates of the same state don't replace the page.
     */
    private Class<?> shownFragment;
    /**
     * Set at the first STOPPED_FAILED update; it stops the failure dialog from repeating and keeps
     * the result page from being shown.
     */
    private boolean failed;

    private final ValueUpdateListener sessionListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            // Updates arrive on the main thread, so onUpdate can change views and fragments
            // directly.
            return true;
        }

        @Override
        public void onUpdate(SessionMetrics values) {
            if (values.hasValue(ValueType.SESSION_STATE)) {
                // Updates without a session state are ignored; a state update also refreshes the
                // session id that is later passed to new fragments.
                sessionId = values.getSessionId();
                if (values.getSessionState() == SessionState.STOPPED_FAILED && !failed) {
                    failed = true;
                    showFailedDialog(values.getSessionResultType());
                }
                updateForState(values.getSessionState());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        definition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        sessionId = ModelRegistry.sessionController.getCurrentSessionId();
        // Without a current or recent definition there is nothing to show; returning right after
        // finish skips all view setup.
        if (definition == null) {
            finish();
            return;
        }

        statusPanel = (MainStatusPanel) findViewById(R.id.statusPanelLayout);
        buttonPanel = (WorkoutButtonPanel) findViewById(R.id.workoutButtonPanel);
        buttonPanel.reset().setOnButtonClickListener(new WorkoutButtonPanel.OnButtonClickListener() {
            @Override
            public void onButtonClick(WorkoutButtonPanel panel, int buttonId) {
                // All buttons are disabled at the first tap so repeated taps do nothing; the stop
                // dialog's cancel button turns them back on.
                panel.setAllEnabled(false);
                if (buttonId == 2) {
                    showStopDialog();
                } else if (buttonId == 5) {
                    close();
                }
            }
        });
        // Happens only on first creation: an activity recreated from saved state doesn't ask
        // again.
        if (savedInstanceState == null && getIntent().hasExtra(NotificationController.stopOnResumeExtra)) {
            showStopDialog();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ModelRegistry.sessionController.subscribe(sessionListener);
        // The status panel's subscriber is registered with its own value types; onPause
        // unsubscribes both listeners in the same order.
        ModelRegistry.dataManager.subscribeWithValueTypes(statusPanel.getStatusDataSubscriber(), statusPanel.getValueTypes());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Covers states reached while paused, since the listener is subscribed only between
        // onResume and onPause.
        updateForState(ModelRegistry.sessionController.getState());
    }

    @Override
    protected void onPause() {
        ModelRegistry.sessionController.unsubscribe(sessionListener);
        ModelRegistry.dataManager.unsubscribe(statusPanel.getStatusDataSubscriber());
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // While the test can still be stopped, back asks to stop instead of leaving.
        if (ModelRegistry.sessionController.canStop()) {
            showStopDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fitness_test;
    }

    private void updateForState(SessionState state) {
        FitnessTestBaseFragment fragment;
        switch (state) {
            case STOPPED:
            case STOPPED_FAILED:
            case IDLE:
                // Any ended or idle state shows only the close button, enabled.
                buttonPanel.setVisibleButtons(5).setAllEnabled(true);
                if (failed) {
                    // A failed test is not kept, so there is no result to show.
                    return;
                }
                fragment = createResultFragment();
                break;
            case STOPPING:
                // During STOPPING the current page and buttons stay as they are.
                return;
            default:
                fragment = createTestFragment();
                // Every other state is a running test: only the stop button is shown, enabled when
                // the controller allows stopping.
                buttonPanel.setVisibleButtons(2).setAllEnabled(ModelRegistry.sessionController.canStop());
                break;
        }
        // For example, several running updates each build a new CooperTestFragment, but only the
        // first is committed, because the later ones have the same class.
        if (fragment.getClass() != shownFragment) {
            shownFragment = fragment.getClass();
            Bundle args = new Bundle();
            // The fragment receives the definition's class, not the definition itself, under
            // session_definition.
            args.putSerializable("session_definition", definition.getClass());
            args.putLong("session_id", sessionId);
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
            setTitle(fragment.getTitleResId());
        }
    }

    private FitnessTestBaseFragment createTestFragment() {
        // The treadmill types are tested before their plain counterparts, so a definition matching
        // both gets the treadmill page; any unlisted type gets the VO2max test page.
        if (definition instanceof SessionTypeCooperTreadmillTest) {
            return new CooperTreadmillTestFragment();
        } else if (definition instanceof SessionTypeCooperTest) {
            return new CooperTestFragment();
        } else if (definition instanceof SessionTypeRockportTreadmillTest) {
            return new RockportTreadmillTestFragment();
        } else if (definition instanceof SessionTypeRockportTest) {
            return new RockportTestFragment();
        } else if (definition instanceof SessionTypeRestingHeartrateTest) {
            return new RestingHeartRateTestFragment();
        } else if (definition instanceof SessionTypeOrthostaticHeartrateTest) {
            return new HeartRateRecoveryTestFragment();
        }
        return new Vo2MaxTestFragment();
    }

    private FitnessTestBaseFragment createResultFragment() {
        // Cooper and Rockport each share one result page for field and treadmill tests; unlisted
        // types fall back to the fitness level result.
        if (definition instanceof SessionTypeCooperTest || definition instanceof SessionTypeCooperTreadmillTest) {
            return new CooperTestResultFragment();
        } else if (definition instanceof SessionTypeRockportTest || definition instanceof SessionTypeRockportTreadmillTest) {
            return new RockportTestResultFragment();
        } else if (definition instanceof SessionTypeRestingHeartrateTest) {
            return new RestingHeartRateResultFragment();
        } else if (definition instanceof SessionTypeOrthostaticHeartrateTest) {
            return new HeartRateRecoveryResultFragment();
        }
        return new FitnessLevelResultFragment();
    }

    private void close() {
        // Returns to the start screen and removes this activity from the back stack.
        startActivity(new Intent(this, StartPagerActivity.class));
        finish();
    }

    private void showFailedDialog(FitnessTestResultCalculator.ResultType resultType) {
        // The internal error text is the fallback for a null result type and for any type not
        // listed below.
        int text = R.string.fitness_test_failure_internal_error;
        if (resultType != null) {
            switch (resultType) {
                case HR_MISSING:
                case HR_DATA_TOO_OLD:
                    text = R.string.fitness_test_failure_hr_missing;
                    break;
                case TOO_LITTLE_HR_DATA_ORTHOSTATIC:
                    text = R.string.fitness_test_failure_hr_values_too_few_ortho;
                    break;
                case TOO_LITTLE_HR_DATA_RESTING_HR:
                    text = R.string.fitness_test_failure_hr_values_too_few_resting_hr;
                    break;
                case AVG_HR_TOO_HIGH:
                    text = R.string.fitness_test_failure_avg_hr_too_high;
                    break;
                case DISTANCE_TOO_SHORT:
                    text = R.string.fitness_test_failure_distance_too_short;
                    break;
                case DISTANCE_MISSING:
                    text = R.string.fitness_test_failure_distance_missing;
                    break;
                case VO2_MAX_NOT_CALCULATED:
                    text = R.string.fitness_test_failure_reason_no_vo2max;
                    break;
            }
        }
        // A VO2max failure gets its own title. The dialog can't be cancelled, so OK, which closes
        // the screen, is the only way out.
        new AlertDialog.Builder(this)
                .setTitle(resultType == FitnessTestResultCalculator.ResultType.VO2_MAX_NOT_CALCULATED
                        ? R.string.dialog_test_failed_title_vo2maxtest : R.string.dialog_test_failed_title)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        close();
                    }
                })
                .show();
    }

    private void showStopDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.dialog_title_stop_test)
                .setMessage(R.string.dialog_text_stop_test)
                .setPositiveButton(R.string.dialog_option_stop, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only requests the stop; the page changes when the resulting state update
                        // arrives.
                        ModelRegistry.sessionController.requestStopSession();
                    }
                })
                .setNegativeButton(R.string.dialog_option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Restores the buttons that the tap disabled.
                        buttonPanel.setAllEnabled(true);
                    }
                })
                .show();
    }
}
