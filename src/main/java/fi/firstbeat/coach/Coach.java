/*
 * Owns three native handles (Coach instance, coach vars, ETE vars), created in the constructor and
 * released by dispose. Each call is forwarded to CoachC with the handles that native function
 * takes. Parameter get and set and getCurrentTime pass all three handles, per-instance results
 * pass only the main one, and getDateId, getVersion and getMaxNumberOfWeeklyWorkouts pass none.
 */
package fi.firstbeat.coach;

/**
 * Coach wrapper class for use in Java.
 */
public class Coach {

    /**
     * Zero once dispose has released the handles.
     */
    private long mInstance = 0;
    private long mCoachVarsInstance = 0;
    private long mEteVarsInstance = 0;

    public Coach() {
        mInstance = CoachC.createInstance();
        mCoachVarsInstance = CoachC.createCoachVarsInstance();
        mEteVarsInstance = CoachC.createEteVarsInstance();
    }

    public int getMaxNumberOfWeeklyWorkouts(int trainingGoal) {
        return CoachC.getMaxNumberOfWeeklyWorkouts(trainingGoal);
    }

    public int addRunningExercise(int startTime, int duration, int calories, int averageHr, int feel) {
        return CoachC.addRunningExercise(startTime, duration, calories, averageHr, feel, mInstance);
    }

    public void dispose() {
        // Frees all three handles together, then zeroes the fields so this object no longer holds
        // released native addresses.
        CoachC.freeInstances(mInstance, mCoachVarsInstance, mEteVarsInstance);
        mInstance = 0;
        mCoachVarsInstance = 0;
        mEteVarsInstance = 0;
    }

    public TrainingProgramWorkout[] getAdvice(int dateId, int[] flags) {
        // flags reaches native code as the configurationValueKeys argument.
        return CoachC.getAdvice(dateId, flags, mInstance);
    }

    public int getCurrentTime(CoachRaceType raceType, CoachVars coachVars) {
        return CoachC.getCurrentTime(raceType, coachVars, mInstance, mCoachVarsInstance, mEteVarsInstance);
    }

    public int getDateId(int year, int month, int day) {
        return CoachC.getDateId(year, month, day);
    }

    public int getFeedbackPhraseNumber() {
        return CoachC.getFeedbackPhraseNumber(mInstance);
    }

    public int getFitnessClass() {
        return CoachC.getFitnessClass(mInstance);
    }

    public int getFitnessLevelIncreaseIn28d() {
        return CoachC.getFitnessLevelIncreaseIn28d(mInstance);
    }

    public int getMetMax() {
        return CoachC.getMetMax(mInstance);
    }

    public int getMonthlyLoad() {
        return CoachC.getMonthlyLoad(mInstance);
    }

    public CoachVars getParameters() {
        return CoachC.getParameters(mInstance, mCoachVarsInstance, mEteVarsInstance);
    }

    public int getRecommendationExceedBy() {
        return CoachC.getRecommendationExceedBy(mInstance);
    }

    public String getVersion() {
        return CoachC.getVersion();
    }

    public int setParameters(CoachVars coachVars) {
        return CoachC.setParameters(coachVars, mInstance, mCoachVarsInstance, mEteVarsInstance);
    }

    public double getVo2Max() {
        return CoachC.getVo2Max(mInstance);
    }

}
