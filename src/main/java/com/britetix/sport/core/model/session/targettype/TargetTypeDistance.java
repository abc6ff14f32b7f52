/*
 * Limit target fixed to ValueType.DISTANCE; the double constructor also sets the target value, and
 * logging gets a constant name.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

public class TargetTypeDistance extends TargetTypeLimit {

    public TargetTypeDistance() {
        super(ValueType.DISTANCE);
    }

    public TargetTypeDistance(double targetValue) {
        super(ValueType.DISTANCE);
        setTargetValue(targetValue);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Distance";
    }

}
