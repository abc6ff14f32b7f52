/*
 * Connects Strava from the connections settings through an OAuth exchange with a local server,
 * uploads a finished workout with the upload job and then disconnects. `signIn` plays the
 * WebView's part: it fetches the authorize page without redirects and hands the redirect address
 * to the screen's WebViewClient. `runWorkout` drives the session controller with simulated GPS
 * fixes, and `runUploadJob` runs the scheduled job service by hand. The app reaches the server
 * through the `britetix.server` system property. The property is set again whenever the server is
 * replaced, and the upload state is read straight from the workout database.
 */
package com.britetix.sport.core.ui.sportscommunity.strava;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.webkit.WebView;
import android.view.ViewGroup;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionFactory;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadState;
import com.britetix.sport.core.model.sportscommunity.schedule.SportsCommunityUploadJobService;
import com.britetix.sport.core.ui.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.zip.GZIPInputStream;

import server.LocalServer;

/** Strava connected from Settings > connections, a finished workout uploaded by the upload job, disconnect. */
@RunWith(RobolectricTestRunner.class)
public class StravaTest {

    private LocalServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        server.start();
        System.setProperty("britetix.server", server.url());
        app = RuntimeEnvironment.getApplication();
        Host.install();
        // With first start turned off, launching the app skips its first-start handling.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
    }

    @After
    public void tearDown() {
        System.clearProperty("britetix.server");
        server.stop();
    }

    @Test
    public void connectUploadRevokeAndDisconnect() throws Exception {
        Screens.launch();
        Activity connections = openConnections();
        // The user cancels on Strava's page: nothing is stored.
        assertEquals(Activity.RESULT_CANCELED, signIn(connections, true));
        assertFalse(strava().hasToken());

        // Signed in with a token that expires at once: the upload refreshes it first and keeps the new one.
        server.setTokenLifetimeSeconds(0);
        assertEquals(Activity.RESULT_OK, signIn(connections, false));
        server.setTokenLifetimeSeconds(6 * 3600);
        String expired = strava().getTokenAuth().getAccessToken();
        assertEquals("runner", strava().getCommunityAccountName());
        long first = runWorkout();
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // Finishing the workout must have scheduled the upload job, and it must be the first
        // pending job.
        assertEquals(SportsCommunityUploadJobService.SPORTS_COMMUNITY_UPLOAD_JOB, jobs.getAllPendingJobs().get(0).getId());
        runUploadJob();
        assertEquals(1, server.getUploads().size());
        LocalServer.StravaUpload upload = server.getUploads().get(0);
        assertTrue(upload.fileName, upload.fileName.endsWith(".tcx.gz"));
        // The upload is a gzip-compressed TCX file. It is unpacked so its XML root and heart rate
        // samples can be checked.
        String tcx = gunzip(upload.data);
        assertTrue(tcx, tcx.contains("TrainingCenterDatabase") && tcx.contains("<HeartRateBpm>"));
        // The upload used a different token from the expired one, and the app kept that new token.
        assertNotEquals(expired, upload.accessToken);
        assertEquals(upload.accessToken, strava().getTokenAuth().getAccessToken());
        assertEquals(SportsCommunityUploadState.UPLOADED_SUCCESS.getDatabaseId(), uploadState(first));

        // Strava forgets the app's authorisation while its token is fresh (a new server knows no token): the
        // upload is refused, the token dropped and the user told.
        server.stop();
        // A new server has no record of the issued token, so the still-fresh token is refused. The
        // property is updated because the new server listens at a new address.
        server = new LocalServer();
        server.start();
        System.setProperty("britetix.server", server.url());
        long second = runWorkout();
        runUploadJob();
        assertTrue(server.getUploads().isEmpty());
        assertEquals(SportsCommunityUploadState.UPLOADED_ERROR_NOT_AUTH.getDatabaseId(), uploadState(second));
        assertFalse(strava().hasToken());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification whose title contains STRAVA must have been posted. The title is read from
        // the notification's standard title extra.
        assertTrue(shadowOf(notifications).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.getCharSequence("android.title")).contains("STRAVA")));

        // Connected again, a tap on the entry offers to disconnect; yes clears the credentials.
        assertEquals(Activity.RESULT_OK, signIn(connections, false));
        // The connections screen is started again from its own intent so it shows the account name
        // of the new connection.
        connections = Screens.start(new Intent(connections.getIntent()));
        assertTrue(Screens.visibleText(connections).contains("runner"));
        entry(connections).performClick();
        Host.run(Duration.ofMillis(300));
        // Confirms the disconnect dialog that the tap on the connected entry opened.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(500));
        assertFalse(strava().hasToken());
        assertFalse(strava().isCommunityUser());
    }

    /**
     * A new credentials object is created on each call, so every check reads the current stored
     * state.
     */
    private static SportsCommunityCredentials strava() {
        return SportsCommunityConnectionFactory.createSportsCommunityConnectionManager(RuntimeEnvironment.getApplication(), SportsCommunity.STRAVA);
    }

    /** Settings (the drawer's entry) > the connections header. */
    private Activity openConnections() {
        Activity settings = Screens.start(new Intent(app, SettingsActivity.class));
        // The main settings fragment sits in the container, and its connections preference is
        // clicked directly instead of through a tapped row.
        PreferenceFragmentCompat main = (PreferenceFragmentCompat) ((SettingsActivity) settings).getSupportFragmentManager().findFragmentById(R.id.container);
        main.findPreference("settings_main_connections").performClick();
        return Screens.follow(settings);
    }

    private static Preference entry(Activity connections) {
        Fragment fragment = ((SettingsActivity) connections).getSupportFragmentManager().findFragmentById(R.id.container);
        // The Strava preference is looked up by the key held in a string resource.
        return ((PreferenceFragmentCompat) fragment).findPreference(connections.getString(R.string.settings_connections_strava_key));
    }

    /** Taps the Strava entry and the dialog's image, then plays the WebView's part against the local server. */
    private int signIn(Activity connections, boolean deny) throws Exception {
        entry(connections).performClick();
        Host.run(Duration.ofMillis(300));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The first child of the dialog's custom area is the image that starts the sign-in.
        Screens.tap(((ViewGroup) dialog.findViewById(R.id.custom)).getChildAt(0));
        Activity auth = Screens.start(shadowOf(connections).getNextStartedActivity());
        WebView web = auth.findViewById(R.id.webview);
        // Redirects are turned off so the Location header, the address Strava would send the
        // browser to, can be read and passed on.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        page.setInstanceFollowRedirects(false);
        String redirect = page.getHeaderField("Location");
        page.disconnect();
        if (deny) {
            // The user cancels on Strava's page, which sends the browser to the redirect address with an error.
            redirect = redirect.substring(0, redirect.indexOf('?')) + "?error=access_denied";
        }
        // Passing the redirect to `shouldOverrideUrlLoading` lets the auth screen handle it as it
        // would a navigation in the WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, redirect);
        // Waits up to 10 × 500 ms = 5 simulated seconds for the auth screen to finish.
        for (int i = 0; i < 10 && !auth.isFinishing(); i++) {
            Host.run(Duration.ofMillis(500));
        }
        assertTrue(auth.isFinishing());
        return shadowOf(auth).getResultCode();
    }

    /** Runs a short cardio workout through the session controller and returns its id. */
    private static long runWorkout() {
        // A running session with no target is set before the start request, so the workout is a
        // plain tracked run.
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        ModelRegistry.sessionController.requestStartSession();
        // Waits up to 30 simulated seconds for the session to become active; the id is read only
        // after that.
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        long id = ModelRegistry.sessionController.getCurrentSessionId();
        for (int i = 0; i < 20; i++) {
            // Each fix moves 0.0002° of latitude, about 22 m. Twenty fixes one second apart give a
            // track of roughly 440 m.
            Host.fix(60.1699 + i * 0.0002, 24.9384);
            Host.run(Duration.ofSeconds(1));
        }
        ModelRegistry.sessionController.requestStopSession();
        // Waits up to 20 seconds to reach idle, then two more seconds so the saved workout can
        // reach the database and schedule its upload.
        for (int i = 0; i < 20 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Host.run(Duration.ofSeconds(2));
        return id;
    }

    /** The system runs the scheduled upload job. */
    private static void runUploadJob() {
        SportsCommunityUploadJobService job = Robolectric.setupService(SportsCommunityUploadJobService.class);
        // The job is started by hand with a shadow-made JobParameters instead of through the
        // scheduler.
        job.onStartJob(Shadow.newInstanceOf(JobParameters.class));
        // Polls up to 30 simulated seconds for the service to report that the job finished, and
        // fails if it never does.
        for (int i = 0; i < 30 && !shadowOf(job).getIsJobFinished(); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    private int uploadState(long session) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("WorkoutData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try (Cursor c = db.rawQuery("select state from cloud_upload where session_id = ?", new String[]{String.valueOf(session)})) {
            // Returns −1 when the session has no upload row, which never equals a real state id.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }

    private static String gunzip(byte[] data) throws Exception {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
