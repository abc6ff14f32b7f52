/*
 * Base export callback that counts finished exports, whether they succeeded or failed, and calls
 * onAllUploadsFinished once the count reaches one. Subclasses handle the exported file and
 * sessions that were not found.
 */
package com.britetix.sport.core.model.sportscommunity;

import com.britetix.sport.core.model.export.IExportManagerListener;
import com.britetix.sport.util.Logger;

import java.io.File;

abstract class SessionExportListener implements IExportManagerListener {
    /**
     * Each listener instance covers one export, so the first callback of either kind completes it.
     */
    private final int expectedCount = 1;
    private int completedCount;

    private void notifyIfAllDone() {
        if(completedCount == expectedCount){
            Logger.debug("SessionExportListener", "upload of " + completedCount + " sessions finished");
            onAllUploadsFinished();
        }
    }

    @Override
    public final void onExportFileReady(long sessionId, String filePath) {
        File file = new File(filePath);
        Logger.debug("SessionExportListener",
                "export file created: path = [" + filePath + "] exists=" + file.exists() + " task = [" + sessionId
                        + "]");
        onExportFile(sessionId, file);
        completedCount++;
        // The file is deleted as soon as onExportFile returns, so subclasses must finish reading
        // it before they return.
        file.delete();
        notifyIfAllDone();
    }

    @Override
    public final void onExportFinished(long sessionId, Status errorCode) {
        Logger.error("SessionExportListener", "export file error: errorCode = [" + errorCode + "] session ID = [" + sessionId + "]");
        // Other error statuses are only logged and counted toward completion.
        if(errorCode == Status.SESSION_NOT_FOUND){
            onSessionNotFound(sessionId);
        }
        completedCount++;
        notifyIfAllDone();
    }

    public abstract void onSessionNotFound(long sessionId);

    public abstract void onAllUploadsFinished();

    public abstract void onExportFile(long sessionId, File file);
}
