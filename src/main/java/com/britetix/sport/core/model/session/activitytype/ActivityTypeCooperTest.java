/*
 * Cooper test activity type that requires DISTANCE and DURATION values, reports body-monitor
 * workout id 1 and takes everything else from DefaultActivityType.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class ActivityTypeCooperTest extends DefaultActivityType {

    @Override
    public Set<ValueType> getRequiredValueTypes(){
        return new HashSet<ValueType>(Arrays.asList(
                ValueType.DISTANCE,
                ValueType.DURATION
        ));
    }



    @Override
    public String getNameForLogging() { return "Activity Type Cooper Test"; }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 1;
	}
}
