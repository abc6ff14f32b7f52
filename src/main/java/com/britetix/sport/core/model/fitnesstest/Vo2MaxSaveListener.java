/*
 * Last step of the fitness-level test. It reports SUCCESS once the VO2max metrics are written and
 * INTERNAL_ERROR if the write fails. It reaches the callback and calculator through the supplier's
 * check listener.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;

class Vo2MaxSaveListener extends PersistenceManagerListenerAdapter {

    final Vo2MaxSupplier supplier;

    Vo2MaxSaveListener(final Vo2MaxSupplier supplier) {
        this.supplier = supplier;
    }

    @Override
    public void onSuccess() {
        supplier.checkListener.callback.cleanupAfterFitnessTestCompleted(FitnessTestResultCalculator.ResultType.SUCCESS);
    }

    @Override
    public void onError(final IPersistenceManagerListener.ErrorCode code) {
        supplier.checkListener.calculator.onFailure(supplier.checkListener.callback, FitnessTestResultCalculator.ResultType.INTERNAL_ERROR);
    }
}
