/*
 * Deprecated treadmill variant of the Rockport test that requires HR, DISTANCE, DURATION and
 * STEPRATE and adds both location value types to the inherited exclusions.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class ActivityTypeRockportTreadmillTest extends ActivityTypeRockportTest {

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
        // The parent returns a new set each call, so the added STEPRATE does not leak into later
        // results from ActivityTypeRockportTest.
        Set<ValueType> retValue = super.getRequiredValueTypes();
        retValue.add(ValueType.STEPRATE);
        return retValue;
    }

}
