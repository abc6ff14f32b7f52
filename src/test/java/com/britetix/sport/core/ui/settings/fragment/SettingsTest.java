/*
 * Drives the app's Settings screens from the navigation drawer in Robolectric and checks that
 * choices made there reach the settings store, the persisted custom activities and the headset
 * service. Static helpers find rows by visible text, tap them and let simulated time pass with
 * frames drawn. Other tests reuse `openSettings` and `click` from here. `openSettings`, `open` and
 * `click` each end on the newly started screen, so calls chain from the drawer down to a
 * sub-screen. Each step then waits with `Host.run` so asynchronous work and animations settle
 * before the next assertion.
 */
package com.britetix.sport.core.ui.settings.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.widget.NumberPicker;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.LabelledFlag;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.cylarex.jabraservice.BritetixService;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Method;
import java.time.Duration;

/** The settings screens, from the drawer's Settings item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts from a fresh headset state, so values the service last received come
        // only from that test.
        HeadsetRulesTest.freshHeadset();
    }

    /** The last shown view with this text (a category's title comes before its rows). */
    private static View find(View view, String text) {
        // A hidden view ends the search for its whole subtree, so text inside a gone or invisible
        // parent is never found even if its own views are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        // Every child is searched and a later match replaces an earlier one, so the result is the
        // last match in tree order. If nothing matches the result is null.
        View found = null;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = find(((ViewGroup) view).getChildAt(i), text);
                found = child != null ? child : found;
            }
        }
        return found;
    }

    /** The list row (drawer or settings list) that shows this text. */
    public static View row(Activity activity, String text) {
        // The search starts at the decor view, so it covers the whole window, including an open
        // drawer.
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in\n" + Screens.visibleText(activity));
        }
        // Climbs from the text view to the direct child of its list, which is the row that takes
        // the click. The text must sit inside a RecyclerView or ListView for this loop to stop on
        // a row.
        while (!(view.getParent() instanceof RecyclerView) && !(view.getParent() instanceof ListView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the list row (drawer or settings list) that shows this text. */
    public static void click(Activity activity, String text) {
        View view = row(activity, text);
        // ListView rows go through `performItemClick` with their adapter position and id, so the
        // list's item-click listener receives them. RecyclerView rows are tapped as plain views.
        if (view.getParent() instanceof ListView) {
            ListView list = (ListView) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            Screens.tap(view);
        }
        // 1000 ms in 32 ms steps runs 32 draw-and-advance rounds (t = 0, 32, …, 992), about 1024
        // ms of simulated time.
        frames(activity, 1000);
    }

    /** Lets time pass while the screen draws its frames (as the phone does), so animations end. */
    public static void frames(Activity activity, int millis) {
        // The bitmap is only a drawing target. Its pixels are never read; the draw passes exist so
        // that frame-driven work such as animations advances.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Each round draws once and then advances the host clock by 32 ms. A `millis` of 0 or less
        // runs no rounds.
        for (int t = 0; t < millis; t += 32) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            Host.run(Duration.ofMillis(32));
        }
    }

    /** Starts the app, waits for the headset, opens the drawer's Settings. */
    public static Activity openSettings() {
        Activity home = Screens.launch();
        // Eight simulated seconds give the headset connection time to complete before the drawer
        // is used.
        Host.run(Duration.ofSeconds(8));
        if (find(home.getWindow().getDecorView(), home.getString(R.string.sdm_option_settings)) == null) {
            // The drawer opens by itself only on the first start; otherwise the user taps its button.
            shadowOf(home).clickMenuItem(android.R.id.home);
            frames(home, 1000);
        }
        // `Screens.follow` picks up the activity this click started, so the click must come before
        // the follow.
        click(home, home.getString(R.string.sdm_option_settings));
        Activity settings = Screens.follow(home);
        Host.run(Duration.ofSeconds(1));
        return settings;
    }

    public static Activity openHeadsetSettings() {
        Activity settings = openSettings();
        // Builds on `openSettings`, then opens the device entry and waits two seconds, longer than
        // the other sub-screens, before returning the headset screen.
        click(settings, settings.getString(R.string.settings_option_device));
        Activity headset = Screens.follow(settings);
        Host.run(Duration.ofSeconds(2));
        return headset;
    }

    /** Sets the open picker dialog's wheel to this value and presses OK. */
    private static void pick(int value) {
        // Works on the most recently shown dialog, so it must be called straight after the click
        // that opened the picker.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        NumberPicker picker = (NumberPicker) first(dialog.getWindow().getDecorView(), NumberPicker.class);
        try {
            // The wheel turned to the shown value, as a finger turns it.
            Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
            turn.setAccessible(true);
            turn.invoke(picker, value, true);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible method fails the test at once rather than leaving the
            // wheel at its old value.
            throw new IllegalStateException(e);
        }
        Screens.tap(((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(1));
    }

    /**
     * Depth-first, pre-order search that includes the starting view and returns the first view of
     * the given type. It returns null when there is none.
     */
    private static View first(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Takes a string resource id for the row's title. It returns the screen that the row's click
     * started, after one second of settling.
     */
    private static Activity open(Activity from, int title) {
        click(from, from.getString(title));
        Activity screen = Screens.follow(from);
        Host.run(Duration.ofSeconds(1));
        return screen;
    }

    /**
     * The persistence manager answers through a listener, so the list is filled only after the
     * callback arrives during `Host.run`. If no callback comes within that second, the list is
     * returned empty.
     */
    private static List<LabelledFlag> customActivities() {
        List<LabelledFlag> found = new ArrayList<>();
        ModelRegistry.persistenceFactory.createManager(new Handler()).getCustomActivities(new PersistenceManagerListenerAdapter() {
            @Override
            public void onCustomActivitiesRetrieved(List<LabelledFlag> activities) {
                found.addAll(activities);
            }
        });
        Host.run(Duration.ofSeconds(1));
        return found;
    }

    @Test
    public void drawerSettingsEditProfileReadoutsGpsAndSharing() throws Exception {
        BritetixService service = Host.install();
        // With first start turned off, the drawer does not open by itself, so `openSettings` opens
        // it through the home button.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Two custom activities, made as the custom-activity screen makes them.
        PersistenceManager store = ModelRegistry.persistenceFactory.createManager(new Handler());
        store.deleteSessionsByFlag("Rowing", true, new PersistenceManagerListenerAdapter());
        store.deleteSessionsByFlag("Yoga", true, new PersistenceManagerListenerAdapter());

        // Each of the five main category titles must appear on the first settings screen. The
        // joined visible text serves as the failure message.
        Activity settings = openSettings();
        String text = Screens.visibleText(settings);
        for (int title : new int[]{R.string.settings_option_device, R.string.settings_option_training, R.string.settings_option_personal,
                R.string.settings_sharing, R.string.settings_option_connections}) {
            assertTrue(text, text.contains(settings.getString(title)));
        }

        // Profile: weight in pounds (the units are imperial) is kept in kilograms; the resting heart rate goes to the headset.
        Activity profile = open(settings, R.string.settings_option_personal);
        click(profile, profile.getString(R.string.settings_personal_weight));
        // 176 lb × 0.4536 ≈ 79.8 kg, which is stored as the whole number 80, while the screen
        // still shows the pounds value.
        pick(176);
        assertEquals(80, ModelRegistry.settingsStore.getProfileSettings().getWeight());
        assertTrue(Screens.visibleText(profile).contains("176 lb"));
        click(profile, profile.getString(R.string.settings_hr_rhr_test));
        // A second tap while the picker is open opens no second picker.
        Dialog picker = ShadowDialog.getLatestDialog();
        click(profile, profile.getString(R.string.settings_hr_rhr_test));
        assertTrue(picker == ShadowDialog.getLatestDialog());
        pick(55);
        assertEquals(55, ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate());
        assertTrue(Screens.visibleText(profile).contains("55 bpm"));
        assertEquals(55, service.lastArg(948));
        // Born 65 years ago, with the maximum heart rate automatic: 192 - 0.007 x 65 x 65 = 162 bpm, shown and sent.
        click(profile, profile.getString(R.string.settings_personal_date));
        Dialog birth = ShadowDialog.getLatestDialog();
        // The birth date dialog holds several wheels, so the year wheel is turned by its id
        // instead of by `pick`, which takes the first NumberPicker.
        Method turn = NumberPicker.class.getDeclaredMethod("setValueInternal", int.class, boolean.class);
        turn.setAccessible(true);
        // The year is computed from today's calendar, so the age stays 65 whenever the test runs.
        // 192 − 0.007 × 65² = 192 − 29.575 = 162.4, which gives 162.
        turn.invoke(birth.findViewById(R.id.year), java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 65, true);
        Screens.tap(((AlertDialog) birth).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(1));
        assertEquals(162, ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate());
        assertTrue(Screens.visibleText(profile).contains("162 bpm"));
        assertEquals(162, service.lastArg(950));
        Screens.savePng(profile, "j19-profile-birth-date");
        profile.finish();

        // Training > voice readouts: a readout every 5 minutes, and no distance readout.
        Activity training = open(settings, R.string.settings_option_training);
        Activity readouts = open(training, R.string.settings_training_audio_cues);
        click(readouts, readouts.getString(R.string.dialog_read_out_every_duration_title));
        pick(5);
        assertEquals(5, ModelRegistry.settingsStore.getVoiceReadoutSettings().getTimeInterval());
        // Distance readouts start enabled, and one tap on the Distance row turns them off.
        assertTrue(ModelRegistry.settingsStore.getVoiceReadoutSettings().isDistanceEnabled());
        click(readouts, "Distance");
        assertFalse(ModelRegistry.settingsStore.getVoiceReadoutSettings().isDistanceEnabled());
        readouts.finish();

        // Training > GPS: one switch per custom activity; Yoga switched off in the database.
        Activity gps = open(training, R.string.settings_gps_for_workouts);
        text = Screens.visibleText(gps);
        assertTrue(text, text.contains("Rowing") && text.contains("Yoga"));
        click(gps, "Yoga");
        // The switch change is written through the persistence layer, and the extra second lets
        // that write finish before it is read back.
        Host.run(Duration.ofSeconds(1));
        List<LabelledFlag> activities = customActivities();
        assertEquals(2, activities.size());
        for (LabelledFlag activity : activities) {
            // Every stored activity's flag must be true except Yoga's. The label is the failure
            // message, so a failing entry names itself.
            assertEquals(activity.label, !"Yoga".equals(activity.label), activity.flag);
        }
        Screens.savePng(gps, "settings-gps");
        gps.finish();
        training.finish();

        // Sharing: the map is left off shared pictures.
        Activity sharing = open(settings, R.string.settings_sharing);
        // The map share option starts enabled, and one tap on its row must turn it off in the
        // store.
        assertTrue(ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_map_key));
        click(sharing, sharing.getString(R.string.settings_share_map));
        assertFalse(ModelRegistry.settingsStore.getShareSettings().isShareEnabled(R.string.share_map_key));
        sharing.finish();

        // Only checks that the connections screen opens and shows its help question; no connection
        // is made here.
        Activity connections = open(settings, R.string.settings_option_connections);
        assertTrue(Screens.visibleText(connections).contains(connections.getString(R.string.settings_community_connections_data_shared_help_question)));
    }
}
