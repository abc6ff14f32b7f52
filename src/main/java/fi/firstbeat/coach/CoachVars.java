/*
 * Plain data holder that Coach.setParameters sends to native code and Coach.getParameters returns,
 * bundling ETE body variables with Coach plan state.
 */
package fi.firstbeat.coach;

import fi.firstbeat.ete.FBTvars;

public class CoachVars {

    public FBTvars eteVars;
    public int[] internalUpdateData;
    public int trainingGoal;
    public int improveMode;
    public int nowDate;
    public int endDate;
    public int trainingLevel;
    public int lastTlBaseUpdate;
    public int previousTrainingLevel;
    public int previousToPreviousTrainingLevel;
    public int latestFeedbackPhraseNumber;
    public int latestExerciseTime;

    public CoachVars() {
        eteVars = new FBTvars();
        // -1 here and in the fields below is the initial unset value. trainingGoal 0 and
        // improveMode 1 match the defaults TrainingPlanPreferences uses.
        internalUpdateData = new int[]{-1, -1, -1, -1, -1, -1, -1};
        trainingGoal = 0;
        improveMode = 1;
        nowDate = -1;
        endDate = -1;
        trainingLevel = -1;
        lastTlBaseUpdate = -1;
        previousTrainingLevel = -1;
        previousToPreviousTrainingLevel = -1;
        latestFeedbackPhraseNumber = 0;
        latestExerciseTime = -1;
    }
}
