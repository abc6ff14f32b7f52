/*
 * Runs one upload pass. It reads the pending tasks for the authorized communities from the
 * repository, exports each task's session to a temporary file, uploads it through the connector
 * and saves the resulting states back. All exporter and repository work shares one HandlerThread
 * created in the constructor. The export listener of the final task triggers restartUploads, which
 * stops the exporter, reads the remaining tasks again and turns them into revoked authorizations
 * and an error flag. The caller's CompleteListener is wrapped so that its result is posted to the
 * thread that called start.
 */
package com.britetix.sport.core.model.sportscommunity;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.britetix.sport.core.model.export.IExportManagerListener;
import com.britetix.sport.core.model.export.SessionExporter;
import com.britetix.sport.core.model.export.SessionExporterFactory;
import com.britetix.sport.core.model.export.UploadFileExportManager;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the exporting of sessions and uploading them to external communities.
 */
public class SportsCommunityUploadTaskRunner {
    private Context context;
    private final UploadFileExportManager sessionExporter;
    private final SportsCommunityUploadTaskRepository uploadQueue;
    private final SportsCommunityUploadConnector connector;

    /**
     * Creates the exporting and uploading manager.
     * 
     * @param context The context that should be using the APIs
     */
    public SportsCommunityUploadTaskRunner(Context context) {
        this.context = context;
        // The thread must be started before getLooper is called, because a HandlerThread only has
        // a looper once it is running.
        HandlerThread thread = new HandlerThread("SportsCommunityUploadTaskRunner");
        thread.start();

        // Both exporter handlers and the task repository use this one looper, so their messages
        // run one after another on a single background thread.
        sessionExporter = new UploadFileExportManager(context, new Handler(thread.getLooper()));
        sessionExporter.start(new Handler(thread.getLooper()));
        sessionExporter.setExportDirName("clouduploads");
        uploadQueue = new SportsCommunityUploadTaskRepository(thread);
        connector = new SportsCommunityUploadConnector(context);
    }

    /**
     * Exports the pending sessions and uploads them to the authorized communities
     * @param completeListener Callback which will be called on the caller thread after all data have been uploaded or an error occurred.
     */
    public void start(final CompleteListener completeListener) {
        CompleteListener handlerCompleteListener = postToCallerThread(completeListener);
        // If the exporter is not configured, the method returns without calling the listener.
        if (sessionExporter.isConfigured()) {
            final List<SportsCommunity> auths = connector.getAuthorizedCommunities();
            if (auths.isEmpty()) {
                Logger.debug("SportsCommunityUploadTaskRunner", "No communities to upload to");
                // An empty community list is reported as a completion without error.
                handlerCompleteListener.onUploadComplete(false);
                return;
            }
            ValueSupplier<List<SportsCommunityUploadTask>> valueSupplier = createTaskSupplier(handlerCompleteListener);
            uploadQueue.retrieveUploadTasks(auths, valueSupplier);
        }
    }

    private ValueSupplier<List<SportsCommunityUploadTask>> createTaskSupplier(final CompleteListener completionSupplier) {
        return new ValueSupplier<List<SportsCommunityUploadTask>>() {

            @Override
            public void supply(List<SportsCommunityUploadTask> uploadTasks) {
                // Drops tasks whose community lacks a full stored authorization before anything is
                // counted or exported.
                connector.removeUnauthorizedTasks(uploadTasks);
                if (uploadTasks.isEmpty()) {
                    Logger.debug("SportsCommunityUploadTaskRunner", "Nothing to upload");
                    completionSupplier.onUploadComplete(false);
                    return;
                }
                
                // With no network, nothing is exported and the run is reported as an error, unlike
                // the empty case above.
                if (!AppUtils.isNetworkConnected(context)) {
                    Logger.debug("SportsCommunityUploadTaskRunner", "No network active for " + uploadTasks.size()
                            + " upload tasks");
                    completionSupplier.onUploadComplete(true);
                    return;
                }

                List<List<SportsCommunityUploadTask>> allTasks = connector.groupBySession(uploadTasks);
                for (List<SportsCommunityUploadTask> tasksForSession : allTasks) {
                    if(tasksForSession.isEmpty()){
                        continue;
                    }
                    long sessionId = tasksForSession.get(0).getSessionId();
                    for (SportsCommunityUploadTask sportsCommunityUploadTask : tasksForSession) {
                        // This yields null for every community except STRAVA; in that case the
                        // export falls back to TCX and null extras are uploaded.
                        final SessionExporter.ExportSettings dataExportAdapter = 
                                SportsCommunityAdapterFactory.createDataExportAdapter(sportsCommunityUploadTask.getCommunity());
                        // This is true only for the last task of the last group, and that task's
                        // listener is the one that ends the run through restartUploads.
                        final boolean isLast = allTasks.get(allTasks.size() - 1).equals(tasksForSession)
                                        && tasksForSession.get(tasksForSession.size() - 1).equals(sportsCommunityUploadTask);
                        IExportManagerListener listener = createExportListener(isLast, completionSupplier, sportsCommunityUploadTask, dataExportAdapter);
                        // Each task gets its own export, so a session with tasks for two
                        // communities is exported twice.
                        sessionExporter.exportInBackground(sessionId, listener, 
                                dataExportAdapter != null ? dataExportAdapter.getFormat() : SessionExporterFactory.FORMAT.TCX, 
                                dataExportAdapter);
                    }
                }
            }
        };
    }

    /**
     * Called by the final task's listener; the remaining tasks are then read again and passed to
     * the completion supplier.
     */
    private void restartUploads(CompleteListener completeListener) {
        // Delete the temporary export files and stop the exporter
        sessionExporter.deleteTempFiles();
        sessionExporter.stop();

        // Collect the remaining tasks and report the result
        List<SportsCommunity> auths = connector.getAuthorizedCommunities();
        // Reads with the same authorized-community filter used in start, but hands the result to
        // the completion supplier instead of the export path.
        uploadQueue.retrieveUploadTasks(auths, createCompletionSupplier(completeListener));
    }

    /**
     * Makes sure the callback is called on the caller thread (or the main thread if it has no looper)
     */
    private CompleteListener postToCallerThread(CompleteListener listener) {
        Looper looper;
        // A thread without a looper, such as a plain worker thread, falls back to the main looper
        // so that the callback still has a thread to run on.
        looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        Handler handler = new Handler(looper);
        return new HandlerCompleteListener(this, listener, handler);
    }

    private IExportManagerListener createExportListener(final boolean isLast,
                                                        final CompleteListener completionSupplier,
                                                        final SportsCommunityUploadTask sportsCommunityUploadTask,
                                                        final SessionExporter.ExportSettings dataExportAdapter) {
        return new SessionExportListener() {
            @Override
            public void onAllUploadsFinished() {
                // If this is the last export - delete the temp export files
                // and report the result
                if (isLast) {
                    // Export listeners for earlier tasks only upload and save; they never end the
                    // run.
                    restartUploads(completionSupplier);
                }
            }

            @Override
            public void onExportFile(long sessionId, File file) {
                // Uploads only this listener's task, as a one-element list when its session id
                // matches, and stores the new states that the connector returns.
                List<SportsCommunityUploadTask> remainingTasks = connector.upload(
                        tasksForSession(sessionId, sportsCommunityUploadTask),
                        file,
                        dataExportAdapter != null ? dataExportAdapter.getExtras() : null);
                uploadQueue.saveUploadTasks(remainingTasks);
            }

            @Override
            public void onSessionNotFound(long sessionId) {
                uploadQueue.deleteUploadTasks(sessionId);
            }
        };
    }

    /**
     * Of the tasks read back, communities that answered not authorized are revoked, and any
     * network error marks the run as failed.
     */
    private ValueSupplier<List<SportsCommunityUploadTask>> createCompletionSupplier(final CompleteListener completionSupplier) {
        return new ValueSupplier<List<SportsCommunityUploadTask>>() {

            @Override
            public void supply(List<SportsCommunityUploadTask> uploadTasks) {
                Logger.debug("SportsCommunityUploadTaskRunner", "Upload completed. Tasks remaining: " + uploadTasks);
                final SportsCommunityUploadConnector.Stats stats = connector.collectStats(uploadTasks);
                for (SportsCommunity sportsCommunity : stats.getRevokedAuths()) {
                    connector.revokeAuth(sportsCommunity);
                }
                
                completionSupplier.onUploadComplete(stats.getNumNetworkErrors() > 0);
            }
        };
    }

    /**
     * Returns at most one task: the first given task whose session id matches, or an empty list
     * when none matches.
     */
    private List<SportsCommunityUploadTask> tasksForSession(long sessionId, SportsCommunityUploadTask... tasks) {
        List<SportsCommunityUploadTask> tasksForSession = new ArrayList<SportsCommunityUploadTask>();
        for (SportsCommunityUploadTask task : tasks) {
            if (task.getSessionId() == sessionId) {
                tasksForSession.add(task);
                break;
            }
        }
        return tasksForSession;
    }

    public interface CompleteListener {
        void onUploadComplete(boolean isError);
    }
}
