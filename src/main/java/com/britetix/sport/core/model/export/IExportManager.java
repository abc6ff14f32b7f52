/*
 * Contract for exporting sessions. start(handler) must come first, because results are posted
 * through that handler. Export calls then run in the chosen FORMAT with the given settings, cancel
 * stops current work, and release ends the exporter's use.
 */
package com.britetix.sport.core.model.export;

import android.os.Handler;

import com.britetix.sport.core.model.Database.SESSION_TYPE;
import com.britetix.sport.core.model.export.SessionExporter.ExportSettings;
import com.britetix.sport.core.model.export.SessionExporterFactory.FORMAT;

/**
 * Exports sessions and reports the results to an {@link IExportManagerListener}.
 */
public interface IExportManager {

	/**
	 * Starts the exporter with the given handler.
	 */
	IExportManager start(Handler uiHandler);

	/**
	 * Releases whatever start acquired; call it once the exporter is no longer needed.
	 */
	void release();

	/**
	 * Stops work that is under way; results of cancelled work are not reported as a success.
	 */
	void cancel();

	/**
	 * Exports one session; results reach the listener through the handler given to start.
	 */
	void exportSessionById(long id, IExportManagerListener listener, FORMAT format, ExportSettings settings);

	/**
	 * Batch counterpart of exportSessionById that selects sessions by SESSION_TYPE instead of by
	 * id.
	 */
	void exportSessionsByType(SESSION_TYPE type, IExportManagerListener listener, FORMAT format, ExportSettings settings);

}
