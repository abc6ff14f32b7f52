/*
 * Fitness test activity type that keeps all running behavior, including the running GPS key and
 * workout id 1, and changes only its log name.
 */
package com.britetix.sport.core.model.session.activitytype;

public class ActivityTypeFitnessLevelTest extends ActivityTypeRunning {

    public ActivityTypeFitnessLevelTest() {
        super();
    }

    @Override
    public String getNameForLogging()
    {
        return "Activity Type Fitness Test";
    }

	@Override
	public int getBodyMonitorWorkoutId() {
		return 1;
	}
}
