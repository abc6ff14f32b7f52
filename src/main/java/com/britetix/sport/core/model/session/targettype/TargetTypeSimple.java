/*
 * Holds one value type and the latest number reported for it. update copies that number from
 * SessionMetrics only when the metrics carry the type, so a missing reading keeps the previous
 * value, while clearCurrentValue wipes it until the next update. Subclasses build limit and range
 * checks on mCurrentValue and mHasValue, and clone returns a shallow field-by-field copy through
 * Object.clone.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductDefinition;

import java.util.HashSet;
import java.util.Set;

/**
 * Abstract implementation of simple value based targets
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public abstract class TargetTypeSimple implements ITargetType, Cloneable {

    protected final ValueType mTargetValueType;
    protected Number mCurrentValue;
    // Set together with mCurrentValue in update and reset together in clearCurrentValue, so the
    // flag and the value agree.
    protected boolean mHasValue;

    /**
     * Create target type for a specific type
     *
     * @param targetValueType Type of which value to target
     */
    TargetTypeSimple(ValueType targetValueType) {
        mTargetValueType = targetValueType;
    }

    /**
     * Clear current value
     */
    public void clearCurrentValue() {
        mHasValue = false;
        mCurrentValue = null;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!(obj instanceof TargetTypeSimple)) {
            return false;
        }

        TargetTypeSimple other = (TargetTypeSimple) obj;
        if (other == this) {
            return true;
        }

        if (other.mTargetValueType != this.mTargetValueType) {
            return false;
        }

        if (other.hasValue() != this.hasValue()) {
            return false;
        }

        // Uses Number.equals, so a Double and an Integer holding the same amount do not compare
        // equal; when the other side has no value, the earlier hasValue check decides the result.
        if (other.mCurrentValue != null) {
            return other.mCurrentValue.equals(mCurrentValue);
        }
        return true;
    }

    public Number getCurrentValue() {
        return mCurrentValue;
    }

    @Override
    public Set<ValueType> getRequiredValueTypes() {
        Set<ValueType> requirements = new HashSet<>();
        requirements.add(mTargetValueType);
        return requirements;
    }

    public ValueType getTargetValueType() {
        return mTargetValueType;
    }

    /**
     * Has a valid current value
     *
     * @return True if has a current value
     */
    public boolean hasValue() {
        return mHasValue;
    }

    @Override
    public Set<PolicyPermission> requiredPermissions() {
        return ProductDefinition.ALL_POLICY_PERMISSIONS;
    }

    @Override
    public void update(SessionMetrics metrics) {
        // A reading of another type never touches this target, so several targets can share one
        // metrics snapshot.
        if (metrics.hasValue(mTargetValueType)) {
            mCurrentValue = metrics.getNumber(mTargetValueType);
            mHasValue = true;
        }
    }

    @Override
    public TargetTypeSimple clone() {
        try {
            return (TargetTypeSimple) super.clone();
        } catch (CloneNotSupportedException e) {
            // Only reachable if Cloneable were dropped from the hierarchy; it wraps the checked
            // exception so callers need not declare it.
            throw new RuntimeException("Clone failed : ", e);
        }
    }

    @Override
    public abstract String getNameForLogging();
}
