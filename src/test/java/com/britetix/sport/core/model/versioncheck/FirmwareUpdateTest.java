/*
 * Runs the firmware and language update offers end to end: connecting the fake headset service
 * posts a notification, the test fires its actions as broadcasts, and then follows the update
 * screen, the licence screen and the over-the-air install or download. Setup removes every
 * preference key starting with FW_ and replaces the update scheduler singleton, because both
 * survive between tests. The install test checks that the headset version rises to 1.0.1. The
 * language tests run in German, check that a dismissed offer stays away after a reconnect, and
 * sample the download notification's progress.
 */
package com.britetix.sport.core.model.versioncheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ScrollView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.FirmwareEulaAcceptActivity;
import com.britetix.sport.core.ui.FirmwareUpdateActivity;
import com.britetix.sport.core.ui.settings.fragment.SettingsTest;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A newer firmware found when the headset connects, downloaded over the air, then installed from the notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirmwareUpdateTest {

    /**
     * The headset and the update scheduler are singletons that outlive a test's app: each test gets new ones, and
     * none of an earlier test's firmware bookkeeping (the preferences outlive the app too).
     */
    @Before
    public void freshHeadset() throws Exception {
        HeadsetRulesTest.freshHeadset();
        // Collects the FW_ keys from a snapshot of all preferences and removes them through one
        // editor; commit writes synchronously, so later steps see them gone.
        SharedPreferences.Editor bookkeeping = PreferencesHelper.getDefaultPreferences().edit();
        for (String key : PreferencesHelper.getDefaultPreferences().getAll().keySet()) {
            if (key.startsWith("FW_")) {
                bookkeeping.remove(key);
            }
        }
        bookkeeping.commit();
        // The static instance is set to null before getInstance is called, which forces a new
        // scheduler; calling getInstance first would return the old one.
        Field scheduler = FirmwareUpdateScheduler.class.getDeclaredField("instance");
        scheduler.setAccessible(true);
        scheduler.set(null, null);
        // Created during setup, so the scheduler exists before the host and its headset start.
        FirmwareUpdateScheduler.getInstance();
    }

    @Test
    public void offeredOnConnectThenInstalledOverTheAir() throws Exception {
        // install returns the fake service; the test reads its headset version and its recorded
        // calls.
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Kept to show later that the install raised the version.
        String before = service.getHeadset().version;
        Screens.launch();
        Notification offer = null;
        // Waits up to 30 rounds of one second for a notification whose title is the install offer.
        for (int i = 0; i < 30 && (offer = notification(R.string.notification_firmware_version_available_install_title)) == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // The image was downloaded to the headset in the background first.
        assertEquals(1033, service.lastArg(718));
        assertNotNull(offer);
        // The text goes through String.valueOf, so a missing text becomes "null" and fails the
        // contains check instead of throwing.
        assertTrue(String.valueOf(offer.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("1.0.1"));

        // Install: the update screen opens with the guide and asks for the licence first.
        Host.broadcast(offer.actions[1].actionIntent);
        // Action 1 is the one this test treats as install. The receiver of that broadcast starts
        // the update screen, which is then read from the application's started-activity queue.
        Host.run(Duration.ofSeconds(1));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FirmwareUpdateActivity.class.getName(), next.getComponent().getClassName());
        // After the update screen starts, its started-for-result queue is drained until the
        // licence screen's intent appears.
        Activity update = Screens.start(next);
        Intent eulaIntent = next;
        // The loop starts from the update screen's own intent, which never matches, so it always
        // reads at least one for-result intent.
        while (!eulaIntent.getComponent().getClassName().equals(FirmwareEulaAcceptActivity.class.getName())) {
            eulaIntent = shadowOf(update).getNextStartedActivityForResult().intent;
        }
        Activity eula = Screens.start(eulaIntent);
        Screens.savePng(eula, "j22-eula");
        assertTrue(Screens.visibleText(eula).contains(eula.getString(R.string.fw_update_eula_text)));
        // The licence has room above the buttons; read to its end, Agree is enabled.
        ScrollView licence = eula.findViewById(R.id.scrollContainer);
        // A height of zero would mean the buttons took all the room and no licence text could be
        // read or scrolled.
        assertTrue(licence.getHeight() > 0);
        // Scrolling to the bottom is what enables Agree; the 300 ms run lets the scroll be handled
        // before the tap.
        licence.fullScroll(View.FOCUS_DOWN);
        Host.run(Duration.ofMillis(300));
        Screens.tap(eula.findViewById(R.id.btnOk));
        assertEquals(Activity.RESULT_OK, shadowOf(eula).getResultCode());
        // The OK result is handed back to the update screen by hand, matched to the intent it
        // asked with; after that the update screen must not be finishing.
        shadowOf(update).receiveResult(eulaIntent, Activity.RESULT_OK, null);
        assertTrue(!update.isFinishing());

        // Install runs over the air. Two seconds later the headset reports 1.0.1, the button panel
        // is gone, and the install offer notification has been removed.
        Screens.tap(update.findViewById(R.id.installBtn));
        Host.run(Duration.ofSeconds(2));
        assertEquals("1.0.1", service.getHeadset().version);
        assertEquals(View.GONE, update.findViewById(R.id.buttonPanel).getVisibility());
        assertEquals(null, notification(R.string.notification_firmware_version_available_install_title));
        // Compares the two version strings lexically with compareTo.
        assertTrue(before.compareTo(service.getHeadset().version) < 0);
    }

    @Test
    @Config(qualifiers = "de")
    public void languageOfferDismissedStaysDismissed() throws Exception {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // With the phone in German, connecting leads to an offer whose text contains "(Deutsch)".
        Screens.launch();
        Notification offer = null;
        for (int i = 0; i < 30 && (offer = languageOffer()) == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertNotNull(offer);
        // Action 0 must be labelled Dismiss; firing it removes the offer within a second.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dialog_button_dismiss), String.valueOf(offer.actions[0].title));
        Host.broadcast(offer.actions[0].actionIntent);
        Host.run(Duration.ofSeconds(1));
        assertEquals(null, languageOffer());

        // The headset goes and comes back: the offer stays away.
        service.getHeadset().connected = com.cylarex.jabraservice.Headset.ConnectStatus.NOTCONNECTED;
        // Each status change is followed by the same pressButton call and a run of the clock, so
        // the app sees the headset go and then come back.
        service.pressButton(12);
        Host.run(Duration.ofSeconds(3));
        service.getHeadset().connected = com.cylarex.jabraservice.Headset.ConnectStatus.CONNECTED;
        service.pressButton(12);
        // The loop ends early only if the offer comes back, so when all is well it waits the full
        // 30 rounds; the assertion then requires that no offer came back.
        for (int i = 0; i < 30 && languageOffer() == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(null, languageOffer());
    }

    /** The offer of the phone's language, German, for the headset. */
    private static Notification languageOffer() {
        // Returns the first posted notification whose text contains "(Deutsch)", or null when none
        // does.
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("(Deutsch)")) {
                return n;
            }
        }
        return null;
    }

    /** A German user takes the German language offered on connect: the download goes 0 to 100 and is named German. */
    @Test
    @Config(qualifiers = "+de-h1400dp")
    public void germanLanguageDownloadedOverTheAir() throws Exception {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // The headset settings screen is opened first, so its text can be read once the download
        // is done.
        Activity headsetScreen = SettingsTest.openHeadsetSettings();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification offer = null;
        for (int i = 0; i < 30 && (offer = languageOffer()) == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // Action 1 accepts the offer; this relies on the wait above having found it.
        Host.broadcast(offer.actions[1].actionIntent);
        // The download notification is refreshed once a second of real time until the image is in.
        List<Integer> shown = new ArrayList<>();
        // Samples at least once, then keeps going while the download notification 2657543 is still
        // posted, for at most ten rounds. Each round sleeps 1.5 s of real time so the real-time
        // refresh can post a new progress value, then runs the clock for a second.
        for (int i = 0; i < 10 && (shown.isEmpty() || shadowOf(notifications).getNotification(2657543) != null); i++) {
            Thread.sleep(1500);
            Notification download = shadowOf(notifications).getNotification(2657543);
            if (download != null) {
                // Progress values are kept in the order they were seen, so the first sample is the
                // one expected to be 0.
                shown.add(download.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(1031, service.lastArg(718));
        // The sampled list is the failure message, so a failed check shows every progress value;
        // shown.get(0) needs at least one sample.
        assertEquals(shown.toString(), 0, (int) shown.get(0));
        // The highest sample must be above 0 and at most 100; for example, samples 0, 40 and 100
        // pass.
        assertTrue(shown.toString(), Collections.max(shown) > 0 && Collections.max(shown) <= 100);
        // Settings > Headset names the German firmware downloaded.
        Host.run(Duration.ofSeconds(2));
        String text = Screens.visibleText(headsetScreen);
        // The settings text names the firmware as its version and language joined by a dash.
        assertTrue(text, text.contains("1.0.1 - Deutsch"));
    }

    /**
     * Finds a posted notification whose title exactly matches the resource string in the current
     * locale. Returns null when none matches, which the polling loops and the removal check rely
     * on.
     */
    private static Notification notification(int titleRes) {
        Context app = RuntimeEnvironment.getApplication();
        String title = app.getString(titleRes);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (title.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                return n;
            }
        }
        return null;
    }
}
