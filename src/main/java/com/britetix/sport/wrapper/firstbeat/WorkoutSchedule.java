/*
 * Mutable weekly schedule: planned days as a boolean array, plus workouts-per-week and maximum
 * workout counts.
 */
package com.britetix.sport.wrapper.firstbeat;

public interface WorkoutSchedule {

	void setWorkoutsPerWeek(int workoutsPerWeek);

	void setPlannedDays(boolean[] plannedDays);

	boolean[] getPlannedDays();

	int getMaxWorkouts();

	void setMaxWorkouts(int maxWorkouts);

	int getWorkoutsPerWeek();
}
