/*
 * Scores an orthostatic heart-rate test, in which a resting phase is followed by a standing phase.
 * The result is the highest standing heart rate minus the rounded average resting heart rate.
 * calculate first reads both phase lengths from the session definition, then loads HR and duration
 * samples and sorts each sample into a phase by its elapsed duration. The phase lengths live in
 * fields, so values set by an earlier call stay in place when a later definition supplies none.
 */
package com.britetix.sport.core.model.fitnesstest;

import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class OrthostaticHeartrateResultCalculator extends FitnessTestResultCalculator {
    /**
     * Phase lengths in seconds, by default 900 resting and 15 standing. calculate overwrites them
     * when the session definition gives duration targets.
     */
    private long mRestingDuration = 15 * 60;
    private long mStandingDuration = 15;

    @Override
    public void calculate(final CalculatorCallback callback, final PersistenceManager manager) {
        // Retrieve resting time and standing time from session definition
        final ITargetType targetType = callback.getSessionDefinition().mTargetType;
        if (targetType instanceof TargetTypeInterval) {
            final TargetTypeInterval intervalTargetType = (TargetTypeInterval) targetType;
            // Needs a valid interval target with at least two steps, and both of the first two
            // steps must be duration targets; otherwise the current field values are kept.
            if (intervalTargetType.isValid() && intervalTargetType.size() >= 2) {
                final TargetTypeLimit restTarget = intervalTargetType.getControllingTarget(0);
                final TargetTypeLimit standTarget = intervalTargetType.getControllingTarget(1);

                if ((restTarget instanceof TargetTypeDuration) && (standTarget instanceof TargetTypeDuration)) {
                    // Target values are truncated to int before being stored.
                    mRestingDuration = ((TargetTypeDuration) restTarget).getTargetValue().intValue();
                    mStandingDuration = ((TargetTypeDuration) standTarget).getTargetValue().intValue();
                }
            }
        }

        manager.loadValuesInRange(callback.getSessionId(), new HashSet<>(Arrays.asList(ValueType.HR, ValueType.DURATION)), -1, -1, new PersistenceManagerListenerAdapter() {
            @Override
            public void onValuesRetrieved(final List<SessionMetrics> sessionMetricsDataSet) {
                if (SessionMetrics.anyHasValue(ValueType.HR, sessionMetricsDataSet)) {
                    // With the default 900 s rest this needs more than 300 resting samples, and 15
                    // s standing needs more than 5 standing samples, because the comparisons below
                    // are strict.
                    int requiredRestHrSamples = (int) (mRestingDuration / 3);   // assuming approx one hr sample every 3 seconds
                    int requiredStandingHrSamples = (int) (mStandingDuration / 3);
                    // The total session length is taken from the last sample, so the list is
                    // assumed to be ordered by duration.
                    long sessionDuration = sessionMetricsDataSet.get(sessionMetricsDataSet.size() - 1).getDuration();

                    long restingHrSampleCount = 0;
                    long accumulatedHr = 0;

                    long standingHrSampleCount = 0;
                    int maxStandingHr = 0;

                    for (final SessionMetrics sessionMetrics : sessionMetricsDataSet) {
                        long duration = sessionMetrics.getDuration();

                        // Samples below the resting length feed the average, and samples in [rest,
                        // rest + stand) feed the maximum; later samples are ignored.
                        if (duration < mRestingDuration) {
                            if (sessionMetrics.hasValue(ValueType.HR)) {
                                accumulatedHr += sessionMetrics.getHr();
                                restingHrSampleCount += 1;
                            }
                        } else if (duration < (mRestingDuration + mStandingDuration)) {
                            if (sessionMetrics.hasValue(ValueType.HR)) {
                                maxStandingHr = Math.max(maxStandingHr, sessionMetrics.getHr());
                                standingHrSampleCount += 1;
                            }
                        }
                    }

                    // ensure the session lasted through the resting and standing parts
                    if (sessionDuration + 1 < (mRestingDuration + mStandingDuration)) {
                        // The +1 lets the session end one second short: with the defaults, a 914 s
                        // session passes this check and a 913 s session fails.
                        onFailure(callback, ResultType.TOO_LITTLE_HR_DATA_ORTHOSTATIC);
                    } else if (restingHrSampleCount > requiredRestHrSamples && standingHrSampleCount > requiredStandingHrSamples) {
                        // Example: resting samples summing to 19,250 over 301 samples average
                        // 63.95, which rounds to 64; with a standing peak of 88 the stored result
                        // is 24.
                        float averageHr = (float) accumulatedHr / restingHrSampleCount; // calculate average hr for resting part
                        // final result will be the difference between resting and max standing hr
                        storeResult(callback, manager, maxStandingHr - Math.round(averageHr));
                    } else {
                        onFailure(callback, ResultType.TOO_LITTLE_HR_DATA_ORTHOSTATIC);
                    }


                } else {
                    // Reached when no sample carries a heart rate at all.
                    onFailure(callback, ResultType.HR_MISSING);
                }
            }

            @Override
            public void onError(final IPersistenceManagerListener.ErrorCode code) {
                // A load error ends the test with INTERNAL_ERROR.
                onFailure(callback, ResultType.INTERNAL_ERROR);
            }
        });
    }
}
