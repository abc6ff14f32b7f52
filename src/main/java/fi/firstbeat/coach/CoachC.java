/*
 * Declares the JNI entry points behind Coach; every method is native and static. Coach state lives
 * in native memory, addressed by the long handles that createInstance, createCoachVarsInstance and
 * createEteVarsInstance return. freeInstances releases all three handles at once.
 */
package fi.firstbeat.coach;

public class CoachC {

    public native static CoachVars getParameters(long mInstance, long mCoachVarsInstance, long mEteVarsInstance);

    public native static int addRunningExercise(int startTime, int duration, int calories, int averageHr, int feel, long mInstance);

    public native static TrainingProgramWorkout[] getAdvice(int dateID, int[] configurationValueKeys, long mInstance);

    public native static int getMonthlyLoad(long mInstance);

    public native static int getMaxNumberOfWeeklyWorkouts(int trainingGoal);

    public native static int setParameters(CoachVars coachVars, long mInstance, long mCoachVarsInstance, long mEteVarsInstance);

    public native static int getCurrentTime(CoachRaceType raceType, CoachVars params, long mInstance, long mCoachVarsInstance, long mEteVarsInstance);

    /**
     * Returns the main handle, which most of the other calls take as mInstance.
     */
    public native static long createInstance();

    public native static double getVo2Max(long mInstance);

    public native static int getFeedbackPhraseNumber(long mInstance);

    public native static int getRecommendationExceedBy(long mInstance);

    public native static int getFitnessLevelIncreaseIn28d(long mInstance);

    public native static int getFitnessClass(long mInstance);

    public native static int getDateId(int year, int month, int day);

    public native static String getVersion();

    public native static void freeInstances(long mInstance, long mCoachVarsInstance, long mEteVarsInstance);

    public native static long createEteVarsInstance();

    public native static long createCoachVarsInstance();

    public native static int getMetMax(long mInstance);
}
