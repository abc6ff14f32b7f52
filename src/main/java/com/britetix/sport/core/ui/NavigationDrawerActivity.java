/*
 * Base for activities with a navigation drawer and a global options menu. onCreate prepares the
 * activity and then binds the drawer fragment to the drawer layout, so the content view must
 * already contain both. Back presses never leave directly. If the session controller can stop, a
 * dialog offers to stop the workout; otherwise a dialog confirms exiting, which finishes the
 * activity and stops session services. When FeatureFlags.fakeWorkouts is on, two extra menu items
 * generate batches of fake running sessions through a separate persistence manager, with progress
 * shown as toasts.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.britetix.sport.App;
import com.britetix.sport.FeatureFlags;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.util.Logger;

import java.util.Calendar;
import java.util.Date;

public abstract class NavigationDrawerActivity extends BaseToolbarActivity {

    /**
     * Ids for the flag-only menu items, matched in onOptionsItemSelected.
     */
    private static final int MENU_ITEM_ADD_FORTY_WORKOUTS = 10004;
    private static final int MENU_ITEM_ADD_A_YEAR_WORKOUTS = 10011;

    /**
     * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
     */
    protected NavigationDrawerFragment navigationDrawer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UiHelper.prepareActivity(this);
        setupNavigationDrawer();
    }

    private void addYearOfFakeWorkouts() {
        // 365 workouts two days apart start 731 days ago, which is why the menu label says over 2
        // years.
        addFakeWorkouts(new ActivityTypeRunning(), 365, 2, 3600);
    }

    private void addFortyFakeWorkouts() {
        addFakeWorkouts(new ActivityTypeRunning(), 40, 2, 3600);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_global, menu);

        if (FeatureFlags.fakeWorkouts) {
            menu.add(1005, MENU_ITEM_ADD_FORTY_WORKOUTS, 0, "+ 40 fake workouts");
            // The last 14 characters, the bracketed part, are drawn at 40% of the normal text
            // size.
            SpannableString s = new SpannableString("+ 365 fake workouts (over 2 years)");
            int startIndex = s.length() - "(over 2 years)".length();
            s.setSpan(new RelativeSizeSpan(0.4f), startIndex, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // set size
            menu.add(1006, MENU_ITEM_ADD_A_YEAR_WORKOUTS, 0, s);
        }

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(android.view.Menu menu) {
        if (FeatureFlags.fakeWorkouts) {
            // Generating workouts is only offered while no session is running. Only the
            // forty-workout item is toggled here.
            boolean isEnabled = ModelRegistry.sessionController.getState() == SessionState.IDLE;
            android.view.MenuItem item = menu.findItem(MENU_ITEM_ADD_FORTY_WORKOUTS);
            item.setEnabled(isEnabled);
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (ModelRegistry.sessionController.canStop()) {
            showStopWorkoutDialog();
        } else {
            showExitDialog();
        }
    }


    private void exitApp() {
        finish();
        // The activity is finished first, and then the session services are stopped.
        App.stopSessionServices();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without the flag, and for any other item, false is returned so the selection is left to
        // other handlers.
        if (FeatureFlags.fakeWorkouts) {
            int id = item.getItemId();

            switch (id) {
                case MENU_ITEM_ADD_FORTY_WORKOUTS:
                    addFortyFakeWorkouts();
                    return true;
                case MENU_ITEM_ADD_A_YEAR_WORKOUTS:
                    addYearOfFakeWorkouts();
                    return true;
                default:
                    return false;
            }
        }

        return false;
    }

    private void showStopWorkoutDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_stop_workout);
        builder.setMessage(R.string.dialog_text_stop_workout);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.dialog_option_stop, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only requests a stop; the session controller decides when the session actually
                // ends.
                ModelRegistry.sessionController.requestStopSession();
            }
        });

        builder.setNegativeButton(R.string.dialog_option_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface arg0) {
                // do nothing
            }
        });

        DialogUtils.showBuilderDialog(builder);
    }

    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_exit_title);
        builder.setMessage(R.string.dialog_exit_message);
        builder.setCancelable(true);

        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exitApp();
            }
        });

        DialogUtils.showBuilderDialog(builder);
    }


    protected void setupNavigationDrawer() {
        // Set up the drawer.
        //noinspection ConstantConditions
        navigationDrawer = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(R.id.navigationDrawerFragment);
        // The fragment lookup result is used without a null check, so the layout must contain
        // navigationDrawerFragment and drawerLayout.
        navigationDrawer.setUp(R.id.navigationDrawerFragment, (DrawerLayout) findViewById(R.id.drawerLayout));
    }

    /**
     * Creates workoutsToCreate sessions daysBetweenWorkouts apart, each lasting
     * sessionDurationSeconds. Results are reported through toasts and the log.
     */
    private void addFakeWorkouts(IActivityType activityType, int workoutsToCreate, final int daysBetweenWorkouts, final int sessionDurationSeconds) {
        if (FeatureFlags.fakeWorkouts) {
            Calendar initialDate = Calendar.getInstance();
            initialDate.setTime(new Date());
            // Moves the start back by count × gap + 1 days. For example, 40 workouts two days
            // apart start 81 days ago, so the newest one lands before today.
            initialDate.add(Calendar.DATE, -(workoutsToCreate * daysBetweenWorkouts + 1));
            // A separate manager with its own Handler, so the callbacks below are delivered on
            // this thread. It is reset once the batch is done.
            final PersistenceManager persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());

            // Final copy of the count so the anonymous listener can use it.
            final int agreed = workoutsToCreate;
            Toast.makeText(this, "Wait for completion\nAdding workout " + agreed + " workouts", Toast.LENGTH_SHORT).show();

            persistenceManager.createFakeSessions(activityType, initialDate, agreed, daysBetweenWorkouts, sessionDurationSeconds, new PersistenceManagerListenerAdapter() {
                @Override
                public void onSuccess() {
                    Toast.makeText(NavigationDrawerActivity.this, "Completed workouts: " + agreed, Toast.LENGTH_SHORT).show();
                    persistenceManager.reset();
                }

                @Override
                public void onProgress(long processed, long total) {
                    Logger.verbose("FAKEWORKOUTS", "Created " + processed + " of " + total);
                    // Every step is logged, but a toast appears only on every tenth step to avoid
                    // flooding the screen.
                    if (processed % 10 == 0) {
                        Toast.makeText(NavigationDrawerActivity.this, "Created workout " + processed + " of " + total, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
