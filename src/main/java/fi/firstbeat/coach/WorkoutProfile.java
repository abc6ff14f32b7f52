/*
 * Target ranges for one workout phase (intensity, heart rate and running speed), each a
 * WorkoutLimits, plus the phase duration.
 */
package fi.firstbeat.coach;

public class WorkoutProfile {

    public WorkoutLimits intensity;
    public WorkoutLimits heartRate;
    public WorkoutLimits runningSpeed;
    public int duration;

    public WorkoutProfile() {
        intensity = new WorkoutLimits();
        heartRate = new WorkoutLimits();
        runningSpeed = new WorkoutLimits();
    }
}
