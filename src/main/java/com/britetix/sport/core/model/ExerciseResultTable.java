/*
 * Stores per-step exercise metrics in a SQLite table named circuit, where each row is addressed by
 * an owner id plus a sequence number under that id. Callers create the table once with
 * createTables, write rows with insertRow and later change them with updateRow. Rows come back as
 * ExerciseResult objects through getRows or getRow, which both decode with readRow, and deleteRows
 * removes every row of one id. Duration, distance and repetitions are written only when
 * SessionMetrics reports them, and are stored as NULL otherwise.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class ExerciseResultTable {

	private static final String CREATE_TABLE_SQL = "create table circuit(" + Field._id + " integer not null, " + Field.sequence + " integer not null, " + Field.time
			+ " integer, " + Field.duration + " integer, " + Field.distance + " real, " + Field.repetitions + " integer);";

	/**
	 * The index on _id serves the per-id lookups in getRows, getRow and deleteRows. The schema
	 * does not stop two rows from sharing an id and sequence.
	 */
	private static final String CREATE_INDEX_SQL = "create index circuit_iid on circuit(" + Field._id + ");";

	// Column order must match the table definition; ordinals are used as cursor column indices.
	private enum Field {
		_id, sequence, time, duration, distance, repetitions
	}

	public static void createTables(SQLiteDatabase db) {
		db.execSQL(CREATE_TABLE_SQL);
		db.execSQL(CREATE_INDEX_SQL);
	}

	/**
	 * Writes only the metrics present in values and keeps the timestamp from insertRow. Returns
	 * true only when exactly one row with this id and sequence matched, so both no match and
	 * duplicate rows give false.
	 */
	public static boolean updateRow(SQLiteDatabase db, long id, int sequence, SessionMetrics values) {
		String where = Field._id.toString() + " = " + id;
		where += " AND " + Field.sequence.toString() + " = " + sequence;
		ContentValues contentValues = new ContentValues();
		if (values.hasValue(ValueType.DURATION)) {
			contentValues.put(Field.duration.toString(), values.getDuration());
		}
		if (values.hasValue(ValueType.DISTANCE)) {
			contentValues.put(Field.distance.toString(), values.getDistance());
		}
		if (values.hasValue(ValueType.REPETITION_COUNT)) {
			contentValues.put(Field.repetitions.toString(), values.getRepetitionCount());
		}
		int nrRows = db.update("circuit", contentValues, where, null);
		return (nrRows == 1);
	}

	/**
	 * Metrics absent from values are left out of the insert, so SQLite stores NULL for them; time
	 * is always written. A failed insert returns -1, which becomes false.
	 */
	public static boolean insertRow(SQLiteDatabase db, long id, int sequence, SessionMetrics values) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(Field._id.toString(), id);
		contentValues.put(Field.sequence.toString(), sequence);
		contentValues.put(Field.time.toString(), values.getTimestamp());
		if (values.hasValue(ValueType.DURATION)) {
			contentValues.put(Field.duration.toString(), values.getDuration());
		}
		if (values.hasValue(ValueType.DISTANCE)) {
			contentValues.put(Field.distance.toString(), values.getDistance());
		}
		if (values.hasValue(ValueType.REPETITION_COUNT)) {
			contentValues.put(Field.repetitions.toString(), values.getRepetitionCount());
		}
		return (db.insert("circuit", null, contentValues) != -1);
	}

	public static List<ExerciseResult> getRows(SQLiteDatabase db, long id) {
		String selection = Field._id.toString() + " = " + id;
		String sortOrder = Field.sequence.toString();
		List<ExerciseResult> entries = new ArrayList<ExerciseResult>();
		// Null columns select every column in table order, which readRow needs because it reads by
		// Field ordinals.
		Cursor cursor = db.query("circuit", null, selection, null, null, null, sortOrder);
		if (cursor != null) {
			// Rows arrive sorted by sequence, ascending. An id with no rows gives an empty list,
			// not null.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				entries.add(readRow(cursor));
			}
			cursor.close();
		}
		return entries;
	}

	/**
	 * Decodes the row at the cursor's current position. A NULL metric column is skipped, so that
	 * metric is never set on the returned SessionMetrics.
	 */
	private static ExerciseResult readRow(Cursor cursor) {
		int sequence = cursor.getInt(Field.sequence.ordinal());
		SessionMetrics exerciseValues = new SessionMetrics();
		exerciseValues.setTimestamp(cursor.getLong(Field.time.ordinal()));
		if (!cursor.isNull(Field.duration.ordinal())) {
			exerciseValues.setDuration(cursor.getLong(Field.duration.ordinal()));
		}
		if (!cursor.isNull(Field.distance.ordinal())) {
			exerciseValues.setDistance(cursor.getDouble(Field.distance.ordinal()));
		}
		if (!cursor.isNull(Field.repetitions.ordinal())) {
			exerciseValues.setRepetitionCount(cursor.getInt(Field.repetitions.ordinal()));
		}
		return new ExerciseResult(sequence, exerciseValues);
	}

	public static ExerciseResult getRow(SQLiteDatabase db, long id, int sequence) {
		String selection = Field._id.toString() + " = " + id;
		selection += " AND " + Field.sequence.toString() + " = " + sequence;
		String sortOrder = null;
		Cursor cursor = db.query("circuit", null, selection, null, null, null, sortOrder);
		ExerciseResult entry = null;
		if (cursor != null) {
			// Only the first matching row is decoded. With no match, entry stays null and null is
			// returned.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
				entry = readRow(cursor);
				break;
			}
			cursor.close();
		}
		return entry;
	}

	public static boolean deleteRows(SQLiteDatabase db, long id) {
		String whereClause = Field._id.toString() + " = " + id;
		int delCount = db.delete("circuit", whereClause, null);
		// Deleting an id that has no rows reports false.
		return (delCount >= 1);
	}

}
