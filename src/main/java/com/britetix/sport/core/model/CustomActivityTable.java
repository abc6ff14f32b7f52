package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * <b>CustomActivityTable</b> file implements table structure of custom activities names stored in DB.
 * </p>
 */
public class CustomActivityTable {

    // Table fields
    private enum Field {
        /** Generated id */
        _id,
        /** String - name of custom activity */
        name,
        /** 1 whether GPS session activity */
        use_gps
    }

    /**
     * The name column is unique, so inserting a name that already exists fails, and insertActivity
     * then returns false.
     */
    private static final String createTableSql;

    /**
     * _id is already the rowid key, so this index adds nothing to lookups.
     */
    private static final String createIndexSql;

    static {
        // First table format
        createTableSql = "create table custom_activities(" + Field._id
                + " integer primary key autoincrement, " + Field.name + " text not null unique, " + Field.use_gps
                + " integer" + ");";

        // Prepare index creation strings based on prepared table specifications
        createIndexSql = "create index activities_iid on custom_activities(" + Field._id + ");";

    }

    /**
     * Method used to store new name of custom activity in DB.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     *
     * @param name
     *            String holding name of custom activity, which should be inserted to DB
     *
     * @param useGps
     *            true if GPS will be used
     *
     * @return True if insert operation succeeded
     */
    public static boolean insertActivity(SQLiteDatabase db, String name, boolean useGps) {

        ContentValues vals = new ContentValues();

        vals.put(Field.name.toString(), name);
        // GPS is stored as 1 or 0; readActivity treats only 1 as true.
        vals.put(Field.use_gps.toString(), useGps ? 1 : 0);
        return db.insert("custom_activities", null, vals) != -1;
    }

    /**
     * Method for creating table and connected indices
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
     * Method to set GPS use flag for selected activity
     *
     * @return True if exactly one activity was updated
     */
    public static boolean updateUseGps(SQLiteDatabase db, String name, boolean useGps) {
        String where = new StringBuilder().append(Field.name).append(" = ?").toString();

        ContentValues vals = new ContentValues();

        vals.put(Field.use_gps.toString(), useGps ? 1 : 0);
        // Returns false when the name is not found; the unique name column allows at most one
        // match.
        return 1 == db.update("custom_activities", vals, where, new String[] { name });
    }

    /**
     * Method used to read data by one db entry.
     *
     * @param datasetCursor
     *            Cursor holding data from DB
     * @return Read data converted to LabelledFlag class
     */
    private static LabelledFlag readActivity(Cursor datasetCursor) {

        String name = datasetCursor.getString(Field.name.ordinal());
        // A null use_gps, as in rows written without it, reads as false.
        boolean gpsFlag = !datasetCursor.isNull(Field.use_gps.ordinal()) ? 1 == datasetCursor
                .getInt(Field.use_gps.ordinal()) : false;

        return new LabelledFlag(name, gpsFlag);
    }

    /**
     * Method used to remove currently stored custom activity represented by passed name String
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     *
     * @param name
     *            String containing custom activity name to be removed
     *
     * @return True only if provided custom activity was found and deleted correctly
     */
    public static boolean deleteActivity(SQLiteDatabase db, String name) {

        String where = new StringBuilder().append(Field.name).append(" = ?").toString();

        return 1 == db.delete("custom_activities", where, new String[] { name });
    }

    /**
     * Method used to load data about all custom activities stored in DB
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @return List of all custom activities stored in DB
     */
    public static List<LabelledFlag> loadActivities(SQLiteDatabase db) {

        List<LabelledFlag> activities = new ArrayList<LabelledFlag>();

        // Ordered by name. Columns are read by ordinal, so the Field order must match the table's
        // column order.
        Cursor cur = db.query("custom_activities", null, null, null, null, null, Field.name.toString());
        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                activities.add(readActivity(cur));
                cur.moveToNext();
            }
            cur.close();
        }

        return activities;
    }

}
