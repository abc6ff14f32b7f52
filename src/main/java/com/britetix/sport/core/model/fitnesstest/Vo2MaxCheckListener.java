/*
 * First step of the fitness-level test. It receives the session's aggregated values and acts only
 * if a maximal MET value was recorded. In that case it builds a coach from the current profile,
 * resets the test schedule, and asks SessionHistoryUtils to compute the fitness status, which is
 * passed to a Vo2MaxSupplier. It also holds the calculator, manager and callback that
 * Vo2MaxSupplier and Vo2MaxSaveListener read to finish the test.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

class Vo2MaxCheckListener extends PersistenceManagerListenerAdapter {

    final FitnessLevelResultCalculator calculator;
    final PersistenceManager manager;
    final FitnessTestResultCalculator.CalculatorCallback callback;

    Vo2MaxCheckListener(final FitnessLevelResultCalculator calculator, final PersistenceManager manager, final FitnessTestResultCalculator.CalculatorCallback callback) {
        this.calculator = calculator;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onAggregatedValuesRetrieved(final SessionMetrics personalData) {

        // Without a maximal MET value no VO2max is computed, and the test fails with
        // VO2_MAX_NOT_CALCULATED.
        if (personalData.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {

            // create a coach wrapper with the stored profile data
            final CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());

            // The schedule reset happens before the status computation starts.
            SessionHistoryUtils.resetTestSchedule();

            // compute the fitness status, then store the coach results for the session
            SessionHistoryUtils.computeFitnessStatus(coach, manager, new Vo2MaxSupplier(this, coach));
        } else {
            calculator.onFailure(callback, FitnessTestResultCalculator.ResultType.VO2_MAX_NOT_CALCULATED);
        }
    }

    @Override
    public void onError(final IPersistenceManagerListener.ErrorCode code) {
        // Load errors end the test with INTERNAL_ERROR.
        calculator.onFailure(callback, FitnessTestResultCalculator.ResultType.INTERNAL_ERROR);
    }
}
