/*
 * Stores the last known position of each headset in a SQLite table and reads it back as
 * HeadsetPositionRecord objects. createTables builds the table and its index. upsert writes a
 * fresh position, update clears the coordinates but keeps the row, delete drops it, and getRecords
 * lists rows newest first. Every write matches rows on the serial number and the asset's database
 * id together, so one serial can have one row per asset. The Field enum serves as the column list
 * and, through its ordinals, as the cursor column indexes.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britetix.sport.core.model.findmyheadset.HeadsetAsset;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;
import com.britetix.sport.core.model.findmyheadset.PositionEvent;

import java.util.ArrayList;
import java.util.List;

public class HeadsetPositionTable extends BaseTable {
    /**
     * enumerations used to identify fields
     */
    enum Field {
        _id,
        pid,
        serialNumber,
        btName,
        longitude,
        latitude,
        altitude,
        range,
        event,
        asset,
        last_update
    }

    /**
     * range holds the record's accuracy and last_update its time, while event and asset hold the
     * database ids of those enums.
     */
    private static final String createTableSql = "create table headset_position(" +
            Field._id                       + " integer primary key autoincrement, " +
            Field.pid                       + " integer, " +
            Field.serialNumber              + " text not null, " +
            Field.btName                    + " text, " +
            Field.longitude                 + " integer, " +
            Field.latitude                  + " integer, " +
            Field.altitude                  + " integer, " +
            Field.range                     + " integer, " +
            Field.event                     + " integer not null, " +
            Field.asset                     + " integer not null, " +
            Field.last_update               + " integer not null " +
            ");";

    /**
     * Must run against a database without this table, because neither statement uses IF NOT EXISTS
     * and SQLite rejects a second create.
     */
    public static void createTables(SQLiteDatabase db) {
        db.execSQL(createTableSql);
        db.execSQL(createIndexSql);
    }

    /**
     * The index covers serialNumber then asset, the same pair that update, upsert and delete
     * filter on.
     */
    private static final String createIndexSql = "create index headset_position_iserial on headset_position(" +
            Field.serialNumber + ", " +
            Field.asset + ");" ;

    /**
     * Keeps the rows for the record's serial and asset but sets their four position columns to
     * null, so the headset stays listed with no coordinates. pid and btName are written only when
     * the record has them, which leaves stored values in place otherwise. No row is created when
     * none matches, and the result is true only if at least one row changed. getAsset() must not
     * return null, since its id is read unconditionally.
     */
    public static boolean update(SQLiteDatabase db, HeadsetPositionRecord record) {
        boolean result = false;
        ContentValues values = new ContentValues();
        String serialNumber = record.getSerialNumber();
        if (serialNumber == null || record.getSerialNumber().isEmpty()) {
            // No serial = no update
            return false;
        }
        if (record.getPid() > 0) {
            values.put(Field.pid.toString(), record.getPid());
        }
        values.put(Field.serialNumber.toString(), record.getSerialNumber());
        String btName = record.getBtName();
        if (btName != null && !btName.isEmpty()) {
            values.put(Field.btName.toString(), btName);
        }
        values.putNull(Field.longitude.toString());
        values.putNull(Field.latitude.toString());
        values.putNull(Field.altitude.toString());
        values.putNull(Field.range.toString());
        int updated = db.update("headset_position", values,
                Field.serialNumber.toString() + " = ? AND " +
                        Field.asset.toString() + " = ?",
                new String[]{record.getSerialNumber(), Long.toString(record.getAsset().getDbId())});
        if (updated > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Writes the full position. For any event other than a disconnect, it updates the matching
     * serial and asset row, or inserts one when none exists. The result is true after an update or
     * after any disconnect event. It is false after an insert, because updated stays 0 on that
     * path.
     */
    public static boolean upsert(SQLiteDatabase db, HeadsetPositionRecord record) {
        boolean result = false;
        ContentValues values = new ContentValues();
        String serialNumber = record.getSerialNumber();
        if (serialNumber == null || record.getSerialNumber().isEmpty()) {
            // No serial = no insert
            return false;
        }
        // A pid of 0 or less is left out, so an update keeps the stored pid and an insert leaves
        // the column null until the backfill below fills it.
        if (record.getPid() > 0) {
            values.put(Field.pid.toString(), record.getPid());
        }
        values.put(Field.serialNumber.toString(), record.getSerialNumber());
        String btName = record.getBtName();
        if (btName != null && !btName.isEmpty()) {
            values.put(Field.btName.toString(), btName);
        }
        values.put(Field.longitude.toString(), record.getLongitude());
        values.put(Field.latitude.toString(), record.getLatitude());
        values.put(Field.altitude.toString(), record.getAltitude());
        values.put(Field.range.toString(), record.getAccuracy());
        values.put(Field.event.toString(), record.getTriggerEvent().getDbId());
        values.put(Field.asset.toString(), record.getAsset().getDbId());
        values.put(Field.last_update.toString(), record.getTime());
        int updated = 0;

        // Example: a connect event for serial S and asset A with no existing row updates 0 rows
        // and falls through to the insert. A disconnect event for the same pair, with no row or
        // only a disconnect row, changes nothing and still reports success.
        if (record.getTriggerEvent() != PositionEvent.HS_DISCONNECT) {
            // Try to update the existing row with the same serial and asset
            updated = db.update("headset_position", values,
                    Field.serialNumber.toString() + " = ? AND " +
                            Field.asset.toString() + " = ?",
                    new String[]{record.getSerialNumber(), Long.toString(record.getAsset().getDbId())});
        } else {
            // A disconnect event overwrites the rows of this serial and asset that are not disconnect events
            db.update("headset_position", values,
                    Field.serialNumber.toString() + " = ? AND " +
                            Field.asset.toString() + " = ? AND " +
                            Field.event.toString() + " != ?",
                    new String[]{record.getSerialNumber(),
                            Long.toString(record.getAsset().getDbId()),
                            Long.toString(PositionEvent.HS_DISCONNECT.getDbId())});
            updated = 1; // always reported as success, no insert is done
        }

        // After the insert, rows of the same serial under any asset that lack a pid or btName take
        // one from another row of that serial. A headset first stored without them gains them as
        // soon as any row knows them. With several candidates, LIMIT 1 takes whichever row SQLite
        // returns first. The insert's own result is not checked.
        if (updated == 0) {
            // try inserting a new row instead
            db.insert("headset_position", null, values);
            /**
             * Copy a known PID of the same serial number into rows where it is missing
             */
            db.execSQL(
                    "UPDATE headset_position" +
                            " SET " + Field.pid.toString() + " = (" +
                            "SELECT " + Field.pid.toString() +
                            " FROM headset_position" +
                            " WHERE " + Field.serialNumber.toString() + " = ?" +
                            " AND " + Field.pid.toString() + " NOT NULL" +
                            " LIMIT 1"  +
                            ") WHERE " + Field.pid.toString() + " IS NULL" +
                            " AND " + Field.serialNumber.toString() + " = ?"

                    , new String[]{record.getSerialNumber(), record.getSerialNumber()});
            /**
             * Copy a known name of the same serial number into rows where it is missing
             */
            db.execSQL(
                    "UPDATE headset_position" +
                            " SET " + Field.btName.toString() + " = (" +
                            "SELECT " + Field.btName.toString() +
                            " FROM headset_position" +
                            " WHERE " + Field.serialNumber.toString() + " = ?" +
                            " AND " + Field.btName.toString() + " NOT NULL" +
                            " LIMIT 1"  +
                            ") WHERE " + Field.btName.toString() + " IS NULL" +
                            " AND " + Field.serialNumber.toString() + " = ?"
                    , new String[]{record.getSerialNumber(), record.getSerialNumber()});
        }
        if (updated > 0) {
            result = true;
        }
        return result;
    }

    /**
     * Removes the rows for the serial and asset pair and returns true if any were deleted. Rows of
     * the same serial under other assets remain.
     */
    public static boolean delete(SQLiteDatabase db, HeadsetPositionRecord record) {
        return db.delete("headset_position",
                Field.serialNumber.toString() + " = ? AND " +
                        Field.asset.toString() + " = ?",
                new String[] { record.getSerialNumber(),
                        Long.toString(record.getAsset().getDbId())}) > 0;
    }

    /**
     * A null serialNumber lists all rows, otherwise only that serial's rows. Rows come newest
     * last_update first, with ties broken by serial and then asset.
     */
    public static List<HeadsetPositionRecord> getRecords(SQLiteDatabase db, String serialNumber) {
        List<HeadsetPositionRecord> records = new ArrayList<HeadsetPositionRecord>();
        Cursor c = db.query(
                "headset_position",
                null, // columns
                serialNumber != null ?
                        Field.serialNumber.toString() + " = ?" : null, // selection
                serialNumber != null ?
                        new String[] {serialNumber} : null, // selectionArgs
                null, // groupBy
                null, // having
                Field.last_update.toString() + " DESC, " +
                        Field.serialNumber.toString() + " ASC, " +
                        Field.asset.toString() + " ASC " +
                        "" // orderBy
        );
        if (c != null) {
            while (c.moveToNext()) {
                // The Field ordinal equals the column index only because the query passed null for
                // columns and so returns every column in table order.
                int pid =c.getInt(Field.pid.ordinal());
                String loadedSerialNumber = c.getString(Field.serialNumber.ordinal());
                String loadedBtName = c.getString(Field.btName.ordinal());
                double lon = c.getDouble(Field.longitude.ordinal());
                double lat = c.getDouble(Field.latitude.ordinal());
                double alt = c.getDouble(Field.altitude.ordinal());
                float acc = c.getFloat(Field.range.ordinal());
                PositionEvent triggerEvent =
                        PositionEvent.fromDbId(c.getInt(Field.event.ordinal()));
                HeadsetAsset asset =
                        HeadsetAsset.fromDbId(c.getInt(Field.asset.ordinal()));
                long last_update = c.getLong(Field.last_update.ordinal());
                // A row is skipped when its pid reads as 0 or less, or when fromDbId yields null
                // for its stored event or asset id. Rows inserted without a known pid therefore
                // stay hidden until one is backfilled.
                if (pid > 0 &&
                        loadedSerialNumber != null &&
                        triggerEvent != null &&
                        asset != null) {
                    HeadsetPositionRecord record =
                            new HeadsetPositionRecord(loadedSerialNumber, loadedBtName, pid, triggerEvent,
                                    asset, last_update);
                    // Coordinates and accuracy are set after construction because the constructor
                    // takes only identity, event, asset and time.
                    record.setLongitude(lon);
                    record.setLatitude(lat);
                    record.setAltitude(alt);
                    record.setAccuracy(acc);
                    records.add(record);
                }
            }
            c.close();
        }
        return records;
    }
}
