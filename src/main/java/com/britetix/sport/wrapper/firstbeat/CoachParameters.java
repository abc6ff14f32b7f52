/*
 * Coach state that is read, restored and pushed to a Coach: training levels, feedback and timing
 * fields, an internal update array, and planning inputs such as goal and dates.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.coach.Coach;

public interface CoachParameters {
    void setTrainingGoal(int goal);

    int getPreviousToPreviousTrainingLevel();

    int getLastTlBaseUpdate();

    int getPreviousTrainingLevel();

    int getLatestFeedbackPhraseNumber();

    /**
     * Returns the ETE-side view of the same state; the shown adapter returns itself.
     */
    EteParameters asEteParameters();

    int getTrainingLevel();

    int getLatestExerciseTime();

    void setPreviousTrainingLevel(int level);

    void setEndDate(int date);

    void setNowDate(int date);

    void setTrainingLevel(int level);

    void setPreviousToPreviousTrainingLevel(int level);

    void setLatestFeedbackPhraseNumber(int data);

    void setLatestExerciseTime(int time);

    void setLastTlBaseUpdate(int update);

    void setImproveMode(int mode);

    int[] getInternalUpdateData();

    void setInternalUpdateData(int[] values);

    int applyToCoach(Coach coach);
}
