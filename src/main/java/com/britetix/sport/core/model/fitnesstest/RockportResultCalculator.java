/*
 * Scores a timed walk test. It loads HR and duration samples, finds the most recent heart-rate
 * reading, and estimates VO2max from the session length, that reading, and the gender, age and
 * weight of a PersonalData instance. The estimate is stored only if the last heart-rate reading
 * lies within 15 of the session end. Otherwise, or when there is no heart-rate data, the callback
 * gets a failure code.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;

public class RockportResultCalculator extends FitnessTestResultCalculator {

    @Override
    public void calculate(final CalculatorCallback callback, final PersistenceManager manager) {
        manager.loadValuesInRange(callback.getSessionId(), new HashSet<>(Arrays.asList(ValueType.HR, ValueType.DURATION)), -1, -1, new PersistenceManagerListenerAdapter() {
            @Override
            public void onValuesRetrieved(final List<SessionMetrics> sessionMetricsDataSet) {
                if (SessionMetrics.anyHasValue(ValueType.HR, sessionMetricsDataSet)) {
                    // The duration of the last sample is taken as the session length.
                    long sessionDuration = sessionMetricsDataSet.get(sessionMetricsDataSet.size() - 1).getDuration();
                    // Loop through data set backwards
                    ListIterator<SessionMetrics> iterator = sessionMetricsDataSet.listIterator(sessionMetricsDataSet.size());
                    int lastHr = 0;
                    long lastHrDuration = 0;
                    // Walks backwards and stops at the first sample with a nonzero HR. A reading
                    // of 0 does not stop the search, though it still updates lastHrDuration.
                    while (lastHr == 0 && iterator.hasPrevious()) {
                        SessionMetrics sessionMetrics = iterator.previous();
                        if (sessionMetrics.hasValue(ValueType.HR)) {
                            lastHr = sessionMetrics.getHr();
                            lastHrDuration = sessionMetrics.getDuration();
                        }
                    }

                    // Ensure the last HR sample is less than 15 seconds old
                    if (sessionDuration - lastHrDuration < 15) {
                        PersonalData personalData = new PersonalData();
                        float vo2max = estimateVo2Max(sessionDuration, lastHr, personalData.getGender(), personalData.getAge(), personalData.getWeight());
                        storeResult(callback, manager, vo2max);
                    } else {
                        onFailure(callback, ResultType.HR_DATA_TOO_OLD);
                    }
                } else {
                    onFailure(callback, ResultType.HR_MISSING);
                }
            }

            @Override
            public void onError(final IPersistenceManagerListener.ErrorCode code) {
                onFailure(callback, ResultType.INTERNAL_ERROR);
            }

            // Age below 30 selects the first coefficient of every pair, and the gender term counts
            // only when gender is not FEMALE. Example: a male aged 25, weighing 70, with time 720
            // and HR 120 gives 8.892 - 14.763 - 17.4444 - 14.328 + 88.768 ≈ 51.12.
            private float estimateVo2Max(final long time, final int lastHr, final PersonalData.GENDER gender, final int age, final float weight) {
                return (float) ((age < 30 ? 8.892 : 6.315) * (gender == PersonalData.GENDER.FEMALE ? 0 : 1)
                        - (age < 30 ? 0.2109 : 0.1692) * weight
                        - (age < 30 ? 1.4537 : 3.2649) * time / 60.0
                        - (age < 30 ? 0.1194 : 0.1565) * lastHr
                        + (age < 30 ? 88.768 : 132.853 - age * 0.3877));
            }
        });
    }
}
