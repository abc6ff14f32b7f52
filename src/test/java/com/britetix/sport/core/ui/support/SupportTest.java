/*
 * A single Robolectric test walks the drawer's Support list from its rows down to each subpage. It
 * first opens the list before the home screen, checking that the training-effect row is missing.
 * It then opens the list from the drawer, checks every expected title and taps rows to verify
 * started intents, rating flags, fragments, screen titles, the headset serial and the licence URL.
 * The helper rows reads every row title, row clicks one item and returns the intent it started,
 * and current reads the fragment in the container. The steps depend on their order: the rating
 * rows are tapped before the list is reopened, and each back press returns to the list before the
 * next row is tapped.
 */
package com.britetix.sport.core.ui.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.widget.ListView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.FirstStartGuideActivity;
import com.britetix.sport.core.ui.NavigationDrawerFragment;
import com.britetix.sport.core.ui.TourGuideActivity;
import com.britetix.sport.core.ui.rateproduct.SharedPrefsRatingStore;
import com.britetix.sport.util.headset.SupportSection.SUPPORTITEM;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** The drawer's Support list, its pages, the fitness-level tables, About, technical info and licences. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SupportTest {

    /**
     * The application context is used to resolve every expected string and to build intents.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void supportListAndItsPages() throws Exception {
        // The installed headset's serial is kept so the technical-info page can be checked for it
        // later.
        String serial = Host.install().getHeadset().serial;
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Opened before any headset was selected: no training-effect row yet.
        Activity early = Screens.start(new Intent(app, SupportListActivity.class));
        assertFalse(rows(early).contains(app.getString(R.string.title_training_effect)));
        // The early list is finished so the later checks run on a list opened from the drawer.
        early.finish();
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        AppCompatActivity support = (AppCompatActivity) Screens.drawerItem(home, NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_SUPPORT);
        Host.run(Duration.ofMillis(500));
        Screens.savePng(support, "support-list");
        String text = rows(support);
        // Each of the ten titles must occur as a substring of the joined row text; a failure
        // message names the title and shows all rows.
        for (int title : new int[]{R.string.support_first_start_up, R.string.support_application_tour_guide, R.string.support_hr_and_training_zone,
                R.string.support_fitness_levels, R.string.title_training_effect, R.string.support_data_backup_restore, R.string.support_feedback_rate_product,
                R.string.support_feedback_rate_app, R.string.support_online_help, R.string.support_about}) {
            assertTrue(app.getString(title) + " in " + text, text.contains(app.getString(title)));
        }

        assertEquals(FirstStartGuideActivity.class.getName(), row(support, SUPPORTITEM.FIRST_STARTUP).getComponent().getClassName());
        assertEquals(TourGuideActivity.class.getName(), row(support, SUPPORTITEM.TOURGUIDE).getComponent().getClassName());
        // The product's own online-help section gives the page.
        Intent help = row(support, SUPPORTITEM.ONLINE_HELP);
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // The help page is a VIEW intent whose data string ends in "-help".
        assertTrue(help.getDataString(), help.getDataString().endsWith("-help"));

        // Rating the product opens its page and the row then offers to rate again.
        int pid = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid();
        // The rate row's started intent must point under the product-rating base URL.
        Intent rate = row(support, SUPPORTITEM.RATE_DEVICE);
        assertTrue(rate.getDataString(), rate.getDataString().startsWith(app.getString(R.string.url_product_rate_feedback_base)));
        // Tapping the rate row marks the connected product id as rated in the shared-preferences
        // rating store.
        assertTrue(new SharedPrefsRatingStore().getState(pid).isRated());
        // The intent returned for the app-rating row is ignored; only the app-rated flag is
        // checked.
        row(support, SUPPORTITEM.RATE_APP);
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().isAppRated());
        support.onBackPressed();
        // A fresh list is started so its rows reflect the rated state and show the rate-again
        // title.
        support = (AppCompatActivity) Screens.start(new Intent(app, SupportListActivity.class));
        assertTrue(rows(support).contains(app.getString(R.string.support_feedback_rate_product_again)));

        // Subpages: training zones, fitness-level tables.
        row(support, SUPPORTITEM.TRAINING_ZONES);
        assertEquals(app.getString(R.string.support_hr_and_training_zone), support.getTitle().toString());
        support.onBackPressed();
        // Runs 300 ms after going back so the list is showing again before the next row is tapped.
        Host.run(Duration.ofMillis(300));
        row(support, SUPPORTITEM.FITNESS_LEVELS);
        assertTrue(current(support) instanceof FitnessLevelsFragment);
        assertEquals(app.getString(R.string.support_fitness_levels), support.getTitle().toString());
        text = Screens.visibleText(support);
        assertTrue(text, text.contains(app.getString(R.string.fitness_level_info_cooper)));
        Screens.savePng(support, "support-fitness-levels");
        support.onBackPressed();
        Host.run(Duration.ofMillis(300));

        // About > technical info shows the headset; About > licences loads the licence page.
        row(support, SUPPORTITEM.ABOUT);
        assertTrue(current(support) instanceof AboutListFragment);
        // The technical-info button only exists once the About list fragment is showing.
        Screens.tap(support.findViewById(R.id.about_technical));
        Host.run(Duration.ofSeconds(1));
        assertTrue(current(support) instanceof TechnicalInfoFragment);
        text = Screens.visibleText(support);
        assertTrue(text, text.contains(serial) && text.contains(app.getString(R.string.support_technical_serial_number)));
        Screens.savePng(support, "support-technical");
        support.onBackPressed();
        Host.run(Duration.ofMillis(300));
        Screens.tap(support.findViewById(R.id.about_licenses));
        Host.run(Duration.ofMillis(500));
        assertTrue(current(support) instanceof WebViewFragment);
        WebView web = support.findViewById(R.id.webview);
        // The web view's last loaded URL must equal the licence URL string.
        assertEquals(app.getString(R.string.url_licenses), shadowOf(web).getLastLoadedUrl());
    }

    /** The titles of all rows, as the user sees them scrolling down the list. */
    private static String rows(Activity support) {
        ListView list = support.findViewById(R.id.list);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            // Building each row with getView(i, null, list) includes rows that are off screen;
            // every title ends with a newline, and an empty list gives an empty string.
            text.append(((android.widget.TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.titleTextView)).getText()).append('\n');
        }
        return text.toString();
    }

    private static Fragment current(AppCompatActivity activity) {
        // Returns null when no fragment sits in the container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Taps the list row of this item; returns the activity it started, if any. */
    private static Intent row(AppCompatActivity support, SUPPORTITEM item) {
        ListView list = support.findViewById(R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are matched by reference, which works because the adapter holds the
            // SUPPORTITEM enum constants.
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                Host.run(Duration.ofMillis(300));
                // Runs 300 ms after the click, then takes the next started activity's intent,
                // which is null when the row opened a fragment instead.
                return shadowOf(support).getNextStartedActivity();
            }
        }
        // A missing row fails the test and names the item.
        throw new AssertionError("no " + item + " row");
    }
}
