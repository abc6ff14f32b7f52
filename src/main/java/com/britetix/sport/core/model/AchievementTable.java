package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britetix.sport.core.model.session.ISessionDefinitionFactory;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.IActivityType;

import java.util.List;

/**
 * Class contains static methods and enums for managing the Achievement table used to store the db records.
 */
public class AchievementTable extends BaseTable {

    /**
     * The table has no primary key, so nothing in the schema keeps one row per session and target;
     * saveAchievement and saveAchievementValues keep that rule by updating first and inserting
     * only when no row matched.
     */
    private static final String createTableSql;
    /**
     * The index covers only the ended column, so lookups by _id and target in the save and delete
     * paths scan the table.
     */
    private static final String createIndexSql;

    // Table fields
    private enum Field {
        /**
         * Holds the session id rather than a generated row id, so several rows share one _id, one
         * per target.
         */
        _id, // long
        ended, // datetime
        target, // Integer DbId of AchievementType
        /**
         * Achievements are stored as a numeric value: the long save path stores integers, and the
         * double save path may store a product of two doubles.
         */
        value, // Numeric, may differ based on target(integer or double)
        extra_value1, // used for storing multiple achievement values
        extra_value2,
    }

    /**
     * Initialization block preparing db creation string
     */
    static {
        // First table format
        createTableSql = "create table achievement(" + Field._id + " integer not null, " + Field.ended
                + " integer not null, " + Field.target + " integer not null, " + Field.value + " numeric, "
                + Field.extra_value1 + " numeric, " + Field.extra_value2 + " numeric);";

        // Prepare index creation strings based on prepared table specifications
        createIndexSql = "create index values_iended on achievement(" + Field.ended + ");";
    }

    /**
     * Method for creating achievement table and connected indices
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     */
    public static void createTable(SQLiteDatabase db) {
        // Create table
        db.execSQL(createTableSql);

        // Create indices
        db.execSQL(createIndexSql);
    }

    /**
     * Method used to store new or update old achievement record. Achievements of provided type stored for provided
     * session are overwritten.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionId
     *            session id to which the achievement value belongs
     * @param target
     *            Achievement type-target of saved record
     * @param sessionEnded
     *            End time of the session stored with the record
     * @param value
     *            Value to be stored
     * @return True if value was stored correctly, false otherwise
     */
    public static boolean saveAchievement(SQLiteDatabase db, long sessionId, AchievementType target,
            long sessionEnded, long value) {

        // The same ContentValues serve both the update and the fallback insert, so the inserted
        // row matches what the update would have written.
        ContentValues vals = new ContentValues();

        // The ids are long and int values, so they are concatenated into the where clause rather
        // than passed as bound arguments.
        String where = new StringBuilder().append(Field._id.toString()).append(" = ").append(String.valueOf(sessionId))
                .append(" AND ").append(Field.target.toString()).append(" = ").append(String.valueOf(target.dbId))
                .toString();

        // update values to overwrite
        vals.put(Field._id.toString(), sessionId);
        vals.put(Field.target.toString(), target.dbId);
        vals.put(Field.ended.toString(), sessionEnded);
        vals.put(Field.value.toString(), value);

        // try to update record
        if (db.update("achievement", vals, where, null) > 0) {
            // If there was row counts as successful
            return true;
        } else {
            // Reached only when zero rows matched; insert returns -1 on failure, so any id of 0 or
            // more counts as stored.
            long newId = db.insert("achievement", null, vals);
            return newId >= 0;
        }
    }

    /**
     * Same as {@link #saveAchievement(SQLiteDatabase, long, AchievementType, long, long) saveAchievement} method
     * storing double values instead. With two or more values the product of the first two is stored as value and
     * both are kept as extra values; with a single value it is stored as value.
     */
    public static boolean saveAchievementValues(SQLiteDatabase db, long sessionId, AchievementType target,
            long sessionEnded, double... values) {

        ContentValues vals = new ContentValues();

        String where = new StringBuilder().append(Field._id.toString()).append(" = ").append(String.valueOf(sessionId))
                .append(" AND ").append(Field.target.toString()).append(" = ").append(String.valueOf(target.dbId))
                .toString();

        // update values to overwrite
        vals.put(Field._id.toString(), sessionId);
        vals.put(Field.target.toString(), target.dbId);
        vals.put(Field.ended.toString(), sessionEnded);
        // Example: values 2.0 and 3.5 store value 7.0 with extras 2.0 and 3.5; any values past the
        // second are ignored.
        if (values.length > 1) {
            vals.put(Field.value.toString(), values[0] * values[1]);
            vals.put(Field.extra_value1.toString(), values[0]);
            vals.put(Field.extra_value2.toString(), values[1]);
        } else if (values.length > 0) {
            vals.put(Field.value.toString(), values[0]);
        }

        // try to update record
        if (db.update("achievement", vals, where, null) > 0) {
            // If there was row counts as successful
            return true;
        } else {
            long newId = db.insert("achievement", null, vals);
            return newId >= 0;
        }
    }

    /**
     * Method used to delete records connected with provided session id.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionId
     *            session id of record to be removed
     *
     * @return True if records were deleted correctly
     */
    public static boolean deleteAchievement(SQLiteDatabase db, long sessionId) {

        String where = new StringBuilder().append(Field._id.toString()).append(" = ").append(String.valueOf(sessionId))
                .toString();

        // Returns false when the session had no achievements, which is not an error.
        if (db.delete("achievement", where, null) >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Method used to load all records on which achievements for provided sessions are based on.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionRecordFactory
     *            ISessionDefinitionFactory instance required in construction of new achievement records
     * @param datasetCursor
     *            Cursor previously prepared to hold AchievementRecord datasets
     * @param dataTraining
     *            List to which achievement records will be loaded
     */
    public static void loadAchievements(SQLiteDatabase db, ISessionDefinitionFactory sessionRecordFactory,
            Cursor datasetCursor, List<AchievementRecord> dataTraining) {

        // The caller builds the cursor from a join, and the session activity columns must be in it
        // for getColumnIndex to find them. This method closes the cursor, so the caller must not
        // use it afterwards.
        if (datasetCursor != null) {
            datasetCursor.moveToFirst();
            int actTypeIndex = datasetCursor.getColumnIndex(SessionTable.Field.activity_type.toString());
            int customActNameIndex = datasetCursor.getColumnIndex(SessionTable.Field.activity_custom_name.toString());
            int recordIdIndex = datasetCursor.getColumnIndex(Field._id.toString());
            int recordTargetIndex = datasetCursor.getColumnIndex(Field.target.toString());
            int recordEndedIndex = datasetCursor.getColumnIndex(Field.ended.toString());
            int recordValueIndex = datasetCursor.getColumnIndex(Field.value.toString());
            int recordExtendedValueIndex1 = datasetCursor.getColumnIndex(Field.extra_value1.toString());
            int recordExtendedValueIndex2 = datasetCursor.getColumnIndex(Field.extra_value2.toString());

            // Rows whose target id has no matching AchievementType are skipped. The cursor must
            // still advance before continue, or the loop never ends.
            while (!datasetCursor.isAfterLast()) {

                long sessionId = datasetCursor.getLong(recordIdIndex);
                long endTime = datasetCursor.getLong(recordEndedIndex);
                AchievementType target = AchievementType.fromDbId(datasetCursor.getInt(recordTargetIndex));
                if (null == target) {
                    datasetCursor.moveToNext();
                    continue;
                }
                IActivityType actType = sessionRecordFactory.intToActivityType(datasetCursor.getInt(actTypeIndex));

                // Custom activity types carry their name in the session row, so the name is copied
                // into the returned type instance.
                if (actType instanceof ActivityTypeCustom) {
                    String typeName = datasetCursor.getString(customActNameIndex);
                    ((ActivityTypeCustom) actType).setName(typeName);
                }

                AchievementRecord achievementRecord = null;
                // Only BEST_DISTANCE and BEST_AVG_PACE are read as doubles; every other target is
                // read as a long. A fractional value stored under another target is truncated.
                switch (target) {
                    case BEST_AVG_PACE:
                    case BEST_DISTANCE:
                        double recordValue = datasetCursor.getDouble(recordValueIndex);
                        achievementRecord = new AchievementRecord(sessionId, endTime, actType, target, recordValue);
                        break;
                    default:
                        long longRecordValue = datasetCursor.getLong(recordValueIndex);
                        achievementRecord = new AchievementRecord(sessionId, endTime, actType, target, longRecordValue);
                        break;
                }
                dataTraining.add(achievementRecord);
                datasetCursor.moveToNext();
            }
            // The cursor is closed here even though it was opened by the caller.
            datasetCursor.close();
        }
    }
}
