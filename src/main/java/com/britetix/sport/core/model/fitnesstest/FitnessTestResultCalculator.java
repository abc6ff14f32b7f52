/*
 * Shared base for the fitness test scorers. Each subclass implements calculate, loads what it
 * needs asynchronously, and ends through storeResult or onFailure. Both helpers finish by calling
 * cleanupAfterFitnessTestCompleted with a ResultType. SUCCESS is only sent after the result has
 * been written.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.SessionStartScreen;

public abstract class FitnessTestResultCalculator implements SessionStartScreen {

    /**
     * Implemented by the caller: it supplies the session id and definition and receives the final
     * ResultType.
     */
    public interface CalculatorCallback {
        void cleanupAfterFitnessTestCompleted(final ResultType resultType);

        long getSessionId();

        SessionDefinition getSessionDefinition();
    }

    public abstract void calculate(final CalculatorCallback callback, final PersistenceManager manager);

    /**
     * A failure only forwards the reason; nothing is written to storage.
     */
    protected void onFailure(final CalculatorCallback callback, final ResultType resultType) {
        callback.cleanupAfterFitnessTestCompleted(resultType);
    }

    /**
     * Wraps the value in a new SessionMetrics that holds only the test result and writes it to the
     * session's aggregated data. SUCCESS is reported only when the write succeeds; a write error
     * becomes INTERNAL_ERROR.
     */
    protected void storeResult(final CalculatorCallback callback, final PersistenceManager manager, final float result) {
        SessionMetrics sessionMetrics = new SessionMetrics();
        sessionMetrics.setTestResult(result);
        Logger.info("FTDBG", "result:" + result);

        manager.updateAggregatedData(callback.getSessionId(), sessionMetrics, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSuccess() {
                callback.cleanupAfterFitnessTestCompleted(ResultType.SUCCESS);
            }

            @Override
            public void onError(final IPersistenceManagerListener.ErrorCode code) {
                onFailure(callback, ResultType.INTERNAL_ERROR);
            }
        });
    }

    /**
     * Outcome codes passed to cleanupAfterFitnessTestCompleted; the grouping comments show which
     * test produces each failure code.
     */
    public enum ResultType {
        SUCCESS,
        INTERNAL_ERROR,

        // ORTHOSTATIC / ROCKPORT
        HR_MISSING,
        HR_DATA_TOO_OLD,
        TOO_LITTLE_HR_DATA_ORTHOSTATIC,

        // RESTING_HR
        TOO_LITTLE_HR_DATA_RESTING_HR,
        AVG_HR_TOO_HIGH,

        //COOPER
        DISTANCE_TOO_SHORT,
        DISTANCE_MISSING,

        VO2_MAX_NOT_CALCULATED
    }
}
