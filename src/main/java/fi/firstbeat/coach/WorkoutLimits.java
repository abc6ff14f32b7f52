/*
 * A min and max pair, used by WorkoutProfile for each target range.
 */
package fi.firstbeat.coach;

public class WorkoutLimits {

    public int min;
    public int max;
}
