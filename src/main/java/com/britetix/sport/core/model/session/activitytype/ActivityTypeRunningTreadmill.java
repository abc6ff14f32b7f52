/*
 * Treadmill running type that keeps all running behavior, including the running GPS key, and adds
 * both location value types to the exclusions.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeRunningTreadmill extends ActivityTypeRunning {

    public ActivityTypeRunningTreadmill() {
        super();
    }

    @Override
    public Set<ValueType> getExcludedValueTypes(){
        // ActivityTypeRunning does not override the exclusions, so the base set here comes from
        // DefaultActivityType.
        Set<ValueType> retValue = super.getExcludedValueTypes();
        retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.LOCATION_FILTERED,
                ValueType.LOCATION_RAW
        )));
        return retValue;
    }

}
