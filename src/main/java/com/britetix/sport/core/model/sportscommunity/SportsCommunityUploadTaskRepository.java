/*
 * Wraps a PersistenceManager that is bound to the looper of a caller-supplied HandlerThread, and
 * routes upload-task reads and writes through it. retrieveUploadTasks asks the store for tasks of
 * the given communities in the marked-for-upload, not-authorized-error or network-error states,
 * and passes the loaded list to a ValueSupplier.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.os.Handler;
import android.os.HandlerThread;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.ui.format.ValueSupplier;

import java.util.List;

/**
 * Sports community upload tasks repository
 */
class SportsCommunityUploadTaskRepository {

    private final PersistenceManager store;

    public SportsCommunityUploadTaskRepository(HandlerThread handlerThread) {
        // The thread must already be started, because HandlerThread.getLooper returns null for a
        // thread that is not alive.
        Handler handler = new Handler(handlerThread.getLooper());
        store = ModelRegistry.persistenceFactory.createManager(handler);
    }

    public void retrieveUploadTasks(List<SportsCommunity> enabledCommunities, final ValueSupplier<List<SportsCommunityUploadTask>> tasks){
        // The store call takes the communities as an array, so the list is copied into one of
        // exactly its size.
        SportsCommunity[] enabledCommunitiesArray = enabledCommunities.toArray(new SportsCommunity[enabledCommunities.size()]);
        store.loadSportsCommunityUploadTasks(new PersistenceManagerListenerAdapter(){
            @Override
            public void onSportsCommunityUploadTasksRetrieved(List<SportsCommunityUploadTask> uploadTasks) {
                // The result reaches the caller only through this listener callback, not through
                // the return of retrieveUploadTasks.
                tasks.supply(uploadTasks);
            }
        }, enabledCommunitiesArray, SportsCommunityUploadState.MARKED_FOR_UPLOAD, SportsCommunityUploadState.UPLOADED_ERROR_NOT_AUTH,
                SportsCommunityUploadState.UPLOADED_ERROR_NETWORK);
    }

    public void saveUploadTasks(List<SportsCommunityUploadTask> tasks){
        store.retryUploadTasks(tasks, null);
    }

    public void deleteUploadTasks(long sessionId) {
        store.loadSubsessions(sessionId, null);
    }
}
