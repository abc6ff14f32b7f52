/*
 * Deprecated Rockport test activity type requiring HR, DISTANCE and DURATION and reporting
 * body-monitor workout id 2.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@Deprecated
public class ActivityTypeRockportTest extends DefaultActivityType {

    @Override
    public Set<ValueType> getRequiredValueTypes(){
        // A new set on each call, which lets the treadmill subclass add STEPRATE to it directly.
        return new HashSet<ValueType>(Arrays.asList(
                ValueType.HR,
                ValueType.DISTANCE,
                ValueType.DURATION
        ));
    }

    @Override
    public String getNameForLogging() { return "Activity Type Rockport Test"; }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 2;
	}
}
