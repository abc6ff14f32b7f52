/*
 * Running activity type that sets the running GPS key, its log name and body-monitor workout id 1;
 * the treadmill and fitness-test types extend it.
 */
package com.britetix.sport.core.model.session.activitytype;

import com.britetix.sport.R;

public class ActivityTypeRunning extends DefaultActivityType {


    @Override
    protected int getGPSPreferenceStringId() {
        return R.string.gps_running_key;
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Running";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 1;
	}
}
