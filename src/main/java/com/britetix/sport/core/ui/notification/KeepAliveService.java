/*
 * Runs as a bound service that clients bind to in the same process, then call startKeepAlive with
 * a notification to enter the foreground and stopKeepAlive to leave it.
 */
package com.britetix.sport.core.ui.notification;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Bound service that keeps the app in the foreground, with the workout notification, while a
 * workout runs.
 */
public class KeepAliveService extends Service {

    private final IBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
        /**
         * Returns the running instance itself, so a bound client calls its methods directly.
         */
        public KeepAliveService getService() {
            return KeepAliveService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void startKeepAlive(int notificationId, Notification notification) {
        startForeground(notificationId, notification);
    }

    public void stopKeepAlive() {
        // Passing true also removes the notification.
        stopForeground(true);
    }
}
