/*
 * Robolectric tests that drive the home screen the way a user would and then check the intents,
 * settings and dialogs that result. find walks the view tree depth-first to locate a visible text.
 * tap and touch turn that match into either a click on the nearest clickable ancestor or a raw
 * down/up touch at its centre. frames draws the decor view repeatedly so the drawer animation can
 * advance. drawer combines these helpers to open the drawer, click a row and return the next
 * started intent. Both tests call Host.install and clear the first-start flag before launching, so
 * the launch takes the non-first-start path.
 */
package com.britetix.sport.core.ui.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v7.app.AlertDialog;

import com.britetix.sport.App;
import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Home screen and drawer; goal and activity type from the cardio tab rows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartPagerActivityTest {

    /** The view showing exactly this text, or null. */
    static View find(View view, String text) {
        // Matching is by characters only, because contentEquals compares against the CharSequence,
        // so styled text still matches. Only the view's own visibility is checked, so a visible
        // label inside a hidden parent can still be returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first with children taken in index order, and the first match
            // returns at once. When several views show the same text, the earliest one in tree
            // order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        // The method returns null when nothing matches. tap and touch use the result without
        // checking it, so a text that is not on screen fails with a NullPointerException.
        return null;
    }

    /** Taps the row showing this text, as a finger would: the nearest clickable view around it. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The matched label is usually not clickable itself, so the loop climbs parents until it
        // reaches the view that owns the click handling. The loop relies on such an ancestor
        // existing.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        Screens.tap(view);
        Host.run(Duration.ofSeconds(1));
    }

    /** Touches the row showing this text (down and up on its centre), as a finger on a list does. */
    static void touch(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // These are the centre coordinates in window space. For example, a view at (0,100) that is
        // 480 by 60 gives x 240 and y 130.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View root = activity.getWindow().getDecorView();
        // Both events go to the decor view so that normal touch routing decides the target, which
        // lets a ListView treat it as an item press. The up event comes 50 ms after the down,
        // which keeps it well short of a long press.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Host.run(Duration.ofSeconds(1));
    }

    /** The drawer slides as the screen is drawn frame by frame: two seconds of frames. */
    static void frames(Activity activity) {
        // The 480 by 800 bitmap only serves as a drawing target. Its contents are never read.
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(480, 800, android.graphics.Bitmap.Config.ARGB_8888));
        // This draws 40 frames spaced 50 ms apart, which covers two seconds of drawer animation.
        for (int i = 0; i < 40; i++) {
            activity.getWindow().getDecorView().draw(canvas);
            Host.run(Duration.ofMillis(50));
        }
    }

    /** Opens the drawer and taps an item; the drawer navigates once closed. */
    static Intent drawer(Activity activity, String item) {
        ((DrawerLayout) activity.findViewById(R.id.drawerLayout)).openDrawer(GravityCompat.START);
        // The frames let the drawer finish sliding in before its rows are measured and clicked.
        frames(activity);
        ListView list = activity.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            Object entry = list.getItemAtPosition(i);
            // getChildAt takes a position relative to the first visible row. An off-screen row
            // gives null here, and find returns null for it, so that row is skipped.
            View row = list.getChildAt(i - list.getFirstVisiblePosition());
            // Only positions that have an adapter item and show the text are clicked. If several
            // rows match, each of them is clicked in turn.
            if (entry != null && find(row, item) != null) {
                // The row must actually be shown and have height, so a click counts only if a user
                // could really reach it.
                assertTrue(item, row.isShown() && row.getHeight() > 0);
                list.performItemClick(row, i, i);
            }
        }
        // Navigation happens once the drawer has closed, so more frames run before the started
        // activity is read.
        frames(activity);
        // This takes the next started intent off the shadow's queue. It is null if the click
        // started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void tabsDrawerAndExit() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        // The home screen gets three seconds to settle before its tabs are read.
        Host.run(Duration.ofSeconds(3));
        TabLayout tabs = home.findViewById(R.id.tabs);
        // titles are the tabs' content descriptions and shown are the texts each tab displays. The
        // selected scope is the tab index plus one, so tab 2, Cross training, stores 3.
        String[] titles = {"Recommended", "Cardio", "Cross training", "Fitness test"};
        String[] shown = {"Recommended workout", "Workout", "Circuit", "VO2max test"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getContentDescription());
            tabs.getTabAt(i).select();
            Host.run(Duration.ofSeconds(1));
            assertEquals(i + 1, ModelRegistry.settingsStore.getSessionSettings().getSelectedScope());
            assertTrue(Screens.visibleText(home).contains(shown[i]));
        }

        // Each drawer call consumes its own started intent, so the checks stay independent in
        // order.
        assertEquals("com.britetix.sport.core.ui.SettingsActivity", drawer(home, "Settings").getComponent().getClassName());
        assertEquals("com.britetix.sport.core.ui.support.SupportListActivity", drawer(home, "Support").getComponent().getClassName());
        Intent register = drawer(home, "Register your headset");
        assertEquals("register", register.getAction());
        assertTrue(register.hasExtra("EXTRA_HEADSET_ID"));
        assertEquals(Intent.ACTION_VIEW, drawer(home, "Shop").getAction());
        // Settings, Support, Register and Shop leave the home screen running. History, checked
        // next, finishes it.
        assertTrue(!home.isFinishing());
        Activity history = Screens.start(drawer(home, "History"));
        assertTrue(home.isFinishing());
        // Workout from the History drawer leads back to this class and finishes History.
        Intent workout = drawer(history, "Workout");
        assertEquals(StartPagerActivity.class.getName(), workout.getComponent().getClassName());
        assertTrue(history.isFinishing());

        // Back on the home screen asks before leaving; cancel stays, OK leaves and stops the services.
        Activity again = Screens.start(workout);
        // The first back press opens the exit dialog. Its negative button must leave the activity
        // running.
        again.onBackPressed();
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofSeconds(1));
        assertTrue(!again.isFinishing());
        again.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title is read from the appcompat dialog's alertTitle view and compared with the
        // app's exit-title string.
        assertEquals(again.getString(R.string.dialog_exit_title), ((TextView) exit.findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
        Screens.tap(exit.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(1));
        assertTrue(again.isFinishing());
        // servicesStarted is a private static field read through reflection. After OK it must be
        // false.
        assertTrue(!(Boolean) ReflectionHelpers.getStaticField(App.class, "servicesStarted"));
    }

    @Test
    public void goalsAndActivityType() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        // This test gives the home screen five seconds to settle, longer than the first test.
        Host.run(Duration.ofSeconds(5));
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Host.run(Duration.ofSeconds(1));
        Screens.tap(home.findViewById(R.id.workoutTypeLayout));
        // The goals screen is built from the intent that the workout-type tap queued.
        Activity goals = Screens.start(shadowOf(home).getNextStartedActivity());
        Host.run(Duration.ofSeconds(1));
        // Set a goal is reached with a raw touch instead of a click on an ancestor, matching how a
        // finger presses a list row.
        touch(goals, "Set a goal");
        tap(goals, "Distance");
        // The picker is a support DialogFragment looked up by the tag pickerdialog.
        android.support.v4.app.DialogFragment picker = (android.support.v4.app.DialogFragment) ((android.support.v4.app.FragmentActivity) goals).getSupportFragmentManager().findFragmentByTag("pickerdialog");
        Screens.tap(picker.getView().findViewById(R.id.btnSet));
        Host.run(Duration.ofSeconds(1));
        assertTrue(goals.isFinishing());
        com.britetix.sport.core.model.session.targettype.ITargetType target = ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2);
        assertTrue(target instanceof com.britetix.sport.core.model.session.targettype.TargetTypeDistance);
        // The stored distance goal and the target's value must agree within 1.
        assertEquals(ModelRegistry.settingsStore.getSessionSettings().getDistanceGoal(), ((com.britetix.sport.core.model.session.targettype.TargetTypeDistance) target).getTargetValue().floatValue(), 1f);

        // The intervals goal opens the interval editor with the interval target.
        Screens.tap(home.findViewById(R.id.workoutTypeLayout));
        // A second goals screen comes from a fresh tap on the home screen, because the first one
        // has finished.
        Activity goals2 = Screens.start(shadowOf(home).getNextStartedActivity());
        Host.run(Duration.ofSeconds(1));
        tap(goals2, "Interval training");
        Intent editor = shadowOf(goals2).getNextStartedActivity();
        assertEquals("com.britetix.sport.core.ui.IntervalTrainingEditorActivity", editor.getComponent().getClassName());
        // The editor intent must carry the TARGETTYPE extra.
        assertTrue(editor.hasExtra("TARGETTYPE"));

        View cardio = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            // The loop keeps the last CardioSetupFragment among the fragments. The activity-type
            // control belongs to that fragment's view.
            if (f instanceof CardioSetupFragment) cardio = f.getView();
        }
        Screens.tap(cardio.findViewById(R.id.activityTypeLayout));
        Activity types = Screens.start(shadowOf(home).getNextStartedActivity());
        Host.run(Duration.ofSeconds(1));
        // The text lookup is exact, so the lower-case cycling must match the row as shown.
        tap(types, "cycling");
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().getActivityTypeForScope(2)
                instanceof com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling);
        // Picking a type stores it for scope 2 and closes the list.
        assertTrue(types.isFinishing());
    }
}
