/*
 * Runs session exports on a dedicated background thread and hands each result back on the caller's
 * handler, or on a main-thread handler when none is given. setContext() and then start() must come
 * before any export call: start() picks the delivery handler, opens the shared database and sets
 * the exporting flag. Queued tasks read database, exporting and the handlers when they run, not
 * when they are queued. A cancel() in between therefore makes them skip the export or drop the
 * result, while release() discards tasks that have not started yet.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.britetix.sport.core.model.Database;

import java.io.File;

public class ExportManager implements IExportManager {
    /**
     * Read by ExportTask on the export thread; while null, results go to mainHandler instead.
     */
    Handler callbackHandler = null;
    private Handler exportHandler;
    Handler mainHandler = null;
    Database database = null;
    Context context = null;
    /**
     * True between start() and cancel(); tasks check it after exporting and post no result when it
     * is false.
     */
    boolean exporting = false;

    public ExportManager() {
        HandlerThread handlerThread = new HandlerThread("ExportManager");
        handlerThread.start();
        exportHandler = new Handler(handlerThread.getLooper());
    }

    public void setContext(Context c) {
        context = c;
    }

    /**
     * Drops queued exports and asks the database to cancel the running one, if a database is
     * currently set by start().
     */
    @Override
    public void release() {
        exportHandler.removeCallbacksAndMessages(null);
        if (database != null) {
            database.cancelExport();
        }
    }

    @Override
    public IExportManager start(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
        // A main-looper handler becomes the fallback target only when the caller supplied no
        // handler.
        if (this.callbackHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        this.database = Database.getInstance(context);
        this.database.open();
        exporting = true;
        return this;
    }

    @Override
    public void cancel() {
        if (callbackHandler != null) {
            // Removes every pending message on the caller's handler, including results already
            // posted but not yet delivered.
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
        mainHandler = null;
        if (database != null) {
            // Clearing the database makes any task still queued return before exporting.
            database.close();
            database = null;
        }
        exporting = false;
    }

    @Override
    public void exportSessionById(long sessionId, IExportManagerListener listener, SessionExporterFactory.FORMAT format, SessionExporter.ExportSettings settings) {
        exportHandler.post(new ExportTask(this, sessionId, format, settings, listener));
    }

    @Override
    public void exportSessionsByType(final Database.SESSION_TYPE sessionType, final IExportManagerListener listener, final SessionExporterFactory.FORMAT format, final SessionExporter.ExportSettings settings) {
        exportHandler.post(new Runnable() {
            @Override
            public void run() {
                final Database db = database;
                if (db == null) {
                    return;
                }
                File externalDir = context.getExternalFilesDir(null);
                // Uses the same fixed file name as single-session exports, so each export replaces
                // the previous file.
                final File file = new File(externalDir, "Example_Fitness_Workouts.zip");
                final IExportManagerListener.Status status = db.exportSessionsOfType(sessionType, format, file, settings);
                Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        switch (status) {
                            case SUCCESS:
                                // The id passed is -1 because the file holds every session of the
                                // requested type.
                                listener.onExportFileReady(-1, file.getAbsolutePath());
                                break;
                            case CANCELLED:
                            case SESSION_NOT_FOUND:
                            case UNSPECIFIED_ERROR:
                                listener.onExportFinished(-1, status);
                                break;
                        }
                    }
                };
                // Checked only after the export finished, so a cancel() during a long export
                // suppresses the callback even though the file may already be written.
                if (!exporting) {
                    return;
                }
                if (callbackHandler != null) {
                    callbackHandler.post(r);
                }
                else if (mainHandler != null) {
                    mainHandler.post(r);
                }
            }
        });
    }

}
