/*
 * Treadmill variant of the Cooper test that keeps the parent's requirements and adds STEPRATE, and
 * adds both location value types to the inherited exclusions.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeCooperTreadmillTest extends ActivityTypeCooperTest {

    @Override
    public Set<ValueType> getExcludedValueTypes(){
        Set<ValueType> retValue = super.getExcludedValueTypes();
        retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.LOCATION_FILTERED,
                ValueType.LOCATION_RAW
        )));
        return retValue;
    }

    @Override
    public Set<ValueType> getRequiredValueTypes(){
        // The parent builds a new HashSet on each call, so adding here yields DISTANCE, DURATION
        // and STEPRATE without touching any shared set.
        Set<ValueType> retValue = super.getRequiredValueTypes();
        retValue.add(ValueType.STEPRATE);
        return retValue;
    }

}
