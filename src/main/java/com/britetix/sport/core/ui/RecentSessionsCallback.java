/*
 * Turns the list of recent sessions into the fitness panel's advice text. When the trend is known
 * and no more sessions are needed, it shows the 28-day change sentence with a training plan's
 * workouts per week instead. It ends the chain started by FitnessTestCallback, reaching the panel,
 * coach wrapper, fragment and persistence manager through that callback's fields, and it resets
 * the manager on every path.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.R;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.wrapper.firstbeat.CoachValues;

import java.util.List;
import java.util.concurrent.TimeUnit;

/*
 * Adapt readily available session metadata to meaningful fitness level and increase data.
 */
class RecentSessionsCallback extends PersistenceManagerListenerAdapter {
    final FitnessTestCallback testCallback;
    final CoachValues values;

    RecentSessionsCallback(FitnessTestCallback testCallback, CoachValues values) {
        this.testCallback = testCallback;
        this.values = values;
    }

    /**
     * @param sessions not null
     */
    @Override
    public void onSessionList(List<SessionSummary> sessions) {

        if (sessions.isEmpty()) {
            testCallback.panel.setAccuracyTipVisible(true);
            testCallback.panel.setAccuracyTip(R.string.fitness_test_advice_first);

        } else {
            // The number of further sessions SessionHistoryUtils reports as still required. A
            // value of 0, together with an available 28-day increase, selects the encouragement
            // branch.
            int needed = SessionHistoryUtils.getRequiredSessionCount(sessions);

            boolean showTrainingplanEncouragement =
                    (values.hasFitnessLevelIncreaseIn28d() && needed == 0);

            // There is an evaluation of the trend and no further sessions are needed.
            if (showTrainingplanEncouragement) {

                final float increaseIn28d = values.getFitnessLevelIncreaseIn28d();

                // A new TrainingPlan is set as the coach's schedule before its workouts per week
                // and canGeneratePlan are read.
                TrainingPlan trainingPlan = new TrainingPlan();

                testCallback.coachWrapper.setSchedule(trainingPlan);

                final int workoutsPerWeek = trainingPlan.getWorkoutsPerWeek();
                final boolean planEnabled = testCallback.coachWrapper.canGeneratePlan();

                testCallback.panel.setChangeSentence(increaseIn28d, workoutsPerWeek, planEnabled);
                testCallback.panel.setPlanEnabled(true);
                testCallback.panel.setChangeVisible(true);

            } else {
                // Age of the first session in the list, measured against wall time. Above 28 days
                // the generic tip is shown; otherwise the tip states the count of needed sessions.
                long age = UptimeClock.wallTimeMillis() - sessions.get(0).startTime;

                if (age > TimeUnit.DAYS.toMillis(28)) {

                    final boolean fullPanel = CapabilityManager.getInstance()
                            .hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                                                        PolicyPermission.FIRSTBEAT_FULL);

                    testCallback.panel.setAccuracyTip(
                            fullPanel ? R.string.fitness_test_advice_generic
                                    : R.string.fitness_test_advice_generic_short);

                    testCallback.panel.setAccuracyTipVisible(true);
                } else {
                    // The plural form is chosen by needed and also receives it as its argument;
                    // with needed 2 the string is built for 2.
                    testCallback.panel.setAccuracyTip(
                            testCallback.fragment.getResources().getQuantityString(
                                    R.plurals.fitness_test_advice, needed, needed));
                    testCallback.panel.setAccuracyTipVisible(true);
                }
            }
        }

        // Reached on every branch, so the manager from FitnessTestCallback is reset once the chain
        // is done.
        testCallback.persistenceManager.reset();
    }
}
