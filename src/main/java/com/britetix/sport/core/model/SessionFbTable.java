/*
 * Persists a session's feedback metrics in the session_fb table, one row per session id.
 * saveFeedback copies only the values that SessionMetrics reports as present and updates the
 * session's row, inserting it when none exists. loadFeedback reads the values back from a cursor
 * the caller has already positioned. createTable must have run on the database before either is
 * used, and deleteForSession removes the row.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Stores the feedback values (training effect, recovery, fitness level) of a session.
 */
public class SessionFbTable extends BaseTable {

  /**
   * _session_id is the primary key, so each session has at most one feedback row. The other
   * columns have no NOT NULL constraint, which is how an absent value is stored.
   */
  private static final String createStatement = "create table session_fb("
          + Field._session_id + " integer primary key, "
          + Field.ete_training_load_peak + " real, "
          + Field.ete_training_effect + " real, "
          + Field.ete_maximal_met + " real, "
          + Field.ete_resource_recovery + " integer,"
          + Field.coach_fitness_level_class + " integer,"
          + Field.coach_fitness_level_increase_28d + " integer, "
          + Field.coach_vo2max + " real );";

  /**
   * Database fields.
   */
  enum Field {

    /**
     * loadFeedback depends on this constant order: each column is read at idField plus its
     * ordinal, so reordering or inserting constants shifts every read index.
     */
    _session_fb_id,
    _session_id,
    ete_training_load_peak,
    ete_training_effect,
    ete_maximal_met,
    ete_resource_recovery,

    coach_fitness_level_class,
    coach_fitness_level_increase_28d,
    coach_vo2max
  }

  /**
   * idField is the base column index in the cursor. For example, with idField 10 the training
   * effect is read from column 13 (its ordinal is 3). A NULL column skips its setter, so values
   * keeps whatever it held before, and the same object is returned.
   */
  static SessionMetrics loadFeedback(int idField, Cursor c, SessionMetrics values) {
    //All fb values are: null if unavailable
    int index = idField + Field.ete_training_load_peak.ordinal();
    if (!c.isNull(index)) {
      values.setFbEteTrainingLoadPeak((double) c.getFloat(index));
    }
    index = idField + Field.ete_training_effect.ordinal();
    if (!c.isNull(index)) {
      values.setFbEteTrainingEffect(c.getFloat(index));
    }
    index = idField + Field.ete_maximal_met.ordinal();
    if (!c.isNull(index)) {
      values.setFbEteMaximalMet(c.getFloat(index));
    }
    index = idField + Field.ete_resource_recovery.ordinal();
    if (!c.isNull(index)) {
      values.setFbEteResourceRecovery(c.getInt(index));
    }
    index = idField + Field.coach_fitness_level_class.ordinal();
    if (!c.isNull(index)) {
      values.setFbCoachFitnessLevelClass(c.getInt(index));
    }
    index = idField + Field.coach_fitness_level_increase_28d.ordinal();
    if (!c.isNull(index)) {
      values.setFbCoachFitnessLevelIncrease28d(c.getInt(index));
    }
    index = idField + Field.coach_vo2max.ordinal();
    if (!c.isNull(index)) {
      values.setFbCoachVo2Max(c.getDouble(index));
    }
    return values;
  }

  public static void createTable(SQLiteDatabase database) {
    database.execSQL(createStatement);
  }

  public static boolean saveFeedback(SQLiteDatabase db, long idSession, SessionMetrics valuesSrc) {
    ContentValues values = new ContentValues();
    // Only present values go into the ContentValues, so an update leaves the other stored columns
    // untouched.
    if (valuesSrc.hasValue(ValueType.FB_ETE_TRAINING_LOAD_PEAK)) {
      values.put(Field.ete_training_load_peak.toString(), Double.valueOf(valuesSrc.getFbEteTrainingLoadPeak()));
    }
    if (valuesSrc.hasValue(ValueType.FB_ETE_TRAINING_EFFECT)) {
      values.put(Field.ete_training_effect.toString(), Float.valueOf(valuesSrc.getFbEteTrainingEffect()));
    }
    if (valuesSrc.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {
      values.put(Field.ete_maximal_met.toString(), Float.valueOf(valuesSrc.getFbEteMaximalMet()));
    }
    if (valuesSrc.hasValue(ValueType.FB_ETE_RESOURCE_RECOVERY)) {
      values.put(Field.ete_resource_recovery.toString(), Integer.valueOf(valuesSrc.getFbEteResourceRecovery()));
    }
    if (valuesSrc.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
      values.put(Field.coach_fitness_level_class.toString(), Integer.valueOf(valuesSrc.getFbCoachFitnessLevelClass()));
    }
    if (valuesSrc.hasValue(ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D)) {
      values.put(Field.coach_fitness_level_increase_28d.toString(), Integer.valueOf(valuesSrc.getFbCoachFitnessLevelIncrease28d()));
    }
    if (valuesSrc.hasValue(ValueType.FB_COACH_VO2MAX)) {
      values.put(Field.coach_vo2max.toString(), Double.valueOf(valuesSrc.getFbCoachVo2Max()));
    }
    int iUpdated = 0;
    // With no present values nothing is written, and the method returns false.
    if (values.size() > 0) {
      iUpdated = db.update("session_fb", values, Field._session_id.toString() + " = " + Long.toString(idSession), null);
      // No row matched the session id, so the key is added and the row is inserted. iUpdated is
      // then raised so the call reports true.
      if (iUpdated == 0) {
        values.put(Field._session_id.toString(), Long.valueOf(idSession));
        db.insert("session_fb", null, values);
        ++iUpdated;
      }
    }
    return iUpdated > 0;
  }

  /**
   * Returns true only when a row for the session existed and was removed.
   */
  public static boolean deleteForSession(SQLiteDatabase database, long sessionId) {
    int affected = database.delete("session_fb", Field._session_id + " = " + Long.toString(sessionId), null);
    return affected > 0;
  }

}
