package com.britetix.sport.core.model;

import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;

import java.util.List;
import java.util.Set;

/**
 * Callbacks for asynchronous persistence requests. Each request answers through the callback that
 * matches its result type, or through onError.
 */
public interface IPersistenceManagerListener {

    /**
     * The error codes sent by the listener
     */
    public enum ErrorCode {
        /**
         * The codes are plain enum constants and carry no numeric value of their own.
         */
        NOT_YET_IMPLEMENTED, NOT_REGISTERED, UNSPECIFIED_ERROR, SESSION_NOT_FOUND, SUBSESSION_NOT_FOUND, NAME_NOT_FOUND, SEQUENCE_NOT_FOUND, BUSY
    }

    /**
     * Standard callback for successful return from asynchroneous calls.
     */
    public void onSuccess();

    /**
     * Standard callback for unsuccessful return from asynchroneous calls.
     *
     * @param error The error-code. For details on the codes see
     * @see com.britetix.sport.core.model.IPersistenceManagerListener.ErrorCode
     */
    public void onError(ErrorCode error);

    /**
     * Callback for notifying about a created session.
     *
     * @param id The unique identifier assigned to this session.
     */
    public void onSessionCreated(long id);

    /**
     * Callback for notifying about a deleted session.
     *
     * @param id The unique identifier for this session.
     */
    public void onSessionDeleted(long id);

    /**
     * Callback for notifying about a progressing aggregation process.
     *
     * @param current The value representing the current progress.
     * @param max The value representing completed progress.
     */
    public void onProgress(long current, long max);

    /**
     * The call-back delivering the session summary objects of the recorded sessions.
     *
     * @param sessions List with an item for each session.
     */
    public void onSessionList(List<SessionSummary> sessions);

    /**
     * The call-back delivering the requested sharing data sets for a session.
     *
     * @param sessionSharingData the data-set for the session.
     */
    public void onSessionSharingData(SessionSharingData sessionSharingData);

    /**
     * The call-back delivering a definition of a requested session.
     *
     * @param sessionDefinition definition of a session.
     */
    public void onSessionDefinition(SessionDefinition sessionDefinition);

    /**
     * Retrieves the aggregated values.
     *
     * @param valueAggregations The aggregated values.
     */
    public void onAggregatedValuesRetrieved(SessionMetrics valueAggregations);

    /**
     * Retrieves a list of achievements
     *
     * @param achievements The achievement records
     */
    public void onAchievementsRetrieved(List<AchievementRecord> achievements);

    /**
     * Retrieves all session summaries
     *
     * @param records  the session summaries
     */
    public void onExerciseResultsRetrieved(List<ExerciseResult> records);

    /**
     * Retrieves the session summary for a session
     *
     * @param summary the session summary for the session
     */
    public void onExerciseResultRetrieved(ExerciseResult summary);

    /**
     * The call-back delivering the values of a session.
     *
     * @param sets metrics-sets in a session.
     */
    public void onValuesRetrieved(List<SessionMetrics> sets);

    /**
     * The call-back delivering the currently stored personal data
     *
     * @param data the data of a user
     */
    public void onSessionPersonalData(PersonalData data);

    /**
     * Delivers the activity types that appear in stored sessions.
     */
    public void onUsedActivitiesRetrieved(List<IActivityType> activities);

    /**
     * Delivers the most used activity types.
     */
    public void onMostUsedActivitiesRetrieved(List<IActivityType> mostUsedActivities);

    /**
     * Delivers the user-defined activities as labelled flags.
     */
    public void onCustomActivitiesRetrieved(List<LabelledFlag> activities);

    /**
     * Delivers the summed metrics across activities.
     */
    public void onActivitySumsRetrieved(SessionMetrics sums);

    /**
     * Delivers the value types for which stored data is available.
     */
    public void onAvailableValueTypesRetrieved(Set<ValueType> availableValues);

    /**
     * Delivers the headset position records that were read from storage.
     */
    public void onHeadsetPositionRetrieved(List<HeadsetPositionRecord> positions);

    /**
     * Retrieval of activities for sports community upload
     *
     * @param tasks the upload tasks
     */
    public void onSportsCommunityUploadTasksRetrieved(List<SportsCommunityUploadTask> tasks);

    /**
     * Delivers the stored circuit training definitions.
     */
    public void onCircuitTrainingListRetrieved(List<TargetTypeCircuitTraining> list);

    /**
     * Delivers the split values of a session.
     */
    public void onSplitsRetrieved(List<Long> splits);
}
