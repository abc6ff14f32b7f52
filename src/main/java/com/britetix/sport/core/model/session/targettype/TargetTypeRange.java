package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

/**
 * Abstract implementation of range based targets
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public abstract class TargetTypeRange extends TargetTypeSimple implements Cloneable, ITargetTracking {

    protected double mLowerLimit;
    protected double mUpperLimit;
    protected boolean mHasLimits;

    /**
     * Create target type for a specific type
     *
     * @param targetValueType Type of which value to target
     */
    protected TargetTypeRange(ValueType targetValueType) {
        super(targetValueType);
    }

    /**
     * Get lower limit of range
     *
     * @return Lower limit
     */
    public Number getLowerLimit() {
        return mLowerLimit;
    }

    /**
     * Get target value, which for range based targets is the center of the range
     *
     * @return Target value
     */
    public Number getTargetValue() {
        // The midpoint. Example: limits 4.5 and 5.5 give 5.0. If no limits are set, both are 0, so
        // this returns 0.
        return 0.5 * (mUpperLimit + mLowerLimit);
    }

    /**
     * @return 0 if within range or no limits set, -1 if below range, 1 if above range,
     * Integer.MIN_VALUE if no current value
     */
    @Override
    @Tracking
    public int getTracking() {
        if (mCurrentValue == null) {
            return Integer.MIN_VALUE;
        }

        // Both bounds are inclusive. NaN fails both comparisons and so reports 1 (above the
        // range).
        if (mHasLimits && !(mCurrentValue.doubleValue() >= mLowerLimit && mCurrentValue.doubleValue() <= mUpperLimit)) {
            if (mCurrentValue.doubleValue() < mLowerLimit) {
                return -1;
            } else {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Get upperlimit of range
     *
     * @return Upper limit
     */
    public Number getUpperLimit() {
        return mUpperLimit;
    }

    @Override
    public boolean isValid() {
        return mHasLimits;
    }

    /**
     * Set range and center value of type
     *
     * @param lowerLimit Lower limit
     * @param upperLimit Upper limit
     */
    public void setRange(double lowerLimit, double upperLimit) {
        // Bounds given in reverse order are swapped, so the lower limit never exceeds the upper
        // one.
        if (lowerLimit <= upperLimit) {
            mLowerLimit = lowerLimit;
            mUpperLimit = upperLimit;
        } else {
            mLowerLimit = upperLimit;
            mUpperLimit = lowerLimit;
        }

        mHasLimits = true;
    }

    /**
     * Convenience method to set a default range using center value and 10% margin
     *
     * @param targetValue Target value
     */
    public void setRange(Number targetValue) {
        // Applied to a negative center, the two bounds come out reversed and are swapped by the
        // call.
        setRange(0.9 * targetValue.doubleValue(), 1.1 * targetValue.doubleValue());
    }
}
