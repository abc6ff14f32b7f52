/*
 * Covers two settings journeys in Robolectric. The first creates custom activities from the cardio
 * tab's activity list, picks them, runs workouts with them and checks their GPS switches in
 * Settings. The second picks a value for a workout panel in the Training display edit mode and
 * checks that a real workout then shows it. Both tests build on helpers from the cardio,
 * start-pager and settings tests. Lifecycle stop and start calls are made by hand to return to
 * screens that stayed open underneath a started activity. Local helpers gather the text shown
 * under a view, so panels and list rows can be checked by their content.
 */
package com.britetix.sport.core.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.LabelledFlag;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.CardioWorkoutTest;
import com.britetix.sport.core.ui.CustomActivityActivity;
import com.britetix.sport.core.ui.WorkoutCardioActivity;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.core.ui.settings.fragment.SettingsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A custom activity made from the cardio tab's activity list; panel editing from Training settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1400dp")
public class CustomActivityAndPanelsTest {

    /**
     * The loop keeps the last CardioSetupFragment in the home screen's fragment list. Tapping its
     * activity type area starts the list screen, which is then brought up.
     */
    private static Activity activityTypes(Activity home) {
        View cardio = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof CardioSetupFragment) cardio = f.getView();
        }
        Screens.tap(cardio.findViewById(R.id.activityTypeLayout));
        Activity types = Screens.start(shadowOf(home).getNextStartedActivity());
        Host.run(Duration.ofSeconds(1));
        return types;
    }


    private static void stopWorkout(Activity workout) {
        Screens.tap(workout.findViewById(R.id.workoutButtonStop));
        // Confirms the stop dialog, gives the session five simulated seconds to close and requires
        // the controller to be idle afterwards.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(5));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
    }

    /**
     * Appends the text of each TextView that is actually on screen, one per line, in depth-first
     * order. Hidden views are skipped, but their subtrees are still searched.
     */
    private static void text(View view, StringBuilder out) {
        if (view instanceof TextView && view.isShown()) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) text(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String panelText(Activity activity, int panel) {
        StringBuilder out = new StringBuilder();
        text(activity.findViewById(panel), out);
        return out.toString();
    }

    @Test
    public void customActivityIsSavedPickedAndRun() throws Exception {
        Host.install();
        Activity home = CardioWorkoutTest.homeOnCardioTab();
        Activity types = activityTypes(home);
        shadowOf(types).clickMenuItem(R.id.actionActivityType);
        Intent add = shadowOf(types).getNextStartedActivity();
        assertEquals(CustomActivityActivity.class.getName(), add.getComponent().getClassName());
        Activity custom = Screens.start(add);
        Host.run(Duration.ofSeconds(1));
        EditText name = custom.findViewById(R.id.customActivityName);

        // Saving without a name only warns; nothing is stored and the screen stays.
        name.setText("  ");
        Screens.tap(custom.findViewById(R.id.btnSave));
        Host.run(Duration.ofSeconds(1));
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        // The dialog's title view is found by the appcompat alert title id and compared with the
        // expected warning title.
        assertEquals(custom.getString(R.string.custom_activity_empty_name_alert_title),
                ((TextView) alert.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Screens.tap(((AlertDialog) alert).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(500));
        assertFalse(custom.isFinishing());

        name.setText("Kayaking");
        ((android.widget.CompoundButton) custom.findViewById(R.id.gpsSwitch)).setChecked(true);
        Screens.tap(custom.findViewById(R.id.btnSave));
        Host.run(Duration.ofSeconds(1));
        assertTrue(custom.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(custom).getResultCode());
        final List<LabelledFlag> stored = new ArrayList<>();
        // The stored activities arrive through an asynchronous listener, so the list is read only
        // after the one-second run.
        ModelRegistry.persistenceFactory.createManager(new Handler()).getCustomActivities(new PersistenceManagerListenerAdapter() {
            @Override
            public void onCustomActivitiesRetrieved(List<LabelledFlag> activities) {
                stored.addAll(activities);
            }
        });
        Host.run(Duration.ofSeconds(1));
        assertEquals(1, stored.size());
        assertEquals("Kayaking", stored.get(0).label);
        assertTrue(stored.get(0).flag);

        // Back on the list (stopped while the add screen was up) it shows; picking it sets the cardio activity type.
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        // The real system stops and restarts the list screen while the added screen covers it.
        // Calling `callActivityOnStop` and `callActivityOnStart` replays that, after which the new
        // entry must be shown.
        instrumentation.callActivityOnStop(types);
        instrumentation.callActivityOnStart(types);
        Host.run(Duration.ofSeconds(1));
        String shown = Screens.visibleText(types);
        assertTrue(shown, shown.contains("Kayaking"));
        StartPagerActivityTest.tap(types, "Kayaking");
        assertTrue(types.isFinishing());
        // The chosen type is read back from session settings for scope 2, the scope this test
        // expects the cardio tab to use.
        IActivityType picked = ModelRegistry.settingsStore.getSessionSettings().getActivityTypeForScope(2);
        assertTrue(String.valueOf(picked), picked instanceof ActivityTypeCustom);
        assertEquals("Kayaking", ((ActivityTypeCustom) picked).getName());
        instrumentation.callActivityOnStop(home);
        // The home screen is stopped and started in the same way, and afterwards it must show the
        // picked activity.
        instrumentation.callActivityOnStart(home);
        Host.run(Duration.ofSeconds(1));
        assertTrue(Screens.visibleText(home).contains("Kayaking"));

        Activity workout = CardioWorkoutTest.startWorkout(home);
        assertEquals(WorkoutCardioActivity.class, workout.getClass());
        IActivityType running = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType;
        assertTrue(String.valueOf(running), running instanceof ActivityTypeCustom);
        assertEquals("Kayaking", ((ActivityTypeCustom) running).getName());
        Host.run(Duration.ofSeconds(3));
        stopWorkout(workout);
        // Stopping the workout opens its summary screen, which is followed and closed so that home
        // is on top again.
        Screens.follow(workout).finish(); // the workout's summary, closed

        // Every row of the list has a name (no nameless custom activity among the types).
        types = activityTypes(home);
        ViewGroup rows = types.findViewById(R.id.recyclerView);
        // Every row of the recycler is checked, and a row with only blank text fails with the
        // whole screen's text as the message.
        for (int i = 0; i < rows.getChildCount(); i++) {
            StringBuilder row = new StringBuilder();
            text(rows.getChildAt(i), row);
            assertFalse(Screens.visibleText(types), row.toString().trim().isEmpty());
        }
        // A second one, Yoga, saved with GPS left off, runs without GPS values and map page (panels, panels, zones).
        shadowOf(types).clickMenuItem(R.id.actionActivityType);
        custom = Screens.start(shadowOf(types).getNextStartedActivity());
        Host.run(Duration.ofSeconds(1));
        ((EditText) custom.findViewById(R.id.customActivityName)).setText("Yoga");
        // The GPS switch starts off on a fresh add screen, and Yoga is saved that way.
        assertFalse(((android.widget.CompoundButton) custom.findViewById(R.id.gpsSwitch)).isChecked());
        Screens.tap(custom.findViewById(R.id.btnSave));
        Host.run(Duration.ofSeconds(1));
        instrumentation.callActivityOnStop(types);
        instrumentation.callActivityOnStart(types);
        Host.run(Duration.ofSeconds(1));
        Screens.savePng(types, "j5-activity-types");
        // Yoga is tapped as a view found by its text, not through the start-pager tap helper used
        // for Kayaking.
        Screens.tap(StartPagerActivityTest.find(types.getWindow().getDecorView(), "Yoga"));
        Host.run(Duration.ofSeconds(1));
        workout = CardioWorkoutTest.startWorkout(home);
        // Filtered location is not among the value types the data manager provides while Yoga
        // runs.
        assertFalse(ModelRegistry.dataManager.getValueTypesFor(true).contains(ValueType.LOCATION_FILTERED));
        assertEquals(3, ((android.support.v4.view.ViewPager) workout.findViewById(R.id.viewPager)).getAdapter().getCount());
        stopWorkout(workout);

        // Settings > Training > GPS shows Yoga's switch off and Kayaking's on.
        Activity settings = Screens.drawerItem(home, com.britetix.sport.core.ui.NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_SETTINGS);
        Host.run(Duration.ofSeconds(1));
        SettingsTest.click(settings, settings.getString(R.string.settings_option_training));
        Activity training = Screens.follow(settings);
        Host.run(Duration.ofSeconds(1));
        SettingsTest.click(training, training.getString(R.string.settings_gps_for_workouts));
        Activity gps = Screens.follow(training);
        Host.run(Duration.ofSeconds(1));
        for (String activity : new String[]{"Yoga", "Kayaking"}) {
            View row = StartPagerActivityTest.find(gps.getWindow().getDecorView(), activity);
            while (row.findViewById(android.support.v7.preference.R.id.switchWidget) == null) row = (View) row.getParent();
            // The switch must be on only for Kayaking, and the activity name is the failure
            // message.
            assertEquals(activity, "Kayaking".equals(activity), ((android.widget.Checkable) row.findViewById(android.support.v7.preference.R.id.switchWidget)).isChecked());
        }
        Screens.savePng(gps, "j5-gps-settings");
    }

    @Test
    public void panelChosenInEditModeShowsInWorkout() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Panel choices are reset to their defaults first, so panel S4 starts without the calorie
        // burn label.
        PanelSelection.resetPanelValueTypes(org.robolectric.RuntimeEnvironment.getApplication());
        Activity settings = SettingsTest.openSettings();
        SettingsTest.click(settings, settings.getString(R.string.settings_option_training));
        Activity training = Screens.follow(settings);
        Host.run(Duration.ofSeconds(1));
        SettingsTest.click(training, training.getString(R.string.display));
        Activity edit = Screens.follow(training);
        assertEquals(WorkoutCardioActivity.class, edit.getClass());
        // The display option opens the workout screen in edit mode, flagged by an intent extra,
        // with its button panel hidden.
        assertTrue(edit.getIntent().getBooleanExtra("edit_mode", false));
        assertEquals(View.GONE, edit.findViewById(R.id.workoutButtonPanel).getVisibility());
        Host.run(Duration.ofSeconds(1));
        String calories = edit.getString(ValueFormatter.shortLabelRes(ValueType.CALORIES));
        String burn = edit.getString(R.string.calorie_burn_u);
        assertFalse(panelText(edit, R.id.panelS4), panelText(edit, R.id.panelS4).contains(burn));

        Screens.tap(edit.findViewById(R.id.panelS4));
        Host.run(Duration.ofSeconds(1));
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = choice.getListView();
        // Only the types a panel can show, each with its name, in a fixed order.
        StringBuilder offered = new StringBuilder();
        // The offered labels are joined with commas and compared as one string, so both the set of
        // labels and their order are fixed.
        for (int i = 0; i < list.getCount(); i++) offered.append(list.getItemAtPosition(i)).append(", ");
        assertEquals("Battery, time, heart rate, average heart rate, heart rate zone, average heart rate zone, distance, speed, "
                + "Average speed, Split speed, Pace, Average pace, Split pace, calorie burn, Cadence, ", offered.toString());
        int at = -1;
        for (int i = 0; i < list.getCount(); i++) {
            // The index of the calories label is kept. If the label is missing, `at` stays −1 and
            // the next assertion fails.
            if (calories.contentEquals((CharSequence) list.getItemAtPosition(i))) at = i;
        }
        assertTrue(at >= 0);
        list.setSelection(at); // scrolled to, as a user would
        Host.run(Duration.ofMillis(100));
        // The list reuses its child views, so the child index is the position minus the first
        // visible position. For example, position 13 with 8 first visible is child 5.
        View row = list.getChildAt(at - list.getFirstVisiblePosition());
        assertTrue(row.isShown() && row.getHeight() > 0);
        // Both the position and the id passed to the click are the found index.
        list.performItemClick(row, at, at);
        Host.run(Duration.ofSeconds(1));
        // The choice is stored per panel id, so the workout started below must read it back for
        // S4.
        assertEquals(ValueType.CALORIES, PanelSelection.getPanelValueType(edit, R.id.panelS4));
        edit.finish();
        training.finish();
        settings.finish();

        Activity home = CardioWorkoutTest.homeOnCardioTab();
        Activity workout = CardioWorkoutTest.startWorkout(home);
        assertEquals(WorkoutCardioActivity.class, workout.getClass());
        Host.run(Duration.ofSeconds(2));
        String s4 = panelText(workout, R.id.panelS4);
        // In a real workout, panel S4 now carries the calorie burn label chosen in edit mode.
        assertTrue(s4, s4.contains(burn));
        Screens.savePng(workout, "j4-edited-panel");
        stopWorkout(workout);
    }
}
