/*
 * Final step of the resting heart-rate test. From the HR samples handed over by
 * RestingHrValuesListener, it takes the last 60 readings, drops the lowest and highest 10 percent,
 * and averages the rest. An average above the gender-specific upper limit fails the test.
 * Otherwise the average is stored as the test result and as the profile's resting heart rate.
 * Every outcome is reported through the calculator, manager and callback held by the values
 * listener.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class RestingHrPersonalDataListener extends PersistenceManagerListenerAdapter {
    final RestingHrValuesListener valuesListener;
    /**
     * Raw list of SessionMetrics from the earlier load; each element is cast when it is read.
     */
    final List values;

    RestingHrPersonalDataListener(final RestingHrValuesListener valuesListener, final List values) {
        this.valuesListener = valuesListener;
        this.values = values;
    }

    @Override
    public void onSessionPersonalData(final PersonalData personalData) {
        // collect the heart rate samples
        List<Integer> heartrates = new ArrayList<>(values.size());
        for (final Object o : values) {
            SessionMetrics sessionMetrics = (SessionMetrics) o;
            if (sessionMetrics.hasValue(ValueType.HR)) {
                heartrates.add(sessionMetrics.getHr());
            }
        }

        // Fewer than 60 HR readings fails with TOO_LITTLE_HR_DATA_RESTING_HR; samples without HR
        // do not count towards the 60.
        if (heartrates.size() >= 60) {
            // get the last 60 samples
            heartrates = heartrates.subList(heartrates.size() - 60, heartrates.size());
            // discard upper and lowest 10 %
            Collections.sort(heartrates);
            // On the 60 sorted samples this keeps indices 6 to 53, which is 48 values.
            heartrates = heartrates.subList((heartrates.size() * 1) / 10, (heartrates.size() * 9) / 10);
            // calculate the avg
            int sumHr = 0;
            for (final int hr : heartrates) {
                sumHr += hr;
            }
            // Integer division truncates: for example, a sum of 2,950 over 48 samples gives 61.
            final int averageHr = sumHr / heartrates.size();

            if (averageHr > FitnessResult.getUpperLimit(personalData.getGender())) {
                valuesListener.calculator.onFailure(valuesListener.callback, FitnessTestResultCalculator.ResultType.AVG_HR_TOO_HIGH);
            } else {

                // store the result and the new value in settings data store
                valuesListener.calculator.storeResult(valuesListener.callback, valuesListener.manager, averageHr);
                // Runs right after storeResult is called, independent of whether that write
                // succeeds.
                ModelRegistry.settingsStore.getProfileSettings().setRestingHeartRate(averageHr);
            }
        } else {
            valuesListener.calculator.onFailure(valuesListener.callback, FitnessTestResultCalculator.ResultType.TOO_LITTLE_HR_DATA_RESTING_HR);
        }
    }

    @Override
    public void onError(final IPersistenceManagerListener.ErrorCode code) {
        // A personal-data error ends the test with INTERNAL_ERROR.
        valuesListener.calculator.onFailure(valuesListener.callback, FitnessTestResultCalculator.ResultType.INTERNAL_ERROR);
    }
}
