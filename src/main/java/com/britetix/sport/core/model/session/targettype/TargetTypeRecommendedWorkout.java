package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Follow Firstbeats recommendations during session.
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypeRecommendedWorkout extends TargetTypeTrainingEffect implements ITargetTracking {
    public static final int ON_TARGET_1 = 22;

    // Phrase numbers are compared with FB_ETE_PHRASE_NUMBER values from the metrics.
    public static final int INCREASE_PACE_1 = 25;
    public static final int INCREASE_PACE_2 = 26;

    public static final int SLOW_DOWN_1 = 34;
    public static final int SLOW_DOWN_2 = 35;

    protected static final Set<PolicyPermission> mPermissions =
            new HashSet<>(Collections.singleton(PolicyPermission.FIRSTBEAT_FULL));
    private int duration = 0;
    // Integer.MIN_VALUE until a phrase arrives, so getTracking() then reports no tracking.
    private int phraseNumber = Integer.MIN_VALUE;

    /**
     * Create a new TargetTypeRecommendedWorkout with no target Training Effect implied
     */
    public TargetTypeRecommendedWorkout() {
    }

    @Override
    public Number getCurrentValue() {
        // Absolute training effect, not relative to the first value as in TargetTypeLimit.
        return hasValue() ? Double.valueOf(mCurrentValue.doubleValue()) : null;
    }

    /**
     * @return Expected duration of this recommended workout
     */
    public int getDuration() {
        return duration;
    }

    @Override
    public float getProgress() {
        if (!hasValue() || !mHasTargetValue) {
            return 0;
        }

        if (!(this.mTargetValue > 0)) {
            return 1;
        }

        // Measures from a baseline of 1. Example: current 2.5 towards a target of 4 gives 1.5 / 3
        // = 0.5. A target of exactly 1 divides by zero and yields NaN.
        return (float) Math.min(1, (getCurrentValue().doubleValue() - 1) / (this.mTargetValue - 1));
    }

    /**
     * Tracking derived from the last received recommendation phrase
     *
     * @return 0 if on target, -1 if too slow, 1 if too fast, Integer.MIN_VALUE otherwise
     */
    @Override
    @Tracking
    public int getTracking() {
        // Unknown phrases map to Integer.MIN_VALUE, the same as no value.
        switch (phraseNumber) {
            case ON_TARGET_1:
                return 0;
            case INCREASE_PACE_1:
            case INCREASE_PACE_2:
                return -1;
            case SLOW_DOWN_1:
            case SLOW_DOWN_2:
                return 1;
            default:
                return Integer.MIN_VALUE;
        }
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return mPermissions;
    }

    @Override
    public void update(SessionMetrics metrics) {
        super.update(metrics);
        // The last phrase is kept when an update carries none.
        if (metrics.hasValue(ValueType.FB_ETE_PHRASE_NUMBER)) {
            phraseNumber = metrics.getFbEtePhraseNumber();
        }
    }

    /**
     * Create a target type for Firstbeat recommended training effect
     *
     * @param trainingEffectTarget Target training effect
     * @param expectedDuration     seconds
     */
    public TargetTypeRecommendedWorkout(double trainingEffectTarget, int expectedDuration) {
        super(trainingEffectTarget);
        duration = expectedDuration;
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Recommended";
    }
}
