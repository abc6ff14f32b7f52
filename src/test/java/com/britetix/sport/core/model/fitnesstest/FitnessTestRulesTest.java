/*
 * Runs each fitness-test calculator against a PersistenceManager built as a dynamic proxy that
 * answers from the test's fields: aggregated metrics, samples and a person. calculate resets the
 * result fields, runs the calculator with a callback naming session 7 and the given definition,
 * and returns the ResultType the callback received. The pedometer test works on the calibration
 * settings in ModelRegistry directly.
 */
package com.britetix.sport.core.model.fitnesstest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.pedometer.ManualPedometerCalibration;
import com.britetix.sport.core.model.pedometer.PedometerCalibrationUtils;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.fitnesstest.FitnessTestResultCalculator.ResultType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/** The rules the fitness-test results and the pedometer calibration rest on, and their error paths. */
@RunWith(RobolectricTestRunner.class)
public class FitnessTestRulesTest {

    /** The stored session a calculator reads: its aggregated values and its samples. */
    private SessionMetrics aggregated = new SessionMetrics();
    /**
     * Filled by sample in call order; loadValuesInRange hands over this same list.
     */
    private final List<SessionMetrics> samples = new ArrayList<>();
    private final PersonalData person = new PersonalData();
    /**
     * Set by the callback; null if the calculator never reported.
     */
    private ResultType outcome;
    /**
     * The test result from the last updateAggregatedData call; null if nothing was stored.
     */
    private Float stored;

    private ResultType calculate(FitnessTestResultCalculator calculator, SessionDefinition definition) {
        PersistenceManager manager = (PersistenceManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{PersistenceManager.class},
                (proxy, method, args) -> {
                    // Every proxied method takes its listener as the last argument.
                    IPersistenceManagerListener listener = (IPersistenceManagerListener) args[args.length - 1];
                    switch (method.getName()) {
                        // As this switch routes them, loadPersonalData answers with the aggregated
                        // metrics and loadSplits answers with the person.
                        case "loadPersonalData":
                            listener.onAggregatedValuesRetrieved(aggregated);
                            break;
                        case "loadSplits":
                            listener.onSessionPersonalData(person);
                            break;
                        case "loadValuesInRange":
                            listener.onValuesRetrieved(samples);
                            break;
                        // args[1] is the metrics being saved; its test result is kept before
                        // success is reported.
                        case "updateAggregatedData":
                            stored = ((SessionMetrics) args[1]).getTestResult();
                            listener.onSuccess();
                            break;
                        // Any other call fails the test, so a calculator that asks for more data
                        // shows up at once.
                        default:
                            throw new UnsupportedOperationException(method.getName());
                    }
                    return null;
                });
        // Cleared on every run so a result from an earlier calculate cannot satisfy an assert.
        outcome = null;
        stored = null;
        calculator.calculate(new FitnessTestResultCalculator.CalculatorCallback() {
            @Override
            public void cleanupAfterFitnessTestCompleted(ResultType resultType) {
                outcome = resultType;
            }

            @Override
            public long getSessionId() {
                return 7;
            }

            @Override
            public SessionDefinition getSessionDefinition() {
                return definition;
            }
        }, manager);
        // The proxy calls the listener before it returns, and the asserts need the outcome to be
        // set by the time calculate returns.
        return outcome;
    }

    private void sample(long second, int hr) {
        SessionMetrics metrics = new SessionMetrics();
        metrics.setDuration(second);
        // An hr of 0 leaves the heart rate unset, giving a sample without a reading.
        if (hr > 0) {
            metrics.setHr(hr);
        }
        samples.add(metrics);
    }

    @Test
    public void cooperNeedsAtLeast505Metres() {
        // With no distance set, the calculator reports it missing.
        assertEquals(ResultType.DISTANCE_MISSING, calculate(new CooperResultCalculator(), null));
        aggregated.setDistance(504);
        assertEquals(ResultType.DISTANCE_TOO_SHORT, calculate(new CooperResultCalculator(), null));
        // A failed test leaves nothing stored.
        assertEquals(null, stored);
        aggregated.setDistance(505);
        assertEquals(ResultType.SUCCESS, calculate(new CooperResultCalculator(), null));
        assertEquals(505f, stored, 0f);
    }

    @Test
    public void restingRateIsTheTrimmedMeanOfTheLastMinuteBelowTheGenderLimit() {
        person.setGender(PersonalData.GENDER.MALE);
        for (int s = 0; s < 59; s++) {
            // 59 samples at 60 are one short of the minute the calculator needs.
            sample(s, 60);
        }
        assertEquals(ResultType.TOO_LITTLE_HR_DATA_RESTING_HR, calculate(new RestingHeartrateResultCalculator(), null));
        sample(59, 200); // one outlier is trimmed away
        // The 60th sample, at 200, is trimmed, so the mean of the rest is 60, and that value is
        // also written to the profile settings.
        assertEquals(ResultType.SUCCESS, calculate(new RestingHeartrateResultCalculator(), null));
        assertEquals(60f, stored, 0f);
        assertEquals(60, ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate());

        samples.clear();
        for (int s = 0; s < 60; s++) {
            // A full minute just above the male upper limit is rejected as too high.
            sample(s, FitnessResult.getUpperLimit(PersonalData.GENDER.MALE) + 1);
        }
        assertEquals(ResultType.AVG_HR_TOO_HIGH, calculate(new RestingHeartrateResultCalculator(), null));
    }

    @Test
    public void recoveryComparesStandingPeakWithRestingMeanAndRatesOvertraining() {
        SessionTypeOrthostaticHeartrateTest test = new SessionTypeOrthostaticHeartrateTest();
        assertEquals(ResultType.HR_MISSING, calculate(new OrthostaticHeartrateResultCalculator(), test));
        // 300 samples, one every 2 s over the first 600 s, are too few on their own.
        for (int s = 0; s < 600; s += 2) {
            sample(s, 55);
        }
        assertEquals(ResultType.TOO_LITTLE_HR_DATA_ORTHOSTATIC, calculate(new OrthostaticHeartrateResultCalculator(), test));
        for (int s = 600; s < 915; s += 2) {
            // 158 more samples up to 914 s: those from 900 s on read 80 and the rest 55, so the
            // stored result is 80 minus 55.
            sample(s, s < 900 ? 55 : 80);
        }
        assertEquals(ResultType.SUCCESS, calculate(new OrthostaticHeartrateResultCalculator(), test));
        assertEquals(25f, stored, 0f);
        // 17 beats or more over the resting mean reads as overtrained (history row, result screen, readout).
        assertTrue(FitnessResult.isAdult(17));
        assertFalse(FitnessResult.isAdult(16));
    }

    @Test
    public void rockportNeedsAFreshLastHeartRate() {
        assertEquals(ResultType.HR_MISSING, calculate(new RockportResultCalculator(), null));
        // The sample at 620 s has no heart rate, so the newest reading is the one at 600 s, which
        // the calculator rejects as too old.
        sample(600, 120);
        sample(620, 0);
        assertEquals(ResultType.HR_DATA_TOO_OLD, calculate(new RockportResultCalculator(), null));
        // A reading at 630 s is fresh enough; the result only has to fall between 20 and 80.
        sample(630, 110);
        assertEquals(ResultType.SUCCESS, calculate(new RockportResultCalculator(), null));
        assertTrue(stored > 20 && stored < 80);
    }

    @Test
    public void fitnessLevelNeedsTheMaximalMetOfTheSession() {
        // No session data gives no maximal MET, so no VO2 max is calculated.
        assertEquals(ResultType.VO2_MAX_NOT_CALCULATED, calculate(new FitnessLevelResultCalculator(), null));
    }

    @Test
    public void calibrationNeedsThirtySecondsAndAFactorWithinHalfToDouble() {
        ManualPedometerCalibration walking = new ManualPedometerCalibration(ActivityTypeWalking.class);
        ModelRegistry.settingsStore.getCalibrationSettings().setWalkManualValue(9000);
        // Starting overwrites the stored walk value with 8192, as the next assert checks.
        walking.startCalibration();
        assertEquals(8192, ModelRegistry.settingsStore.getCalibrationSettings().getWalkManualValue(-1));
        walking.onDistanceSample(20, 10);
        walking.onDistanceSample(50, 29);
        // The samples end at 29, under the thirty the calibration needs, so stopping fails.
        assertFalse(walking.stopCalibration());
        walking.onDistanceSample(1000, 100); // far more than 400 m: implausible, the old factor comes back
        assertFalse(walking.stopCalibration());
        // A failed stop restores the value held before startCalibration.
        assertEquals(9000, ModelRegistry.settingsStore.getCalibrationSettings().getWalkManualValue(-1));

        // With a last argument of 1 the manual value is written; a measured 0 fails, and so does
        // 801, since 400 over 801 is just under half.
        assertFalse(PedometerCalibrationUtils.applyCalibration(ActivityTypeRunning.class, 8192, 400, 0, 1));
        assertFalse(PedometerCalibrationUtils.applyCalibration(ActivityTypeRunning.class, 8192, 400, 801, 1));
        assertTrue(PedometerCalibrationUtils.applyCalibration(ActivityTypeRunning.class, 8192, 400, 500, 1));
        // 6554 is 8192 times 400 over 500, rounded.
        assertEquals(6554, ModelRegistry.settingsStore.getCalibrationSettings().getRunManualValue(-1));
        assertTrue(PedometerCalibrationUtils.applyCalibration(ActivityTypeRunning.class, 8192, 400, 200, 2));
        // With 2 the auto value is written: 8192 times 400 over 200 gives 16384, and the manual
        // value stays as it was.
        assertEquals(16384, ModelRegistry.settingsStore.getCalibrationSettings().getRunAutoValue(-1));
        assertEquals(6554, ModelRegistry.settingsStore.getCalibrationSettings().getRunManualValue(-1));
    }
}
