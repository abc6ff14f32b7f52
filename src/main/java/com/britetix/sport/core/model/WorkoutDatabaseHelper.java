/*
 * Opens and manages the "WorkoutData.db" SQLite database at schema version 27. open() first swaps
 * in a "WorkoutData.db.restored" file if one exists, moving the current file to ".safe". It checks
 * the swapped-in file by opening it writable and rolls back to the ".safe" copy on SQLException.
 * It then returns a helper that carries the resulting RestoreStatus. onCreate builds every table
 * for a new file, onUpgrade hands version steps to SessionDatabaseUpgrader, and onDowngrade
 * notifies the user and ends the process.
 */
package com.britetix.sport.core.model;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.britetix.sport.R;
import com.britetix.sport.core.model.database.SessionDatabaseUpgrader;
import com.britetix.sport.core.ui.backup.RestoreStatus;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.io.File;

public class WorkoutDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Set only by the private constructor that open() uses; other instances report
     * NO_RESTORE_ATTEMPTED.
     */
    private RestoreStatus restoreStatus = RestoreStatus.NO_RESTORE_ATTEMPTED;
    /**
     * Needed by onUpgrade and the downgrade notification. It is assigned after super(), which does
     * not open the database, so it is set before any callback runs.
     */
    private Context context;

    /**
     * Passes a null DatabaseErrorHandler, so the platform's default handling applies.
     */
    private WorkoutDatabaseHelper(Context context, RestoreStatus status) {
        this(context, "WorkoutData.db", 27, null);

        restoreStatus = status;
    }

    public static WorkoutDatabaseHelper open(Context context) {
        File baseName = context.getDatabasePath("WorkoutData.db");
        File restoredName = context.getDatabasePath("WorkoutData.db.restored");
        File backupName = context.getDatabasePath("WorkoutData.db.safe");
        RestoreStatus status = RestoreStatus.NO_RESTORE_ATTEMPTED;

        // Runs only when a restored file is present; otherwise the status stays
        // NO_RESTORE_ATTEMPTED.
        if (restoredName.exists()) {
            backupName.delete(); // ensure there's no leftover

            // Try restoring the backup file, else roll back to the previous database
            // -- Move DB to safe location (for rollback)
            baseName.renameTo(backupName);

            // -- Put the restored database in place
            restoredName.renameTo(baseName);

            // Validate by attempting an open
            WorkoutDatabaseHelper helper = new WorkoutDatabaseHelper(context, "WorkoutData.db", 27, new DatabaseErrorHandler() {
                @Override
                public void onCorruption(SQLiteDatabase arg0) {
                    // Intentionally empty: the restored file is not deleted on corruption
                }
            });
            try {
                // Opening runs onCreate, onUpgrade or onDowngrade on this temporary helper as the
                // file's version requires. A restored file at an older version is upgraded here,
                // and one at a newer version reaches onDowngrade, which exits the process.
                SQLiteDatabase db = helper.getWritableDatabase();
                db.close();

                backupName.delete(); // cleanup backup file upon success

                Logger.info("DBRESTORE", "Database restore succeeded");
                status = RestoreStatus.SUCCESS;
            } catch (SQLException ex) {
                Logger.error("DBRESTORE", "Database restore failed - rolling back to previous database", ex);
                // If no database existed before, renaming the missing ".safe" file does nothing,
                // and the next open creates a fresh database.
                baseName.delete(); // remove invalid DB file
                backupName.renameTo(baseName);
                status = RestoreStatus.FAILURE;
            }
        }

        // The validation helper is dropped, and callers get a new helper that carries the status.
        return new WorkoutDatabaseHelper(context, status);
    }

    private void showDowngradeNotification() {
        Intent intent = AppUtils.createAppSettingsIntent(context.getPackageName());
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent and updates its extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 1, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        CharSequence notificationTitle = context.getText(R.string.notification_downgrade_error_title);
        CharSequence notificationText = context.getText(R.string.notification_downgrade_error_text);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.btn_logo);
        notificationBuilder.setContentTitle(notificationTitle);
        notificationBuilder.setTicker(notificationTitle);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(notificationText);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setContentText(notificationText);
        notificationBuilder.setContentIntent(pendingIntent);
        // Here 2 is NotificationCompat.PRIORITY_MAX, and in setDefaults it is DEFAULT_VIBRATE.
        notificationBuilder.setPriority(2);
        notificationBuilder.setDefaults(2);
        notificationBuilder.setAutoCancel(true);

        Notification notification = notificationBuilder.build();
        // The fixed id 104 means repeated posts replace a single notification.
        NotificationManagerCompat.from(context).notify(104, notification);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {

        // Runs only for a file with no version yet. Existing files reach the current schema
        // through onUpgrade, so table changes here need matching upgrade steps.
        PersonTable.createTables(db);
        SessionTable.createTable(db);
        SessionFbTable.createTable(db);
        SessionSharingTable.createTable(db);
        SessionDataTable.createTable(db);
        TargetTable.createSchema(db);
        AchievementTable.createTable(db);

        CustomActivityTable.createTable(db);

        CircuitTrainingTable.createTable(db);

        ExerciseResultTable.createTables(db);

        CloudUploadTable.createTable(db);

        HeadsetPositionTable.createTables(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Logger.verbose("Database","Can't downgrade database from version "+oldVersion +" to "+ newVersion);
        showDowngradeNotification();
        // The notification is posted first so the user sees it; then the process ends rather than
        // running against a newer schema.
        System.exit(-1);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Hands every version step to SessionDatabaseUpgrader, passing this helper and its
        // context.
        SessionDatabaseUpgrader.getInstance().upgrade(context, this, db, oldVersion, newVersion);
    }

    protected WorkoutDatabaseHelper(Context context, String name, int version, DatabaseErrorHandler reporter) {
        super(context, name, null, version, reporter);
        this.context = context;
    }

    public RestoreStatus getRestoreStatus() {
        return restoreStatus;
    }
}
