/*
 * Builds activities with Robolectric controllers and reads their views: launch resolves the
 * launcher activity and follows the starts it makes, start builds any explicitly named activity,
 * and tap, drawerItem and frames act on a built screen. Time passes through Host.run, while
 * visibleText and savePng read what the window holds at that moment.
 */
package com.britetix.sport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.core.ui.NavigationDrawerFragment;
import com.britetix.sport.core.ui.NavigationItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

/** Starts screens the way Android does and shows what they show: their visible text and a PNG. */
public final class Screens {

    private Screens() {
    }

    /** Starts the manifest's launcher activity and follows the screens it starts; returns the one it lands on. */
    public static Activity launch() {
        // setPackage limits the query to this app's activities.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // The first match is taken; an app without a launcher activity fails here.
        main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
        return follow(start(main));
    }

    /** Builds the activity an intent names, through its whole start. */
    public static Activity start(Intent intent) {
        try {
            // The intent must name a component whose class is an Activity.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // setup drives the activity through create, start, postCreate and resume and makes it
            // visible.
            return controller.setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Follows each activity that the given one starts, while the starting one finishes, up to the last; first
     * the main thread handles what is due, such as a state change that another thread posted a moment ago.
     */
    public static Activity follow(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // At most five hops, so two screens that start each other cannot loop forever.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An implicit intent has no component and is not followed.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = start(next);
        }
        return activity;
    }

    /** Taps a view as a user can, once the screen is drawn: only one that is shown, has a size and is enabled. */
    public static void tap(View view) {
        // Idling first lets pending layout run, so the size check sees measured views.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(view + " is hidden", view.isShown());
        assertTrue(view + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
        assertTrue(view + " is disabled", view.isEnabled());
        view.performClick();
    }

    /** The text of every shown TextView (buttons included), one per line. */
    public static String visibleText(Activity activity) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line; text is gathered depth first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Lets time pass while the display draws frames (the drawer's slide needs them). */
    public static void frames(Activity activity, int count) {
        // One 480 by 800 bitmap is drawn into on every frame; each frame advances 100 ms, so 5
        // frames are half a second.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < count; i++) {
            activity.getWindow().getDecorView().draw(new Canvas(bitmap));
            Host.run(Duration.ofMillis(100));
        }
    }

    /** Opens the drawer on this screen, picks the item of this type and returns the screen it starts. */
    public static Activity drawerItem(Activity home, NavigationDrawerFragment.DRAWER_ITEMS type) {
        // getNextStartedActivity removes each intent it returns, so this loop drains the queue,
        // and the intent read after the click is the one the item started.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // screens started before are behind the user
        }
        DrawerLayout layout = home.findViewById(R.id.drawerLayout);
        layout.openDrawer(GravityCompat.START);
        frames(home, 5);
        // The item is looked up by type, not by position, so the drawer order can change.
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            NavigationItem item = (NavigationItem) list.getItemAtPosition(i);
            if (item != null && item.getItemType() == type) {
                // A fresh row view from the adapter is passed in; position and id are both i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                frames(home, 10);
                // The click must have started an activity by this point.
                return start(shadowOf(home).getNextStartedActivity());
            }
        }
        throw new AssertionError("no " + type + " in the drawer");
    }

    /** Draws the activity's window into target/NAME.png. */
    public static File savePng(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Falls back to 480 by 800 when the window has not been laid out yet.
        int width = root.getWidth() > 0 ? root.getWidth() : 480, height = root.getHeight() > 0 ? root.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist; the path is relative to the working directory.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
