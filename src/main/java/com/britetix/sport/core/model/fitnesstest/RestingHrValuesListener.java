/*
 * Middle step of the resting heart-rate test. It keeps the calculator, manager and callback for
 * the later step. When the HR values arrive, it passes them, together with itself, to a new
 * RestingHrPersonalDataListener registered through loadSplits.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;

import java.util.List;

class RestingHrValuesListener extends PersistenceManagerListenerAdapter {

    /**
     * Read directly by RestingHrPersonalDataListener to report results and failures.
     */
    final RestingHeartrateResultCalculator calculator;
    final PersistenceManager manager;
    final FitnessTestResultCalculator.CalculatorCallback callback;

    RestingHrValuesListener(final RestingHeartrateResultCalculator calculator, final PersistenceManager manager, final FitnessTestResultCalculator.CalculatorCallback callback) {
        this.calculator = calculator;
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public void onValuesRetrieved(final List<SessionMetrics> values) {
        manager.loadSplits(callback.getSessionId(), new RestingHrPersonalDataListener(this, values));
    }

    @Override
    public void onError(final IPersistenceManagerListener.ErrorCode code) {
        // A failed HR load ends the test with INTERNAL_ERROR, and the second step is never
        // started.
        calculator.onFailure(callback, FitnessTestResultCalculator.ResultType.INTERNAL_ERROR);
    }
}
