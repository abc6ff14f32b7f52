/*
 * Brings the app's SQLite schema from an older version up to the latest one, one step at a time.
 * upgrade receives the open database and the old and new version numbers. Each block guarded by
 * oldVersion < N applies one schema step, and because the blocks are separate ifs rather than
 * else-branches, an early database runs every later block in ascending order. Databases below 17
 * are wiped by dropAllObjects and rebuilt at the version-17 layout, then pass through the
 * remaining steps. A Stopwatch records a lap for most steps.
 */
package com.britetix.sport.core.model.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.britetix.sport.util.Logger;
import com.britetix.sport.util.Stopwatch;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SessionDatabaseUpgrader
{
    /**
     * Created lazily by getInstance and then reused. The class holds no other state, so one
     * instance serves every call.
     */
    private static SessionDatabaseUpgrader instance = null;

    private SessionDatabaseUpgrader()
    {
    }

    public static SessionDatabaseUpgrader getInstance()
    {
        if (instance == null)
        {
            instance = new SessionDatabaseUpgrader();
        }
        return instance;
    }

    /**
     * db must be writable and oldVersion must be the schema version on disk. The steps that run
     * are chosen by oldVersion alone; newVersion only appears in the stopwatch label. For example,
     * oldVersion 23 runs the blocks for 24, 25, 26 and 27.
     */
    public void upgrade(final Context applicationContext, final SQLiteOpenHelper openHelper, SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Stopwatch w = new Stopwatch("Upgrade database version from " + oldVersion + " to " + newVersion);
        // Nothing below 17 is migrated. All user objects are dropped and the version-17 layout is
        // created, and the later blocks still run on top of it, so the final schema matches that
        // of a database upgraded step by step.
        if (oldVersion < 17)
        {
            // Old database: drop everything and create the schema from scratch
            dropAllObjects(applicationContext, openHelper, db);

            // Version-17 tables. session still stores target and activity as class-name text,
            // along with the image and note columns that the version-25 step moves out.
            db.execSQL("CREATE TABLE achievement(_id integer not null, ended integer not null, target integer not null, value numeric, extra_value1 numeric, extra_value2 numeric)");
            db.execSQL("CREATE TABLE circuit(_id integer not null, sequence integer not null, time integer, duration integer, distance real, repetitions integer)");
            db.execSQL("CREATE TABLE circuit_training(session integer, name text not null, sets integer, rest_between_sets integer)");
            db.execSQL("CREATE TABLE custom_activities(_id integer primary key autoincrement, name text not null unique, use_gps integer)");
            db.execSQL("CREATE TABLE person(_id integer primary key autoincrement, time integer, gender integer, height integer, weight integer, birth integer, heart_rate_min integer, heart_rate_max integer)");
            db.execSQL("CREATE TABLE session(_id integer primary key autoincrement, person_id integer, session_type integer, started integer not null, target_class text not null, target_name text not null, activity_class text not null, activity_name text not null, duration integer, distance real, avg_speed real, avg_pace real, avg_steprate integer, avg_hr integer, min_hr integer, max_hr integer, avg_hr_zone integer, light_zone integer, fatburn_zone integer, cardio_zone integer, intense_zone integer, maximum_zone integer, calories integer, test_result numeric, pid integer, version text, image_uri text, image_rotation integer, user_note text, user_note_edited integer)");
            db.execSQL("CREATE TABLE session_targets(_id integer, ct_name text, sequence integer not null, name text not null, lower_tag integer, lower_value numeric, upper_tag integer, upper_value numeric)");
            db.execSQL("CREATE TABLE session_values(_id integer not null, time integer not null, duration integer, distance real, speed real, pace real, hr integer, latitude real, longitude real, altitude real, course real, accuracy real, fit_ok integer, signal_quality integer, calories integer, calories_rate real, vo2 real, step_rate integer, active integer, hs_connected integer)");

            // values_itype is dropped and recreated by the version-25 step, because session is
            // rebuilt there.
            db.execSQL("CREATE INDEX activities_iid on custom_activities(_id)");
            db.execSQL("CREATE INDEX circuit_iid on circuit(_id)");
            db.execSQL("CREATE INDEX person_itype on person(_id)");
            db.execSQL("CREATE INDEX targets_iid on session_targets(_id)");
            db.execSQL("CREATE INDEX values_iended on achievement(ended)");
            db.execSQL("CREATE INDEX values_iid on session_values(_id)");
            db.execSQL("CREATE INDEX values_itime on session_values(time)");
            db.execSQL("CREATE INDEX values_itype on session(session_type)");

            w.lap("to version 17");
        }
        // ALTER TABLE ADD COLUMN leaves existing rows with NULL in the new columns, so older
        // sessions simply have no cadence values.
        if (oldVersion < 20)
        {
            // added: cadence
            db.execSQL("ALTER TABLE session ADD COLUMN avg_cycling_cadence INTEGER");
            db.execSQL("ALTER TABLE session_values ADD COLUMN cycling_cadence INTEGER");

            w.lap("to version 20 - code implemented 2015 Dec 15");
        }
        if (oldVersion < 21)
        {
            // added: fb_ete fields on session
            // no data change, no transformation needed
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_min_hr INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_max_hr INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_epoc REAL");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_training_load_peak REAL");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_training_effect REAL");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_percent_achieved INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_time_to_next_level INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_time_to_target INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_maximal_met REAL");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_ete_resource_recovery INTEGER");

            w.lap("to version 21 - code implemented 2016 January 14");
        }
        // This step records no lap, so its time is not reported under its own label.
        if (oldVersion < 22)
        {
            // added: fb_ete_training_effect on session_values
            db.execSQL("ALTER TABLE session_values ADD COLUMN fb_ete_training_effect REAL");
        }
        if (oldVersion < 23)
        {
            // added: fb_coach_fitness_level_class, fb_coach_fitness_level_increase_28d on session
            db.execSQL("ALTER TABLE session ADD COLUMN fb_coach_fitness_level_class INTEGER");
            db.execSQL("ALTER TABLE session ADD COLUMN fb_coach_fitness_level_increase_28d INTEGER");

            w.lap("to version 23 - code implemented 2016 Feb 08");
        }
        if (oldVersion < 24)
        {
            // added: fb_coach_vo2max on session
            db.execSQL("ALTER TABLE session ADD COLUMN fb_coach_vo2max REAL");

            w.lap("to version 24 - code implemented 2015 March 14");
        }
        // Normalizes session. Text class names become integer target_type and activity_type codes,
        // and image, note and fb values move to session_sharing and session_fb, keyed by session
        // id. values_itype is dropped before the rename because it would otherwise follow the
        // table to temp_session and be dropped with it. It is recreated on the new session table
        // after the commit.
        if (oldVersion < 25)
        {
            // normalize session: move sharing and fb fields into their own tables
            db.execSQL("CREATE TABLE session_sharing(_session_id integer primary key, image_uri text, image_rotation integer, user_note text )");
            // session_fb only gets rows for sessions whose fb_ete_training_effect or
            // fb_coach_fitness_level_class is set. session_sharing only gets rows for sessions
            // with an image_uri or user_note. A session without such data therefore has no row in
            // these tables. Only the seven fb values listed here are carried over.
            db.execSQL("CREATE TABLE session_fb(_session_id integer primary key, ete_training_load_peak real, ete_training_effect real, ete_maximal_met real, ete_resource_recovery integer,coach_fitness_level_class integer,coach_fitness_level_increase_28d integer, coach_vo2max real )");

            // Inside the transaction the old table is renamed to temp_session, and a new session
            // table is created and filled from it before temp_session is dropped. Each class-name
            // string maps to a fixed code. A row whose target_class is the TargetTypeDistance name
            // gets target_type 4, ActivityTypeCycling gets activity_type 19, and any unlisted name
            // gets 0. activity_custom_name takes activity_name only for ActivityTypeCustom rows
            // and is NULL otherwise. _id values are copied unchanged, so other tables keep
            // pointing at the same sessions.
            db.beginTransaction();

            // remove old index  (see it will be added again below)
            db.execSQL("DROP INDEX IF EXISTS values_itype");

            // create new normalized table and insert out of old db (and drop old table)
            db.execSQL("ALTER TABLE session RENAME TO temp_session"); // drop/rename

            // create normalized session table
            db.execSQL("CREATE TABLE session(_id INTEGER PRIMARY KEY AUTOINCREMENT, person_id INTEGER, session_type INTEGER, started INTEGER NOT NULL, target_type INTEGER NOT NULL, activity_type INTEGER NOT NULL, activity_custom_name TEXT, duration INTEGER, distance REAL, avg_speed REAL, avg_pace REAL, avg_steprate integer, avg_hr INTEGER, min_hr INTEGER, max_hr INTEGER, avg_hr_zone INTEGER, light_zone INTEGER, fatburn_zone INTEGER, cardio_zone INTEGER, intense_zone INTEGER, maximum_zone INTEGER, calories INTEGER, test_result NUMERIC, pid INTEGER, version TEXT, avg_cycling_cadence INTEGER );");

            // copy data into new table
            db.execSQL("INSERT INTO session(_id, person_id, session_type, started, target_type, activity_type, activity_custom_name, duration, distance , avg_speed , avg_pace , avg_steprate , avg_hr , min_hr , max_hr , avg_hr_zone , light_zone , fatburn_zone , cardio_zone , intense_zone , maximum_zone , calories , test_result , pid , version, avg_cycling_cadence) SELECT _id, person_id, session_type, started, CASE target_class WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeCadence' THEN 1 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeCalorie' THEN 2 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining' THEN 3 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeDistance' THEN 4 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeDuration' THEN 5 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeFitnessLevelTest' THEN 6 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeHeartRate' THEN 7 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone' THEN 8 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeInterval' THEN 9 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe' THEN 10 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypePace' THEN 11 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeRepetitions' THEN 12 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeSuggestedWorkout' THEN 13 WHEN 'com.britetix.sport.core.model.session.targettype.TargetTypeTrainingEffect' THEN 14 ELSE 0 END target_type, CASE activity_class WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest' THEN 1 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTreadmillTest' THEN 2 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining' THEN 3 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom' THEN 4 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest' THEN 5 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking' THEN 6 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeOrthostaticHeartrateTest' THEN 7 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeResting' THEN 8 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeRestingHeartrateTest' THEN 9 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTest' THEN 10 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeRockportTreadmillTest' THEN 11 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning' THEN 12 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill' THEN 13 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeSkating' THEN 14 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeSkiing' THEN 15 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning' THEN 16 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking' THEN 17 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill' THEN 18 WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling' THEN 19 ELSE 0 END activity_type, CASE activity_class WHEN 'com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom' THEN activity_name ELSE null END activity_custom_name, duration, distance , avg_speed , avg_pace , avg_steprate , avg_hr , min_hr , max_hr , avg_hr_zone , light_zone , fatburn_zone , cardio_zone , intense_zone , maximum_zone , calories , test_result , pid , version, avg_cycling_cadence FROM temp_session");

            // copy fb fields only for sessions that have a training effect or a coach fitness level class
            db.execSQL("INSERT INTO session_fb(_session_id, ete_training_load_peak, ete_training_effect, ete_maximal_met, ete_resource_recovery, coach_fitness_level_class, coach_fitness_level_increase_28d, coach_vo2max) SELECT _id, fb_ete_training_load_peak, fb_ete_training_effect, fb_ete_maximal_met, fb_ete_resource_recovery, fb_coach_fitness_level_class, fb_coach_fitness_level_increase_28d, fb_coach_vo2max FROM temp_session WHERE fb_ete_training_effect IS NOT NULL OR fb_coach_fitness_level_class IS NOT NULL");
            // copy sharing fields only for sessions that have an image or a user note
            db.execSQL("INSERT INTO session_sharing(_session_id, image_uri, image_rotation, user_note) SELECT temp_session._id, temp_session.image_uri, temp_session.image_rotation, temp_session.user_note FROM temp_session WHERE temp_session.image_uri IS NOT NULL OR temp_session.user_note IS NOT NULL");

            // drop temporary backup table
            db.execSQL("DROP TABLE temp_session");
            // Marking success before endTransaction commits the rebuild. The index is recreated
            // only after this, on the committed table.
            db.setTransactionSuccessful();
            db.endTransaction();

            // recreate old index
            db.execSQL("CREATE INDEX values_itype ON session(session_type)");

            w.lap("to version 25 - code integrated  2016 March 28");
        }
        // Each row tracks one session's upload to one cloud provider, with a state and a
        // last_update value. Dropping the index first keeps the CREATE INDEX from failing if an
        // index with that name already exists.
        if (oldVersion < 26)
        {
            // added: cloud upload tracker table
            db.execSQL("CREATE TABLE cloud_upload(_id integer primary key autoincrement, session_id integer not null, cloud_provider_id integer not null, state integer not null, last_update integer not null )");
            db.execSQL("DROP INDEX IF EXISTS cloud_provider_itype");
            db.execSQL("CREATE INDEX cloud_provider_itype on cloud_upload(cloud_provider_id)");
            w.lap("to version 26 - code integrated  2016 September 22");
        }
        // Stores headset position events per serial number and asset. The index covers both
        // columns, and it is dropped first for the same reason as cloud_provider_itype.
        if (oldVersion < 27)
        {
            // added: headset_position tracker table
            db.execSQL("CREATE TABLE headset_position(_id integer primary key autoincrement, pid integer, serialNumber text not null, btName text, longitude integer, latitude integer, altitude integer, range integer, event integer not null, asset integer not null, last_update integer not null )");
            db.execSQL("DROP INDEX IF EXISTS headset_position_iserial");
            db.execSQL("CREATE INDEX headset_position_iserial on headset_position(serialNumber, asset)");
            w.lap("to version 27 - code integrated  2016 September 13");
        }
        // Ends the timing that started with the first step.
        w.stop();
    }

    /**
     * Removes the tables, indexes and triggers found in sqlite_master. Names are collected into a
     * list and the cursor is closed before any DROP runs, so the schema is not changed while it is
     * being read. A transaction must be open on db on entry, because the method commits one and
     * opens another. Any exception deletes the database and journal files and ends the process, so
     * the method only returns after the drops succeeded.
     */
    private void dropAllObjects(final Context applicationContext, final SQLiteOpenHelper openHelper, SQLiteDatabase db)
    {
        try
        {
            List<String> objects = new ArrayList<String>();

            // Drop tables
            Cursor tableCursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // body is skipped and the list stays empty.
            tableCursor.moveToFirst();
            while (!tableCursor.isAfterLast())
            {
                // Column 1 of sqlite_master is the object name. android_metadata is kept because
                // Android stores the locale there. SQLite does not allow sqlite_sequence to be
                // dropped.
                String name = tableCursor.getString(1);
                if (!name.equals("android_metadata") && !name.equals("sqlite_sequence"))
                {
                    objects.add(name);
                }
                tableCursor.moveToNext();
            }
            tableCursor.close();

            for (String name : objects)
            {
                db.execSQL("DROP TABLE IF EXISTS " + name);
            }

            // Drop indexes
            objects = new ArrayList<String>();
            // Dropping a table in SQLite also removes its indexes and triggers. This pass and the
            // trigger pass only find objects the table pass left behind, and IF EXISTS tolerates
            // names that are already gone.
            Cursor indexCursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='index';", null);
            indexCursor.moveToFirst();
            while (!indexCursor.isAfterLast())
            {
                objects.add(indexCursor.getString(1));
                indexCursor.moveToNext();
            }
            indexCursor.close();

            for (String name : objects)
            {
                db.execSQL("DROP INDEX IF EXISTS " + name);
            }

            // Drop triggers
            objects = new ArrayList<String>();
            Cursor triggerCursor = db.rawQuery("SELECT * FROM sqlite_master WHERE type='trigger';", null);
            triggerCursor.moveToFirst();
            while (!triggerCursor.isAfterLast())
            {
                objects.add(triggerCursor.getString(1));
                triggerCursor.moveToNext();
            }
            triggerCursor.close();

            for (String name : objects)
            {
                db.execSQL("DROP TRIGGER IF EXISTS " + name);
            }

            db.rawQuery("PRAGMA writable_schema = 1", null);
            db.rawQuery("delete from sqlite_master where type in ('table', 'index', 'trigger')", null);
            db.rawQuery("PRAGMA writable_schema = 0", null);

            // SQLite does not allow VACUUM inside a transaction, so the transaction that was open
            // on entry is committed first.
            db.setTransactionSuccessful();
            db.endTransaction();

            db.rawQuery("VACUUM", null);
            db.rawQuery("PRAGMA INTEGRITY_CHECK", null);

            // Opens a new transaction so db is left in a transaction again, as it was on entry.
            db.beginTransaction();
        }
        catch (Exception e)
        {
            // Cleanup failed: delete the database files and close the app
            Logger.error("Database", "Error removing old 1.3 DB. File will be deleted manually instead and app will close.", e);

            try
            {
                // Ends the open transaction and closes db before deleting the file. The file path
                // comes from the database name held by openHelper, and the journal file is the
                // same path with -journal appended.
                db.endTransaction();
                db.close();

                File dbFile = applicationContext.getDatabasePath(openHelper.getDatabaseName());
                dbFile.delete();
                File journalFile = new File(dbFile.getPath() + "-journal");
                journalFile.delete();
            }
            catch (Exception ee)
            {
                // A failed deletion is only logged; the process still exits below.
                Logger.error("Database", "Error deleting DB file manually", ee);
            }

            // Reached after any failed cleanup, whether or not the file deletion worked. The
            // process exits with -1 instead of returning to upgrade.
            System.exit(-1);
        }
    }
}
