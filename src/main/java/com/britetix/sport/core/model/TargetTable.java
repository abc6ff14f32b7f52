/*
 * Flattens target trees into rows of session_targets and rebuilds them for two kinds of owner: a
 * session, identified by _id with ct_name NULL, and a named circuit training, identified by
 * ct_name with _id NULL. Saving walks the tree depth first and gives children consecutive sequence
 * numbers in pairs. The even number goes to the controlling target and the odd one to the tracking
 * target or exercise. Loading queries an owner's rows ordered by sequence and regroups them by
 * pair. Each number is stored as a type tag plus a value column. Session circuit trainings are
 * also passed to CircuitTrainingTable when saved, read or deleted.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.util.Logger;

/**
 * Stores target trees of sessions and of named circuit trainings.
 */
public class TargetTable {

  /**
   * Columns are created in the same order as Field. Readers query all columns and index the cursor
   * by Field ordinals, so the two orders must stay aligned.
   */
  private static final String createTableSql = "create table session_targets("
          + Field._id + " integer, "
          + Field.ct_name + " text, "
          + Field.sequence + " integer not null, "
          + Field.name + " text not null, "
          + Field.lower_tag + " integer, "
          + Field.lower_value + " numeric, "
          + Field.upper_tag + " integer, "
          + Field.upper_value + " numeric);";

  /**
   * This index on _id serves the per-session queries and deletes.
   */
  private static final String createIndexSql = "create index targets_iid on session_targets("
          + Field._id + ");";

  /**
   * The ordinals double as cursor column indexes, from _id at 0 through upper_value at 7.
   */
  private enum Field {

    _id, // session id
    ct_name, // or name of the circuit training
    sequence, // in tree of Targets
    name, // type: canonical class name
    lower_tag, // TypeTag of lower_value
    lower_value,
    upper_tag, // TypeTag of upper_value
    upper_value,
  }

  /**
   * A tag column holds the ordinal of one of these constants, which tells readNumber which cursor
   * getter to use. The ordinals are stored data, so the order must not change.
   */
  private enum TypeTag {
    BYTE,
    SHORT,
    INTEGER,
    LONG,
    FLOAT,
    DOUBLE;
    /**
     * values() builds a new array on each call, so the array is built once and shared.
     */
    private static final TypeTag[] TYPES = values();

    public static TypeTag[] types() {
      return TYPES;
    }
  }

  public static void createSchema(SQLiteDatabase database) {
    database.execSQL(createTableSql);
    database.execSQL(createIndexSql);
  }

  /**
   * An exercise row keeps the exercise id's ordinal as an INTEGER in lower_tag and lower_value and
   * leaves upper_tag NULL. readExerciseId reverses this.
   */
  private static boolean insertIdTargetRow(SQLiteDatabase db, long idSession,
          int sequence, ExerciseCatalogue.ID id) {
    ContentValues values = new ContentValues();
    values.put(Field._id.toString(), Long.valueOf(idSession));
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), id.getClass().getCanonicalName());
    putTagAndValue(values, Integer.valueOf(id.ordinal()), Field.lower_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  /**
   * The value column is chosen from the tag column: lower_tag pairs with lower_value, and any
   * other tag pairs with upper_value. For example, a Float 1.5 with lower_tag stores lower_tag 4
   * (FLOAT) and lower_value 1.5. A null, or any Number subclass other than the six boxed types,
   * writes neither column, so the tag stays NULL and the reader treats the value as absent.
   */
  private static void putTagAndValue(ContentValues values, Number valueToSave, Field columnTag) {
    Field columnValue;
    if (columnTag == Field.lower_tag) {
      columnValue = Field.lower_value;
    } else {
      columnValue = Field.upper_value;
    }
    if (valueToSave instanceof java.lang.Byte) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.BYTE.ordinal()));
      values.put(columnValue.toString(), Byte.valueOf(valueToSave.byteValue()));
    } else if (valueToSave instanceof java.lang.Short) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.SHORT.ordinal()));
      values.put(columnValue.toString(), Short.valueOf(valueToSave.shortValue()));
    } else if (valueToSave instanceof java.lang.Integer) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.INTEGER.ordinal()));
      values.put(columnValue.toString(), Integer.valueOf(valueToSave.intValue()));
    } else if (valueToSave instanceof java.lang.Long) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.LONG.ordinal()));
      values.put(columnValue.toString(), Long.valueOf(valueToSave.longValue()));
    } else if (valueToSave instanceof java.lang.Float) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.FLOAT.ordinal()));
      values.put(columnValue.toString(), Float.valueOf(valueToSave.floatValue()));
    } else if (valueToSave instanceof java.lang.Double) {
      values.put(columnTag.toString(), Integer.valueOf(TypeTag.DOUBLE.ordinal()));
      values.put(columnValue.toString(), Double.valueOf(valueToSave.doubleValue()));
    }
  }

  private static boolean insertNamedTargetRow(SQLiteDatabase db, String circuitTrainingName,
          int sequence, ExerciseCatalogue.ID id) {
    ContentValues values = new ContentValues();
    values.put(Field.ct_name.toString(), circuitTrainingName);
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), id.getClass().getCanonicalName());
    putTagAndValue(values, Integer.valueOf(id.ordinal()), Field.lower_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  /**
   * Assumes the row has a lower tag. The stored value indexes ExerciseCatalogue.ID.types().
   */
  private static ExerciseCatalogue.ID readExerciseId(Cursor c) {
    Number value;
    value = readNumber(c, Field.lower_tag);
    return ExerciseCatalogue.ID.types()[value.intValue()];
  }

  /**
   * The caller supplies the root object, and its concrete type picks the reader. Only rows with
   * ct_name NULL are read, in sequence order. With no rows or a null root, the root is returned
   * unchanged. For a circuit training, CircuitTrainingTable then adds its stored data to the same
   * object.
   */
  public static ITargetType readTargetsById(SQLiteDatabase database, long sessionId, ITargetType ofThisTarget) {
    if (ofThisTarget != null) {
      Cursor c = database.query("session_targets", null, Field._id.toString() + " = " + Long.toString(sessionId)
              + " AND " + Field.ct_name.toString() + " IS NULL", null, null, null, Field.sequence.toString());
      if (c != null) {
        c.moveToFirst();
        if (!c.isAfterLast()) {
          if (ofThisTarget instanceof TargetTypeInterval) {
            readInterval(c, (TargetTypeInterval) ofThisTarget);
          } else if (ofThisTarget instanceof TargetTypeCircuitTraining) {
            TargetTypeCircuitTraining cct = (TargetTypeCircuitTraining) ofThisTarget;
            readCircuitTraining(c, cct);
            CircuitTrainingTable.loadTrainingForSession(database, sessionId, cct);
          } else {
            readTargetValues(c, ofThisTarget);
          }
        }
        c.close();
      }
    }
    return ofThisTarget;
  }

  /**
   * Returns null when the tag column is NULL. BYTE and SHORT values both come back as Short.
   * Callers that call doubleValue on the result need the tag set, and readTargetValues checks this
   * first.
   */
  private static Number readNumber(Cursor c, Field ofColumn) {
    Number readNumber = null;
    if (!c.isNull(ofColumn.ordinal())) {
      Field theValueColumn;
      if (ofColumn == Field.lower_tag) {
        theValueColumn = Field.lower_value;
      } else {
        theValueColumn = Field.upper_value;
      }
      switch (TypeTag.types()[c.getInt(ofColumn.ordinal())]) {
        case BYTE:
        case SHORT:
          readNumber = c.getShort(theValueColumn.ordinal());
          break;
        case INTEGER:
          readNumber = c.getInt(theValueColumn.ordinal());
          break;
        case LONG:
          readNumber = c.getLong(theValueColumn.ordinal());
          break;
        case FLOAT:
          readNumber = c.getFloat(theValueColumn.ordinal());
          break;
        case DOUBLE:
          readNumber = c.getDouble(theValueColumn.ordinal());
          break;
        default:
          break;
      }
    }
    return readNumber;
  }

  /**
   * Reads only rows with _id NULL for this name and returns null when none exist. Unlike
   * readTargetsById, it does not consult CircuitTrainingTable.
   */
  public static TargetTypeCircuitTraining loadCircuitTraining(SQLiteDatabase database, String circuitTrainingName) {
    Cursor c = database.query("session_targets", null, Field.ct_name.toString() + " = ? AND "
            + Field._id.toString() + " IS NULL", new String[]{circuitTrainingName}, null, null, Field.sequence.toString());
    TargetTypeCircuitTraining circuitTraining = null;
    if (c != null) {
      c.moveToFirst();
      if (!c.isAfterLast()) {
        circuitTraining = new TargetTypeCircuitTraining();
        readCircuitTraining(c, circuitTraining);
      }
      c.close();
    }
    return circuitTraining;
  }

  private static boolean insertRangeById(SQLiteDatabase db, long idSession, int sequence,
          TargetTypeRange asType) {
    ContentValues values = new ContentValues();
    values.put(Field._id.toString(), Long.valueOf(idSession));
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), asType.getClass().getCanonicalName());
    // A range writes both tag pairs; readTargetValues recognizes a range by both tags being
    // non-NULL.
    putTagAndValue(values, asType.getLowerLimit(), Field.lower_tag);
    putTagAndValue(values, asType.getUpperLimit(), Field.upper_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  private static boolean insertRangeByName(SQLiteDatabase db, String ctName, int sequence,
          TargetTypeRange asType) {
    ContentValues values = new ContentValues();
    values.put(Field.ct_name.toString(), ctName);
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), asType.getClass().getCanonicalName());
    putTagAndValue(values, asType.getLowerLimit(), Field.lower_tag);
    putTagAndValue(values, asType.getUpperLimit(), Field.upper_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  private static void readRange(Cursor c, TargetTypeRange toThisRange) {
    Number lo = readNumber(c, Field.lower_tag);
    Number hi = readNumber(c, Field.upper_tag);
    // Both bounds are widened to double, whatever type they were stored as.
    toThisRange.setRange(lo.doubleValue(), hi.doubleValue());
  }

  private static boolean insertLimitById(SQLiteDatabase db, long idSession, int sequence,
          TargetTypeLimit asType) {
    ContentValues values = new ContentValues();
    values.put(Field._id.toString(), Long.valueOf(idSession));
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), asType.getClass().getCanonicalName());
    // A limit writes only the lower pair, so upper_tag stays NULL and the row reads back as a
    // limit.
    putTagAndValue(values, asType.getTargetValue(), Field.lower_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  private static boolean insertLimitByName(SQLiteDatabase db, String ctName, int sequence,
          TargetTypeLimit asType) {
    ContentValues values = new ContentValues();
    values.put(Field.ct_name.toString(), ctName);
    values.put(Field.sequence.toString(), Integer.valueOf(sequence));
    values.put(Field.name.toString(), asType.getClass().getCanonicalName());
    putTagAndValue(values, asType.getTargetValue(), Field.lower_tag);
    return (db.insert("session_targets", null, values) != -1);
  }

  private static void readLimit(Cursor c, TargetTypeLimit toThisLimit) {
    Number value = readNumber(c, Field.lower_tag);
    toThisLimit.setTargetValue(value.doubleValue());
  }

  /**
   * Rebuilds the object through reflection from the class name stored by the insert methods, which
   * needs a public no-argument constructor. Class.forName accepts the canonical name only when it
   * equals the binary name, as it does for top-level classes. Any failure is logged and yields
   * null.
   */
  private static ITargetType instantiateTargetType(String canonicalName) {
    ITargetType target = null;
    try {
      Class<?> targetClass = Class.forName(canonicalName);
      target = (ITargetType) targetClass.newInstance();
    } catch (Exception e) {
      Logger.debug("", "Error when getting target class for " + canonicalName, e);
    }
    return target;
  }

  /**
   * Both tags set means a range and only the lower tag means a limit; with neither, the object
   * keeps its constructed values. The casts require the instantiated class to match.
   */
  private static void readTargetValues(Cursor c, ITargetType toTarget) {
    if (!c.isNull(Field.lower_tag.ordinal()) && !c.isNull(Field.upper_tag.ordinal())) {
      readRange(c, (TargetTypeRange) toTarget);
    } else if (!c.isNull(Field.lower_tag.ordinal())) {
      readLimit(c, (TargetTypeLimit) toTarget);
    }
  }

  private static ITargetType readTargetType(Cursor c) {
    // A null result leaves that slot of the pair empty.
    ITargetType value = instantiateTargetType(c.getString(Field.name.ordinal()));
    if (value != null) {
      readTargetValues(c, value);
    }
    return value;
  }

  private static boolean insertIdExercise(SQLiteDatabase db, long idSession, int sequence,
          ExerciseCatalogue.ID id) {
    return insertIdTargetRow(db, idSession, sequence, id);
  }

  private static boolean insertNameExercise(SQLiteDatabase db, String ctName, int sequence,
          ExerciseCatalogue.ID id) {
    return insertNamedTargetRow(db, ctName, sequence, id);
  }

  /**
   * rowsys is the sequence of the next row. For an interval with two pairs starting at 0, the rows
   * get sequences 0 (controlling 0), 1 (tracking 0), 2 (controlling 1) and 3 (tracking 1). A
   * circuit training uses the odd numbers for exercise rows. The non-short-circuit &= attempts
   * every insert even after a failure and reports false if any failed.
   */
  private static boolean insertTargetTreeById(SQLiteDatabase db, long idSession, int rowsys,
          ITargetType target) {
    boolean result = true;
    if (target instanceof TargetTypeInterval) {
      TargetTypeInterval interval = (TargetTypeInterval) target;
      int N = interval.size();
      for (int i = 0; i < N; ++i) {
        // rowsys++ passes the current number and then advances it, so each child row takes the
        // next sequence.
        result &= insertTargetTreeById(db, idSession, rowsys++, (ITargetType) interval.getControllingTarget(i));
        result &= insertTargetTreeById(db, idSession, rowsys++, (ITargetType) interval.getTrackingTarget(i));
      }
    } else if (target instanceof TargetTypeCircuitTraining) {
      TargetTypeCircuitTraining cct = (TargetTypeCircuitTraining) target;
      int N = cct.size();
      for (int i = 0; i < N; ++i) {
        result &= insertTargetTreeById(db, idSession, rowsys++, (ITargetType) cct.getControllingTarget(i));
        result &= insertIdExercise(db, idSession, rowsys++, cct.getExerciseId(i));
      }
      // A session circuit training also stores its data through CircuitTrainingTable after the
      // child rows.
      result &= CircuitTrainingTable.insertTrainingForSession(db, idSession, cct);
    }
    // A target that is itself a range or a limit gets its own row at the current sequence.
    if (target instanceof TargetTypeRange) {
      result &= insertRangeById(db, idSession, rowsys, (TargetTypeRange) target);
    } else if (target instanceof TargetTypeLimit) {
      result &= insertLimitById(db, idSession, rowsys, (TargetTypeLimit) target);
    }
    return result;
  }

  /**
   * Same walk as insertTargetTreeById but keyed by ctName, and it makes no CircuitTrainingTable
   * call.
   */
  private static boolean insertTargetTreeByName(SQLiteDatabase db, String ctName, int rowsys,
          ITargetType target) {
    boolean result = true;
    if (target instanceof TargetTypeInterval) {
      TargetTypeInterval interval = (TargetTypeInterval) target;
      int N = interval.size();
      for (int i = 0; i < N; ++i) {
        result &= insertTargetTreeByName(db, ctName, rowsys++, (ITargetType) interval.getControllingTarget(i));
        result &= insertTargetTreeByName(db, ctName, rowsys++, (ITargetType) interval.getTrackingTarget(i));
      }
    } else if (target instanceof TargetTypeCircuitTraining) {
      TargetTypeCircuitTraining cct = (TargetTypeCircuitTraining) target;
      int N = cct.size();
      for (int i = 0; i < N; ++i) {
        result &= insertTargetTreeByName(db, ctName, rowsys++, (ITargetType) cct.getControllingTarget(i));
        result &= insertNameExercise(db, ctName, rowsys++, cct.getExerciseId(i));
      }
    }
    if (target instanceof TargetTypeRange) {
      result &= insertRangeByName(db, ctName, rowsys, (TargetTypeRange) target);
    } else if (target instanceof TargetTypeLimit) {
      result &= insertLimitByName(db, ctName, rowsys, (TargetTypeLimit) target);
    }
    return result;
  }

  /**
   * Sequences start at 0, an even number, matching the pairing the readers expect.
   */
  public static boolean saveTargets(SQLiteDatabase db, long idSession, ITargetType fromTarget) {
    return insertTargetTreeById(db, idSession, 0, fromTarget);
  }

  public static boolean saveCircuitTraining(SQLiteDatabase db, String ctName,
          TargetTypeCircuitTraining fromTarget) {
    return insertTargetTreeByName(db, ctName, 0, fromTarget);
  }

  //
  // Rows come in pairs of sequence numbers (even, odd). A pair is added once its odd row is read;
  // a pair whose odd row is missing is added when the sequence jumps past it.
  private static void readInterval(Cursor c, TargetTypeInterval asType) {
    // Trace for sequences 0, 2 and 3. Row 0 fills block[0]. At row 2 the jump past sawBlockKey + 2
    // adds the pair (target 0, null) and sets sawBlockKey to 1, then row 2 fills block[0]. Row 3
    // fills block[1] and completes the pair, setting sawBlockKey to 3.
    ITargetType[] block = {null, null}; // indexed by the low bit of the sequence
    int sawBlockKey = -1;
    while (!c.isAfterLast()) {
      int blockKey = c.getInt(Field.sequence.ordinal());
      if (blockKey > sawBlockKey + 2) { // previous pair incomplete
        // The casts require even rows to be limits and odd rows to be ranges; a missing half is
        // passed as null.
        asType.add((TargetTypeLimit) block[0], (TargetTypeRange) block[1]);
        block[0] = block[1] = null;
        sawBlockKey = (blockKey & ~1) - 1;
      }
      block[blockKey & 1] = readTargetType(c);
      if (blockKey > sawBlockKey + 1) { // pair complete
        asType.add((TargetTypeLimit) block[0], (TargetTypeRange) block[1]);
        block[0] = block[1] = null;
        sawBlockKey = (blockKey & ~1) + 1;
      }
      c.moveToNext();
    }
    // A trailing pair with one half missing is still added.
    if (block[0] != null || block[1] != null) {
      asType.add((TargetTypeLimit) block[0], (TargetTypeRange) block[1]);
    }
  }

  //
  // Same pairing as readInterval: even rows hold the target, odd rows the exercise.
  //
  private static void readCircuitTraining(Cursor c, TargetTypeCircuitTraining asType) {
    ITargetType[] targetPart = {null};
    ExerciseCatalogue.ID[] exercisePart = {null};
    int sawBlockKey = -1;
    while (!c.isAfterLast()) {
      int blockKey = c.getInt(Field.sequence.ordinal());

      // An incomplete pair met mid-stream is added with its missing part as null.
      if (blockKey > sawBlockKey + 2) { // previous pair incomplete
        asType.add(exercisePart[0], (TargetTypeLimit) targetPart[0]);
        sawBlockKey = (blockKey & ~1) - 1;
        targetPart[0] = null;
        exercisePart[0] = null;
      }
      if ((blockKey & 1) == 0) {
        targetPart[0] = readTargetType(c);
      } else {
        exercisePart[0] = readExerciseId(c);
      }
      if (blockKey > sawBlockKey + 1) { // pair complete
        asType.add(exercisePart[0], (TargetTypeLimit) targetPart[0]);
        sawBlockKey = (blockKey & ~1) + 1;
        targetPart[0] = null;
        exercisePart[0] = null;
      }
      c.moveToNext();
    }
    // Unlike readInterval, a trailing pair is added only when both parts are present.
    if (targetPart[0] != null && exercisePart[0] != null) {
      asType.add(exercisePart[0], (TargetTypeLimit) targetPart[0]);
    }
  }

  /**
   * Circuit training data is deleted first. True requires both that call to report true and at
   * least one target row to be removed.
   */
  public static boolean deleteTargetsById(SQLiteDatabase database, long idSession) {
    boolean result = true;
    boolean trainingsDeleted = CircuitTrainingTable.deleteTrainingsForSession(database, idSession);
    int affected = database.delete("session_targets", Field._id.toString() + " = " + Long.toString(idSession)
            + " AND " + Field.ct_name.toString() + " IS NULL", null);
    result &= affected > 0;
    result &= trainingsDeleted;
    return result;
  }

  /**
   * Session rows are not touched, because _id must be NULL. Returns true only when rows were
   * removed.
   */
  public static boolean deleteCircuitTraining(SQLiteDatabase db, String ctName) {
    boolean result = true;
    int affected = db.delete("session_targets", Field.ct_name.toString() + " = ? AND "
            + Field._id.toString() + " IS NULL", new String[]{ctName});
    result &= affected > 0;
    return result;
  }

}
