/*
 * Runnable that passes one export task's outcome to that task's listener: the absolute path of the
 * ready file on success, or the status on error, cancellation or a missing session.
 */
package com.britetix.sport.core.model.export;

import com.britetix.sport.core.model.export.IExportManagerListener.Status;

import java.io.File;

class ExportResultTask implements Runnable {
	final ExportTask task;
	final Status status;
	final File file;

	ExportResultTask(ExportTask task, Status status, File file) {
		this.task = task;
		this.status = status;
		this.file = file;
	}

	@Override
	public void run() {
		switch (status) {
		case SUCCESS:
			task.listener.onExportFileReady(task.sessionId, file.getAbsolutePath());
			break;

		case UNSPECIFIED_ERROR:
		case CANCELLED:
		case SESSION_NOT_FOUND:
			task.listener.onExportFinished(task.sessionId, status);
			break;

		// Any other status triggers no listener call.
		default:
			// other statuses are not reported
			break;
		}

	}
}
