package com.britetix.sport.core.model.export;

import java.io.File;

/**
 * Runs one single-session export on the export thread and posts the outcome to the callback or
 * main handler.
 */
class ExportTask implements Runnable {
    final ExportManager exportManager;
    final long sessionId;
    final SessionExporterFactory.FORMAT format;
    final SessionExporter.ExportSettings settings;
    final IExportManagerListener listener;

    ExportTask(ExportManager exportManager, long sessionId, SessionExporterFactory.FORMAT format, SessionExporter.ExportSettings settings, IExportManagerListener listener) {
        this.exportManager = exportManager;
        this.sessionId = sessionId;
        this.format = format;
        this.settings = settings;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reads manager fields across threads without synchronization.
        File externalDir = exportManager.context.getExternalFilesDir(null);
        final File file = new File(externalDir, "Example_Fitness_Workouts.zip");
        IExportManagerListener.Status status = exportManager.database.exportSessionById(sessionId, format, file, settings);
        Runnable r = new ExportResultNotifier(this, status, file);
        // After cancel() the result is dropped, so the listener gets no call at all.
        if (!exportManager.exporting) {
            return;
        }
        if (exportManager.callbackHandler != null) {
            exportManager.callbackHandler.post(r);
        }
        else if (exportManager.mainHandler != null) {
            exportManager.mainHandler.post(r);
        }
    }
}
