package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows with a null session are reusable named templates. Rows with a session id are copies
 * attached to that session.
 */
public class CircuitTrainingTable {

    // Table fields
    private enum Field {
        /** Long, references session _id, null for abstract circuit trainings */
        session,
        /** Text, name of circuit training */
        name,
        /** Int, number of sets for circuit training */
        sets,
        /** Int, time to rest between sets */
        rest_between_sets
    }

    /**
     * There is no key or unique constraint, so name uniqueness among templates is enforced only by
     * insertTraining checking hasTraining first.
     */
    private static final String createTableSql;

    /**
     * Initialization block preparing db creation string
     */
    static {
        // First table format
        createTableSql = "create table circuit_training(" + Field.session + " integer, "
                + Field.name + " text not null" + ", " + Field.sets + " integer, " + Field.rest_between_sets + " integer"
                + ");";

    }

    /**
     * Method for creating circuit training table
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     */
    public static void createTable(SQLiteDatabase db) {
        // Create table
        db.execSQL(createTableSql);
    }

    /**
     * Method used to store new circuit training in table.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     *
     * @param circuitTraining
     *            CircuitTraining instance to be stored in DB
     *
     * @return True if no training of that name was stored yet and circuit training was stored correctly
     */
    public static boolean insertTraining(SQLiteDatabase db, TargetTypeCircuitTraining circuitTraining) {
        // first check if such training already exists
        boolean trainingExists = hasTraining(db, circuitTraining.getName());
        // A duplicate template name returns false without writing anything.
        if (!trainingExists) {

            // The target is written before the row, and there is no transaction. If the insert
            // fails, the target entry remains in place.
            boolean success = true;
            ContentValues vals = new ContentValues();

            // save target
            success &= TargetTable.saveCircuitTraining(db, circuitTraining.getName(), circuitTraining);

            // prepare values for overwrite
            vals.put(Field.name.toString(), circuitTraining.getName());
            // The session column is left out, so it stays null and the row becomes a template.
            vals.put(Field.sets.toString(), circuitTraining.getNumberOfSets());
            vals.put(Field.rest_between_sets.toString(), circuitTraining.getRestTimeBetweenSets());

            // insert circuit training
            success &= db.insert("circuit_training", null, vals) != -1 ? true : false;
            return success;
        }
        return false;
    }

    /**
     * Private method returning true, if circuit training with given name is already in DB.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @return True if a circuit training not attached to any session has the given name
     */
    private static boolean hasTraining(SQLiteDatabase db, String name) {
        // Matches only templates; copies attached to a session with the same name are not counted.
        String where = new StringBuilder().append(Field.name).append(" = ? AND ").append(Field.session)
                .append(" IS NULL").toString();

        boolean found = false;

        Cursor cur = db.query("circuit_training", null, where, new String[] { name }, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                found = true;
            }
            cur.close();
        }
        return found;
    }

    /**
     * Method used to update data of currently stored circuit training in DB.
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     *
     * @param circuitTraining
     *            CircuitTraining instance to be stored in DB
     *
     * @return True if training was found in db, its target was saved and its record was updated
     */
    public static boolean updateTraining(SQLiteDatabase db, TargetTypeCircuitTraining circuitTraining) {

        boolean success = true;

        String name = circuitTraining.getName();
        // The old target is deleted before the new one is saved. If the save fails, the template
        // is left with no target.
        if (hasTraining(db, name)) {

            String where = new StringBuilder().append(Field.name).append(" = ? AND ").append(Field.session)
                    .append(" IS NULL").toString();
            ContentValues vals = new ContentValues();

            // delete old target
            TargetTable.deleteCircuitTraining(db, name);

            // save target
            success &= TargetTable.saveCircuitTraining(db, name, circuitTraining);

            // prepare values for overwrite
            vals.put(Field.sets.toString(), circuitTraining.getNumberOfSets());
            vals.put(Field.rest_between_sets.toString(), circuitTraining.getRestTimeBetweenSets());
            // Success requires exactly one matching row. Since names are checked on insert, at
            // most one template should share the name.
            success &= 1 == db.update("circuit_training", vals, where, new String[] { name }) ? true : false;
        }
        else {
            return false;
        }
        return success;
    }

    /**
     * Method used to fill circuit training instance with data from using provided cursor object on current db data
     *
     * @param parsedTrainingInstance
     *            CircuitTraining instance suitable for storing new circuit training
     * @param datasetCursor
     *            Cursor with loaded data for circuit training
     */
    private static void fillTraining(Cursor datasetCursor, TargetTypeCircuitTraining parsedTrainingInstance) {

        // Columns are read by enum ordinal, so this relies on the table's column order matching
        // Field and on the query selecting all columns.
        parsedTrainingInstance.setName(datasetCursor.getString(Field.name.ordinal()));
        if (!datasetCursor.isNull(Field.sets.ordinal())) {
            parsedTrainingInstance.setNumberOfSets(datasetCursor.getInt(Field.sets.ordinal()));
        }
        else {
            // A null sets column defaults to 1 set, and a null rest column defaults to 0.
            parsedTrainingInstance.setNumberOfSets(1);
        }
        if (!datasetCursor.isNull(Field.rest_between_sets.ordinal())) {
            parsedTrainingInstance.setRestTimeBetweenSets(datasetCursor.getInt(Field.rest_between_sets.ordinal()));
        }
        else {
            parsedTrainingInstance.setRestTimeBetweenSets(0);
        }
    }

    /**
     * Method used to remove currently stored circuit training
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param name
     *            Name of circuit training to be removed
     *
     * @return True if training was found and deleted successfully
     */
    public static boolean deleteTraining(SQLiteDatabase db, String name) {

        boolean success = true;
        // A name that is not a stored template returns false and deletes nothing.
        if (hasTraining(db, name)) {
            // delete target
            success = TargetTable.deleteCircuitTraining(db, name);

           // delete circuit training
            String where = new StringBuilder().append(Field.name).append(" = ? AND ").append(Field.session)
                    .append(" IS NULL").toString();
            success &= 1 == db.delete("circuit_training", where, new String[] { name }) ? true : false;
            return success;
        }
        return false;
    }

    /**
     * Method used to load data about circuit training connected with specified (by id) session if such data exists
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionId
     *            Id of session, data about which are requested
     * @param parsedResultTraining
     *            CircuitTraining instance suitable for storing new circuit training
     */
    public static void loadTrainingForSession(SQLiteDatabase db, long sessionId,
            TargetTypeCircuitTraining parsedResultTraining) {

        // Only the first matching row is used; if none matches, the passed instance is left
        // untouched.
        Cursor cur = db.query("circuit_training", null,
                new StringBuilder().append(Field.session).append(" = ").append(String.valueOf(sessionId)).toString(),
                null, null, null, null);
        if (cur != null) {
            cur.moveToFirst();
            if (!cur.isAfterLast()) {
                fillTraining(cur, parsedResultTraining);
            }
            cur.close();
        }
    }

    /**
     * Method used to load data about all circuit training stored in DB
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @return List of all circuit training stored in DB
     */
    public static List<TargetTypeCircuitTraining> loadAllTrainings(SQLiteDatabase db) {

        List<TargetTypeCircuitTraining> circuits = new ArrayList<TargetTypeCircuitTraining>();
        String where = new StringBuilder().append(Field.session).append(" IS NULL").toString();

        // Results are ordered by name. Templates whose target cannot be loaded are left out of the
        // list.
        Cursor cur = db.query("circuit_training", null, where, null, null, null, Field.name.toString());
        if (cur != null) {
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                TargetTypeCircuitTraining target = TargetTable.loadCircuitTraining(db,
                        cur.getString(Field.name.ordinal()));
                if (target != null) {
                    fillTraining(cur, target);
                    circuits.add(target);
                }
                cur.moveToNext();
            }
            cur.close();
        }
        return circuits;
    }

    /**
     * Method used to insert data about circuit training attached to specified session to database
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionId
     *            Id of session, data of which saved circuit training
     * @param circuitTraining
     *            CircuitTraining instance, which data should be saved in DB
     * @return True if insert operation succeeded
     */
    public static boolean insertTrainingForSession(SQLiteDatabase db, long sessionId,
            TargetTypeCircuitTraining circuitTraining) {

        ContentValues vals = new ContentValues();

        vals.put(Field.session.toString(), sessionId);
        vals.put(Field.name.toString(), circuitTraining.getName());
        vals.put(Field.sets.toString(), circuitTraining.getNumberOfSets());
        vals.put(Field.rest_between_sets.toString(), circuitTraining.getRestTimeBetweenSets());
        return db.insert("circuit_training", null, vals) != -1 ? true : false;
    }

    /**
     * Method used to delete circuit training attached to specified session from database
     *
     * @param db
     *            Already opened writable SQLITEDatabase instance
     * @param sessionId
     *            Id of session, for which circuit trainings should be removed
     *
     * @return True only if one training was removed
     */
    public static boolean deleteTrainingsForSession(SQLiteDatabase db, long sessionId) {
        String where = new StringBuilder().append(Field.session).append(" = ").append(String.valueOf(sessionId))
                .toString();
        // Returns false both when no row exists and when more than one row was removed.
        return 1 == db.delete("circuit_training", where, null);
    }
}
