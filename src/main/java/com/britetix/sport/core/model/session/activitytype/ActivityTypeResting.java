/*
 * Resting activity type that keeps the default exclusions and overrides only its log name and
 * body-monitor workout id, which is 0.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.core.model.ValueType;

import java.util.Set;

public class ActivityTypeResting extends DefaultActivityType {

    @Override
    public Set<ValueType> getExcludedValueTypes() {
        return super.getExcludedValueTypes();
    }


    @Override
    public String getNameForLogging() {
        return "Activity Type Resting";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 0;
	}

}
