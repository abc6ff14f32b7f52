/*
 * Range target fixed to ValueType.HR_ZONE; the int constructor sets both range bounds to that one
 * zone, and logging gets a constant name.
 */
package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

public class TargetTypeHeartRateZone extends TargetTypeRange {

    public TargetTypeHeartRateZone() {
        super(ValueType.HR_ZONE);
    }

    public TargetTypeHeartRateZone(int hrZone) {
        super(ValueType.HR_ZONE);
        setRange(hrZone, hrZone);
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Heart Rate Zone";
    }
}
