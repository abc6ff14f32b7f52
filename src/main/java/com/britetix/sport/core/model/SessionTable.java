/*
 * Stores and queries sessions in SQLite. A session row is inserted at start with only its
 * definition and person snapshot, and updateSession fills in the aggregated metrics later. Rows
 * are read back through a LEFT JOIN with session_fb, so metrics and feedback come from one cursor.
 * Reads rely on column positions, so the Field ordinals, the light_zone to maximum_zone run and
 * ZONE_TYPES must keep the order of createTableSql. Instance methods need the factory to turn
 * activity and target types into stored ints and back; the static ones do not. Every method closes
 * the cursors it opens.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britetix.sport.core.model.compression.SessionCompressionSummary;
import com.britetix.sport.core.model.session.ISessionDefinitionFactory;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTest;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The session table: one row per session with its definition, the person snapshot and the
 * aggregated values. The feedback values live in session_fb, the targets in session_targets.
 */
public class SessionTable extends BaseTable {

    /**
     * Column order of the table (the v25 layout); rows are read by ordinal.
     */
    public enum Field {
        /**
         * The ordinals must equal the column positions in createTableSql, because session.* is
         * read by index.
         */
        _id, person_id, session_type, started, target_type, activity_type, activity_custom_name,
        duration, distance, avg_speed, avg_pace, avg_steprate, avg_hr, min_hr, max_hr, avg_hr_zone,
        light_zone, fatburn_zone, cardio_zone, intense_zone, maximum_zone, calories, test_result,
        pid, version, avg_cycling_cadence
    }

    private static final String createTableSql = "CREATE TABLE session(_id INTEGER PRIMARY KEY AUTOINCREMENT, person_id INTEGER, session_type INTEGER, started INTEGER NOT NULL, target_type INTEGER NOT NULL, activity_type INTEGER NOT NULL, activity_custom_name TEXT, duration INTEGER, distance REAL, avg_speed REAL, avg_pace REAL, avg_steprate integer, avg_hr INTEGER, min_hr INTEGER, max_hr INTEGER, avg_hr_zone INTEGER, light_zone INTEGER, fatburn_zone INTEGER, cardio_zone INTEGER, intense_zone INTEGER, maximum_zone INTEGER, calories INTEGER, test_result NUMERIC, pid INTEGER, version TEXT, avg_cycling_cadence INTEGER );";

    private static final String createIndexSql = "CREATE INDEX values_itype ON session(session_type)";

    /** The session columns followed by those of its session_fb row. */
    private static final String TABLES = "session LEFT JOIN session_fb ON session._id = session_fb._session_id";
    /**
     * session.* comes first, so for the session columns cursor index n is Field ordinal n, and the
     * session_fb columns follow from index 26.
     */
    private static final String[] COLUMNS = {"session.*", "session_fb.*"};
    /** loadFeedback adds the SessionFbTable.Field ordinal, which counts one column before _session_id. */
    private static final int FB_ID_FIELD = Field.values().length - 1;

    /**
     * Same order as the zone Fields from light_zone (ordinal 16) onward. Index i here is also the
     * zone index passed to SessionMetrics.setTimeInZone.
     */
    private static final ValueType[] ZONE_TYPES = {ValueType.TIME_IN_LIGHT_ZONE, ValueType.TIME_IN_FATBURN_ZONE,
            ValueType.TIME_IN_CARDIO_ZONE, ValueType.TIME_IN_INTENSE_ZONE, ValueType.TIME_IN_MAXIMUM_ZONE};

    /**
     * Converts activity and target types to the ints stored in the row, and back.
     */
    private final ISessionDefinitionFactory factory;

    public SessionTable(ISessionDefinitionFactory factory) {
        this.factory = factory;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        db.execSQL(createIndexSql);
    }

    private static String[] args(Object... values) {
        String[] ret = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            ret[i] = String.valueOf(values[i]);
        }
        return ret;
    }

    private static Cursor queryRow(SQLiteDatabase db, long sessionId, String... columns) {
        // The caller must close the returned cursor.
        return db.query("session", columns, "_id = ?", args(sessionId), null, null, null);
    }

    public static boolean hasSession(SQLiteDatabase db, long sessionId) {
        Cursor c = queryRow(db, sessionId, Field._id.toString());
        boolean ret = c.moveToFirst();
        c.close();
        return ret;
    }

    public long insertSession(SQLiteDatabase db, Context context, SessionDefinition sessionDefinition, PersonalData person) {
        return insertSessionAt(db, context, sessionDefinition, person, System.currentTimeMillis());
    }

    public long insertSessionAt(SQLiteDatabase db, Context context, SessionDefinition sessionDefinition, PersonalData person, long start) {
        ContentValues values = new ContentValues();
        // The person snapshot is saved before the session so that its returned id can be stored as
        // person_id.
        values.put(Field.person_id.toString(), PersonTable.save(db, person, start));
        // session_type holds the SessionType ordinal, so reordering that enum changes the meaning
        // of rows already stored.
        values.put(Field.session_type.toString(), getSessionType(sessionDefinition).ordinal());
        values.put(Field.started.toString(), start);
        values.put(Field.target_type.toString(), factory.targetTypeToInt(sessionDefinition.mTargetType));
        values.put(Field.activity_type.toString(), factory.activityTypeToInt(sessionDefinition.mActivityType));
        // Only custom activities store a name. readActivityType reads it back for custom types
        // only.
        if (sessionDefinition.mActivityType instanceof ActivityTypeCustom) {
            values.put(Field.activity_custom_name.toString(), ((ActivityTypeCustom) sessionDefinition.mActivityType).getName());
        }
        // SQLiteDatabase.insert returns the new row id, which becomes the session id, or -1 on
        // failure. The metric columns stay NULL until updateSession.
        return db.insert("session", null, values);
    }

    /**
     * Writes the aggregated values that data has, then the records the session set: best times
     * over the achievement distances, the distance and the average pace.
     * @return whether the row was updated.
     */
    public static boolean updateSession(SQLiteDatabase db, long sessionId, SessionMetrics data) {
        ContentValues values = new ContentValues();
        putIf(values, data, ValueType.DURATION, Field.duration);
        putIf(values, data, ValueType.DISTANCE, Field.distance);
        putIf(values, data, ValueType.AVG_SPEED, Field.avg_speed);
        putIf(values, data, ValueType.AVG_PACE, Field.avg_pace);
        putIf(values, data, ValueType.AVG_STEPRATE, Field.avg_steprate);
        putIf(values, data, ValueType.AVG_HR, Field.avg_hr);
        putIf(values, data, ValueType.MIN_HR, Field.min_hr);
        putIf(values, data, ValueType.MAX_HR, Field.max_hr);
        putIf(values, data, ValueType.AVG_HR_ZONE, Field.avg_hr_zone);
        for (int i = 0; i < ZONE_TYPES.length; i++) {
            // Example: i = 2 pairs TIME_IN_CARDIO_ZONE with ordinal 16 + 2 = 18, which is
            // cardio_zone.
            putIf(values, data, ZONE_TYPES[i], Field.values()[Field.light_zone.ordinal() + i]);
        }
        putIf(values, data, ValueType.CALORIES, Field.calories);
        putIf(values, data, ValueType.TEST_RESULT, Field.test_result);
        putIf(values, data, ValueType.HEADSET_PID, Field.pid);
        if (data.hasValue(ValueType.HEADSET_VERSION)) {
            values.put(Field.version.toString(), data.getHeadsetVersion());
        }
        putIf(values, data, ValueType.AVG_CYCLING_CADENCE, Field.avg_cycling_cadence);
        // If there is nothing to write or no row has that id, the method returns false and records
        // no achievements.
        if (values.size() == 0 || db.update("session", values, "_id = ?", args(sessionId)) == 0) {
            return false;
        }
        // The update runs first, so getSessionTime below reads the new duration. Records are
        // computed only when distance and duration both reach the AchievementType minimums.
        if (data.hasValue(ValueType.DISTANCE) && data.hasValue(ValueType.DURATION)
                && data.getDistance() >= AchievementType.MIN_DISTANCE_FOR_ACHIEVEMENT
                && data.getDuration() >= AchievementType.MIN_DURATION_FOR_ACHIEVEMENT) {
            SessionDataTable.computeAchievements(db, sessionId);
            // The end time, started + duration * 1000, is the timestamp of each record.
            long ended = getSessionTime(db, sessionId);
            AchievementTable.saveAchievementValues(db, sessionId, AchievementType.BEST_DISTANCE, ended, data.getDistance());
            if (data.hasValue(ValueType.AVG_PACE)) {
                AchievementTable.saveAchievementValues(db, sessionId, AchievementType.BEST_AVG_PACE, ended, data.getAvgPace());
            }
        }
        return true;
    }

    private static void putIf(ContentValues values, SessionMetrics data, ValueType type, Field field) {
        if (data.hasValue(type)) {
            // The value is stored as text. SQLite's column affinity turns numeric text back into
            // INTEGER or REAL in the typed columns.
            values.put(field.toString(), data.getNumber(type).toString());
        }
    }

    /**
     * Reads the aggregated values of a row positioned on a TABLES/COLUMNS cursor.
     */
    private static SessionMetrics readMetrics(Cursor c) {
        SessionMetrics m = new SessionMetrics();
        m.setSessionId(c.getLong(Field._id.ordinal()));
        m.setTimestamp(c.getLong(Field.started.ordinal()));
        // NULL columns are skipped, so a metric that was never written stays absent in the result
        // instead of reading as 0.
        if (!c.isNull(Field.duration.ordinal())) m.setDuration(c.getLong(Field.duration.ordinal()));
        if (!c.isNull(Field.distance.ordinal())) m.setDistance(c.getDouble(Field.distance.ordinal()));
        if (!c.isNull(Field.avg_speed.ordinal())) m.setAvgSpeed(c.getFloat(Field.avg_speed.ordinal()));
        if (!c.isNull(Field.avg_pace.ordinal())) m.setAvgPace(c.getFloat(Field.avg_pace.ordinal()));
        if (!c.isNull(Field.avg_steprate.ordinal())) m.setAvgStepRate(c.getInt(Field.avg_steprate.ordinal()));
        if (!c.isNull(Field.avg_hr.ordinal())) m.setAvgHr(c.getInt(Field.avg_hr.ordinal()));
        if (!c.isNull(Field.min_hr.ordinal())) m.setMinHr(c.getInt(Field.min_hr.ordinal()));
        if (!c.isNull(Field.max_hr.ordinal())) m.setMaxHr(c.getInt(Field.max_hr.ordinal()));
        if (!c.isNull(Field.avg_hr_zone.ordinal())) m.setAvgHrZone(c.getInt(Field.avg_hr_zone.ordinal()));
        for (int i = 0; i < ZONE_TYPES.length; i++) {
            int index = Field.light_zone.ordinal() + i;
            // index is the cursor column, and i is the zone, in ZONE_TYPES order.
            if (!c.isNull(index)) m.setTimeInZone(i, c.getInt(index));
        }
        if (!c.isNull(Field.calories.ordinal())) m.setCalories(c.getInt(Field.calories.ordinal()));
        if (!c.isNull(Field.test_result.ordinal())) m.setTestResult(c.getFloat(Field.test_result.ordinal()));
        if (!c.isNull(Field.pid.ordinal())) m.setHeadsetPid(c.getInt(Field.pid.ordinal()));
        if (!c.isNull(Field.version.ordinal())) m.setHeadsetVersion(c.getString(Field.version.ordinal()));
        if (!c.isNull(Field.avg_cycling_cadence.ordinal())) m.setAvgCyclingCadence(c.getInt(Field.avg_cycling_cadence.ordinal()));
        // FB_ID_FIELD tells loadFeedback where the session_fb columns begin in the joined row.
        return SessionFbTable.loadFeedback(FB_ID_FIELD, c, m);
    }

    /** @return the aggregated values of the session, or null if there is no such session. */
    public static SessionMetrics getSession(SQLiteDatabase db, long sessionId) {
        // Because of the LEFT JOIN, a session without a session_fb row is still returned, with
        // NULL feedback columns.
        Cursor c = db.query(TABLES, COLUMNS, "session._id = ?", args(sessionId), null, null, null);
        SessionMetrics ret = c.moveToFirst() ? readMetrics(c) : null;
        c.close();
        return ret;
    }

    /** @return the person snapshot stored with the session, or the current profile if none. */
    public static PersonalData getPersonalData(SQLiteDatabase db, long sessionId) {
        Cursor c = queryRow(db, sessionId, Field.person_id.toString());
        // -1 stands both for a missing row and for a NULL person_id.
        long personId = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        c.close();
        return PersonTable.load(db, personId);
    }

    /**
     * Deletes the row, and the person snapshot when no other session uses it.
     */
    public static boolean deleteSession(SQLiteDatabase db, long sessionId) {
        // person_id must be read before the delete, while the row still exists.
        Cursor c = queryRow(db, sessionId, Field.person_id.toString());
        long personId = c.moveToFirst() && !c.isNull(0) ? c.getLong(0) : -1;
        c.close();
        boolean deleted = db.delete("session", "_id = ?", args(sessionId)) > 0;
        if (deleted && personId != -1) {
            // A limit of 1 is enough, because only whether any other session still points at the
            // snapshot matters.
            Cursor others = db.query("session", new String[]{Field._id.toString()}, "person_id = ?", args(personId), null, null, null, "1");
            if (!others.moveToFirst()) {
                PersonTable.delete(db, personId);
            }
            others.close();
        }
        return deleted;
    }

    /** @return the end time of the session (start plus duration), or -1 if there is no such session. */
    public static long getSessionTime(SQLiteDatabase db, long sessionId) {
        Cursor c = queryRow(db, sessionId, Field.started.toString(), Field.duration.toString());
        // started is in milliseconds and duration in seconds. Example: started 1,000,000 and
        // duration 60 give 1,060,000.
        long ret = c.moveToFirst() ? c.getLong(0) + c.getLong(1) * 1000 : -1;
        c.close();
        return ret;
    }

    private IActivityType readActivityType(Cursor c, int typeIndex, int nameIndex) {
        // Custom activities are told apart by their name column, so for them the name is set on
        // the type returned by the factory.
        IActivityType type = factory.intToActivityType(c.getInt(typeIndex));
        if (type instanceof ActivityTypeCustom) {
            ((ActivityTypeCustom) type).setName(c.getString(nameIndex));
        }
        return type;
    }

    public IActivityType getActivityType(SQLiteDatabase db, long sessionId) {
        Cursor c = queryRow(db, sessionId, Field.activity_type.toString(), Field.activity_custom_name.toString());
        IActivityType ret = c.moveToFirst() ? readActivityType(c, 0, 1) : null;
        c.close();
        return ret;
    }

    /** @return the target type of the session with its stored targets. */
    public ITargetType getTargetType(SQLiteDatabase db, long sessionId) {
        Cursor c = queryRow(db, sessionId, Field.target_type.toString());
        // ret is null when the session does not exist, and it is passed on to readTargetsById
        // either way.
        ITargetType ret = c.moveToFirst() ? factory.intToTargetType(c.getInt(0)) : null;
        c.close();
        return TargetTable.readTargetsById(db, sessionId, ret);
    }

    public BaseTable.SessionType getSessionType(SessionDefinition sessionDefinition) {
        IActivityType type = sessionDefinition.mActivityType;
        // Each test activity maps to its own session type; any other activity, custom ones
        // included, is a workout.
        if (type instanceof ActivityTypeCooperTest) {
            return SessionType.cooper_test;
        } else if (type instanceof ActivityTypeOrthostaticHeartrateTest) {
            return SessionType.orthostatic_test;
        } else if (type instanceof ActivityTypeRestingHeartrateTest) {
            return SessionType.resting_test;
        } else if (type instanceof ActivityTypeRockportTest) {
            return SessionType.rockport_test;
        } else if (type instanceof ActivityTypeFitnessLevelTest) {
            return SessionType.fitness_level_test;
        }
        return SessionType.workout;
    }

    /**
     * Adds the start-time window to a selection: a bound of -1 is no bound.
     */
    private static String window(String selection, List<String> args, long startTime, long endTime) {
        StringBuilder sb = new StringBuilder(selection);
        // Both bounds are inclusive. The window's args are appended after those the selection
        // already has, so callers must add theirs first to keep the placeholders in order.
        if (startTime > -1) {
            sb.append(sb.length() > 0 ? " AND " : "").append("session.started >= ?");
            args.add(String.valueOf(startTime));
        }
        if (endTime > -1) {
            sb.append(sb.length() > 0 ? " AND " : "").append("session.started <= ?");
            args.add(String.valueOf(endTime));
        }
        // Example: an empty selection with start 100 and end -1 gives "session.started >= ?" with
        // args ["100"]. With both bounds -1 the result is null, so the query has no WHERE clause.
        return sb.length() > 0 ? sb.toString() : null;
    }

    private List<SessionSummary> querySummaries(SQLiteDatabase db, String selection, List<String> args, Database.SortDirection sortDirection) {
        Cursor c = db.query(TABLES, COLUMNS, selection, args.toArray(new String[args.size()]), null, null,
                "session.started " + sortDirection.name());
        List<SessionSummary> ret = new ArrayList<>(c.getCount());
        // Built from the last row up, so that each summary links to the one after it.
        for (boolean more = c.moveToLast(); more; more = c.moveToPrevious()) {
            SessionDefinition definition = new SessionDefinition(
                    readActivityType(c, Field.activity_type.ordinal(), Field.activity_custom_name.ordinal()),
                    factory.intToTargetType(c.getInt(Field.target_type.ordinal())));
            ret.add(new SessionSummary(c.getLong(Field._id.ordinal()), c.getLong(Field.started.ordinal()),
                    readMetrics(c), definition, ret.isEmpty() ? null : ret.get(ret.size() - 1)));
        }
        c.close();
        Collections.reverse(ret);
        return ret;
    }

    public List<SessionSummary> getSessionsInRange(SQLiteDatabase db, long startTime, long endTime, Database.SortDirection sortDirection) {
        // Only workouts are selected, so test sessions are left out of range listings.
        List<String> args = new ArrayList<>(Collections.singletonList(String.valueOf(SessionType.workout.ordinal())));
        return querySummaries(db, window("session.session_type = ?", args, startTime, endTime), args, sortDirection);
    }

    /**
     * Selects the sessions of the definition's activity type (with its name, for a custom one)
     * and, unless null, of its target type.
     */
    private String definitionSelection(IActivityType activityType, ITargetType targetType, List<String> args) {
        String selection = "session.activity_type = ?";
        // Each value is appended to args in the order its placeholder appears in the selection.
        args.add(String.valueOf(factory.activityTypeToInt(activityType)));
        if (activityType instanceof ActivityTypeCustom) {
            selection += " AND session.activity_custom_name = ?";
            args.add(((ActivityTypeCustom) activityType).getName());
        }
        if (targetType != null) {
            selection += " AND session.target_type = ?";
            args.add(String.valueOf(factory.targetTypeToInt(targetType)));
        }
        return selection;
    }

    public List<SessionSummary> getSessionsForDefinition(SQLiteDatabase db, SessionDefinition sessionDefinition, long startTime, long endTime, Database.SortDirection sortDirection) {
        return getSessionsForDefinitions(db, Collections.singletonList(sessionDefinition), startTime, endTime, sortDirection);
    }

    public List<SessionSummary> getSessionsForDefinitions(SQLiteDatabase db, List<SessionDefinition> sessionDefinitions, long startTime, long endTime, Database.SortDirection sortDirection) {
        List<String> args = new ArrayList<>();
        StringBuilder selection = new StringBuilder("(");
        for (SessionDefinition definition : sessionDefinitions) {
            // Example with two definitions a and b: the result is "((a) OR (b))". The first term
            // is recognised because the buffer still holds only the opening parenthesis.
            selection.append(selection.length() > 1 ? " OR (" : "(")
                    .append(definitionSelection(definition.mActivityType, definition.mTargetType, args)).append(")");
        }
        // An empty list gives "(0)", which SQLite treats as false, so no row matches instead of
        // every row.
        selection.append(sessionDefinitions.isEmpty() ? "0)" : ")");
        return querySummaries(db, window(selection.toString(), args, startTime, endTime), args, sortDirection);
    }

    /**
     * Sums duration, distance, calories and zone times of the activity's sessions (of all workouts
     * for a null activity) in the window,
     * and averages their heart rate and pace. Only values that some session has are set.
     */
    public SessionMetrics getSessionInfoFor(SQLiteDatabase db, Context context, IActivityType activityType, long startDate, long endDate) {
        List<String> args = new ArrayList<>();
        // No activity type: the sums over all workouts.
        String selection = activityType != null ? definitionSelection(activityType, null, args) : "session.session_type = ?";
        // The workout type arg is added here, before window adds its bounds, to match the
        // placeholder order.
        if (activityType == null) {
            args.add(String.valueOf(SessionType.workout.ordinal()));
        }
        selection = window(selection, args, startDate, endDate);
        // Aggregates without GROUP BY always yield one row. SUM and AVG are NULL when no session
        // matches, and AVG skips sessions whose column is NULL.
        Cursor c = db.query("session", new String[]{"SUM(duration)", "SUM(distance)", "SUM(calories)", "AVG(avg_hr)", "AVG(avg_pace)",
                "SUM(light_zone)", "SUM(fatburn_zone)", "SUM(cardio_zone)", "SUM(intense_zone)", "SUM(maximum_zone)"},
                selection, args.toArray(new String[args.size()]), null, null, null);
        SessionMetrics m = new SessionMetrics();
        m.removeValue(ValueType.TIMESTAMP);
        if (c.moveToFirst()) {
            if (!c.isNull(0)) m.setDuration(c.getLong(0));
            if (!c.isNull(1)) m.setDistance(c.getDouble(1));
            if (!c.isNull(2)) m.setCalories(c.getInt(2));
            // Example: average heart rates of 140 and 145 give 142.5, stored as 143.
            if (!c.isNull(3)) m.setAvgHr((int) Math.round(c.getDouble(3)));
            if (!c.isNull(4)) m.setAvgPace(c.getFloat(4));
            for (int i = 0; i < ZONE_TYPES.length; i++) {
                // Columns 5 to 9 follow the ZONE_TYPES order, light to maximum.
                if (!c.isNull(5 + i)) m.setTimeInZone(i, c.getInt(5 + i));
            }
        }
        c.close();
        return m;
    }

    private List<IActivityType> queryActivityTypes(SQLiteDatabase db, String orderBy, String limit) {
        // Grouping by both columns makes each custom name its own entry, and only workouts are
        // counted.
        Cursor c = db.query("session", new String[]{"activity_type", "activity_custom_name"}, "session_type = ?",
                args(SessionType.workout.ordinal()), "activity_type, activity_custom_name", null, orderBy, limit);
        List<IActivityType> ret = new ArrayList<>();
        while (c.moveToNext()) {
            ret.add(readActivityType(c, 0, 1));
        }
        c.close();
        return ret;
    }

    /** @return the activity types of the stored workouts. */
    public List<IActivityType> getActivityTypes(SQLiteDatabase db) {
        return queryActivityTypes(db, "activity_type", null);
    }

    /** @return the count most used activity types of the stored workouts, most used first. */
    public List<IActivityType> getActivityTypesByInt(SQLiteDatabase db, int count) {
        // Equal counts are ordered by the latest start, and count becomes the LIMIT.
        return queryActivityTypes(db, "COUNT(*) DESC, MAX(started) DESC", String.valueOf(count));
    }

    /**
     * @return at most maxCount summaries of the sessions with ids from minSessionId to
     * maxSessionId, in ascending id order.
     */
    public List<SessionCompressionSummary> getCompressionSummaries(SQLiteDatabase db, ISessionDefinitionFactory sessionDefinitionFactory, long minSessionId, long maxSessionId, int maxCount) {
        // BETWEEN includes both ids. Rows come in ascending _id order, at most maxCount of them.
        Cursor c = db.query("session", new String[]{"_id", "activity_type", "duration"}, "_id BETWEEN ? AND ?",
                args(minSessionId, maxSessionId), null, null, "_id", String.valueOf(maxCount));
        List<SessionCompressionSummary> ret = new ArrayList<>();
        while (c.moveToNext()) {
            // duration is stored in seconds and passed on in milliseconds. The factory passed in,
            // not the field, resolves the activity class.
            ret.add(new SessionCompressionSummary(c.getLong(0), sessionDefinitionFactory.findActivityTypeClass(c.getInt(1)), c.getLong(2) * 1000));
        }
        c.close();
        return ret;
    }
}
