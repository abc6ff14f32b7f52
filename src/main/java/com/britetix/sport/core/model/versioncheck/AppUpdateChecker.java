/*
 * Runs version checks for the app and the headset service on new background threads, and queues
 * APK downloads through the system DownloadManager. Each check hands the work to a shared
 * AppVersionFetcher and forwards its result or failure to an UpdateListener from whatever thread
 * the fetcher calls back on, so listeners must move to the UI thread themselves. checkForUpdate
 * compares the fetched entry with the installed version code and reports only a newer one, while
 * checkAppUpdate and checkHeadsetServiceUpdate pass the fetched entry through unchanged. A
 * download checks storage permission first and, if it is missing, asks for it and enqueues only
 * once it is granted.
 */
package com.britetix.sport.core.model.versioncheck;

import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.util.Observable;
import java.util.Observer;

/**
 * Performs network queries for application version information.
 */
public class AppUpdateChecker {

    /**
     * The fetcher keeps its version cache in a static field, so a list loaded through any checker
     * is reused by every other one.
     */
    private AppVersionFetcher versionFetcher = new AppVersionFetcher();

    /**
     * Interface for receiving results of application update check.
     */
    public interface UpdateListener {
        /**
         * Called when update check has successfully returned results.
         * <p>
         * If no update is available, result object will be null.
         */
        void onResult(AppVersion result);

        /**
         * Called when update check has failed and no result is to be expected.
         */
        void onFailure();
    }

    /**
     * Builds the request from the server-resolved URL and saves the file in the public Downloads
     * directory under a name prefixed with the current wall time, so repeated downloads of one
     * filename do not collide; for example wall time 5000 and filename "app.apk" give
     * "5000_app.apk". The title and description arguments are string resource ids that are
     * resolved through the context.
     */
    private void enqueueDownload(Context context, String filename, String url, int title, int description,
                                 UpdateListener listener) {
        DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Timestamp query param makes each request URL unique
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(AppUtils.serverUrl(url) + "?v=" + UptimeClock.wallTimeMillis()));
        request.setTitle(context.getString(title));
        request.setDescription(context.getString(description));
        request.allowScanningByMediaScanner();

        // Marks the download as an Android package, so its type does not depend on what the server
        // URL suggests.
        request.setMimeType("application/vnd.android.package-archive");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                UptimeClock.wallTimeMillis() + "_" + filename);
        dm.enqueue(request);

        // The listener is optional and is null when the five-argument downloadUpdate is used.
        if (listener != null) {
            // Client does not get result of the actual download, only the enqueueing as such
            listener.onResult(null);
        }
    }

    /**
     * Every call starts a new thread and does no de-duplication, so overlapping calls each run
     * their own fetch. The listener must be non-null because both callbacks use it directly.
     */
    public void checkForUpdate(final Context context, final UpdateListener listener) {
        Thread t = new Thread() {
            public void run() {
                versionFetcher.fetchInstalledVersion(new AppVersionFetcher.FetchCallback() {
                    public void onResult(AppVersion version) {
                        if (version != null) {
                            // If the package lookup fails, versionCode stays 0, and isUpToDate(0)
                            // is false for any positive server code, so the fetched entry is
                            // reported as an update.
                            int versionCode = 0;
                            try {
                                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                Logger.debug(this, "Failed to get app version code.");
                            }
                            // Reports the entry only when the server code is higher: installed 41
                            // with server 42 gives onResult(version), and installed 42 gives
                            // onResult(null).
                            if (!version.isUpToDate(versionCode)) {
                                listener.onResult(version);
                            } else {
                                listener.onResult(null);
                            }
                        } else {
                            // A null entry, meaning the list has no line for this package, is
                            // reported as "no update" and not as a failure.
                            listener.onResult(null);
                        }
                    }

                    public void onFailure() {
                        listener.onFailure();
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Downloads an application APK from an external URL and stores the result to external public download directory. Result is handled by
     * system and no result callbacks are provided.
     */
    public void downloadUpdate(final Context context, final String filename, final String url, final int title, final int description) {
        downloadUpdate(context, filename, url, title, description, null);
    }

    /**
     * Downloads an application APK from an external URL and stores the result to external public download directory. Result is handled by
     * system so result callbacks for download completed, failed etc. are not provided.
     */
    public void downloadUpdate(final Context context, final String filename, final String url, final int title, final int description,
                               final UpdateListener listener) {
        // With permission already held, the download is queued at once on the calling thread.
        if (PermissionHandlerFactory.getInstance().hasStoragePermission()) {
            enqueueDownload(context, filename, url, title, description, listener);
        } else {
            // The observer checks the permission again when it is notified. If the permission is
            // still missing, nothing is queued and the listener gets no callback at all.
            PermissionHandlerFactory.getInstance().requestStoragePermission(new Observer() {
                @Override
                public void update(Observable o, Object arg) {
                    if (PermissionHandlerFactory.getInstance().hasStoragePermission()) {
                        enqueueDownload(context, filename, url, title, description, listener);
                    }
                }
            });
        }
    }

    /**
     * Passes the headset service entry through without comparing it with any installed version, so
     * the listener may receive null when the list has no such entry.
     */
    public void checkHeadsetServiceUpdate(final UpdateListener listener) {
        Thread t = new Thread() {
            public void run() {
                versionFetcher.fetchHeadsetServiceVersion(new AppVersionFetcher.FetchCallback() {
                    public void onResult(AppVersion version) {
                        listener.onResult(version);
                    }

                    public void onFailure() {
                        listener.onFailure();
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Like checkForUpdate but with no version-code comparison; the caller gets the raw entry for
     * the installed package, or null, and decides for itself.
     */
    public void checkAppUpdate(final UpdateListener listener) {
        Thread t = new Thread() {
            public void run() {
                versionFetcher.fetchInstalledVersion(new AppVersionFetcher.FetchCallback() {
                    public void onResult(AppVersion version) {
                        listener.onResult(version);
                    }

                    public void onFailure() {
                        listener.onFailure();
                    }
                });
            }
        };
        t.start();
    }

    /**
     * Being "offline" here means only that Google Play services is not ready; no network state is
     * checked.
     */
    public static boolean isOffline(Context context) {
        return !AppUtils.isGooglePlayServicesReady(context);
    }
}
