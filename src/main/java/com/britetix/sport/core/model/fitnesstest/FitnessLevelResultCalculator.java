/*
 * Starts the fitness-level test by loading the session's personal data. Vo2MaxCheckListener
 * continues from that result.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.PersistenceManager;

public class FitnessLevelResultCalculator extends FitnessTestResultCalculator {
    @Override
    public void calculate(final CalculatorCallback callback, final PersistenceManager manager) {
        manager.loadPersonalData(callback.getSessionId(), new Vo2MaxCheckListener(this, manager, callback));
    }
}
