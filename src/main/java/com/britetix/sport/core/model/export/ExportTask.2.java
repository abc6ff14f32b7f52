package com.britetix.sport.core.model.export;

import com.britetix.sport.core.model.export.IExportManagerListener.Status;
import com.britetix.sport.core.model.export.SessionExporter.ExportSettings;
import com.britetix.sport.core.model.export.SessionExporterFactory.FORMAT;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Runs on the manager's callback handler. It writes one session into a temp file and posts the
 * outcome.
 */
class ExportTask implements Runnable {
	final UploadFileExportManager manager;
	final IExportManagerListener listener;
	final FORMAT format;
	final long sessionId;
	final ExportSettings settings;

	ExportTask(UploadFileExportManager manager, FORMAT kmlStyle, long id, ExportSettings config,
			IExportManagerListener listener) {
		this.manager = manager;
		this.format = kmlStyle;
		this.sessionId = id;
		this.settings = config;
		this.listener = listener;
	}

	public void run() {

		File exportDir = manager.getExportDir();
		File tempFile = null;
		Status exportResult;

		try {

			// The name carries the format and .gz, for example export_123.gpx.gz when the format
			// is GPX.
			tempFile = File.createTempFile("export_", "." + format.toString().toLowerCase(Locale.US) + ".gz",
					exportDir);
			// The file is registered before writing, so it is deleted even if the export fails
			// partway.
			manager.tempFiles.add(tempFile);
			exportResult = manager.database.exportSessionById(sessionId, format, tempFile, settings);

		} catch (IOException e) {
			exportResult = Status.UNSPECIFIED_ERROR;
			Logger.error("UploadFileExportManager", "Error while creating file", e);
			// Null marks that there is no file; ExportResultTask reads the file only on SUCCESS.
			tempFile = null;
		}
		
		final ExportResultTask resultTask = new ExportResultTask(this, exportResult, tempFile);

		// A manager stopped during the export gets no callback, and the result is dropped
		// silently.
		if(manager.active){
			if(manager.handler!=null)
				manager.handler.post(resultTask);
		}
	
	}
}
