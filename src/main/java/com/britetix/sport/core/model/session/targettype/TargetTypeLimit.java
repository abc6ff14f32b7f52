package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

/**
 * Abstract implementation of limit based targets
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public abstract class TargetTypeLimit extends TargetTypeSimple implements Cloneable {

    protected boolean mShouldStopSessionWhenComplete = false;
    protected boolean mHasTargetValue = false;
    // Holds the cumulative metric at the first update after a clear. Progress is measured from
    // here: a distance of 5200 at start and 5700 now counts as 500.
    protected double mFirstValue; // A cumulus value may not start at zero, calc relative to first value
    protected double mTargetValue;

    /**
     * Create target type for a specific type
     *
     * @param targetValueType Type of which value to target
     */
    protected TargetTypeLimit(ValueType targetValueType) {
        super(targetValueType);
    }

    /**
     * Create target type from another target type
     *
     * @param templateObject Template object
     */
    public TargetTypeLimit(TargetTypeLimit templateObject) {
        // mFirstValue and the current value are not copied, so a copied limit starts measuring
        // afresh.
        this(templateObject.getTargetValueType());
        mShouldStopSessionWhenComplete = templateObject.mShouldStopSessionWhenComplete;
        mHasTargetValue = templateObject.mHasTargetValue;
        mTargetValue = templateObject.mTargetValue;
    }

    @Override
    public boolean equals(final Object obj) {
        if (!super.equals(obj)) {
            return false;
        }

        if (!(obj instanceof TargetTypeLimit)) {
            return false;
        }

        TargetTypeLimit other = (TargetTypeLimit) obj;
        if (other == this) {
            return true;
        }

        // mFirstValue and mHasTargetValue are not compared, so two limits without a target can
        // still compare equal.
        if (other.mTargetValue != mTargetValue) {
            return false;
        }

        return other.mShouldStopSessionWhenComplete == mShouldStopSessionWhenComplete;
    }

    /**
     * Get current value of type
     *
     * @return Current value
     */
    @Override
    public Number getCurrentValue() {
        // Relative to the first received value, not the raw metric.
        return hasValue() ? Double.valueOf(mCurrentValue.doubleValue() - mFirstValue) : null;
    }

    /**
     * Get progress towards goal
     *
     * @return Progress between 0 and 1. If the target value is not set it will return 0
     */
    public float getProgress() {
        if (!hasValue() || !mHasTargetValue) {
            return 0;
        }

        // A zero, negative or NaN target counts as already reached.
        if (!(this.mTargetValue > 0)) {
            return 1;
        }

        // Capped at 1 when the goal is exceeded. Example: 750 of a 1000 target gives 0.75.
        return (float) Math.min(1, getCurrentValue().doubleValue() / this.mTargetValue);
    }

    /**
     * Get target value
     *
     * @return Target value, null if limit not set
     */
    public Double getTargetValue() {
        return mHasTargetValue ? Double.valueOf(mTargetValue) : null;
    }

    @Override
    public boolean isValid() {
        return mHasTargetValue;
    }

    /**
     * Set if session should be stopped automatically when reached goal
     *
     * @param stop if true, session will be stopped when goal is reached
     */
    public void setShouldStopSessionWhenComplete(final boolean stop) {
        mShouldStopSessionWhenComplete = stop;
    }

    /**
     * Set target value for limit
     *
     * @param value Target value
     */
    public void setTargetValue(double value) {
        mTargetValue = value;
        mHasTargetValue = true;
    }

    /**
     * Return if session should stop when complete
     *
     * @return True if session should stop when complete
     */
    public boolean shouldStopSessionWhenComplete() {
        return mShouldStopSessionWhenComplete;
    }

    @Override
    public void update(SessionMetrics metrics) {
        // Captured before super.update() sets mHasValue, so only the first update after a clear
        // sets the reference.
        boolean firstValue = !hasValue();
        super.update(metrics);
        if (firstValue && mCurrentValue != null) {
            mFirstValue = mCurrentValue.doubleValue(); // Use first value as reference to start calculating limit
        }
    }
}
