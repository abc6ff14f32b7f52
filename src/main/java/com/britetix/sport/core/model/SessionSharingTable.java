/*
 * Stores one row of sharing presentation data (an image uri, a rotation and a note) per session id
 * in session_sharing. saveSharing updates the session's row or inserts it when none exists.
 * loadSharing reads the three columns back into a SessionSharingData, and deleteForSession removes
 * the row.
 */
package com.britetix.sport.core.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Implements session sharing presentation options storage in database tables.
 *
 */
public class SessionSharingTable extends BaseTable {

  private static final String createStatement = "create table session_sharing("
          + Field._session_id + " integer primary key, "
          + Field.image_uri + " text, "
          + Field.image_rotation + " integer, "
          + Field.user_note + " text );";

  /**
   * Database fields.
   */
  enum Field {

    _session_id,
    image_uri,
    image_rotation,
    user_note
  }

  /**
   * Create SharingTable in database.
   */
  public static void createTable(SQLiteDatabase database) {
    database.execSQL(createStatement);
  }

  /**
   * Get session info for session from database.
   */
  public static SessionSharingData loadSharing(SQLiteDatabase database, long idSession) {
    // This object is returned unchanged when no row exists, so callers get a default object rather
    // than null.
    SessionSharingData sharing = new SessionSharingData();
    Cursor c = database.query("session_sharing", new String[]{Field.image_uri.toString(),
              Field.image_rotation.toString(), Field.user_note.toString()},
            Field._session_id + " = " + idSession, null, null, null, null);
    // Columns are read by their position in the projection: 0 is image_uri, 1 is image_rotation
    // and 2 is user_note. NULL columns fall back to null, 0 and null.
    if (c != null) {
      c.moveToFirst();
      if (!c.isAfterLast()) {
        String uri = null;
        if (!c.isNull(0)) {
          uri = c.getString(0);
        }
        int rotation = 0;
        if (!c.isNull(1)) {
          rotation = c.getInt(1);
        }
        String note = null;
        if (!c.isNull(2)) {
          note = c.getString(2);
        }
        sharing = new SessionSharingData(uri, rotation, note);
      }
      c.close();
    }
    return sharing;
  }

  /**
   * Write data for a session to database. 
   */
  public static boolean saveSharing(SQLiteDatabase db, long idSession, SessionSharingData sharing) {
    ContentValues values = new ContentValues();
    // All three columns are written on every call from the fields userName, mode and token, so a
    // null field stores NULL over the previous value.
    values.put(Field.image_uri.toString(), sharing.userName);
    values.put(Field.image_rotation.toString(), Integer.valueOf(sharing.mode));
    values.put(Field.user_note.toString(), sharing.token);
    int iUpdated = db.update("session_sharing", values, Field._session_id.toString() + " = " + Long.toString(idSession), null);
    // Zero updated rows means this session has no row yet, so the key is added and a row is
    // inserted.
    if (iUpdated == 0) {
      values.put(Field._session_id.toString(), Long.valueOf(idSession));
      db.insert("session_sharing", null, values);
      ++iUpdated;
    }
    return iUpdated > 0;
  }

  /**
   * Delete Sharing info for session from database.
   */
  public static boolean deleteForSession(SQLiteDatabase database, long sessionId) {
    int affected = database.delete("session_sharing", Field._session_id.toString() + " = " + Long.toString(sessionId), null);
    return affected > 0;
  }
}
