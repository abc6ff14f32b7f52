/*
 * Limit target fixed to ValueType.DURATION; the int constructor also sets the target value, which
 * circuit estimates read as seconds.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

public class TargetTypeDuration extends TargetTypeLimit {

    public TargetTypeDuration() {
        super(ValueType.DURATION);
    }

    public TargetTypeDuration(int targetValueInSeconds) {
        super(ValueType.DURATION);
        setTargetValue(targetValueInSeconds);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Duration";
    }
}
