/*
 * Starts the resting heart-rate test. It requests the session's HR values with range bounds -1, -1
 * and hands them to RestingHrValuesListener, which passes them on to
 * RestingHrPersonalDataListener.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.ValueType;

import java.util.Collections;

public class RestingHeartrateResultCalculator extends FitnessTestResultCalculator {

    @Override
    public void calculate(final CalculatorCallback callback, final PersistenceManager manager) {
        manager.loadValuesInRange(callback.getSessionId(), Collections.singleton(ValueType.HR), -1, -1, new RestingHrValuesListener(this, manager, callback));
    }
}
