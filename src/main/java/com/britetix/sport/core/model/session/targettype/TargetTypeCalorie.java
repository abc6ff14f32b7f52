/*
 * Limit target fixed to ValueType.CALORIES; it only adds a constant name for logging.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

public class TargetTypeCalorie extends TargetTypeLimit {

    public TargetTypeCalorie() {
        super(ValueType.CALORIES);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Calorie";
    }

}
