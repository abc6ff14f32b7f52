/*
 * Auto-pauses on the speed of the raw location, using the activity type's assumed speed as the
 * base threshold. A missing location, or one without a speed, counts as no reading and makes the
 * state UNKNOWN.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

public class SpeedAutoPauser extends BaseAutoPauser {
    public SpeedAutoPauser(IActivityType baseActivityType) {
        super(baseActivityType);
    }

    @Override
    protected float getBaseThreshold(IActivityType baseActivityType) {
        return baseActivityType.getAssumedSpeed();
    }

    @Override
    protected float measure(SessionMetrics values) {
        return values.hasValue(ValueType.LOCATION_RAW) && values.getRawLocation().hasSpeed() ? values.getRawLocation().getSpeed() : Float.MIN_VALUE;
    }
}
