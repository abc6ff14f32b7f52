/*
 * Stores per-sample workout metrics in the SQLite table session_values and reads them back. Each
 * row is one sample, keyed by session id and time. insertSample writes only the columns a
 * SessionMetrics holds. querySamples and readSample rebuild samples by column position, and
 * filterAvailableValueTypes reports which types have at least one non-null value.
 * getSplitTimestamps and computeAchievements walk a session's rows in time order and interpolate
 * the times at which fixed distance marks are crossed. compressRows groups rows per session for a
 * Compressor, and deleteRowRange removes rows by SQLite rowid using positions in an IntLongList.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.support.v4.util.LongSparseArray;

import com.britetix.sport.core.model.compression.Compressor;
import com.britetix.sport.core.model.compression.SessionCompressionSummary;
import com.britetix.sport.util.IntLongList;
import com.britetix.sport.util.Stopwatch;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * All members are static and take the database as an argument, so the class holds no state of its
 * own besides the constant SQL and lookup tables.
 */
public class SessionDataTable extends BaseTable {
    /**
     * The column order here must match the declaration order of Field, because readSample reads
     * columns by Field ordinal from an unprojected query. The _id column holds the session id and
     * is not unique, so rows are told apart by SQLite's implicit rowid, which compressRows and
     * deleteRowRange use.
     */
    private static final String createTableSql =
            "create table session_values(" +
                    Field._id + " integer not null, " +
                    Field.time + " integer not null, " +
                    Field.duration + " integer, " +
                    Field.distance + " real, " +
                    Field.speed + " real, " +
                    Field.pace + " real, " +
                    Field.hr + " integer, " +
                    Field.latitude + " real, " +
                    Field.longitude + " real, " +
                    Field.altitude + " real, " +
                    Field.course + " real, " +
                    Field.accuracy + " real, " +
                    Field.fit_ok + " integer, " +
                    Field.signal_quality + " integer, " +
                    Field.calories + " integer, " +
                    Field.calories_rate + " real, " +
                    Field.vo2 + " real, " +
                    Field.step_rate + " integer, " +
                    Field.active + " integer, " +
                    Field.hs_connected + " integer, " +
                    Field.cycling_cadence + " integer, " +
                    Field.fb_ete_training_effect + " real );";

    /**
     * Each name is used at the same index in createIndexSql.
     */
    private static final String[] indexNames = {
            "values_iid",
            "values_itime"
    };
    /**
     * These indexes back the per-session "_id = n" filters and the ordering by time used by every
     * query in this class.
     */
    private static final String[] createIndexSql = {
            "create index " + indexNames[0] + " on session_values(" + Field._id + ");",
            "create index " + indexNames[1] + " on session_values(" + Field.time + ");"
    };

    /**
     * Maps value types that live in a single column to that column, for the IS NOT NULL test in
     * hasValue. LOCATION_FILTERED spans several columns and is handled separately there.
     * SESSION_STATE and HEADSET_CONNECTION_STATUS are absent, so hasValue reports them as missing.
     */
    private static final Map<ValueType, Field> valueTypeFields = new HashMap<ValueType, Field>() {{
        put(ValueType.TIMESTAMP, Field.time);
        put(ValueType.DURATION, Field.duration);
        put(ValueType.DISTANCE, Field.distance);
        put(ValueType.SPEED, Field.speed);
        put(ValueType.PACE, Field.pace);
        put(ValueType.HR, Field.hr);
        put(ValueType.FIT_OK, Field.fit_ok);
        put(ValueType.SIGNAL_QUALITY, Field.signal_quality);
        put(ValueType.CALORIES, Field.calories);
        put(ValueType.CALORIESRATE, Field.calories_rate);
        put(ValueType.VO2, Field.vo2);
        put(ValueType.STEPRATE, Field.step_rate);
        put(ValueType.CYCLING_CADENCE, Field.cycling_cadence);
        put(ValueType.FB_ETE_TRAINING_EFFECT, Field.fb_ete_training_effect);
    }};

    /**
     * The table must exist before its indexes are created, hence this order.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        db.execSQL(createIndexSql[0]);
        db.execSQL(createIndexSql[1]);
    }

    /**
     * Returns the largest sample time stored for the session. If the session has no rows, it falls
     * back to the time recorded by SessionTable.
     */
    public static long getLatestTime(SQLiteDatabase db, long sessionId) {
        String selection = Field._id.toString() + " = " + sessionId;
        String orderBy = Field.time.toString() + " DESC";

        // -1 marks "no row found" and triggers the fallback below.
        long time = -1;

        final String limit = "1";
        // Sorting by time descending and limiting to one row yields the maximum time without
        // reading the whole session.
        Cursor cursor = db.query(
                "session_values",
                new String[]{ Field.time.toString() },
                selection,
                null,
                null,
                null,
                orderBy,
                limit
        );

        if (null != cursor) {
            cursor.moveToFirst();
            if (!cursor.isAfterLast()) {
                time = cursor.getLong(0);
            }
            cursor.close();
        }

        if (time == -1) {
            time = SessionTable.getSessionTime(db, sessionId);
        }
        return time;
    }

    /**
     * Returns the time taken for each full distance unit covered in the session,
     * interpolated between samples.
     */
    public static List<Long> getSplitTimestamps(SQLiteDatabase db, long sessionId) {
        // Split length comes from the current unit system. Samples are read by ascending time,
        // with the duration column scaled by 1000 into milliseconds. The first sample seeds the
        // start of the first split, so splits are measured from the first recorded distance rather
        // than from zero.
        double splitDistanceMeters = UnitSystem.getDistanceUnitMeters();

        String selection = Field._id.toString() + " = " + sessionId;
        String orderBy = Field.time.toString();

        String[] fields = {
                Field.duration.toString(),
                Field.distance.toString()};

        double currentSplitTime = 0;
        double currentSplitDistance = 0;

        List<Long> retList = new ArrayList<>();
        Cursor cursor = db.query("session_values", fields, selection, null, null, null, orderBy);

        if (cursor != null) {
            cursor.moveToFirst();
            long lastSampleTimeMs = 0;
            double lastSampleDistance = 0;
            if (!cursor.isAfterLast()) {
                lastSampleTimeMs = cursor.getLong(0) * 1000;
                lastSampleDistance = cursor.getDouble(1);
                currentSplitTime = lastSampleTimeMs;
                currentSplitDistance = lastSampleDistance;
            }

            while (!cursor.isAfterLast()) {
                long sampleTimeMs = cursor.getLong(0) * 1000;
                double sampleDistance = cursor.getDouble(1);
                // Distance covered since the start of the current split. extra is how far past the
                // split length the sample lies; a negative value means the split is not yet
                // complete.
                double currentDistance = sampleDistance - currentSplitDistance;

                double extra = currentDistance - splitDistanceMeters;
                // A sample closes every split it has passed, so one gap between samples that
                // covers more than one unit yields several splits here.
                while (extra >= 0)
                {
                    // Walks back from this sample by the overshoot at the speed of the last sample
                    // gap. Example: unit 1000 m, split starting at 0 m and 0 ms, previous sample
                    // 900 m at 300000 ms, this sample 1100 m at 360000 ms. extra is 100, the rate
                    // is 60000 / 200 = 300 ms per metre, so splitTime = 360000 - 30000 = 330000
                    // and 330000 is added.
                    double splitTime = sampleTimeMs - extra * ((sampleTimeMs - lastSampleTimeMs) / (sampleDistance - lastSampleDistance));
                    // Stores the length of this split, not its absolute time.
                    retList.add(Math.round(splitTime - currentSplitTime));
                    // The next split starts exactly at the interpolated mark, so rounding does not
                    // accumulate across splits.
                    currentSplitDistance += splitDistanceMeters;
                    currentSplitTime = splitTime;
                    extra -= splitDistanceMeters;
                }
                lastSampleTimeMs = sampleTimeMs;
                lastSampleDistance = sampleDistance;
                cursor.moveToNext();
            }
            cursor.close();
        }
        return retList;
    }

    /**
     * Finds, for each achievement type with a distance and a database id, the fastest back-to-back
     * segment of that distance in the session. Segments are aligned to the first sample's
     * distance, and only those aligned segments are timed. Each result is saved with the session's
     * latest sample time.
     */
    public static void computeAchievements(SQLiteDatabase db, long sessionId)
    {
        List<AchievementTracker> achievementTrackers = new ArrayList<AchievementTracker>();
        String selection = Field._id.toString() + " = " + sessionId;
        String orderBy = Field.time.toString();

        String[] fields = {
                Field.duration.toString(),
                Field.distance.toString(),
                Field.hr.toString(),
                Field.pace.toString()
        };

        // Read before scanning, since the saved achievements are stamped with this time.
        long sessionTime = getLatestTime(db, sessionId);

        AchievementType[] types = AchievementType.getAll();
        for (AchievementType type : types)
        {
            // Types without a distance cannot be tracked along a distance series, and a dbId of -1
            // cannot be stored.
            if (type.distance != null && type.dbId != -1)
            {
                achievementTrackers.add(new AchievementTracker(type));
            }
        }

        Cursor cursor = db.query("session_values", fields, selection, null, null, null, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            long lastSampleTimeMs = 0;
            double lastSampleDistance = 0;
            if (!cursor.isAfterLast()) {
                lastSampleTimeMs = cursor.getLong(0) * 1000;
                lastSampleDistance = cursor.getDouble(1);
            }
            // Every tracker starts its first segment at the first sample. With no rows, all
            // trackers stay at zero and record nothing.
            for (AchievementTracker achievementTracker : achievementTrackers)
            {
                achievementTracker.lastTimeMs = lastSampleTimeMs;
                achievementTracker.distanceCovered = lastSampleDistance;
            }

            while (!cursor.isAfterLast()) {
                long sampleTimeMs = cursor.getLong(0) * 1000;
                double sampleDistance = cursor.getDouble(1);

                for (AchievementTracker achievementTracker : achievementTrackers) {
                    Double distance = achievementTracker.achievementType.distance;
                    // Same overshoot test as in getSplitTimestamps, done per tracker because each
                    // has its own segment length and start mark. -1 skips a tracker without a
                    // distance.
                    double extra = distance != null ? sampleDistance - achievementTracker.distanceCovered - distance : -1;
                    while (extra >= 0)
                    {
                        // Linear interpolation inside the current sample gap. Example: segment
                        // length 5000, segment start 0 m at 0 ms, gap from 4900 m at 1500000 ms to
                        // 5100 m at 1560000 ms. extra is 100, so splitTime = 1560000 - 100 * 300 =
                        // 1530000, giving an elapsed time of 1530000.
                        double splitTime = sampleTimeMs - extra * ((sampleTimeMs - lastSampleTimeMs) / (sampleDistance - lastSampleDistance));
                        long achievementTimeElapsedMillis = Math.round(splitTime - achievementTracker.lastTimeMs);
                        if (achievementTimeElapsedMillis < achievementTracker.minElapsed) {
                            achievementTracker.minElapsed = achievementTimeElapsedMillis;
                        }
                        // The next segment begins at the interpolated mark, so consecutive
                        // segments neither overlap nor leave gaps.
                        achievementTracker.lastTimeMs = splitTime;
                        achievementTracker.distanceCovered += achievementTracker.achievementType.distance;
                        extra -= distance;
                    }
                }
                lastSampleTimeMs = sampleTimeMs;
                lastSampleDistance = sampleDistance;
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Now all achievement trackers have been updated. Store any achievements that were
        // completed in this session:
        for (AchievementTracker achievementTracker : achievementTrackers)
        {
            // Long.MAX_VALUE means no full segment was completed, so nothing is saved for that
            // type.
            if (achievementTracker.minElapsed < Long.MAX_VALUE)
            {
                AchievementTable.saveAchievement(db, sessionId, achievementTracker.achievementType, sessionTime, achievementTracker.minElapsed);
            }
        }
    }

    /**
     * Per-type scan state for computeAchievements. distanceCovered is the distance at which the
     * current segment starts. lastTimeMs is the interpolated time at that point. minElapsed is the
     * fastest completed segment so far.
     */
    private static class AchievementTracker
    {
        public AchievementType achievementType;
        public double distanceCovered;
        public long minElapsed;
        public double lastTimeMs;
        AchievementTracker(AchievementType achievementType)
        {
            this.achievementType = achievementType;
            // The MAX_VALUE start makes any real segment smaller and marks "none completed".
            this.minElapsed = Long.MAX_VALUE;
        }
    }

    /**
     * Save samples of session data.
     * @param db - database instance.
     * @param sessionId - session Id.
     * @param metrics - data to save.
     * @return true is case of success, false otherwise.
     */
    public static boolean insertSample(SQLiteDatabase db, long sessionId, SessionMetrics metrics) {
        // A closed or missing database returns false instead of throwing.
        if (db == null || !db.isOpen()) {
            return false;
        }

        // Columns not put here are stored as NULL. readSample's isNull checks and hasValue's IS
        // NOT NULL tests use that NULL to mean "no value".
        ContentValues values = new ContentValues();

        values.put(Field._id.toString(), sessionId);
        // REQUIRED.
        values.put(Field.time.toString(), metrics.getTimestamp());
        // OPTIONAL.
        if (metrics.hasValue(ValueType.DURATION)) {
            values.put(Field.duration.toString(), metrics.getDuration());
        }
        if (metrics.hasValue(ValueType.DISTANCE)) {
            values.put(Field.distance.toString(), metrics.getDistance());
        }
        if (metrics.hasValue(ValueType.SPEED)) {
            values.put(Field.speed.toString(), metrics.getSpeed());
        }
        if (metrics.hasValue(ValueType.PACE)) {
            values.put(Field.pace.toString(), metrics.getPace());
        }
        if (metrics.hasValue(ValueType.HR)) {
            values.put(Field.hr.toString(), metrics.getHr());
        }
        Location location = null;
        // Location columns are written only when a filtered location is present and non-null, and
        // then all five are written together.
        if (metrics.hasValue(ValueType.LOCATION_FILTERED)) {
            location = metrics.getFilteredLocation();
        }
        if (location != null) {
            values.put(Field.latitude.toString(), location.getLatitude());
            values.put(Field.longitude.toString(), location.getLongitude());
            values.put(Field.altitude.toString(), location.getAltitude());
            values.put(Field.course.toString(), location.getBearing());
            values.put(Field.accuracy.toString(), location.getAccuracy());
        }
        if (metrics.hasValue(ValueType.FIT_OK)) {
            values.put(Field.fit_ok.toString(), metrics.getFitOk());
        }
        if (metrics.hasValue(ValueType.SIGNAL_QUALITY)) {
            values.put(Field.signal_quality.toString(), metrics.getSignalQuality());
        }
        if (metrics.hasValue(ValueType.CALORIES)) {
            values.put(Field.calories.toString(), metrics.getCalories());
        }
        if (metrics.hasValue(ValueType.CALORIESRATE)) {
            values.put(Field.calories_rate.toString(), metrics.getCaloriesRate());
        }
        if (metrics.hasValue(ValueType.VO2)) {
            values.put(Field.vo2.toString(), metrics.getVo2());
        }
        if (metrics.hasValue(ValueType.STEPRATE)) {
            values.put(Field.step_rate.toString(), metrics.getStepRate());
        }
        if (metrics.hasValue(ValueType.CYCLING_CADENCE)) {
            values.put(Field.cycling_cadence.toString(), metrics.getCyclingCadence());
        }
        if (metrics.hasValue(ValueType.SESSION_STATE)) {
            // Stored as 1 for ACTIVE and 0 for any other state. readSample maps 1 back to ACTIVE
            // and everything else to IDLE.
            values.put(Field.active.toString(), metrics.getSessionState() == SessionState.ACTIVE ? 1 : 0);
        }
        if (metrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
            // Stored as 1 only for CONNECTED. readSample maps anything else back to NOTCONNECTED.
            values.put(Field.hs_connected.toString(), metrics.getHeadsetConnectionState() == IHeadsetData.STATE.CONNECTED ? 1 : 0);
        }
        if (metrics.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
            values.put(Field.fb_ete_training_effect.toString(), metrics.getFbEteTrainingEffect());
        }

        // SQLiteDatabase.insert returns -1 on failure, which becomes false here.
        return db.insert("session_values", null, values) != -1;
    }

    public static boolean deleteSession(SQLiteDatabase db, long sessionID) {
        // Returns true only if at least one row was removed, so a session with no samples yields
        // false.
        int rows = db.delete("session_values", Field._id.toString() + " = " + Long.toString(sessionID), null);
        return rows > 0;
    }

    /**
     * Method return current sample with required set of values from cursor taken from database.
     * @param cursor with results from database.
     * @param types set of values which have to read from cursor.
     * @return new SessionMetrics instance with corresponding values set.
     */
    private static SessionMetrics readSample(Cursor cursor, Set<ValueType> types) {
        // Columns are addressed by Field ordinal, so the cursor must contain every column in table
        // order, as querySamples' null projection provides. The timestamp is always set, and other
        // values only when requested and non-null.
        long time = cursor.getLong(Field.time.ordinal());
        SessionMetrics sessionData = new SessionMetrics();
        sessionData.setTimestamp(time);
        for (ValueType type : types) {
            switch (type) {
                case DURATION:
                    if (!cursor.isNull(Field.duration.ordinal())) {
                        sessionData.setDuration(cursor.getLong(Field.duration.ordinal()));
                    }
                    break;
                case DISTANCE:
                    if (!cursor.isNull(Field.distance.ordinal())) {
                        sessionData.setDistance(cursor.getDouble(Field.distance.ordinal()));
                    }
                    break;
                case HR:
                    if (!cursor.isNull(Field.hr.ordinal())) {
                        sessionData.setHr(cursor.getInt(Field.hr.ordinal()));
                    }
                    break;
                case SPEED:
                    if (!cursor.isNull(Field.speed.ordinal())) {
                        sessionData.setSpeed(cursor.getFloat(Field.speed.ordinal()));
                    }
                    break;
                case PACE:
                    if (!cursor.isNull(Field.pace.ordinal())) {
                        sessionData.setPace(cursor.getFloat(Field.pace.ordinal()));
                    }
                    break;
                case LOCATION_FILTERED:
                    // A location is built only when both latitude and longitude are present.
                    // Accuracy, bearing and altitude are read without a null check.
                    if (!cursor.isNull(Field.latitude.ordinal()) && !cursor.isNull(Field.longitude.ordinal())) {
                        // The provider string is only a label on the rebuilt Location. Its time is
                        // set from the sample time.
                        Location location = new Location("data");
                        location.setTime(time);
                        location.setLatitude(cursor.getDouble(Field.latitude.ordinal()));
                        location.setLongitude(cursor.getDouble(Field.longitude.ordinal()));
                        location.setAccuracy(cursor.getFloat(Field.accuracy.ordinal()));
                        location.setBearing(cursor.getFloat(Field.course.ordinal()));
                        location.setAltitude(cursor.getFloat(Field.altitude.ordinal()));
                        sessionData.setFilteredLocation(location);
                    }
                    break;
                case FIT_OK:
                    if (!cursor.isNull(Field.fit_ok.ordinal())) {
                        // Any non-zero stored value reads back as true.
                        sessionData.setFitOk(cursor.getInt(Field.fit_ok.ordinal()) != 0);
                    }
                    break;
                case SIGNAL_QUALITY:
                    if (!cursor.isNull(Field.signal_quality.ordinal())) {
                        sessionData.setSignalQuality(cursor.getInt(Field.signal_quality.ordinal()));
                    }
                    break;
                case CALORIES:
                    if (!cursor.isNull(Field.calories.ordinal())) {
                        sessionData.setCalories(cursor.getInt(Field.calories.ordinal()));
                    }
                    break;
                case CALORIESRATE:
                    if (!cursor.isNull(Field.calories_rate.ordinal())) {
                        sessionData.setCaloriesRate(cursor.getFloat(Field.calories_rate.ordinal()));
                    }
                    break;
                case VO2:
                    if (!cursor.isNull(Field.vo2.ordinal())) {
                        sessionData.setVo2(cursor.getFloat(Field.vo2.ordinal()));
                    }
                    break;
                case STEPRATE:
                    if (!cursor.isNull(Field.step_rate.ordinal())) {
                        sessionData.setStepRate(cursor.getInt(Field.step_rate.ordinal()));
                    }
                    break;
                case CYCLING_CADENCE:
                    if (!cursor.isNull(Field.cycling_cadence.ordinal())) {
                        sessionData.setCyclingCadence(cursor.getInt(Field.cycling_cadence.ordinal()));
                    }
                    break;
                case SESSION_STATE:
                    if (!cursor.isNull(Field.active.ordinal())) {
                        sessionData.setSessionState(cursor.getInt(Field.active.ordinal()) == 1 ? SessionState.ACTIVE : SessionState.IDLE);
                    }
                    break;
                case HEADSET_CONNECTION_STATUS:
                    if (!cursor.isNull(Field.hs_connected.ordinal())) {
                        sessionData.setHeadsetConnectionState(cursor.getInt(Field.hs_connected.ordinal()) == 1 ?
                                IHeadsetData.STATE.CONNECTED : IHeadsetData.STATE.NOTCONNECTED
                        );
                    }
                    break;
                case FB_ETE_TRAINING_EFFECT:
                    if (!cursor.isNull(Field.fb_ete_training_effect.ordinal())) {
                        sessionData.setFbEteTrainingEffect(cursor.getFloat(Field.fb_ete_training_effect.ordinal()));
                    }
                    break;
            }
        }
        // Values are set first and then passed through the metrics' own validity filter before
        // returning.
        sessionData.removeInvalidValues();
        return sessionData;
    }

    /**
     * Returns the session's samples in time order, each holding only the requested value types. A
     * negative startMs or an endMs not above startMs switches off that side of the time filter.
     */
    public static List<SessionMetrics> querySamples(SQLiteDatabase db, long sessionId, Set<ValueType> valueTypes, long startMs, long endMs) {
        List<SessionMetrics> samples = new ArrayList<>();
        String selection = Field._id.toString() + " = " + sessionId;
        // Both bounds usable: inclusive range. Example: start 1000, end 5000 gives time BETWEEN
        // 1000 AND 5000.
        if (startMs > -1 && endMs > startMs) {
            selection += " AND " + Field.time.toString() + " BETWEEN " + startMs + " AND " + endMs;
        } else if (endMs > startMs) {
            selection += " AND " + Field.time.toString() + " <= " + endMs;
        } else if (startMs > -1) {
            selection += " AND " + Field.time.toString() + " >= " + startMs;
        }

        String orderBy = Field.time.toString();
        // A null column list selects all columns in table order, which readSample relies on.
        Cursor cursor = db.query("session_values", null, selection, null, null, null, orderBy);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                samples.add(readSample(cursor, valueTypes));
                cursor.moveToNext();
            }
            cursor.close();
        }

        return samples;
    }

    /**
     * Check that not all sample values have null value.
     * @param db database instance.
     * @param sessionId current session id.
     * @param valueType need value type.
     * @return true if exist sample where field from @param valueType not null, false otherwise
     */
    private static boolean hasValue(SQLiteDatabase db, long sessionId, ValueType valueType) {
        String selection = Field._id.toString() + " = " + sessionId;
        String[] columns = { Field._id.toString() };
        boolean retVal = false;
        boolean hasValue = false;
        // Single-column types add one IS NOT NULL test. Location needs latitude, longitude and
        // accuracy all present. Any other type leaves the flag false and returns false without
        // querying.
        if (valueTypeFields.containsKey(valueType)) {
            selection += " AND " + valueTypeFields.get(valueType).toString() + " IS NOT NULL";
            hasValue = true;
        } else if (valueType == ValueType.LOCATION_FILTERED) {
            selection += " AND " + Field.latitude.toString() + " IS NOT NULL";
            selection += " AND " + Field.longitude.toString() + " IS NOT NULL";
            selection += " AND " + Field.accuracy.toString() + " IS NOT NULL";
            hasValue = true;
        }

        if (hasValue) {
            final String limit = "1";
            // One matching row is enough, so the query is limited to one row.
            Cursor cursor = db.query("session_values", columns, selection, null, null, null, null, limit);
            if (cursor != null) {
                cursor.moveToFirst();
                retVal = !cursor.isAfterLast();
                cursor.close();
            }
        }
        return retVal;
    }

    public static void compressRows(SQLiteDatabase db, Compressor compressor, LongSparseArray<SessionCompressionSummary.Rule> rules, IntLongList sessionIdAndRowidToRemoveByTime) {
        // buildRowIdClause reads keyAt(0), so an empty rule array must not reach it.
        if (rules.size() == 0) {
            return;
        }

        // Rows are ordered by session and then time, so each session's rows arrive as one
        // contiguous, time-ordered run that can be grouped below.
        Cursor cursor = db.query("session_values", new String[]{"rowId", Field._id.toString(), Field.time.toString()}, buildRowIdClause(rules), null, null, null, Field._id.toString() + " ASC, " + Field.time.toString() + " ASC");

        long lastSession = -1;
        // At the first row, a session change is detected at once. The compressor is then handed
        // this rule with the still-empty list before the real rule is loaded.
        SessionCompressionSummary.Rule currentRule = SessionCompressionSummary.Rule.NO_COMPRESSION;
        IntLongList rowsReturned = new IntLongList(2000);
        if (cursor != null) {
            boolean newSession;
            // moveToNext starts from before the first row, so no moveToFirst is needed.
            while (cursor.moveToNext()) {
                int rowId = cursor.getInt(0);
                long currentSession = cursor.getLong(1);

                newSession = lastSession != currentSession;
                long time = cursor.getLong(2);
                if (newSession) {
                    // 	another session starts.
                    // compress what we have got.
                    compressor.compress(currentRule, rowsReturned, sessionIdAndRowidToRemoveByTime);
                    rowsReturned.clear();

                    // The query only selects sessions whose ids are keys of rules, so the lookup
                    // finds a rule.
                    currentRule = rules.get(currentSession);

                    lastSession = currentSession;
                }
                rowsReturned.add(rowId, time);
            }

            cursor.close();
            // The last session has no following change to trigger it, so it is flushed here.
            // lastSession stays -1 only when no row was read.
            if (lastSession >= 0) {
                compressor.compress(currentRule, rowsReturned, sessionIdAndRowidToRemoveByTime);
            }
        }
    }

    /**
     * Deletes the rows whose ids sit at positions firstKeptIdx through lastIdx, both inclusive, in
     * the list. Example: 2 and 4 give "rowId IN (id2,id3,id4)".
     */
    public static void deleteRowRange(SQLiteDatabase db, int firstKeptIdx, int lastIdx, IntLongList sessionIdAndRowidsToRemoveByTime) {
        // Skips an empty list, an end index past the list, and an empty range.
        if (sessionIdAndRowidsToRemoveByTime.getSize() == 0 ||
                sessionIdAndRowidsToRemoveByTime.getSize() <= lastIdx ||
                firstKeptIdx > lastIdx) {
            return;
        }

        Stopwatch stopwatch = new Stopwatch("SessionDataTable..deleteSessionRows");
        StringBuilder whereClause = new StringBuilder(10000);
        whereClause.append("rowId").append(" IN (");
        whereClause.append(sessionIdAndRowidsToRemoveByTime.idAt(firstKeptIdx));
        // The pre-increment moves past the position already appended above, and the loop stops
        // after appending lastIdx.
        while (++firstKeptIdx <= lastIdx) {
            whereClause.append(',').append(sessionIdAndRowidsToRemoveByTime.idAt(firstKeptIdx));
        }
        whereClause.append(')');

        // The stopwatch separates the time spent building the clause from the time spent in the
        // delete.
        stopwatch.lap("where in delete statement finished appending");
        db.delete("session_values", whereClause.toString(), null);
        stopwatch.stop();
    }

    /**
     * Builds an IN filter on the session id column, not on rowid. LongSparseArray keeps its keys
     * sorted, so index 0 is the smallest session id.
     */
    private static String buildRowIdClause(LongSparseArray<SessionCompressionSummary.Rule> rules) {
        StringBuilder clause = new StringBuilder(rules.size() * 8);
        // The first session is always included, later ones only if their rule compresses
        clause.append(Field._id.toString()).append(" IN (");
        clause.append(rules.keyAt(0));
        for (int i = 1; i < rules.size(); i++) {
            // Only the four interval rules add a session. Any other rule, such as NO_COMPRESSION,
            // leaves it out of the query.
            switch (rules.valueAt(i)) {
                case COMPRESS_INTERVAL_2_SEC:
                case COMPRESS_INTERVAL_3_SEC:
                case COMPRESS_INTERVAL_5_SEC:
                case COMPRESS_INTERVAL_10_SEC: {
                    clause.append(',').append(rules.keyAt(i));
                }
                break;
            }
        }
        clause.append(')');
        return clause.toString();
    }

    /**
     * Filter set of values and return only those which exist in at least one sample.
     * @param db database reference.
     * @param sessionId current session id.
     * @param types set of data source values which should be filter.
     * @return set of data source values without null values.
     */
    public static Set<ValueType> filterAvailableValueTypes(SQLiteDatabase db, long sessionId, Set<ValueType> types) {
        // Runs one limited query per requested type. Types without a backing column are always
        // dropped, and the caller's set is left unchanged.
        Set<ValueType> filtered = new HashSet<>();
        for (ValueType type : types) {
            if (hasValue(db, sessionId, type))
            {
                filtered.add(type);
            }
        }
        return filtered;
    }

    /**
     * Names double as column names through the enum's default toString. Ordinals are used as
     * cursor column indexes, so a new column must be added in the same position here and in
     * createTableSql.
     */
    private enum Field {
        _id,
        time,
        duration,
        distance,
        speed,
        pace,
        hr,
        latitude,
        longitude,
        altitude,
        course,
        accuracy,
        fit_ok,
        signal_quality,
        calories,
        calories_rate,
        vo2,
        step_rate,
        active,
        hs_connected,
        cycling_cadence,
        fb_ete_training_effect
    }
}
