/*
 * Hiking activity type that differs from the default only in its GPS preference key, its log name
 * and body-monitor workout id 3.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.R;

public class ActivityTypeHiking extends DefaultActivityType {

    @Override
    protected int getGPSPreferenceStringId() {
        return R.string.gps_hiking_key;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Hiking";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 3;
	}
}
