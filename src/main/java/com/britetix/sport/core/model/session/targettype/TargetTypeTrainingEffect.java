/*
 * A limit target on the training effect value. Unlike its parent, it reports the raw reading
 * rather than the change since the first update, measures progress on a scale that starts at 1,
 * and asks for one narrower permission instead of all product permissions.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Target training effect
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypeTrainingEffect extends TargetTypeLimit {
    protected static final Set<PolicyPermission> mPermissions =
            new HashSet<>(Collections.singleton(PolicyPermission.FIRSTBEAT_LIMITED));

    /**
     * Create a new TargetTypeTrainingEffect with no target Training Effect implied
     */
    public TargetTypeTrainingEffect() {
        super(ValueType.FB_ETE_TRAINING_EFFECT);
    }

    /**
     * Create a target type for training effect
     *
     * @param targetValue Target value
     */
    public TargetTypeTrainingEffect(final double targetValue) {
        super(ValueType.FB_ETE_TRAINING_EFFECT);
        setTargetValue(targetValue);
    }

    @Override
    public Number getCurrentValue() {
        // Skips the mFirstValue offset that TargetTypeLimit subtracts, so the absolute session
        // value is returned.
        return hasValue() ? Double.valueOf(mCurrentValue.doubleValue()) : null;
    }

    @Override
    public float getProgress() {
        if (!hasValue() || !mHasTargetValue) {
            return 0;
        }

        if (!(this.mTargetValue > 0)) {
            return 1;
        }

        // Progress counts from 1 up to the target: with target 3.0 and current 2.5 it is
        // (2.5-1)/(3-1)=0.75, at 3.5 it caps at 1, and a current value below 1 gives a negative
        // result.
        return (float) Math.min(1, (getCurrentValue().doubleValue() - 1) / (this.mTargetValue - 1));
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return mPermissions;
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Training Effect";
    }
}
