/*
 * Skating activity type that adds the four step-rate values to the inherited exclusions, uses the
 * skating GPS preference key and does not override the body-monitor workout id.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeSkating extends DefaultActivityType {

    @Override
    public Set<ValueType> getExcludedValueTypes(){
        // Same step-rate exclusions as cycling and skiing, but with no build-dependent cadence
        // step afterwards.
        Set<ValueType> retValue = super.getExcludedValueTypes();
        retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.STEPRATE,
                ValueType.AVG_STEPRATE,
                ValueType.MIN_STEPRATE,
                ValueType.MAX_STEPRATE
        )));
        return retValue;
    }

    @Override
    protected int getGPSPreferenceStringId() {
        return R.string.gps_skating_key;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Skating";
    }
}
