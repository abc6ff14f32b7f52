/*
 * One workout as returned by Coach.getAdvice: the exercise plan, target profiles for warm-up,
 * work, rest and cool-down, and scalar day, effect, duration, distance and phrase values.
 */
package fi.firstbeat.coach;

import fi.firstbeat.ete.FBTexercise;

public class TrainingProgramWorkout {

    public FBTexercise plan;
    public WorkoutProfile warmup;
    public WorkoutProfile work;
    public WorkoutProfile rest;
    public WorkoutProfile cooldown;
    public int dayNumber;
    public int trainingEffect;
    public int duration;
    public int distance;
    public int phraseNumber;
    public int weekPhraseNumber;

    /**
     * All nested objects start allocated, so a fresh instance has no null sub-objects.
     */
    public TrainingProgramWorkout() {
        plan = new FBTexercise();
        warmup = new WorkoutProfile();
        work = new WorkoutProfile();
        rest = new WorkoutProfile();
        cooldown = new WorkoutProfile();
    }
}
