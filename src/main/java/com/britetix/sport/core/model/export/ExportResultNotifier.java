/*
 * Runnable posted to the delivery handler that reports a single-session export outcome to the
 * ExportTask's listener, tagged with that task's session id.
 */
package com.britetix.sport.core.model.export;

import java.io.File;

class ExportResultNotifier implements Runnable {
    final ExportTask exportTask;
    final IExportManagerListener.Status status;
    final File file;

    ExportResultNotifier(ExportTask exportTask, IExportManagerListener.Status status, File file) {
        this.exportTask = exportTask;
        this.status = status;
        this.file = file;
    }

    @Override
    public void run() {
        // SUCCESS passes the exported file's absolute path; the three failure statuses pass the
        // status instead.
        switch (status) {
            case SUCCESS:
                exportTask.listener.onExportFileReady(exportTask.sessionId, file.getAbsolutePath());
                break;
            case CANCELLED:
            case SESSION_NOT_FOUND:
            case UNSPECIFIED_ERROR:
                exportTask.listener.onExportFinished(exportTask.sessionId, status);
                break;
        }
    }

}
