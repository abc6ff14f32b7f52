/*
 * Returns a workout count limit for a recommendation and a fitness level class.
 */
package com.britetix.sport.wrapper.firstbeat;

public interface WorkoutLimitCalculator {

	int limitFor(int recommendation, int fitnessLevelClass);
}
