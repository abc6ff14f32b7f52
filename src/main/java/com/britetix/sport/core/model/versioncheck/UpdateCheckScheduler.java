/*
 * Registers a repeating alarm that broadcasts the update-check action to this app's own package.
 * The same request code and intent are used every time, so every call refers to the same
 * PendingIntent.
 */
package com.britetix.sport.core.model.versioncheck;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * Configures an alarm for automated update checking.
 */
public class UpdateCheckScheduler {

    /**
     * FLAG_NO_CREATE makes getBroadcast return null instead of creating one, so this only reports
     * whether a matching PendingIntent already exists.
     */
    private static boolean isScheduled(Context context) {
        return PendingIntent.getBroadcast(context, 0, createUpdateCheckIntent(),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE) != null;
    }

    /**
     * Registers automated update checks to be scheduled.
     */
    public static void scheduleUpdateCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent updateChecker = PendingIntent.getBroadcast(context, 0, createUpdateCheckIntent(), PendingIntent.FLAG_IMMUTABLE);

        // Cancels the existing alarm before setting the new one, so repeated calls replace it
        // instead of adding more.
        if (isScheduled(context)) {
            alarmManager.cancel(updateChecker);
        }

        // First check after 10 seconds, then once a day
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                10000L, 86400000L, updateChecker);
    }

    /**
     * PendingIntent matching compares the action and package, so this intent must stay identical
     * for cancel and the existence check to find the alarm.
     */
    private static Intent createUpdateCheckIntent() {
        return new Intent("ACTION_UPDATE_APP_CHECK").setPackage("com.britetix.sport");
    }
}
