package com.britetix.sport.core.model.export;

import android.content.Context;

import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.export.SessionExporterFactory.FORMAT;

import java.io.Serializable;
import java.util.List;

/**
 * This interface must be implemented to provide control for exporting session
 * data.
 * 
 * 
 */
public interface SessionExporter {

	/**
	 * Exports session data based on the provided id to the archive.
	 * 
	 * @param context
	 * @param stream
	 *            The archive the data is written to.
	 * @param database
	 *            The database the session data is read from.
	 * @param id
	 *            The id of the session to export.
	 * @param settings
	 *            Additional settings for the export.
	 */
	void exportSessionById(Context context, ArchiveWriter stream, Database database, final long id, ExportSettings settings);

	/**
	 * Exports session data based on session class
	 * 
	 * @param context
	 * @param stream
	 *            The archive the data is written to.
	 * @param database
	 *            The database the session data is read from.
	 * @param type
	 *            The data from database will be read based on this argument
	 * @param settings
	 *            Additional settings for the export.
	 */
	void exportSessionsByType(Context context, ArchiveWriter stream, Database database, Database.SESSION_TYPE type, ExportSettings settings);

	/**
	 * Per-export options that a SessionExporter consults while writing.
	 */
	public interface ExportSettings {
		FORMAT getFormat();

		/**
		 * Lets the caller adjust a metrics value before it is written, with a list of related
		 * values alongside.
		 */
		void modifyValues(List<SessionMetrics> valueLow, SessionMetrics value);

		/**
		 * Opaque extra data for the exporter; it is Serializable so it can be passed between
		 * components.
		 */
		Serializable getExtras();

		void setExtras(Serializable extras);
	}

}
