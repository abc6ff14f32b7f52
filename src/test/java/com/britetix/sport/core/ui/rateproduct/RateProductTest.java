/*
 * Tests the rate-product prompt both end to end and as rules. The first test seeds a first connect
 * 15 days old, launches the app, and waits for the notification and its saved "shown" flag. It
 * then passes the tap's intent to RateProductNotificationActionReceiver and checks the rating page
 * it opens and the rated state. The second test drives RateProductPrompter directly with a
 * SharedPrefsRatingStore and a notifier that records identities. It checks the 14-day threshold,
 * the single prompt, already-rated products and pid 0.
 */
package com.britetix.sport.core.ui.rateproduct;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.util.headset.Headset;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The rate-product prompt 14 days after the first connect, its action and the saved state. */
@RunWith(RobolectricTestRunner.class)
public class RateProductTest {

    @Test
    public void promptAfterFourteenDaysOpensRatingPage() {
        Context app = RuntimeEnvironment.getApplication();
        // The pid of the headset from Host.install determines the preference keys and the
        // notification id.
        int pid = Host.install().getHeadset().pid;
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // The app stored the first connect with this product 15 days ago.
        PreferencesHelper.getDefaultPreferences().edit().putLong("RATED_PRODUCT_FIRST_CONNECT_PREFIX_" + pid,
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(15)).commit();
        Screens.launch();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification prompt = null;
        // The prompt is posted before its state is saved, on the headset's thread: both are waited for.
        for (int i = 0; i < 30 && (prompt == null
                || !PreferencesHelper.getDefaultPreferences().getBoolean("RATED_PRODUCT_NOTIFICATION_SHOWN" + pid, false)); i++) {
            Host.run(Duration.ofMillis(500));
            // The notification id is pid + 1000; for example, pid 7 gives id 1007.
            prompt = shadowOf(nm).getNotification(pid + 1000);
        }
        assertNotNull(prompt);
        assertTrue(PreferencesHelper.getDefaultPreferences().getBoolean("RATED_PRODUCT_NOTIFICATION_SHOWN" + pid, false));
        // Being shown does not count as rated; only the tap below sets that.
        assertFalse(new SharedPrefsRatingStore().getState(pid).isRated());

        // The user taps it: the system hands the broadcast to the app's receiver.
        Intent tap = shadowOf(prompt.contentIntent).getSavedIntent();
        assertEquals(RateProductNotificationActionReceiver.class.getName(), tap.getComponent().getClassName());
        // The receiver is called directly with the saved intent, as the system would deliver the
        // broadcast.
        new RateProductNotificationActionReceiver().onReceive(app, tap);
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        Uri rating = page.getData();
        assertTrue(rating.toString(), rating.toString().startsWith(app.getString(R.string.url_product_rate_feedback_base)));
        assertEquals(Headset.getInstance().getIdentity().normalizedSerial, rating.getQueryParameter("esn"));
        // The pid is sent as four uppercase hex digits, so pid 7 gives "0007" and pid 255 gives
        // "00FF".
        assertEquals(String.format("%04X", pid), rating.getQueryParameter("pid"));
        // Opening the page marks this pid as rated in the store.
        assertTrue(new SharedPrefsRatingStore().getState(pid).isRated());
    }

    @Test
    public void promptRules() {
        final List<HeadsetIdentity> shown = new ArrayList<>();
        // Instead of posting anything, the notifier collects identities so the test can count
        // prompts.
        RateProductPrompter prompter = new RateProductPrompter(new RateProductNotifier() {
            @Override
            public void showRatePrompt(HeadsetIdentity identity) {
                shown.add(identity);
            }
        });
        com.cylarex.jabraservice.Headset device = new com.cylarex.jabraservice.Headset();
        device.pid = 7;
        device.serial = "11:22:33";
        device.version = "1.2.3";
        HeadsetIdentity identity = new HeadsetIdentity(device);
        SharedPrefsRatingStore store = new SharedPrefsRatingStore();
        long first = System.currentTimeMillis();
        // The first look stamps the first connect; 13 days later is too early, 14 days is due, once.
        assertFalse(prompter.maybePrompt(first, identity, store));
        // The first call stores the first-connect time, and a gap of up to 1000 ms from `first` is
        // allowed.
        assertEquals(first, store.getState(7).getFirstConnectTime(), 1000);
        assertFalse(prompter.maybePrompt(first + TimeUnit.DAYS.toMillis(13), identity, store));
        // The time is taken from the stored value, so this tests exactly 14 days after the
        // recorded first connect.
        assertTrue(prompter.maybePrompt(store.getState(7).getFirstConnectTime() + TimeUnit.DAYS.toMillis(14), identity, store));
        // Thirty days is well past due, but the one prompt was already shown, so the result is
        // false and the list holds one entry.
        assertFalse(prompter.maybePrompt(first + TimeUnit.DAYS.toMillis(30), identity, store));
        assertEquals(1, shown.size());
        // A product already rated is never prompted; pid 0 has no state at all.
        SharedPrefsRatingStore.RatingState other = store.getState(8);
        // The state for pid 8 is marked rated and saved before any prompt is tried for it.
        other.setRated(true);
        store.saveState(other, 8);
        device.pid = 8;
        assertFalse(prompter.maybePrompt(first + TimeUnit.DAYS.toMillis(30), new HeadsetIdentity(device), store));
        // For pid 0 the store returns null instead of a state object.
        assertEquals(null, store.getState(0));
    }
}
