/*
 * Export callbacks, keyed by session id: one reports a finished file name, the other the final
 * Status.
 */
package com.britetix.sport.core.model.export;

/**
 * Interface for observers of ExportManager
 */
public interface IExportManagerListener {

    enum Status {
        SUCCESS,
        UNSPECIFIED_ERROR,
        SESSION_NOT_FOUND,
        CANCELLED
    }

    void onExportFileReady(long sessionId, String fileName);

    void onExportFinished(long sessionId, Status status);
}
