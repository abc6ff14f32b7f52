/*
 * Auto-pauses on step rate, with base thresholds set per activity type and zero for any type not
 * listed. A missing step rate counts as no reading and makes the state UNKNOWN.
 */
package com.britetix.sport.core.model.autopause;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

public class StepRateAutoPauser extends BaseAutoPauser {
    public StepRateAutoPauser(IActivityType baseActivityType) {
        super(baseActivityType);
    }

    @Override
    protected float getBaseThreshold(IActivityType baseActivityType) {
        // The checks run in order, so the first matching class wins. At MEDIUM, walking is below
        // threshold under 24, running under 36 and hiking under 12.
        if (baseActivityType instanceof ActivityTypeWalking)
            return 120.0f;
        else if (baseActivityType instanceof ActivityTypeRunning)
            return 180.0f;
        else if (baseActivityType instanceof ActivityTypeHiking)
            return 60.0f;
        else
            return 0.0f;
    }

    @Override
    protected float measure(SessionMetrics values) {
        return values.hasValue(ValueType.STEPRATE) ? (float) values.getStepRate() : Float.MIN_VALUE;
    }
}
