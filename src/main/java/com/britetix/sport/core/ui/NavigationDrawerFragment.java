/*
 * Drives the app's side navigation drawer: it builds the list of destinations from headset
 * permissions and identity, shows them in a ListView and navigates when a row is tapped. A tap
 * only records pendingPosition and closes the drawer, and the ActionBarDrawerToggle created in
 * setUp performs the navigation once the drawer has fully closed. A data-manager subscription made
 * in onCreate rebuilds the list when headset capabilities or identity validity change, remapping
 * any pending tap to the item's new index. The check-for-updates entry starts an AppUpdateChecker
 * whose callbacks pass through NavigationDrawerFragment$UpdateCheckListener,
 * NavigationDrawerFragment$UpdateResultRunnable and NavigationDrawerFragment$InstallClickListener.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.versioncheck.AppUpdateChecker;
import com.britetix.sport.core.ui.findmyheadset.FindMyHeadsetActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.productreg.ProductRegistrationActivity;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.support.SupportListActivity;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Fragment used for managing interactions for and presentation of a navigation drawer.
 */
public class NavigationDrawerFragment extends BaseFragment {

    /**
     * True when onCreate received saved state, meaning the fragment is being recreated; setUp then
     * skips the automatic first-run opening of the drawer.
     */
    private boolean restored;
    /**
     * Mirrors the navigation_drawer_learned preference; once it is true, the drawer is not opened
     * automatically again.
     */
    private boolean drawerLearned;
    /**
     * Index into drawerItems of a row tapped while the drawer is closing, or -1 for none;
     * onDrawerClosed consumes it and updateDrawerItems remaps it.
     */
    private int pendingPosition = -1;
    public enum DRAWER_ITEMS {
        DRAWER_ITEM_WORKOUT,
        DRAWER_ITEM_TRAINING_PURPOSE,
        DRAWER_ITEM_HISTORY,
        DRAWER_ITEM_ACHIEVEMENTS,
        DRAWER_ITEM_APP_UPDATES,
        DRAWER_ITEM_SETTINGS,
        DRAWER_ITEM_SUPPORT,
        DRAWER_ITEM_SHOP,
        DRAWER_ITEM_REGISTER,
        DRAWER_ITEM_MY_BODY,
        DRAWER_ITEM_FIND_MY_HS
    }

    /**
     * ListView of the drawer items.
     */
    private ListView drawerListView;

    /**
     * Entries currently shown by the adapter; a null entry marks the separator between the main
     * and secondary groups.
     */
    private ArrayList<NavigationItem> drawerItems;

    /**
     * Reference to the parent view.
     */
    private View drawerView;

    /**
     * Drawer layout.
     */
    private DrawerLayout drawerLayout;

    /**
     * Toggle for the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;

    // Rebuilds the drawer items when the headset capabilities or identity validity change
    private ValueUpdateListener headsetListener = new ValueUpdateListener() {
        // Identity validity seen at the last rebuild; it starts false, so the first update
        // carrying a valid identity triggers a rebuild.
        private boolean lastValid;

        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            boolean currentValid = Headset.getInstance().getIdentity().valid;
            // Skips the work while the fragment is detached or being removed, because
            // updateDrawerItems needs getActivity, getString and the ListView.
            if (isAdded() && !isRemoving()) {
                // Rebuilds only on a capability change or a flip in identity validity, not on
                // every identity or connection-status update it is subscribed to.
                if (sessionMetrics.hasValue(ValueType.HEADSET_CAPABILITIES_CHANGED) || lastValid != currentValid) {
                    lastValid = currentValid;
                    updateDrawerItems(Headset.getInstance().getIdentity());
                }
            }
        }
        @Override
        public boolean callBackOnMainThread() {
            // Updates must arrive on the main thread because updateDrawerItems replaces the
            // ListView adapter.
            return true;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needed so that the action bar home button reaches onOptionsItemSelected and, through it,
        // the drawer toggle.
        setHasOptionsMenu(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // drawerToggle is only created in setUp, so setUp must run before any configuration change
        // or options item reaches this fragment.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    private ActionBar getActionBar() {
        return ((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
        drawerLearned = prefs.getBoolean("navigation_drawer_learned", false);

        if (savedInstanceState != null) {
            restored = true;
        }
        // The subscription lasts from onCreate until onDestroy removes it; the listener itself
        // ignores updates while the fragment is not added.
        ModelRegistry.dataManager.subscribeWithValueTypes(headsetListener, new HashSet<ValueType>(Arrays.asList(ValueType.HEADSET_CAPABILITIES_CHANGED, ValueType.HEADSET_IDENTITY, ValueType.HEADSET_CONNECTION_STATUS)));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView = (ListView) view.findViewById(R.id.list);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        // Builds the first list from the current identity; later rebuilds come only from
        // headsetListener.
        updateDrawerItems(Headset.getInstance().getIdentity());
        return view;
    }

    @Override
    public void onDestroy() {
        ModelRegistry.dataManager.unsubscribe(headsetListener);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds the entries in a fixed order: Workout, then Training purpose and My body depending on
     * the last selected product's permissions, then History and Achievements, an optional App
     * updates entry, a null separator, Settings, Support, Find my headset, Register for a valid
     * identity only, and Shop last. For example, with both permissions granted, Play services
     * ready and a valid identity there are 11 entries, with the separator at index 5 and Shop at
     * index 10.
     */
    private ArrayList<NavigationItem> buildDrawerItems(HeadsetIdentity headsetIdentity) {
        // 10 is only the initial capacity, and the list grows when more entries are added.
        ArrayList<NavigationItem> drawerItems = new ArrayList<NavigationItem>(10);

        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_WORKOUT, getString(R.string.workout), R.drawable.action_workout));

        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL)) {
            drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_TRAINING_PURPOSE, getString(R.string.first_beat_training_plan), R.drawable.action_purpose));
        }

        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED)) {
            drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_MY_BODY, getString(R.string.title_my_body), R.drawable.action_mybody));
        }

        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_HISTORY, getString(R.string.history_screen_title), R.drawable.action_history));
        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_ACHIEVEMENTS,  getString(R.string.achievements_title), R.drawable.action_awds));

        // Check for updates appears only when AppUtils reports that Google Play services are not
        // ready.
        if (!AppUtils.isGooglePlayServicesReady(getActivity())) {
            drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_APP_UPDATES, getString(R.string.notification_britetix_sport_check_for_updates), R.drawable.action_support));
        }

        // This null becomes the separator row; navigateToItem ignores it and updateDrawerItems
        // skips it when matching.
        drawerItems.add(null);

        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_SETTINGS, getString(R.string.sdm_option_settings), R.drawable.action_settings));
        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_SUPPORT, getString(R.string.sdm_option_support), R.drawable.action_support));
        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_FIND_MY_HS, getString(R.string.find_my_hs_title), R.drawable.action_find_my_hs));

        // Register needs a non-null, valid identity, and it carries that identity under
        // EXTRA_HEADSET_ID for the registration screen.
        if (headsetIdentity != null && headsetIdentity.valid == true) {
            Bundle extraBundle = new Bundle();
            extraBundle.putParcelable("EXTRA_HEADSET_ID", headsetIdentity);

            NavigationItem item = new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_REGISTER, getString(R.string.register_your_headset), R.drawable.action_register);
            item.withArguments(extraBundle);
            drawerItems.add(item);
        }
        drawerItems.add(new NavigationItem(DRAWER_ITEMS.DRAWER_ITEM_SHOP, getString(R.string.sdm_option_shop), R.drawable.action_shop));

        return drawerItems;
    }

    /**
     * Replaces the list and adapter while keeping a pending tap pointed at the same kind of item.
     * Example: with Training purpose at 1 and History at 2, tapping History sets pendingPosition
     * to 2; if the rebuild drops Training purpose, History moves to 1 and pendingPosition becomes
     * 1. If that type is gone, or the pending index was the separator, pendingPosition becomes -1
     * and nothing opens on close.
     */
    private void updateDrawerItems(HeadsetIdentity headsetIdentity) {

        // The tapped item has to be read from the old list before drawerItems is overwritten.
        NavigationItem pendingItem = (pendingPosition != -1 && drawerItems != null) ? drawerItems.get(pendingPosition) : null;
        drawerItems = buildDrawerItems(headsetIdentity);
        int newPosition = -1;
        if (pendingItem != null) {
            for (int i = 0; i < drawerItems.size(); i++) {
                // Each item type is added at most once by buildDrawerItems, so at most one index
                // matches.
                if (drawerItems.get(i) != null && drawerItems.get(i).getItemType() == pendingItem.getItemType()) {
                    newPosition = i;
                }
            }
        }
        pendingPosition = newPosition;
        NavigationDrawerAdapter adapter = new NavigationDrawerAdapter(getActivity(), drawerItems);
        drawerListView.setAdapter(adapter);
    }

    /*
     * Set up the drawer.
     * @param fragmentId The android:id of this fragment in its activity's layout.
     * @param drawerLayout The DrawerLayout containing this fragment's UI.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer view is this fragment's container in the activity layout, and openDrawer and
        // closeDrawer target it.
        drawerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
        this.drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        ActionBar actionBar = getActionBar();

        // Shows the home affordance that drawerToggle turns into the drawer indicator.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);

        // ActionBarDrawerToggle ties together the the proper interactions
        // between the navigation drawer and the rest of the app.
        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout,
                R.string.drawer_open, R.string.drawer_close) {

            /**
             * Called when a drawer has settled in a completely closed state.
             */
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Make sure we navigate only after the drawer has been closed
                if (pendingPosition != -1) {
                    navigateToItem(pendingPosition);
                    // Clearing after the navigation stops a later close without a new tap from
                    // launching the same screen again.
                    pendingPosition = -1;
                }
            }
        };

        // The drawer opens by itself once, on the first fresh start.
        if (!drawerLearned && !restored) {
            drawerLayout.openDrawer(drawerView);
        }

        // The flag is stored on the first setUp even when a restore prevented the automatic
        // opening, so that opening happens at most once while the preference persists.
        if (!drawerLearned) {
            drawerLearned = true;
            SharedPreferences sp = PreferencesHelper.getDefaultPreferences();
            sp.edit().putBoolean("navigation_drawer_learned", true).apply();
        }

        // Defer code dependent on restoration of previous instance state.
        drawerLayout.post(new Runnable() {
            @Override public void run() {
                drawerToggle.syncState();
            }
        });
        // Set the drawer toggle as the DrawerListener
        drawerLayout.addDrawerListener(drawerToggle);
    }

    /**
     * Acts on the row at the given index of the current list. Main screens (Workout, Training
     * purpose, History, Achievements, My body) replace the current activity and are skipped when
     * it is already showing, while Settings, Support, Find my headset, Shop and Register open on
     * top of it.
     */
    private void navigateToItem(int position) {
        Activity activity = getActivity();

        NavigationItem item = this.drawerItems.get(position);
        // The separator row has no action.
        if (item == null) {
            return;
        }
        switch (item.getItemType()) {
            case DRAWER_ITEM_WORKOUT:
                // Comparing exact classes stops the screen the user is already on from being
                // relaunched and finished.
                if (activity.getClass() != StartPagerActivity.class) {
                    launchActivity(activity, StartPagerActivity.class, true);
                }
                break;
            case DRAWER_ITEM_TRAINING_PURPOSE:
                if (activity.getClass() != TrainingPurposeViewerActivity.class) {
                    launchActivity(activity, TrainingPurposeViewerActivity.class, true);
                }
                break;
            case DRAWER_ITEM_HISTORY:
                if (activity.getClass() != HistoryActivity.class) {
                    launchActivity(activity, HistoryActivity.class, true);
                }
                break;
            case DRAWER_ITEM_ACHIEVEMENTS:
                if (activity.getClass() != AchievementActivity.class) {
                    launchActivity(activity, AchievementActivity.class, true);
                }
                break;
            case DRAWER_ITEM_MY_BODY:
                if (activity.getClass() != MyBodyActivity.class) {
                    launchActivity(activity, MyBodyActivity.class, true);
                }
                break;
            case DRAWER_ITEM_APP_UPDATES:
                // Runs in place and leaves the current screen open.
                checkForUpdates(activity);
                break;

            case DRAWER_ITEM_SETTINGS:
                launchActivity(activity, SettingsActivity.class, false);
                break;
            case DRAWER_ITEM_SUPPORT:
                launchActivity(activity, SupportListActivity.class, false);
                break;
            case DRAWER_ITEM_FIND_MY_HS:
                launchActivity(activity, FindMyHeadsetActivity.class, false);
                break;
            case DRAWER_ITEM_SHOP:
                // The parameter resource is passed through Uri.decode and appended after '?' to
                // the base shop URL, then opened by whichever app handles ACTION_VIEW for it.
                String url = getString(R.string.url_ecommerce) + "?" + Uri.decode(getString(R.string.url_ecommerce_params));
                Logger.verbose("ECOMM", url);
                launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)), false);
                break;
            case DRAWER_ITEM_REGISTER:
                Intent intent = new Intent(getActivity(), ProductRegistrationActivity.class);
                intent.setAction("register");
                // These arguments are the Bundle attached in buildDrawerItems, so they carry the
                // headset identity under EXTRA_HEADSET_ID.
                if (item.getArguments() != null) {
                    intent.putExtras(item.getArguments());
                }
                launchIntent(activity, intent, false);
                break;
        }
    }

    /**
     * Marks the row as checked and starts closing the drawer; the navigation itself waits for
     * onDrawerClosed, which reads pendingPosition.
     */
    private void selectItem(int position) {
        if (drawerListView != null) {
            drawerListView.setItemChecked(position, true);
        }
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }

        // closeDrawer animates, so onDrawerClosed fires later and still finds this value. A
        // rebuild in the meantime remaps it.
        pendingPosition = position;
    }

    private void launchActivity(Activity from, Class<? extends Activity> to, boolean finishFirst) {
        launchIntent(from, new Intent(from, to), finishFirst);
    }

    /**
     * With finishFirst the caller is finished right after the target starts, and the transition
     * animation is suppressed, so main screens swap instead of stacking.
     */
    private void launchIntent(Activity from, Intent intent, boolean finishFirst) {
        startActivity(intent);
        if (finishFirst) {
            from.overridePendingTransition(0, 0);
            from.finish();
        }
    }

    private void checkForUpdates(Activity from) {
        // The dialog is modal, indeterminate and cannot be cancelled. It stays up until
        // NavigationDrawerFragment$UpdateCheckListener or
        // NavigationDrawerFragment$UpdateResultRunnable dismisses it.
        ProgressDialog dialog = ProgressDialog.show(from,
                getResources().getString(R.string.progress_dialog_checking_for_version_head),
                getResources().getString(R.string.progress_dialog_checking_for_version_text),
                true, // indeterminate
                false); // cannot cancel
        DialogUtils.showAndAttach(dialog);

        // The checker is handed to the listener so that the install step can download through the
        // same instance.
        AppUpdateChecker updateChecker = new AppUpdateChecker();
        updateChecker.checkForUpdate(from, new NavigationDrawerFragment$UpdateCheckListener(this, dialog, updateChecker));
    }
}
