/*
 * Opens the navigation drawer on a freshly launched home screen, clicks the history entry, and
 * checks the history screen when no workouts exist. With no workouts, the screen must show the
 * empty-history text and both export actions must be disabled. The drawer helper does the
 * clicking, lets the host clock run so the screens settle, and returns whichever activity the home
 * screen started.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The history list's rule for no workouts: an empty text and no export. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    /**
     * Clicks every row whose item type matches, not just the first, then follows the activity that
     * the click started. Host time runs for 1.5 s across the redraws and 2 s after following.
     */
    private static Activity drawer(Activity home, NavigationDrawerFragment.DRAWER_ITEMS type) {
        DrawerLayout layout = home.findViewById(R.id.drawerLayout);
        layout.openDrawer(GravityCompat.START);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        ListView list = home.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            NavigationItem item = (NavigationItem) list.getItemAtPosition(i);
            // A row can hold null, and such rows are skipped; comparing types keeps rows of other
            // items from being clicked.
            if (item != null && item.getItemType() == type) {
                // Each click gets a freshly built row view from the adapter, with the position
                // also passed as the row id.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // Fifteen frames, each followed by 100 ms of host time, make 1.5 s in which the drawn
        // window and the click can take effect.
        for (int i = 0; i < 15; i++) {
            home.getWindow().getDecorView().draw(new Canvas(bitmap));
            Host.run(Duration.ofMillis(100));
        }
        Activity history = Screens.follow(home);
        Host.run(Duration.ofSeconds(2));
        return history;
    }

    @Test
    public void emptyHistoryOffersNoExport() {
        Host.install();
        // Set before the launch, so the launch already sees a start that is not the first.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity history = drawer(Screens.launch(), NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_HISTORY);
        assertTrue(history instanceof HistoryActivity);
        assertTrue(Screens.visibleText(history).contains(history.getString(R.string.no_workout_history)));
        // The menu is rebuilt and given a second of host time before the enabled state of its
        // items is read.
        history.invalidateOptionsMenu();
        Host.run(Duration.ofSeconds(1));
        assertFalse(((android.support.v7.widget.Toolbar) history.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionExportWorkoutToCSV).isEnabled());
        assertFalse(((android.support.v7.widget.Toolbar) history.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionExportWorkoutToTCX).isEnabled());
    }
}
