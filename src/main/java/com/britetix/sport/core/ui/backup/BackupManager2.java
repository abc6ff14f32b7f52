/*
 * Creates and restores manual backups as zip archives. startBackup writes preferences and then a
 * "DB" entry from a PersistenceManager into a timestamped zip in the cache "backups" folder, and
 * hands a FileProvider URI to the callback. On any failure it deletes that file and calls
 * onFinished instead. startRestore copies the chosen URI into cache/incoming.zip on an AsyncTask,
 * imports its "DB" entry, then restores preferences from the same zip, posting progress and
 * results through the handler. The last backup time is stored as a preferences long, with -1
 * meaning none.
 */
package com.britetix.sport.core.ui.backup;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v4.content.FileProvider;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class BackupManager2 {

    /**
     * Receives backup and restore results. After a backup, onFileReady gets the shareable URI and
     * the zip size in bytes. After a restore, onFileReady(null, 0) means preferences were restored
     * too, and onFinished means a failure or a restore without preferences.
     */
    public interface BackupCallback {
        void onFinished();
        void onProgress(long current, long total);
        void onFileReady(Uri uri, long data);
    }

    /**
     * Passed to every PersistenceManager this class creates, and used by RestoreTask to post
     * callbacks onto that handler's thread.
     */
    private final Handler handler;
    private Context context;

    public BackupManager2(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    private static File getBackupDirectory(Context context) {
        return new File(context.getCacheDir(), "backups");
    }

    /**
     * Formats the stored time as a medium date and medium time in the app locale. A stored value
     * of 0 or less, including the default -1, gives the "no last backup" text.
     */
    public static String describeLastBackup(Context context) {
        long timestamp = getLastBackupTimestamp();
        if (timestamp > 0) {
            return context.getString(R.string.manual_backup_last_backup, DateFormat
                    .getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM, AppLocale.getLocale())
                    .format(new Date(timestamp)));
        } else {
            return context.getString(R.string.manual_backup_no_last_backup);
        }
    }

    /**
     * A failure to close the zip is only printed. The file is deleted either way.
     */
    private static void closeAndDelete(ZipFile zf, File file) {
        try {
            zf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file.delete();
    }

    /**
     * Deletes only plain files in the backups folder. Any exception is logged and swallowed, so
     * callers never see a failure here.
     */
    public static void clearBackupFolder(Context context) {
        try {
            File backupDirectory = getBackupDirectory(context);
            if (backupDirectory.exists() && backupDirectory.isDirectory()) {
                for (File f : backupDirectory.listFiles()) {
                    // sub folders are left alone
                    if (!f.isDirectory()) {
                        f.delete();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("BACKUP", "Should not clear backup folder", e);
        }
    }

    private static void notifyFinished(BackupCallback cb) {
        if (null != cb) {
            cb.onFinished();
        }
    }

    /**
     * Returns -1 when no backup time has been stored.
     */
    public static long getLastBackupTimestamp() {
        return PreferencesHelper.getDefaultPreferences().getLong("manual_backup_timestamp", -1);
    }

    /**
     * commit writes the preference synchronously before returning.
     */
    public static void setLastBackupTimestamp(long timestamp) {
        SharedPreferences.Editor e = PreferencesHelper.getDefaultPreferences().edit();
        e.putLong("manual_backup_timestamp", timestamp);
        e.commit();
    }

    /**
     * Clears earlier backups and makes the folder, then names the new file with a millisecond
     * timestamp. Preferences are written into the zip first, and the database export then adds its
     * entry to the same stream. Every outcome ends in exactly one callback: onFileReady on
     * success, or onFinished through discardBackupFile.
     */
    public void startBackup(final BackupCallback callback) {

        final PersistenceManager persistence = ModelRegistry.persistenceFactory.createManager(handler);
        clearBackupFolder(context);

        final File backupFolder = getBackupDirectory(context);
        // ok to call even if already exists
        backupFolder.mkdir();

        // Locale.US keeps the digits of the yyyyMMdd_HHmmss_SSS pattern as ASCII whatever the
        // device locale is.
        String date = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        final File backupFile = new File(backupFolder, "jsla_backup." + date + ".zip");
        // Removes any file with the same name, so the FileOutputStream below starts empty.
        backupFile.delete();

        try {
            FileOutputStream stream = new FileOutputStream(backupFile);
            final ZipOutputStream zip = new ZipOutputStream(stream);
            // A false result from backupPreferences skips the database export entirely and
            // discards the partly written file.
            if (PreferencesHelper.backupPreferences(context, zip)) {
                persistence.exportBackup("DB", zip, new PersistenceManagerListenerAdapter() {

                    @Override
                    public void onProgress(long progress, long total) {
                        if (callback != null) {
                            callback.onProgress(progress, total);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        // The zip is closed before the length is read, since closing a
                        // ZipOutputStream writes the central directory that makes the archive
                        // complete.
                        persistence.reset();
                        try {
                            zip.close();
                            if (callback != null) {
                                // getUriForFile throws IllegalArgumentException if the file is not
                                // under a path configured for this authority. The catch below then
                                // deletes the file and reports onFinished.
                                Uri uriForFile = FileProvider.getUriForFile(context, "com.britetix.sport.backup", backupFile);
                                callback.onFileReady(uriForFile, backupFile.length());
                            }
                        } catch (Exception e) {
                            Logger.error("BACKUP", "Could not produce URI for manual backup file " + backupFile, e);
                            discardBackupFile(backupFile, callback);
                        }
                    }

                    @Override
                    public void onError(IPersistenceManagerListener.ErrorCode errorCode) {
                        persistence.reset();
                        discardBackupFile(backupFile, callback);
                    }

                });
            } else {
                discardBackupFile(backupFile, callback);
            }
        } catch (Exception e) {
            Logger.error("BACKUP", "Could not do manual backup of file " + backupFile, e);
            persistence.reset();
            discardBackupFile(backupFile, callback);
        }
    }

    private void discardBackupFile(File backupFile, BackupCallback callback) {
        backupFile.delete();
        notifyFinished(callback);
    }

    /**
     * The uri must not be null, because it is logged before the task starts. All the work runs in
     * RestoreTask off the calling thread.
     */
    public void startRestore(final Uri uri, BackupCallback callback) {

        Logger.verbose("RESTORE", "Uri: " + uri.toString());

        new RestoreTask(context, handler, uri, callback).execute(new Void[] {});
    }

    private static class RestoreTask extends AsyncTask<Void, Void, Void> {

        private Uri uri;
        private BackupCallback callback;
        private Context context;
        private Handler handler;

        RestoreTask(Context context, Handler handler, Uri uri, BackupCallback callback) {
            this.uri = uri;
            this.callback = callback;
            this.context = context;
            this.handler = handler;
        }

        /**
         * Posts onFinished to the handler thread and does nothing there if no callback was given.
         */
        private void postFinished() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onFinished();
                    }
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {

            // the backup is first copied to a local file so it can be opened as a ZipFile
            final File localZip = new File(context.getCacheDir(), "incoming.zip");
            localZip.delete();

            try {
                InputStream inputStream;
                if ("file".equals(uri.getScheme()) && uri.getPath().startsWith("/android_asset/")) {
                    inputStream = context.getAssets().open(uri.getPath().replace("/android_asset/", ""));
                } else {
                    inputStream = context.getContentResolver().openInputStream(uri);
                }
                FileOutputStream fos = new FileOutputStream(localZip);

                // Reports 10 of 100 once, before the bytes are copied.
                if (null != callback) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress(10, 100);
                        }
                    });
                }

                int read;
                byte[] buf = new byte[4096];
                while ((read = inputStream.read(buf)) > 0) {
                    fos.write(buf, 0, read);
                }

                fos.close();
                inputStream.close();

            } catch (IOException e2) {
                Logger.error("RESTORE", "Failed to copy zip to temporary incoming.zip", e2);
            }

            // The file is missing when the input could not be opened before the local file was
            // created, and then the restore simply finishes.
            if (localZip.exists()) {

                try {
                    final ZipFile zip = new ZipFile(localZip);
                    // The archive must contain an entry named "DB", the name startBackup exports
                    // under. Without it the restore ends with onFinished.
                    ZipEntry entry = zip.getEntry("DB");
                    if (entry != null) {

                        InputStream inputStream = zip.getInputStream(entry);
                        final PersistenceManager persistence = ModelRegistry.persistenceFactory.createManager(handler);
                        persistence.importSessionData(entry.getSize(), inputStream, new PersistenceManagerListenerAdapter() {

                            @Override
                            public void onProgress(final long current, final long total) {
                                if (null != callback) {
                                    // offset past the progress reported for the copy step
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Maps import progress onto a scale of 110, shifted
                                            // past the copy step. For example, current 50 of total
                                            // 200 gives 50 × 100 / 200 + 11 = 36 of 110.
                                            callback.onProgress((current * 100 / total) + 11, 110);
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onSuccess() {
                                // Preferences are read from the same open zip, so closeAndDelete
                                // must come after this call.
                                final boolean restored = PreferencesHelper.restorePreferences(context, zip);
                                if (!restored) {
                                    // When preferences were not restored, the most used activities
                                    // are loaded with a listener adapter whose callbacks are left
                                    // as inherited.
                                    persistence.loadMostUsedActivities(new PersistenceManagerListenerAdapter());
                                }
                                persistence.reset();
                                // The zip is closed and incoming.zip deleted before the result is
                                // posted, so the callback never sees the temporary file.
                                closeAndDelete(zip, localZip);
                                if (null != callback) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (restored) {
                                                callback.onFileReady(null, 0);
                                            } else {
                                                callback.onFinished();
                                            }
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onError(IPersistenceManagerListener.ErrorCode errorCode) {
                                persistence.reset();
                                postFinished();
                                closeAndDelete(zip, localZip);
                            }
                        });

                    } else {
                        postFinished();
                    }
                } catch (IOException e) {
                    postFinished();
                    e.printStackTrace();
                }
            } else {
                postFinished();
            }

            return null;
        }
    }

}
