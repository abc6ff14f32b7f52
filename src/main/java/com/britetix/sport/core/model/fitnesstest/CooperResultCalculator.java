/*
 * Scores a distance-based fitness test. It loads the session's aggregated values through the
 * persistence manager. In the callback it either stores the distance as the test result or reports
 * why it cannot. Both outcomes end in the shared callback through the base class helpers.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;

public class CooperResultCalculator extends FitnessTestResultCalculator {
    @Override
    public void calculate(final CalculatorCallback callback, final PersistenceManager manager) {
        manager.loadPersonalData(callback.getSessionId(), new PersistenceManagerListenerAdapter() {

            @Override
            public void onAggregatedValuesRetrieved(final SessionMetrics sessionMetrics) {
                // Resets the test schedule whenever a maximal MET value is present, before the
                // distance check and regardless of its outcome.
                if (sessionMetrics.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {
                    SessionHistoryUtils.resetTestSchedule();
                }

                if (sessionMetrics.hasValue(ValueType.DISTANCE)) {
                    float distance = (float) sessionMetrics.getDistance();
                    // Inclusive threshold: a distance of exactly 505 is stored, while 504.9 fails
                    // with DISTANCE_TOO_SHORT.
                    if (distance >= 505) {
                        storeResult(callback, manager, distance);
                    } else {
                        onFailure(callback, ResultType.DISTANCE_TOO_SHORT);
                    }
                } else {
                    onFailure(callback, ResultType.DISTANCE_MISSING);
                }
            }

            // A load failure is reported as INTERNAL_ERROR, so the callback still learns that the
            // test ended.
            @Override
            public void onError(final IPersistenceManagerListener.ErrorCode code) {
                onFailure(callback, ResultType.INTERNAL_ERROR);
            }
        });
    }
}
