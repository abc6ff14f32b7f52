/*
 * Holds the state that background session exports share: an export directory under the app's cache
 * directory, the open database, a working handler and a list of temp files. start opens the shared
 * database and sets the handler, and stop drops every pending callback and message on that handler
 * and closes the database. exportInBackground posts an ExportTask to the callback handler given at
 * construction.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.export.SessionExporter.ExportSettings;
import com.britetix.sport.core.model.export.SessionExporterFactory.FORMAT;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileExportManager{

	Handler handler = null;
	Database database = null;
	private Context context = null;
	private String exportDirName  = "tempExports";
	List<File> tempFiles;
	boolean active = false;
	private Handler callbackHandler;

	public UploadFileExportManager(Context context,Handler callBackHandler){
		callbackHandler = callBackHandler;
		tempFiles = new ArrayList<File>(2);
		this.context = context;	
	}
	
	/**
	 * The name is read on each call, so renaming it with setExportDirName points later calls at
	 * another directory.
	 */
	final File getExportDir(){
		File cacheDir = context.getCacheDir();
		File exportDir = new File(cacheDir, exportDirName);

		if (!exportDir.exists()) {
			exportDir.mkdir();
		}
		
		return exportDir;
	}
	
	public void setExportDirName(String name){
		exportDirName = name;
	}
	
	/**
	 * True only between start and stop, because start sets handler and stop clears it.
	 */
	public boolean isConfigured(){
		boolean isConfigured = context != null && callbackHandler != null && handler != null
				&& exportDirName != null && !exportDirName.isEmpty();
		return isConfigured;
	}	

	public void stop() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (database != null) {
			database.close();
			database = null;
		}
		active = false;
	}
	

	public UploadFileExportManager start(Handler handler) {
		this.handler = handler;
		if (this.handler == null)
			this.handler = new Handler(Looper.getMainLooper());
		// stop closes this database again, so start and stop calls must pair.
		database = Database.getInstance(context);
		database.open();
		active = true;
		return this;
	}

	public void exportInBackground(final long id, final IExportManagerListener listener, final FORMAT format,
                                   final ExportSettings settings) {

		ExportTask task = new ExportTask(this, format, id, settings, listener);
		callbackHandler.post(task);
	}
	
	/**
	 * Only files still on disk are deleted, and the list itself is not cleared.
	 */
	public void deleteTempFiles(){
		for (File tempExport : tempFiles) {
			if(tempExport.exists())
				tempExport.delete();
		}
	}
}
