package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

/**
 * Stores snapshots of profile data. save() reuses an identical row instead of adding a duplicate.
 */
public class PersonTable extends BaseTable {
    /**
     * column names of the person table
     */
    private enum Field {
        /**
         * Declaration order must match the column order, because populate reads columns by
         * Field.ordinal().
         */
        _id, time, gender, height, weight, birth, heart_rate_min, heart_rate_max
    }

    private static final String createTableSql = "create table person("
            + Field._id + " integer primary key autoincrement, "
            + Field.time + " integer, "
            + Field.gender + " integer, "
            + Field.height + " integer, "
            + Field.weight + " integer, "
            + Field.birth + " integer, "
            + Field.heart_rate_min + " integer, "
            + Field.heart_rate_max + " integer" + ");";

    public static void createTables(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        db.execSQL(createIndexSql);
    }

    private static final String createIndexSql = "create index person_itype on person(" + Field._id + ");";

    /**
     * loads person data from database, using the person record id as a search key.
     *
     * @param db database in which data is contained
     * @param id id of the person record to be found.
     * @return the person data found, else person data with default values.
     */
    public static PersonalData load(SQLiteDatabase db, long id) {
        // It starts from the profile defaults, so a missing row or NULL columns still give
        // filled-in data.
        PersonalData ret = new PersonalData();
        Cursor c = db.query("person", null, Field._id + " = " + String.valueOf(id), null, null, null, null);
        if (c != null) {
            // On an empty result moveToFirst leaves the cursor after the last row, and the
            // isAfterLast check catches this.
            c.moveToFirst();
            if (!c.isAfterLast()) {
                populate(c, ret);
            }
            c.close();
        }
        return ret;
    }

    /**
     * Returns the id of the first row whose profile values all equal data, or -1 if none does. The
     * time column is not compared.
     */
    private static long findId(SQLiteDatabase db, PersonalData data) {
        long ret = -1;
        String selection = "";
        // Gender is matched by its enum ordinal, as it is in save(). Reordering GENDER would break
        // matching against stored rows.
        selection += Field.gender + " = " + String.valueOf(data.getGender().ordinal()) + " AND ";
        selection += Field.height + " = " + String.valueOf(data.getHeight()) + " AND ";
        selection += Field.weight + " = " + String.valueOf(data.getWeight()) + " AND ";
        selection += Field.birth + " = " + String.valueOf(data.getBirth().getTime()) + " AND ";
        selection += Field.heart_rate_min + " = " + String.valueOf(data.getHeartRateMin()) + " AND ";
        selection += Field.heart_rate_max + " = " + String.valueOf(data.getHeartRateMax());
        Cursor c = db.query("person", new String[]{Field._id.toString()}, selection, null, null, null, null);
        if (c != null) {
            c.moveToFirst();
            if (!c.isAfterLast()) {
                ret = c.getLong(0);
            }
            c.close();
        }
        return ret;
    }

    /**
     * Saves the person data. If a matching data-set is already in the database, the id of this set is returned instead.
     *
     * @param db   the database to save in
     * @param data the data to save
     * @param time the time stored with the new record
     * @return The id of the new entry, if it was new data, else the id of the matching data already found in the database
     */
    public static long save(SQLiteDatabase db, PersonalData data, long time) {
        // Identical profile values map to one row, so time holds when that row was first saved.
        long ret = findId(db, data);
        if (ret == -1) {
            ContentValues values = new ContentValues();
            values.put(Field.time.toString(), time);
            values.put(Field.gender.toString(), data.getGender().ordinal());
            values.put(Field.height.toString(), data.getHeight());
            values.put(Field.weight.toString(), data.getWeight());
            values.put(Field.birth.toString(), data.getBirth().getTime());
            values.put(Field.heart_rate_min.toString(), data.getHeartRateMin());
            values.put(Field.heart_rate_max.toString(), data.getHeartRateMax());
            ret = db.insert("person", null, values);
        }
        return ret;
    }

    private static void populate(Cursor c, PersonalData record) {
        if (!c.isNull(Field.gender.ordinal())) {
            // The stored ordinal indexes the GENDER values. An ordinal outside the range throws
            // ArrayIndexOutOfBoundsException.
            record.setGender(PersonalData.GENDER.getTypes()[c.getInt(Field.gender.ordinal())]);
        }
        if (!c.isNull(Field.height.ordinal())) {
            record.setHeight(c.getInt(Field.height.ordinal()));
        }
        if (!c.isNull(Field.weight.ordinal())) {
            record.setWeight(c.getInt(Field.weight.ordinal()));
        }
        if (!c.isNull(Field.birth.ordinal())) {
            record.setBirth(new Date(c.getLong(Field.birth.ordinal())));
        }
        if (!c.isNull(Field.heart_rate_min.ordinal())) {
            record.setHeartRateMin(c.getInt(Field.heart_rate_min.ordinal()));
        }
        if (!c.isNull(Field.heart_rate_max.ordinal())) {
            record.setHeartRateMax(c.getInt(Field.heart_rate_max.ordinal()));
        }
    }

    public static boolean delete(SQLiteDatabase db, long id) {
        return db.delete("person", Field._id + " = " + String.valueOf(id), null) > 0;
    }
}
