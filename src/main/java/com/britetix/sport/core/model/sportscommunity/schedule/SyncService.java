/*
 * A bound service that gives the sync framework the binder of one process-wide
 * SportsCommunitySyncAdapter. onCreate creates the adapter at most once, under a static lock, and
 * onBind returns its binder. This relies on Android calling onCreate before onBind.
 */
package com.britetix.sport.core.model.sportscommunity.schedule;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britetix.sport.util.Logger;

public class SyncService extends Service {
    private static final Object syncLock = new Object();
    private static SportsCommunitySyncAdapter syncAdapter = null;

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("SyncService", "Service created");

        synchronized (syncLock) {
            if (syncAdapter == null) {
                // The application context is used because the static adapter outlives this service
                // instance.
                syncAdapter = new SportsCommunitySyncAdapter(getApplicationContext(), true);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info("SyncService", "Service destroyed");
    }
}
