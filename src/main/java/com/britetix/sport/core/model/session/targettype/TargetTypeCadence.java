/*
 * Range target fixed to ValueType.STEPRATE; it only adds a constant name for logging.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

public class TargetTypeCadence extends TargetTypeRange {

    public TargetTypeCadence() {
        super(ValueType.STEPRATE);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Cadence";
    }
}
