/*
 * Gets version records for app packages from a versions XML file on the server, cached in a static
 * map that every instance shares. Each fetch method answers at once from the map when it is
 * filled; otherwise it starts a background download. The downloaded body is parsed into a map
 * keyed by package id, which is published as a whole. The caller's callback then gets the record
 * for the asked package, or onFailure if the download or the parse fails.
 */
package com.britetix.sport.core.model.versioncheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.DownloadTask;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches or parses version information for the sport and headset service applications.
 */
public class AppVersionFetcher {
    /**
     * Null until a download parses without error, and never cleared in this class. It is volatile
     * so a map published by the download callback is seen by callers on other threads.
     */
    private static volatile Map<String, AppVersion> versionsByPackage;

    /**
     * Asynchronous results callback for fetched version information.
     */
    public interface FetchCallback {
        void onResult(AppVersion version);

        void onFailure();
    }

    public void fetchInstalledVersion(final FetchCallback callback) {
        String packageName = null;
        try {
            Context context = App.getAppContext();
            // If the lookup throws, packageName stays null and the map is queried with a null key.
            packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e1) {
            Logger.debug(this, "Get Sport app version failed.");
        }
        if (versionsByPackage != null) {
            callback.onResult(versionsByPackage.get(packageName));
        } else {
            loadVersions(callback, packageName);
        }
    }

    public void fetchHeadsetServiceVersion(final FetchCallback callback) {
        if (versionsByPackage != null) {
            callback.onResult(versionsByPackage.get("com.cylarex.jabraservice"));
        }
        // When the map is already filled, loadVersions does nothing, so the callback fires only
        // once.
        loadVersions(callback, "com.cylarex.jabraservice");
    }

    /**
     * Callers pass the package whose record the callback should receive, since every download
     * fetches the records for all packages.
     */
    private void loadVersions(final FetchCallback callback, final String packageName) {
        if (versionsByPackage == null) {
            String url = buildVersionsUrl();
            DownloadTask downloader = new DownloadTask(url, new DownloadTask.DownloadListener() {
                @Override
                public void onFailure(DownloadTask.DownloadResult result) {
                    callback.onFailure();
                }

                @Override
                public void onSuccess(DownloadTask.DownloadResult result) {
                    boolean parsed = parseVersionsXml(result.getBody());
                    if (parsed) {
                        callback.onResult(versionsByPackage.get(packageName));
                    } else {
                        // A parse failure is routed through the same failure path as a failed
                        // download, wrapped in a 400 result, so the caller only sees onFailure.
                        onFailure(new DownloadTask.DownloadResult(400, result.getBody()));
                    }
                }
            });
            // Runs on the thread pool rather than the default serial executor, so it is not queued
            // behind other AsyncTasks.
            downloader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private String buildVersionsUrl() {
        // The current wall time as the query value makes each request URL distinct.
        String url = AppUtils.serverUrl(getBaseUrl(App.getAppContext())) + "apk_versions.xml" + "?v=" + UptimeClock.wallTimeMillis();
        return url;
    }

    private boolean parseVersionsXml(final String body) {
        if (TextUtils.isEmpty(body)) {
            return false;
        }

        try {
            ByteArrayInputStream is = new ByteArrayInputStream(body.getBytes());

            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            // A null encoding lets the parser detect the charset from the bytes or the XML
            // declaration.
            xpp.setInput(is, null);
            int eventType = xpp.getEventType();

            Map<String, AppVersion> versions = new ArrayMap<String, AppVersion>();
            AppVersion appVersion = null;
            // Holds the latest text event; each leaf's value comes just before its end tag.
            // Example: for <app id="a"><version>7</version></app>, the start tag makes a record
            // with id "a", text becomes "7", the end of version sets code 7, and the end of app
            // stores the record under "a".
            String text = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String name = xpp.getName();
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (name.equals("app")) {
                            String packageName = xpp.getAttributeValue(null, "id");
                            appVersion = new AppVersion();
                            appVersion.setId(packageName);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        text = xpp.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (name.equals("app")) {
                            versions.put(appVersion.getId(), appVersion);
                        }

                        if (name.equals("version")) {
                            appVersion.setVersionCode(Integer.parseInt(text));
                        }
                        if (name.equals("releaseDate")) {
                            appVersion.setReleaseDate(text);
                        }

                        if (name.equals("downloadUrl")) {
                            appVersion.setDownloadUrl(text);
                        }

                        if (name.equals("sha1")) {
                            appVersion.setSha1(text);
                        }

                        if (name.equals("name")) {
                            appVersion.setName(text);
                        }
                        break;
                }
                eventType = xpp.next();
            }
            // Assigned only after the whole document parses, so readers never see a partly built
            // map.
            versionsByPackage = versions;
        } catch (XmlPullParserException pe) {
            Logger.debug(this, "Parse xml failed.");
            return false;
        } catch (IOException ie) {
            Logger.debug(this, "Parse xml failed.");
            return false;
        } catch (NullPointerException npe) {
            Logger.debug(this, "Xml generated NPE while parsing.");
            return false;
        }

        return true;
    }

    private String getBaseUrl(Context context) {
        // The override flag forces the vendor address; otherwise the build flag chooses between
        // the build server and the vendor address.
        return AppUtils.isOverrideFlagSet(context) ? "https://www.vendor.example/" : (BuildConfig.buildServerUpdates ? "https://build-server.example/pub/sw/App/" : "https://www.vendor.example/");
    }
}
