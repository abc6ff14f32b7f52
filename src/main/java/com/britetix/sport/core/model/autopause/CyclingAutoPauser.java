/*
 * Auto-pauses on cycling cadence, with a base threshold of 120 for cycling and spinning and zero
 * for any other activity type. At MEDIUM, cadence under 24 counts as below threshold. A missing
 * cadence yields Float.MIN_VALUE, so the base class reports UNKNOWN.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

public class CyclingAutoPauser extends BaseAutoPauser {

    public CyclingAutoPauser(IActivityType baseActivityType) {
        super(baseActivityType);
    }

    @Override
    protected float getBaseThreshold(IActivityType baseActivityType) {
        if (baseActivityType instanceof ActivityTypeCycling)
            return 120.0f;
        else if (baseActivityType instanceof ActivityTypeSpinning)
            return 120.0f;
        else
            return 0.0f;
    }

    @Override
    protected float measure(SessionMetrics values) {
        return values.hasValue(ValueType.CYCLING_CADENCE) ? (float) values.getCyclingCadence() : Float.MIN_VALUE;
    }
}
