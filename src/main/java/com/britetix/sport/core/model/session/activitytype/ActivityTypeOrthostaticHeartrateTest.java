/*
 * Orthostatic heart-rate test activity type that requires HR and DURATION, excludes the location,
 * pace, speed and distance values, and opts out of sports-community upload.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeOrthostaticHeartrateTest extends DefaultActivityType {


    @Override
    public Set<ValueType> getExcludedValueTypes(){
        // Builds its own exclusion set instead of extending the parent's, so nothing the parent
        // excludes carries over; the list is the same as in ActivityTypeRestingHeartrateTest.
        return new HashSet<ValueType>(Arrays.asList(
                ValueType.LOCATION_FILTERED,
                ValueType.LOCATION_RAW,
                ValueType.PACE,
                ValueType.AVG_PACE,
                ValueType.MAX_PACE,
                ValueType.MIN_PACE,
                ValueType.SPLIT_PACE,
                ValueType.SPEED,
                ValueType.AVG_SPEED,
                ValueType.MAX_SPEED,
                ValueType.MIN_SPEED,
                ValueType.SPLIT_SPEED,
                ValueType.DISTANCE
        ));
    }

    @Override
    public Set<ValueType> getRequiredValueTypes(){
        // A new set on each call, so a caller may change the result without affecting later calls.
        return new HashSet<ValueType>(Arrays.asList(
                ValueType.HR,
                ValueType.DURATION
        ));
    }

    @Override
    public boolean eligibleForSportsCommunityUpload(){
        return false;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Orthostatic Heartrate Test";
    }
}
