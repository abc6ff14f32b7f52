/*
 * Registers Android backup-agent helpers for the workout database file and the app's shared
 * preferences, and logs each backup, full-backup and restore callback after the base agent handles
 * it. After a key-value backup it also logs the database size in kilobytes and clears the backup
 * folder through BackupManager2.
 */
package com.britetix.sport.core.model;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.FullBackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import com.britetix.sport.core.ui.backup.BackupManager2;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.IOException;

public class DatabaseBackupHelper extends BackupAgentHelper {

  @Override
  public void onCreate() {
    Logger.info("DatabaseBackupHelper", "onCreate() called");
    SharedPreferencesBackupHelper sp = new SharedPreferencesBackupHelper(this, PreferencesHelper.getPreferenceNames(this));
    DatabaseFileBackupHelper db = new DatabaseFileBackupHelper(this, "WorkoutData.db");
    // The keys "database" and "prefs" route restored data back to the matching helper, so changing
    // them leaves data in existing backups unmatched.
    addHelper("database", db);
    addHelper("prefs", sp);
  }

  @Override
  public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {
    // Calls the base class first so the helpers write their data before the size is logged and the
    // folder is cleared.
    super.onBackup(oldState, data, newState);
    Logger.info("DatabaseBackupHelper", "onBackup() called with: oldState = [" + oldState + "], data = [" + data + "], newState = [" + newState + "]");
    logDatabaseSize(DatabaseFileBackupHelper.getDatabaseSizeKb(this, "WorkoutData.db"));
    BackupManager2.clearBackupFolder(getApplicationContext());
  }

  @Override
  public void onFullBackup(FullBackupDataOutput data) throws IOException {
    super.onFullBackup(data);
    Logger.info("DatabaseBackupHelper", "onFullBackup() called with: data = [" + data + "]");
  }

  @Override
  public void onRestore(BackupDataInput data, int appVersionCode, ParcelFileDescriptor newState) throws IOException {
    super.onRestore(data, appVersionCode, newState);
    Logger.info("DatabaseBackupHelper", "onRestore() called with: data = [" + data + "], appVersionCode = [" + appVersionCode + "], newState = [" + newState + "]");
  }

  @Override
  public void onRestoreFinished() {
    super.onRestoreFinished();
    Logger.info("DatabaseBackupHelper", "onRestoreFinished");
  }


  private void logDatabaseSize(long sizeKb) {
    Logger.info("DatabaseBackupHelper", "database size: " + sizeKb + " KB");
  }

  private static class DatabaseFileBackupHelper extends FileBackupHelper {
    public DatabaseFileBackupHelper(Context context, String dbName) {
      // FileBackupHelper paths are relative to the app's files directory, so "../databases/"
      // points at the sibling databases directory.
      super(context, "../databases/" + dbName);
    }

    public static long getDatabaseSizeKb(Context context,String dbName){
      // Stays -1 if resolving the path throws; otherwise integer division gives whole kilobytes,
      // so 1536 bytes gives 1 and a missing file gives 0.
      long size = -1;

      try{
        File dataBaseFile = context.getDatabasePath(dbName);
        size = dataBaseFile.length()/1024;
      }catch(Exception e){

      }

      return size;
    }
  }
}
