/*
 * Drives the app against a local version server to test two update paths: the drawer's manual
 * check, which answers with a toast or an install dialog, and the prompt shown on launch when the
 * installed headset service app is older. Each test points the app at the server through a system
 * property before the host is installed, and tearDown clears that property and stops the server.
 * The versions file changes during a test, so setup empties the cached parse by reflection.
 * Downloads are checked by reading the last request the download manager was given.
 */
package com.britetix.sport.core.model.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.NavigationDrawerFragment;
import com.britetix.sport.core.ui.NavigationItem;
import com.britetix.sport.core.ui.notification.AppUpdaterReceiver;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.britetix.sport.util.headset.IHeadsetData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LocalServer;

/** The drawer's update check and the headset service app's update prompt, against the version server. */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {

    /**
     * One server per test instance, since JUnit builds a new instance for each test; both tests
     * start it themselves and tearDown always stops it.
     */
    private final LocalServer server = new LocalServer();

    /** The headset and the parsed versions file are singletons that outlive a test's app: each test gets new ones. */
    @Before
    public void freshSingletons() throws Exception {
        HeadsetRulesTest.freshHeadset();
        // Setting the static field to null through reflection discards any versions file parsed by
        // an earlier test in the same JVM, so only this test's server answers are read.
        java.lang.reflect.Field versions = AppVersionFetcher.class.getDeclaredField("versionsByPackage");
        versions.setAccessible(true);
        versions.set(null, null);
    }

    @After
    public void tearDown() {
        // Cleared before the server stops, so a later test that does not set the property is not
        // left with this server's address.
        System.clearProperty("britetix.server");
        server.stop();
    }

    @Test
    public void drawerCheckAndServiceAppPromptOfferDownloads() throws Exception {
        server.start();
        // Set before the host is installed and before any screen opens, so every version request
        // in the test goes to this server.
        System.setProperty("britetix.server", server.url());
        Context app = RuntimeEnvironment.getApplication();
        Host.install();
        // A fake installed headset service app with version code 1070198, registered with the
        // shadow package manager; after launch the headset reports it as outdated.
        PackageInfo old = new PackageInfo();
        old.packageName = Host.SERVICE_PACKAGE;
        old.versionCode = 1070198;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = Host.SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(old);
        // Clears the first-start flag, so the launch behaves as it does for a returning user.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);

        // An older headset service app, and the version server has no versions file yet: the app says it
        // cannot check, and so does the drawer's check.
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        assertEquals(IHeadsetData.STATE.BRITETIX_SERVICE_OUTDATED, Headset.getInstance().getState());
        // Polls up to 20 times at 500 ms each, 10 s in all, until the error dialog appears.
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog() == null; i++) {
            Host.run(Duration.ofMillis(500));
        }
        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.dialog_britetix_service_communication_error), message(error));
        // Dismissed so that the next assertion sees the drawer check's toast and not this dialog.
        error.dismiss();
        // With no versions file on the server, the drawer check ends in the network-error toast.
        pickUpdateCheck(home);
        assertEquals(app.getString(R.string.notification_britetix_network_error), ShadowToast.getTextOfLatestToast());

        // The daily check: an alarm that the app's receiver answers.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The alarm's saved intent must resolve to AppUpdaterReceiver, taken as the first receiver
        // the package manager returns for it.
        Intent check = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AppUpdaterReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(check, 0).get(0).activityInfo.name);

        // Both apps are now listed, this app at 99999999 and the service app at 1070300, so the
        // next drawer check finds an update and offers it.
        server.setVersionsXml("<apps><app id=\"com.britetix.sport\"><name>Britetix Sport</name><version>99999999</version>"
                + "<releaseDate>2026-12-01</releaseDate><downloadUrl>https://www.vendor.example/downloads/sport.apk</downloadUrl></app>"
                + "<app id=\"com.cylarex.jabraservice\"><name>Britetix Service</name><version>1070300</version>"
                + "<releaseDate>2026-12-01</releaseDate><downloadUrl>https://www.vendor.example/downloads/service.apk</downloadUrl></app></apps>");
        pickUpdateCheck(home);
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.notification_britetix_sport_do_you_want_to_install_now), message(offer));
        // The positive button starts the download; the 500 ms run lets the request reach the
        // download manager.
        Screens.tap(offer.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(500));
        // The request points at the local server's address followed by the file's download path,
        // not at the host written in the versions file.
        assertTrue(lastDownload().startsWith(server.url() + "/downloads/sport.apk"));

        // The user leaves the app and comes back: now the newer headset service app is offered.
        home.onBackPressed();
        // onBackPressed raises a dialog whose positive button is tapped to leave; a second later,
        // a new launch runs the headset check again, now with a versions file present.
        Host.run(Duration.ofMillis(500));
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(1));
        Screens.launch();
        Host.run(Duration.ofSeconds(3));
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // This time the prompt offers the newer service app instead of the communication error,
        // and accepting it downloads the service app's file.
        assertEquals(app.getString(R.string.dialog_britetix_service_old_message), message(prompt));
        Screens.tap(prompt.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(500));
        assertTrue(lastDownload().startsWith(server.url() + "/downloads/service.apk"));
    }

    @Test
    public void drawerCheckWithNoEntryForTheAppSaysNoUpdates() throws Exception {
        server.start();
        System.setProperty("britetix.server", server.url());
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // The versions file lists the headset service app only.
        server.setVersionsXml("<apps><app id=\"com.cylarex.jabraservice\"><name>Britetix Service</name><version>1070199</version>"
                + "<releaseDate>2026-12-01</releaseDate><downloadUrl>https://www.vendor.example/downloads/service.apk</downloadUrl></app></apps>");
        // The versions file is already in place at launch; it has no entry for this app's package,
        // so the drawer check shows the no-updates toast rather than an error.
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        pickUpdateCheck(home);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.notification_britetix_sport_no_updates), ShadowToast.getTextOfLatestToast());
    }

    private static String message(AlertDialog dialog) {
        // Text of the dialog's standard platform message view, which the tests compare with string
        // resources.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The drawer's "check for updates", as the user picks it; waits for the answer. */
    private static void pickUpdateCheck(Activity home) {
        DrawerLayout layout = home.findViewById(R.id.drawerLayout);
        // The row is found by item type rather than by title, so the lookup holds in any language.
        layout.openDrawer(GravityCompat.START);
        // Five frames let the drawer open before the list is read.
        Screens.frames(home, 5);
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            NavigationItem item = (NavigationItem) list.getItemAtPosition(i);
            if (item != null && item.getItemType() == NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_APP_UPDATES) {
                // The click passes a fresh view built by the adapter, not the row on screen.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Thirty frames give the check time to finish and its toast or dialog time to
                // appear before returning.
                Screens.frames(home, 30);
                return;
            }
        }
        // Reached only when no row has the update-check type.
        throw new AssertionError("no update check in the drawer");
    }

    private static String lastDownload() {
        DownloadManager downloads = RuntimeEnvironment.getApplication().getSystemService(DownloadManager.class);
        int count = shadowOf(downloads).getRequestCount();
        // Reads the most recent request, at index count - 1, so a download must already have been
        // enqueued.
        return shadowOf(shadowOf(downloads).getRequest(count - 1)).getUri().toString();
    }
}
