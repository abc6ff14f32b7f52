/*
 * Exposes the app's workout database through a process-wide singleton that owns one writable
 * SQLiteDatabase handle and forwards each read or write to a per-table helper class, passing that
 * handle along. A caller gets the instance and calls open before any data method, because the
 * handle stays null until then. close is reference-counted through openCount; the last close shuts
 * the handle and helper and drops the singleton, so the next getInstance builds a new one. Besides
 * plain row access, it builds the best-distance achievement queries itself and copies the raw
 * database file into a zip entry for backup. It writes a restore stream to a ".restored" file
 * beside the database, guarding both with compare-and-set flags, and runs session export through
 * an exporter that shares a cancel flag with cancelExport.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;

import com.britetix.sport.core.model.compression.Compressor;
import com.britetix.sport.core.model.compression.SessionCompressionSummary;
import com.britetix.sport.core.model.export.ArchiveWriter;
import com.britetix.sport.core.model.export.IExportManagerListener;
import com.britetix.sport.core.model.export.SessionExporter;
import com.britetix.sport.core.model.export.SessionExporterFactory;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.session.ISessionDefinitionFactory;
import com.britetix.sport.core.model.session.SessionDefinitionFactoryImpl;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFactory;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeFactory;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;
import com.britetix.sport.core.ui.backup.RestoreStatus;
import com.britetix.sport.util.IntLongList;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.Stopwatch;
import com.britetix.sport.util.headset.IHeadsetData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Singleton facade; most methods are one-line delegations whose result is exactly the table
 * helper's result.
 */
public class Database {

    /**
     * BUSY means the matching backup or restore flag was already held when the call started, so
     * nothing was done.
     */
    public enum BackupResult {
        SUCCESS, BUSY, ERROR;
    }

    /**
     * Passed to the exporter to pick which sessions exportSessionsOfType writes.
     */
    public enum SESSION_TYPE {
        WORKOUT, FITNESS_TEST
    }

    public enum SortDirection {
        ASC, DESC
    }

    /**
     * Created lazily by getInstance and set back to null when the last close runs.
     */
    private static Database instance = null;
    /**
     * Static, so the count outlives a single instance; it goes up on each open and down on each
     * close.
     */
    private static int openCount = 0;
    private final Context context;
    private WorkoutDatabaseHelper openHelper;
    /**
     * Null until open; all data methods use it directly, and only updateSession2 checks for null
     * first.
     */
    private SQLiteDatabase database = null;
    private ISessionDefinitionFactory sessionDefinitionFactory;
    private SessionTable sessionTable;
    /**
     * The same object is handed to every exporter created in exportSessionOfType, so cancelExport
     * on another thread reaches the running export.
     */
    private AtomicBoolean cancelRequested = new AtomicBoolean();
    /**
     * Set while backupToZip is copying; compareAndSet lets only one copy run at a time.
     */
    private AtomicBoolean backupInProgress = new AtomicBoolean(false);
    /**
     * Held by restoreFromZip while it writes, and briefly by beginRestore.
     */
    private AtomicBoolean restoreInProgress = new AtomicBoolean(false);

    private Database(Context context) {
        // Gets the helper from WorkoutDatabaseHelper.open and hands it to the other constructor.
        this(context, WorkoutDatabaseHelper.open(context));
    }

    private Database(Context context, WorkoutDatabaseHelper openHelper) {
        this.openHelper = openHelper;
        this.context = context;

        // One factory is shared by sessionTable, achievement loading and compression summaries, so
        // the stored int codes map to the same activity and target types everywhere.
        this.sessionDefinitionFactory = new SessionDefinitionFactoryImpl(new ActivityTypeFactory(),
                new TargetTypeFactory());
        this.sessionTable = new SessionTable(sessionDefinitionFactory);
    }

    /**
     * Only the context of the call that creates the instance is kept; contexts passed later are
     * ignored until the last close clears the instance.
     */
    public static Database getInstance(Context context) {
        if (null == instance) {
            instance = new Database(context);
        }
        return instance;
    }

    /**
     * Every open must be paired with a close, or the handle is never released.
     */
    public void open() {
        database = openHelper.getWritableDatabase();
        openCount++;
    }

    public void close() {
        // With two opens, the first close only lowers the count to 1; the second reaches 0 and
        // closes the handle and helper. Because the test is <= 0, a surplus close also closes
        // them.
        if (--openCount <= 0) {
            database.close();
            openHelper.close();
            Logger.info("DBRESTORE", "close called from " + Thread.currentThread().getId());
            instance = null;
        }
    }

    public boolean hasSession(long sessionId) {
        return SessionTable.hasSession(database, sessionId);
    }
//============================================================================
// SESSION
//============================================================================
    /** @return the new session ID. */
    public long addSession(SessionDefinition sessionDefinition, PersonalData person) {
        // The session row is inserted first because its new ID keys the target rows saved next.
        long sessionId = sessionTable.insertSession(database, context, sessionDefinition, person);
        TargetTable.saveTargets(database, sessionId, sessionDefinition.mTargetType);
        return sessionId;
    }

    /** @return the new session ID. */
    public long addSessionAt(SessionDefinition sessionDefinition, PersonalData person, long start) {
        long sessionId = sessionTable.insertSessionAt(database, context, sessionDefinition, person, start);
        TargetTable.saveTargets(database, sessionId, sessionDefinition.mTargetType);
        return sessionId;
    }

    public boolean setSessionSharing(long sessionId, SessionSharingData sessionSharingData) {
        return SessionSharingTable.saveSharing(database, sessionId, sessionSharingData);
    }

    /**
     * Updates the session tables in one transaction.
     * @return whether any of the tables was updated.
     */
    public boolean updateSession2(long sessionId, SessionMetrics data) {
        boolean fieldsUpdated;
        if(database!=null){
            database.beginTransaction();
            // Uses the non-short-circuit | so the feedback table is written even when the session
            // update already returned true; with || it would be skipped.
            fieldsUpdated =
                  SessionTable.updateSession(database, sessionId, data)
                | SessionFbTable.saveFeedback(database, sessionId, data);
            // Marking the transaction successful before ending it commits both table writes
            // together.
            database.setTransactionSuccessful();
            database.endTransaction();
            return fieldsUpdated;
        }else{
            Logger.error("Database","updateSession() when database == null");
            return false;
        }
    }

    /**
     * Appends one sample row for the session; called once per measurement.
     */
    public boolean updateSessionData(long sessionId, SessionMetrics measurement) {
        return SessionDataTable.insertSample(database, sessionId, measurement);
    }


    public SessionMetrics getSessionInfoFor(IActivityType activityType, long startDate, long endDate) {
        return sessionTable.getSessionInfoFor(database, context, activityType, startDate, endDate);
    }

    public SessionMetrics getSession(long sessionId) {
        return SessionTable.getSession(database, sessionId);
    }


    public List<SessionSummary> getSessionsInRange(long startTime, long endTime) {
        // Defaults to ascending order.
        return getSessionsInRange(startTime, endTime, SortDirection.ASC);
    }

    public List<SessionSummary> getSessionsInRange(long startTime, long endTime, SortDirection sortDirection) {
        return sessionTable.getSessionsInRange(database, startTime, endTime, sortDirection);
    }

    public List<SessionSummary> getSessionsForDefinition(SessionDefinition sessionDefinitions, long startTime, long endTime) {
        return sessionTable.getSessionsForDefinition(database, sessionDefinitions, startTime, endTime, SortDirection.ASC);
    }

    public List<SessionSummary> getSessionsForDefinitions(List<SessionDefinition> sessionDefinitions, long startTime, long endTime) {
        // Sorts descending, unlike getSessionsForDefinition, which sorts ascending.
        return sessionTable.getSessionsForDefinitions(database, sessionDefinitions, startTime, endTime, SortDirection.DESC);
    }

    public List<SessionMetrics> getSessionDataValues(long sessionId, Set<ValueType> sampleTypeSet, long startDate, long endDate) {
        return SessionDataTable.querySamples(database, sessionId, sampleTypeSet, startDate, endDate);
    }

    public Set<ValueType> getValueTypes(long sessionId, Set<ValueType> candidates) {
        return SessionDataTable.filterAvailableValueTypes(database, sessionId, candidates);
    }

    public PersonalData getPersonalData(long sessionId) {
        return SessionTable.getPersonalData(database, sessionId);
    }

    public SessionSharingData getSessionSharing(long sessionId) {
        return SessionSharingTable.loadSharing(database, sessionId);
    }

    public boolean deleteSession(long sessionId) {
        // Removes dependent rows in achievements, samples, targets, exercise results, sharing,
        // feedback and cloud uploads, then the session row. The returned value reflects only that
        // final session-row delete.
        AchievementTable.deleteAchievement(database, sessionId);
        SessionDataTable.deleteSession(database, sessionId);
        TargetTable.deleteTargetsById(database, sessionId);
        ExerciseResultTable.deleteRows(database, sessionId);
        SessionSharingTable.deleteForSession(database, sessionId);
        SessionFbTable.deleteForSession(database, sessionId);
        CloudUploadTable.deleteUploadsForSession(database, sessionId);
        return SessionTable.deleteSession(database, sessionId);

    }

    public SessionDefinition getSessionDefinition(long sessionId) {
        // Rebuilds the definition from the activity and target types stored for the session.
        IActivityType activityType = sessionTable.getActivityType(database, sessionId);
        ITargetType targetType = sessionTable.getTargetType(database, sessionId);
        return new SessionDefinition(activityType, targetType);
    }

    public BaseTable.SessionType getSessionType(long sessionId){
        // Has the session table classify the rebuilt definition.
        return sessionTable.getSessionType(getSessionDefinition(sessionId));
    }

    public List<IActivityType> getActivityTypes() {
        return sessionTable.getActivityTypes(database);
    }

    public List<IActivityType> getActivityTypesByInt(int activityType) {
        return sessionTable.getActivityTypesByInt(database, activityType);
    }

    /**
     * Return compression summaries of the sessions between the given timestamps.
     */
    public List<SessionCompressionSummary> getSessionSummaries(long afterTimestamp, long beforeTimestamp, int maxCount) {
        // Passes the shared factory so stored type codes resolve to the same types as elsewhere.
        return sessionTable.getCompressionSummaries(database, sessionDefinitionFactory, afterTimestamp, beforeTimestamp, maxCount);
    }

    /**
     * Update session data database using given summary rules.
     */
    public void compressSessions(Compressor compressor, android.support.v4.util.LongSparseArray<SessionCompressionSummary.Rule> summaryRules, IntLongList deletedIds) {
        SessionDataTable.compressRows(database, compressor, summaryRules, deletedIds);
    }

    public Class<? extends IActivityType> getActivityTypeClass(int activityType) {
        return sessionDefinitionFactory.findActivityTypeClass(activityType);
    }

    public int activityTypeToInt(Class<? extends IActivityType> activityClass) {
        return sessionDefinitionFactory.activityTypeToInt(activityClass);
    }

    public IActivityType getActivityType(Class<? extends IActivityType> targetTypeClass) {
        // Converts the class to its int code and back, which yields a factory-built instance of
        // that activity type.
        int intType = sessionDefinitionFactory.activityTypeToInt(targetTypeClass);
        return sessionDefinitionFactory.intToActivityType(intType);
    }

//============================================================================
// SESSION DATA
//============================================================================

    public List<Long> getSessionDataIds(long sessionId) {
        // Delegates to the table's split-timestamp query.
        return SessionDataTable.getSplitTimestamps(database, sessionId);
    }

    public void compressSessionRange(int startIdx, int endIdx, IntLongList deletedIds) {
        SessionDataTable.deleteRowRange(database, startIdx, endIdx, deletedIds);
    }

//============================================================================
// HEADSET POSITIONING
//============================================================================
    public boolean insertHeadsetPosition(HeadsetPositionRecord record) {
        // Performs the same upsert as saveHeadsetPosition.
        return HeadsetPositionTable.upsert(database, record);
    }

    public boolean updateHeadsetPosition(HeadsetPositionRecord record) {
        return HeadsetPositionTable.update(database, record);
    }

    public List<HeadsetPositionRecord> getHeadsetPositionRecords() {
        return HeadsetPositionTable.getRecords(database, null);
    }

    public boolean saveHeadsetPosition(HeadsetPositionRecord headsetPositionRecord) {
        return HeadsetPositionTable.upsert(database, headsetPositionRecord);
    }

    public boolean deleteHeadsetPosition(HeadsetPositionRecord headsetPositionRecord) {
        return HeadsetPositionTable.delete(database, headsetPositionRecord);
    }

//============================================================================
// CLOUD SERVICE SYNCING
//============================================================================

    public long insertCloudUpload(SportsCommunityUploadTask syncTask) {
        return CloudUploadTable.insertUpload(database, syncTask);
    }

    /**
     * Update the state of the given syncTask.
     */
    public boolean updateCloudUpload(SportsCommunityUploadTask syncTask) {
        return CloudUploadTable.updateUpload(database, syncTask);
    }

    /**
     * Deletes every upload row for the session ID rather than a single task.
     */
    public boolean deleteCloudUpload(long sessionId) {
        return CloudUploadTable.deleteUploadsForSession(database, sessionId);
    }

    public List<SportsCommunityUploadTask> getCloudUploads(SportsCommunity[] backends, SportsCommunityUploadState... states) {
        return CloudUploadTable.loadUploadTasks(database, backends, states);
    }

//============================================================================
// CHALLENGES
//============================================================================

    public boolean insertCircuitTraining(TargetTypeCircuitTraining targetTypeCircuitTraining) {
        return CircuitTrainingTable.insertTraining(database, targetTypeCircuitTraining);
    }

    public List<TargetTypeCircuitTraining> getCircuitTrainings() {
        return CircuitTrainingTable.loadAllTrainings(database);
    }

    public boolean deleteCircuitTraining(TargetTypeCircuitTraining targetTypeCircuitTraining) {
        // Training rows are matched by the training's name.
        return CircuitTrainingTable.deleteTraining(database, targetTypeCircuitTraining.getName());
    }

    public boolean saveCircuitTraining(TargetTypeCircuitTraining targetTypeCircuitTraining) {
        return CircuitTrainingTable.updateTraining(database, targetTypeCircuitTraining);
    }

    public boolean insertExerciseResult(long sessionId, int exerciseType, SessionMetrics metrics) {
        return ExerciseResultTable.insertRow(database, sessionId, exerciseType, metrics);
    }

    public boolean updateExerciseResult(long sessionId, int exerciseType, SessionMetrics metrics) {
        return ExerciseResultTable.updateRow(database, sessionId, exerciseType, metrics);
    }

    public List<ExerciseResult> getExerciseResults(long sessionId) {
        return ExerciseResultTable.getRows(database, sessionId);
    }

    public ExerciseResult getExerciseResult(long sessionId, int trainingResultType) {
        return ExerciseResultTable.getRow(database, sessionId, trainingResultType);
    }

    public List<AchievementRecord> getBestDistanceAchievementsInRange(long startDate, long endDate) {
        // Fills records from the query, removes duplicates by achievement type and returns them.
        List<AchievementRecord> records = new ArrayList<>();
        String dateFilter = "";
        // Chooses the date filter. Start 500 and end 900 gives BETWEEN 500 AND 900; start -1 and
        // end 900 gives <= 900; start 500 and end 0 gives >= 500; start -1 and end -1 adds no
        // filter.
        if (startDate > -1 && endDate > startDate) {
            dateFilter = " AND v.ended BETWEEN " + startDate + " AND " + endDate;
        } else if (endDate > startDate) {
            dateFilter = " AND v.ended <= " + endDate;
        } else if (startDate > -1) {
            dateFilter = " AND v.ended >= " + startDate;
        }

        String achievementId = String.valueOf(AchievementType.BEST_DISTANCE.dbId);
        // For each target, keeps achievement rows whose value equals that target's minimum, or the
        // maximum when the target is the best-distance id. The date filter applies only inside
        // these subqueries on v, and the join adds each session's activity type and custom name.
        // Rows come back ordered by a.ended.
        Cursor cursor =
                database.query("session AS s INNER JOIN achievement AS a ON s._id = a._id",
                        new String[]{"s." + SessionTable.Field.activity_type, "s." + SessionTable.Field.activity_custom_name, "a.*"},
                        "(a.value = (SELECT MIN(v.value) FROM achievement AS v WHERE v.target = a.target AND v.target <> "
                                + achievementId + dateFilter + ")"
                                + " OR a.value = (SELECT MAX(v.value) FROM achievement AS v WHERE v.target = a.target AND v.target = "
                                + achievementId + dateFilter + "))",
                        null, null, null, "a.ended");
        AchievementTable.loadAchievements(database, sessionDefinitionFactory, cursor, records);

        // Several rows can tie for an extreme value; putting them in a map keyed by achievement
        // type keeps only the last one of each type in list order.
        Map<AchievementType, AchievementRecord> records2 = new HashMap<>();
        for (AchievementRecord record : records) {
            records2.put(record.achievement, record);
        }

        // Only when duplicates were removed is the list rebuilt from the map and sorted by session
        // ID, highest first; otherwise it keeps the ended order.
        if (records.size() != records2.size()) {
            records.clear();
            records.addAll(records2.values());
            Collections.sort(records, new Comparator<AchievementRecord>() {
                @Override
                public int compare(AchievementRecord lhs, AchievementRecord rhs) {
                    return (int) (rhs.sessionId - lhs.sessionId);
                }
            });
        }

        return records;
    }

    public List<AchievementRecord> getBestDistanceAchievements(long sessionId) {
        ArrayList<AchievementRecord> records = new ArrayList<>();
        String achievementId = String.valueOf(AchievementType.BEST_DISTANCE.dbId);
        // Uses the same minimum/maximum rule across all sessions, then keeps only rows of this
        // session, so the result holds just the extremes this session owns. Unlike the range
        // query, it does no deduplication or sorting.
        Cursor cursor =
                database.query("session AS s INNER JOIN achievement AS a ON s._id = a._id",
                        new String[]{"s." + SessionTable.Field.activity_type, "s." + SessionTable.Field.activity_custom_name, "a.*"},
                        "(a.value = (SELECT MIN(v.value) FROM achievement AS v WHERE v.target = a.target AND v.target <> "
                                + achievementId + ")"
                                + " OR a.value = (SELECT MAX(v.value) FROM achievement AS v WHERE v.target = a.target AND v.target = "
                                + achievementId + "))"
                                + " AND s._id = " + String.valueOf(sessionId),
                        null, null, null, null);
        AchievementTable.loadAchievements(database, sessionDefinitionFactory, cursor, records);

        return records;
    }

    public interface ProgressListener {

        /**
         * Called after each chunk with the running byte total and the expected total.
         */
        void onProgress(long totalBytesTransferred, long totalBytesExpected);
    }

    public boolean setCustomActivityEnabled(String name, boolean enabled) {
        // Updates the GPS-use flag of the named custom activity.
        return CustomActivityTable.updateUseGps(database, name, enabled);
    }

    public List<LabelledFlag> getCustomActivities() {
        return CustomActivityTable.loadActivities(database);
    }

    public boolean deleteCustomActivity(String name, boolean enabled) {
        return CustomActivityTable.insertActivity(database, name, enabled);
    }

    public boolean deleteCustomActivityNamed(String name){
        return CustomActivityTable.deleteActivity(database,name);
    }

    public long getDatabaseSize() {
        // Size in bytes of the database file on disk; File.length returns 0 when the file does not
        // exist.
        return context.getDatabasePath(openHelper.getDatabaseName()).length();
    }

    public void addTestSession(IActivityType activityType, Calendar testCa, int nSamples) {
        // Builds a synthetic session at the calendar time, with nSamples + 1 samples one second
        // apart, then writes summary metrics.
        SessionDefinition sessionDefinition = new SessionDefinition(activityType, new TargetTypeJustTrackMe());
        PersonalData pd = new PersonalData();
        // updateSession2 begins its own transaction, which nests inside this one, so every row
        // commits together at the outer endTransaction.
        database.beginTransactionNonExclusive();

        // One Location object is reused and moved for each sample.
        Location location = new Location("fake");
        location.setAccuracy(5f);
        location.setAltitude(10);
        location.setBearing(180f);
        location.setSpeed(3f);
        location.setLongitude(11.749521);
        location.setLatitude(55.635906);

        SessionMetrics initialMetrics = new SessionMetrics();
        initialMetrics.setHeadsetConnectionState(IHeadsetData.STATE.CONNECTED);
        initialMetrics.setSessionState(SessionState.ACTIVE);
        initialMetrics.setHr(123);
        initialMetrics.setHrZone(0);
        initialMetrics.setSpeed(3f);
        initialMetrics.setStepRate(180);
        initialMetrics.setHeadsetPid(2401);
        initialMetrics.setHeadsetVersion("9.99.9");
        initialMetrics.setPace(5.5555553f);
        initialMetrics.setFilteredLocation(location);

        long sessionId = addSessionAt(sessionDefinition, pd, testCa.getTimeInMillis());

        // The loop runs from 0 to nSamples inclusive. With nSamples 3, timestamps are start+0,
        // 1000, 2000 and 3000 ms, distances 0, 3, 6 and 9, and calories round(0.25*i) give 0, 0,
        // 1, 1.
        for (int i = 0; i <= nSamples; i++) {
            initialMetrics.setTimestamp(testCa.getTimeInMillis() + (i * 1000));
            initialMetrics.setDuration((long) i);
            initialMetrics.setDistance((double) (i * 3f));
            initialMetrics.setCalories(Math.round(0.25f * i));
            // Math.random()*4+121 lies in [121, 125), so rounding gives a heart rate from 121 to
            // 125.
            initialMetrics.setHr((int)Math.round((Math.random()*4)+121));
            // Latitude falls by the same step for every sample, including the first.
            location.setLatitude(initialMetrics.getFilteredLocation().getLatitude() - ((float) 2.699784e-05f));
            initialMetrics.setFilteredLocation(location);
            updateSessionData(sessionId, initialMetrics);
        }
        // Starts from the last sample's values; duration is fixed at 1200 whatever nSamples is.
        SessionMetrics finalMetrics = new SessionMetrics(initialMetrics);
        finalMetrics.setAvgHr(123);
        finalMetrics.setMinHr(121);
        finalMetrics.setMaxHr(125);
        finalMetrics.setCalories(Math.round(0.25f * nSamples));
        finalMetrics.setAvgSpeed(3f);
        finalMetrics.setAvgStepRate(180);
        finalMetrics.setMaxSpeed(5f);
        finalMetrics.setMinSpeed(2.5f);
        finalMetrics.setDuration(1200);
        finalMetrics.setFbEteTrainingEffect(0.6f);
        updateSession2(sessionId, finalMetrics);

        // The result is not used.
        hasSession(sessionId);

        Logger.debug("", "Added data for session  " + sessionId);
        database.setTransactionSuccessful();
        database.endTransaction();
    }


//============================================================================
// EXPORT / IMPORT
//============================================================================
    public BackupResult backupToZip(String entryName, ZipOutputStream zos, ProgressListener progressListener) {
        // Copies the raw database file into a new zip entry in 4096-byte chunks. It returns BUSY
        // if a backup is already running and ERROR on an IOException.
        BackupResult returnValue = BackupResult.SUCCESS;
        if (backupInProgress.compareAndSet(false, true)) {
            Stopwatch stopwatch = new Stopwatch("Zipping DB");
            // Begins an exclusive transaction so writes from other connections wait during the
            // copy. It is ended without being marked successful, so nothing made through it is
            // committed.
            database.beginTransaction();
            try {
                byte[] chunk = new byte[4096];
                zos.putNextEntry(new ZipEntry(entryName));
                File file = new File(database.getPath());
                // The expected total is the file length taken before copying starts.
                long totalBytesExpected = file.length();
                long totalBytesTransferred = 0;
                FileInputStream fi = new FileInputStream(file);
                int numBytesRead;
                // read returns -1 at end of file, which ends the loop.
                while ((numBytesRead = fi.read(chunk)) > 0) {
                    zos.write(chunk, 0, numBytesRead);
                    totalBytesTransferred += numBytesRead;
                    if (progressListener != null) {
                        progressListener.onProgress(totalBytesTransferred, totalBytesExpected);
                    }
                }
                fi.close();
                // Only the entry is closed; the caller still owns the ZipOutputStream and must
                // finish and close it.
                zos.closeEntry();
            } catch (IOException e) {
                Logger.error("DBBACKUP", "failed", e);
                returnValue = BackupResult.ERROR;
            }
            // Ends the transaction and clears the flag on both the success and the IOException
            // path.
            database.endTransaction();
            stopwatch.stop();
            backupInProgress.set(false);
        } else {
            returnValue = BackupResult.BUSY;
        }


        return returnValue;
    }

    public boolean isBackupInProgress() {
        return backupInProgress.get();
    }

    public boolean isRestoreInProgress() {
        return restoreInProgress.get();
    }

    public boolean beginRestore() {
        // Deletes any leftover ".restored" file. The flag is taken and released within this call,
        // so true only means no restore was running at that moment.
        boolean started = false;
        if (restoreInProgress.compareAndSet(false, true)) {
            File restoreFile = new File(database.getPath() + ".restored");
            restoreFile.delete();
            restoreInProgress.set(false);
            started = true;
        }
        return started;
    }

    /**
     * Return the restore status reported by the database helper.
     */
    public RestoreStatus getRestoreStatus() {
        return openHelper.getRestoreStatus();
    }

    public BackupResult restoreFromZip(long uncompressedSize, InputStream inputStream, ProgressListener progressListener) {
        // Streams the input into "<database path>.restored" and leaves the live database file
        // untouched. uncompressedSize is used only as the expected total for progress.
        BackupResult returnValue = BackupResult.SUCCESS;
        if (restoreInProgress.compareAndSet(false, true)) {
            Stopwatch stopwatch = new Stopwatch("Unzipping DB");
            long totalBytesTransferred = 0;
            File restoredFile = new File(database.getPath() + ".restored");
            // Removes a stale file from an earlier attempt before writing.
            restoredFile.delete();
            try {
                byte[] buffer = new byte[4096];
                FileOutputStream fos = new FileOutputStream(restoredFile);
                int bytesRead;
                // The input stream is read to its end but not closed here; the caller keeps
                // ownership.
                while ((bytesRead = inputStream.read(buffer)) > 0) {
                    fos.write(buffer, 0, bytesRead);
                    totalBytesTransferred += bytesRead;
                    if (progressListener != null) {
                        progressListener.onProgress(totalBytesTransferred, uncompressedSize);
                    }
                }
                fos.close();
            } catch (IOException e) {
                Logger.error("DBRESTORE", "failed", e);
                returnValue = BackupResult.ERROR;
                // Deletes the partial file so a failed restore leaves no ".restored" file behind.
                restoredFile.delete();
            }
            stopwatch.stop();
            restoreInProgress.set(false);
        } else {
            returnValue = BackupResult.BUSY;
        }

        return returnValue;
    }

    /**
     * Shared by the two public export methods: a null sessionId exports by type, otherwise the
     * single session is exported. If both arguments are null, it returns UNSPECIFIED_ERROR after
     * only deleting out.
     */
    private IExportManagerListener.Status exportSessionOfType(Long sessionId, SESSION_TYPE sessionType, SessionExporterFactory.FORMAT format,
                                                              File out, SessionExporter.ExportSettings settings) {
        IExportManagerListener.Status status = IExportManagerListener.Status.UNSPECIFIED_ERROR;
        // Any earlier output is removed first, even when nothing is exported.
        out.delete();
        if (sessionId != null || sessionType != null) {
            // Clears the flag so a cancel from an earlier export does not stop this one.
            cancelRequested.set(false);
            try {

                SessionExporter exporter = SessionExporterFactory.createExporter(format, cancelRequested);
                if (null != exporter) {
                    Logger.debug("", "starting");

                    SessionExporterFactory.COMPRESSION compression;
                    // Picks compression from the file suffix: "run.gpx.gz" gets GZIP, while
                    // "run.zip", "run.gpx" and any other name get ZIP.
                    if (out.getName().endsWith(".zip")) {
                        compression = SessionExporterFactory.COMPRESSION.ZIP;
                    } else if (out.getName().endsWith(".gz")) {
                        compression = SessionExporterFactory.COMPRESSION.GZIP;
                    } else {
                        compression = SessionExporterFactory.COMPRESSION.ZIP;
                    }

                    ArchiveWriter compressor = SessionExporterFactory.createCompressor(compression, new FileOutputStream(out));

                    if (sessionId == null) {
                        exporter.exportSessionsByType(context, compressor, this, sessionType, settings);
                    } else {
                        exporter.exportSessionById(context, compressor, this, sessionId, settings);
                    }

                    // Closing the writer finishes the archive before the file's permissions are
                    // changed.
                    compressor.close();
                    // Makes the file readable by all users, not only its owner.
                    out.setReadable(true, false);
                }

                // Cancellation is checked only after the exporter returns; a cancelled export has
                // its output deleted and reports CANCELLED.
                if (cancelRequested.get()) {
                    Logger.debug("", "cancelled");
                    out.delete();
                    status = IExportManagerListener.Status.CANCELLED;
                } else {
                    Logger.debug("", "completed");
                    status = IExportManagerListener.Status.SUCCESS;
                }
            } catch (IOException | RuntimeException e) {
                // Exporters rethrow write failures unchecked; they are reported as an error.
                Logger.error("Export", "Error exporting session", e);
            }
        }
        return status;
    }

    public IExportManagerListener.Status exportSessionsOfType(SESSION_TYPE sessionType, SessionExporterFactory.FORMAT format, File out, SessionExporter.ExportSettings settings) {
        return exportSessionOfType(null, sessionType, format, out, settings);
    }

    public IExportManagerListener.Status exportSessionById(Long id, SessionExporterFactory.FORMAT format, File out, SessionExporter.ExportSettings settings) {
        return exportSessionOfType(id, null, format, out, settings);
    }

    public void cancelExport() {
        Logger.debug("", "cancelling");
        // Only sets the shared flag; the running exporter checks it and the export method deletes
        // the output afterwards.
        cancelRequested.set(true);
    }

}
