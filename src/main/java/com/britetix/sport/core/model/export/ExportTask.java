/*
 * Each constructor leaves exactly one of exportManager and manager non-null, and run() branches on
 * manager to choose the path. On the plain path the shared manager fields are read at run time, so
 * a cancel() made while the task waited in the queue makes it skip the export or stay silent. The
 * upload path reports through ExportResultTask instead of ExportResultNotifier.
 */
package com.britetix.sport.core.model.export;

import com.britetix.sport.core.model.Database;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Runs one single-session export on the export thread and posts the outcome to the callback or
 * main handler. Built for an UploadFileExportManager, it writes the session into a temp file
 * instead and posts the outcome on the manager's handler.
 */
class ExportTask implements Runnable {
    final ExportManager exportManager;
    final UploadFileExportManager manager;
    final long sessionId;
    final SessionExporterFactory.FORMAT format;
    final SessionExporter.ExportSettings settings;
    final IExportManagerListener listener;

    ExportTask(ExportManager exportManager, long sessionId, SessionExporterFactory.FORMAT format, SessionExporter.ExportSettings settings, IExportManagerListener listener) {
        this.exportManager = exportManager;
        this.manager = null;
        this.sessionId = sessionId;
        this.format = format;
        this.settings = settings;
        this.listener = listener;
    }

	ExportTask(UploadFileExportManager manager, SessionExporterFactory.FORMAT format, long id, SessionExporter.ExportSettings config,
			IExportManagerListener listener) {
		this.exportManager = null;
		this.manager = manager;
		this.format = format;
		this.sessionId = id;
		this.settings = config;
		this.listener = listener;
	}

    @Override
    public void run() {
        if (manager != null) {
            runUpload();
            return;
        }
        // Null once cancel() has run, which turns a still-queued task into a no-op.
        final Database db = exportManager.database;
        if (db == null) {
            return;
        }
        File externalDir = exportManager.context.getExternalFilesDir(null);
        // Every single-session export writes this same file, overwriting any earlier one.
        final File file = new File(externalDir, "Example_Fitness_Workouts.zip");
        IExportManagerListener.Status status = db.exportSessionById(sessionId, format, file, settings);
        Runnable r = new ExportResultNotifier(this, status, file);
        // Checked after the export, so the file is written but no callback is posted if cancel()
        // ran meanwhile.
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

	private void runUpload() {

		File exportDir = manager.getExportDir();
		File tempFile = null;
		IExportManagerListener.Status exportResult;

		try {

			// The name carries the format and .gz, for example export_123.tcx.gz when the format
			// is TCX.
			tempFile = File.createTempFile("export_", "." + format.toString().toLowerCase(Locale.US) + ".gz",
					exportDir);
			// Registered before exporting so the manager keeps track of the file even when the
			// export itself fails.
			manager.tempFiles.add(tempFile);
			exportResult = manager.database.exportSessionById(sessionId, format, tempFile, settings);

		} catch (IOException e) {
			exportResult = IExportManagerListener.Status.UNSPECIFIED_ERROR;
			Logger.error("UploadFileExportManager", "Error while creating file", e);
			// No file is passed on when creating it failed.
			tempFile = null;
		}
		
		final ExportResultTask resultTask = new ExportResultTask(this, exportResult, tempFile);

		// The result is dropped when the manager is inactive or has no handler.
		if(manager.active){
			if(manager.handler!=null)
				manager.handler.post(resultTask);
		}
	
	}
}
