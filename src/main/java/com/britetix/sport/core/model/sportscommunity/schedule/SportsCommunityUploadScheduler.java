/*
 * Queues finished sessions for sports community upload and then triggers a background run on the
 * right platform. scheduleSessionForUpload skips sessions whose activity type is not eligible. It
 * creates one MARKED_FOR_UPLOAD task for each community whose credentials report a community user,
 * and hands the tasks to the PersistenceManager. Only in that call's onSuccess does it schedule
 * the upload. Scheduling uses SportsCommunityUploadJobService on API 21 and later, and the sync
 * adapter below that.
 */
package com.britetix.sport.core.model.sportscommunity.schedule;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.britetix.sport.App;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityApi;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionFactory;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTask;
import com.britetix.sport.util.UptimeClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SportsCommunityUploadScheduler {
    private final Context context;
    /**
     * Built once in the constructor, so every schedule call goes over the same map of credentials
     * and APIs.
     */
    private final Map<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi>> connections;

    public SportsCommunityUploadScheduler(Context context) {
        this.context = context;
        connections = SportsCommunityConnectionFactory.createAllSportsCommunityConnections(context);
    }

    public void scheduleSessionForUpload(PersistenceManager ipmgr, long sessionId, SessionDefinition sessionDefinition) {
        if (!isEligibleForUpload(sessionDefinition))
            return;

        List<SportsCommunityUploadTask> tasksToDelete = new ArrayList<SportsCommunityUploadTask>(4);
        // A single timestamp is shared by all tasks created for this session.
        long currentTime = UptimeClock.wallTimeMillis();
        for (Map.Entry<SportsCommunity, Pair<SportsCommunityCredentials, SportsCommunityApi>> connection : connections.entrySet()) {
            // We want to send it only to enabled communities
            if (!connection.getValue().first.isCommunityUser())
                continue;

            tasksToDelete.add(new SportsCommunityUploadTask(sessionId, connection.getKey(),
                    SportsCommunityUploadState.MARKED_FOR_UPLOAD, currentTime));
        }
        // With no community user among the connections, nothing is stored and nothing is
        // scheduled.
        if (tasksToDelete.isEmpty())
            return;

        // Scheduling is triggered only from onSuccess, so the background run starts after the
        // tasks are persisted, and a failed write schedules nothing.
        ipmgr.deleteUploadTasks(tasksToDelete, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSuccess() {
                scheduleUpload();
            }
        });
    }

    /**
     * Starts a run over the tasks already stored without adding new ones, for example after the
     * network returns.
     */
    public void scheduleUploadAfterReconnection() {
        scheduleUpload();
    }

    private boolean isEligibleForUpload(SessionDefinition sessionDefinition) {
        return sessionDefinition.mActivityType.eligibleForSportsCommunityUpload();
    }

    private void scheduleUpload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            SportsCommunityUploadJobService.scheduleJob(context);
        } else {
            // setupSyncAccount returns true when it has already requested a sync (new account or
            // first setup), so requestSync here runs only when it did not.
            if (!SyncAdapterHelper.setupSyncAccount(App.getAppContext())) {
                SyncAdapterHelper.requestSync();
            }
        }
    }
}
