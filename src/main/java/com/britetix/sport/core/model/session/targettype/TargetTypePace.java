package com.britetix.sport.core.model.session.targettype;

import com.britetix.sport.core.model.ValueType;

/**
 * Target of pace
 */
@SuppressWarnings({"squid:S2160", "squid:S2157"}) // Hide hierarchy warnings
public class TargetTypePace extends TargetTypeRange {

    /**
     * Create a target type for pace
     */
    public TargetTypePace() {
        super(ValueType.PACE);
    }

    /**
     * Create a target type for pace
     *
     * @param unitsPerMinute Target pace, used as center of a 10% range
     */
    public TargetTypePace(float unitsPerMinute) {
        super(ValueType.PACE);
        // Example: 5 gives a range of 4.5 to 5.5.
        setRange(Float.valueOf(unitsPerMinute));
    }

    @Override
    public String getNameForLogging() {
        return "Target Type Pace";
    }
}
