/*
 * Spinning activity type that excludes the location, distance, step-rate, speed and pace values,
 * always allows CYCLING_CADENCE, and reports body-monitor workout id 5.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeSpinning extends DefaultActivityType {

	@Override
	public Set<ValueType> getExcludedValueTypes() {
		Set<ValueType> retValue = super.getExcludedValueTypes();
		retValue.addAll(new HashSet<ValueType>(Arrays.asList(
                ValueType.LOCATION_FILTERED, ValueType.LOCATION_RAW,
				ValueType.DISTANCE,
				ValueType.STEPRATE, ValueType.AVG_STEPRATE,ValueType.MIN_STEPRATE,ValueType.MAX_STEPRATE,
				ValueType.SPEED, ValueType.AVG_SPEED,ValueType.MIN_SPEED,ValueType.MAX_SPEED, ValueType.SPLIT_SPEED,
				ValueType.PACE, ValueType.AVG_PACE,ValueType.MIN_PACE,ValueType.MAX_PACE, ValueType.SPLIT_PACE
			)));
        // Runs after the adds and ignores any build flag, unlike ActivityTypeCycling, so
        // CYCLING_CADENCE is never in the returned set.
        retValue.remove(ValueType.CYCLING_CADENCE);
		return retValue;
	}

	@Override
	public int getBodyMonitorWorkoutId() {
		return 5;
	}	

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Spinning";
    }
}
