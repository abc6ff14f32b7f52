/*
 * Declares the storage operations the model layer uses for sessions, aggregated metrics,
 * activities, circuit trainings, upload tasks, headset positions and backups. Every method returns
 * void and hands its outcome to a callback argument: an IPersistenceManagerListener, or a
 * ResultCallback<Long> for exportCompressed. Instances come from PersistenceFactory.createManager,
 * which is given a worker-thread Handler.
 */
package com.britetix.sport.core.model;

import com.britetix.sport.core.model.compression.Compressor;
import com.britetix.sport.core.model.compression.ResultCallback;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;

import java.io.InputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipOutputStream;

public interface PersistenceManager {

    public void reset();

    public void loadAllSessions(IPersistenceManagerListener manager);

    /**
     * Takes an int offset, unlike the long session ids used elsewhere.
     */
    public void loadSessionList(final int offset, final IPersistenceManagerListener listener);

    public void loadSessionSummary(final long sessionId, final IPersistenceManagerListener listener);

    /**
     * Bounds the sums by two long ids for the given activity.
     */
    public void loadActivitySums(final IActivityType activity, final long fromId, final long toId, final IPersistenceManagerListener listener);

    /**
     * Unlike loadActivitySums, bounds by a Calendar time together with int timeUnit, count and
     * timeOffset rather than by ids.
     */
    public void loadActivityAggregates(final IActivityType activity, final Calendar time, final int timeUnit, final int count, final int timeOffset,
            final IPersistenceManagerListener listener);

    public void loadSessionAggregates(long sessionId, final IPersistenceManagerListener listener);

    public void loadSessionSharingData(long sessionId, final IPersistenceManagerListener listener);

    public void loadMostUsedActivities(final IPersistenceManagerListener listener);

    /**
     * Both this and getCustomActivities take only a listener, so callers choose between them by
     * name alone.
     */
    public void loadCustomActivities(IPersistenceManagerListener listener);

    /**
     * @param activity
     *            the name of the activity
     * @param enable
     *            true will enable and false will disable the activity
     * @param listener
     *            listener to notify of the result
     */
    public void setCustomActivityEnabled(String activity, boolean enable, IPersistenceManagerListener listener);

    /**
     * Deletes the given activity
     * 
     * @param activity
     *            the name of the activity
     * @param listener
     *            listener to notify of the result
     */
    public void deleteCustomActivity(final String activity, final IPersistenceManagerListener listener);

    public void loadExerciseResults(final long sessionId, final IPersistenceManagerListener listener);

    public void loadCircuitTrainings(final IPersistenceManagerListener listener);

    /**
     * Save, update and delete of circuit trainings each take the whole TargetTypeCircuitTraining
     * rather than an id.
     */
    public void saveCircuitTraining(final TargetTypeCircuitTraining circuitTrainingSet, final IPersistenceManagerListener listener);

    public void updateCircuitTraining(final TargetTypeCircuitTraining circuitTrainingSet, final IPersistenceManagerListener listener);

    public void deleteCircuitTraining(final TargetTypeCircuitTraining circuitTraining, final IPersistenceManagerListener listener);

    public void loadSessionDefinition(long sessionId, final IPersistenceManagerListener listener);

    public void loadPersonalData(long sessionId, final IPersistenceManagerListener listener);

    public void deleteSession(final long sessionId, final IPersistenceManagerListener listener);

    public void loadSessionIdsBetween(final long from, final long to, final IPersistenceManagerListener listener);

    public void getCustomActivities(IPersistenceManagerListener listener);

    public void loadSplits(final long sessionId, final IPersistenceManagerListener listener);

    public void loadSession(final long sessionId, final IPersistenceManagerListener listener);

    /**
     * Reads session data from a stream the caller supplies, for the session with the given id.
     */
    public void importSessionData(long sessionId, InputStream dataStream, final IPersistenceManagerListener listener);

    public void loadSubsessions(final long time, final IPersistenceManagerListener listener);

    /**
     * Takes an explicit id, while createSession takes none.
     */
    public void saveSession(final SessionDefinition sessionDefinition, final PersonalData personalData, long id,
            final IPersistenceManagerListener listener);

    /**
     * Save and update of aggregated data share the same shape, keyed by sessionId; the listener
     * parameter is named manager here, as in loadAllSessions.
     */
    public void saveAggregatedData(final long sessionId, final SessionMetrics data, final IPersistenceManagerListener manager);

    public void updateAggregatedData(final long sessionId, final SessionMetrics data, final IPersistenceManagerListener manager);

    public void saveSessionSharingData(long sessionId, SessionSharingData sharingData, final IPersistenceManagerListener listener);

    public void createSession(final SessionDefinition preInitializedSession, final PersonalData personalData, final IPersistenceManagerListener listener);

    public void countSessionsBetween(final long from, final long to, final IPersistenceManagerListener listener);

    public void createFakeSessions(IActivityType activityType, Calendar startDate, int count, int dayStep, int samplesPerSession, IPersistenceManagerListener listener);

    public void loadSessionsRange(final long from, final int offset, final IPersistenceManagerListener listener);

    /**
     * sortBy is a long, and the direction is a Database.SortDirection.
     */
    public void loadSessionsSorted(long sortBy, final long startTime, final Database.SortDirection direction, final IPersistenceManagerListener listener);

    /**
     * columnName is a raw column name string, so it must match the storage schema exactly.
     */
    public void deleteSessionsByFlag(String columnName, boolean value, IPersistenceManagerListener listener);

    /**
     * Narrows loadValues to the from and to bounds for the chosen value types.
     */
    public void loadValuesInRange(long id, Set<ValueType> valueTypes, final long from, final long to, final IPersistenceManagerListener listener);

    public void loadValues(long id, Set<ValueType> valueTypes, final IPersistenceManagerListener listener);

    public void saveSessionsBatch(List<SessionDefinition> sessions, long skippedSessionCount, long skippedSubSessionsCount, final IPersistenceManagerListener listener);

    /**
     * The listener comes first because states is varargs, which Java allows only as the last
     * parameter; communities is a plain array.
     */
    public void loadSportsCommunityUploadTasks(IPersistenceManagerListener listener, SportsCommunity[] communities, SportsCommunityUploadState... states);

    public void deleteUploadTasks(List<SportsCommunityUploadTask> tasks, IPersistenceManagerListener listener);

    public void retryUploadTasks(List<SportsCommunityUploadTask> tasks, IPersistenceManagerListener listener);

    /**
     * replaceSubsession and updateSubsession share the (id, offset, SessionMetrics) shape.
     */
    public void replaceSubsession(long id, int offset, SessionMetrics values, IPersistenceManagerListener listener);

    /**
     * With varargs, a call that passes no records gives an empty array, not null.
     */
    public void saveHeadsetPositions(IPersistenceManagerListener listener, HeadsetPositionRecord... headsetPositionRecords);

    /**
     * The varargs parameter is named excludedManagers here and in deleteHeadsetPositions.
     */
    public void loadHeadsetPositions(IPersistenceManagerListener listener, HeadsetPositionRecord... excludedManagers);

    public void deleteHeadsetPositions(IPersistenceManagerListener listener, HeadsetPositionRecord... excludedManagers);

    /**
     * Writes into a ZipOutputStream the caller supplies; dbName selects the database.
     */
    public void exportBackup(String dbName, ZipOutputStream zos, IPersistenceManagerListener listener);

    /**
     * The only method that reports through a ResultCallback<Long> instead of a listener.
     */
    public void exportCompressed(final long id, final long skipped, final Compressor compressor, final ResultCallback<Long> callback);

    public void updateSubsession(long id, int offset, SessionMetrics data, IPersistenceManagerListener listener);

}
