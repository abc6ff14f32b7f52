/*
 * Shows the support menu as a list of support items, rebuilt each time the view is created or
 * resumed. updateItems copies the default title and resource pairs and overlays titles and URLs
 * from the capability sections of the selected headset. It then drops items that the headset,
 * permissions or measured value types rule out, and hands the rest to the adapter in itemOrder
 * sequence. A row tap maps the position to an item and the item to a registered listener, which
 * opens a URL, an activity or a subpage fragment on the back stack. The rate listeners also record
 * that rating happened, and the next refresh uses that in row titles and backgrounds.
 */
package com.britetix.sport.core.ui.support;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.FirstStartGuideActivity;
import com.britetix.sport.core.ui.TourGuideActivity;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.rateproduct.SharedPrefsRatingStore;
import com.britetix.sport.core.ui.rateproduct.RatingStore;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.Optional;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.SupportSection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SupportListFragment extends TrackedFragment {

    /**
     * Default entries. Index 0 is the title string. Index 1, where present, is a layout for
     * subpage items or a URL string for link and rate items. updateItems removes TRAINING_EFFECT
     * while the last selected product lacks the permission.
     */
    private static final Map<SupportSection.SUPPORTITEM, int[]> itemResources = new android.support.v4.util.ArrayMap<SupportSection.SUPPORTITEM, int[]>() {
        {
            put(SupportSection.SUPPORTITEM.FIRST_STARTUP, new int[]{R.string.support_first_start_up});
            put(SupportSection.SUPPORTITEM.TOURGUIDE, new int[]{R.string.support_application_tour_guide});
            put(SupportSection.SUPPORTITEM.TRAINING_ZONES, new int[]{R.string.support_hr_and_training_zone,
                    R.layout.fragment_support_heart_rate_zones});
            put(SupportSection.SUPPORTITEM.BACKUP_RESTORE, new int[]{R.string.support_data_backup_restore,
                    R.layout.fragment_support_backup_restore});
            put(SupportSection.SUPPORTITEM.RATE_APP, new int[]{R.string.support_feedback_rate_app,
                    R.string.url_product_rate_feedback_base});
            put(SupportSection.SUPPORTITEM.RATE_DEVICE, new int[]{R.string.support_feedback_rate_product,
                    R.string.url_product_rate_feedback_base});
            put(SupportSection.SUPPORTITEM.FITNESS_LEVELS, new int[]{R.string.support_fitness_levels});
            put(SupportSection.SUPPORTITEM.TRAINING_EFFECT, new int[]{R.string.title_training_effect,
                    R.layout.fragment_support_training_effect});
            put(SupportSection.SUPPORTITEM.ONLINE_HELP, new int[]{R.string.support_online_help, R.string.url_pulse_help});
            put(SupportSection.SUPPORTITEM.ABOUT, new int[]{R.string.support_about});
            put(SupportSection.SUPPORTITEM.BRITETIX_COM, new int[]{R.string.support_britetix, R.string.url_britetix});
        }
    };

    /**
     * Fixes the display order. updateItems walks this array and keeps only items still present in
     * itemValues, so an item left out here never appears even if it has resources.
     */
    private static final SupportSection.SUPPORTITEM[] itemOrder = new SupportSection.SUPPORTITEM[]{SupportSection.SUPPORTITEM.FIRST_STARTUP,
            SupportSection.SUPPORTITEM.TOURGUIDE, SupportSection.SUPPORTITEM.TRAINING_ZONES, SupportSection.SUPPORTITEM.FITNESS_LEVELS,
            SupportSection.SUPPORTITEM.TRAINING_EFFECT, SupportSection.SUPPORTITEM.BACKUP_RESTORE,
            SupportSection.SUPPORTITEM.RATE_DEVICE, SupportSection.SUPPORTITEM.RATE_APP, SupportSection.SUPPORTITEM.ONLINE_HELP,
            SupportSection.SUPPORTITEM.BRITETIX_COM, SupportSection.SUPPORTITEM.ABOUT};

    /**
     * Rating state is stored per product pid. It is read for the connected headset and written
     * when that headset is rated.
     */
    private RatingStore rateProductManager = new SharedPrefsRatingStore();
    /**
     * Working copy of the entries for the current headset, refilled from itemResources at the
     * start of every updateItems. getItemValues reads this map first.
     */
    private Map<SupportSection.SUPPORTITEM, int[]> itemValues = new android.support.v4.util.ArrayMap<SupportSection.SUPPORTITEM, int[]>();

    /**
     * Reassigned only when the selected headset pid is nonzero, so a call with pid zero keeps the
     * previous result.
     */
    private List<SupportSection> sections = null;

    /**
     * Filled in onCreateView. An item with no listener here does nothing when tapped.
     */
    private final Map<SupportSection.SUPPORTITEM, View.OnClickListener> itemClickListeners = new android.support.v4.util.ArrayMap<SupportSection.SUPPORTITEM, View.OnClickListener>();

    private SupportItemAdapter adapter = new SupportItemAdapter();
    /**
     * Converts the tapped position back to an item through the adapter, then dispatches to that
     * item's listener.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SupportSection.SUPPORTITEM item = (SupportSection.SUPPORTITEM) adapter.getItem(position);
            View.OnClickListener listener = itemClickListeners.get(item);
            if (listener != null) {
                listener.onClick(view);
            }
        }
    };

    final View.OnClickListener urlClickListener = new SupportItemClickListener() {
        @Override
        protected void onSupportItemClick(SupportSection.SUPPORTITEM item, int[] values) {
            try {
                // Index 1 comes from the current values, so a URL resource supplied by a
                // capability section replaces the default one. A RuntimeException, such as no
                // activity being able to view the URL, is logged instead of propagating.
                int urlResource = getItemValues(item)[1];
                startActivity(AppUtils.createViewIntentFromUrl(getString(urlResource)));
            } catch (RuntimeException ex) {
                Logger.error("Support", "error viewing URL " + item, ex);
            }
        }
    };

    final View.OnClickListener firstStartClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), FirstStartGuideActivity.class);
            // FROM_SUPPORT is set to true for the guide activity to read. Passing 0 for both
            // transitions turns off the switch animation.
            intent.putExtra("FROM_SUPPORT", true);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    };

    final View.OnClickListener tourGuideClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TourGuideActivity.class);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    };

    final View.OnClickListener fitnessLevelsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(FitnessLevelsFragment.newInstance());
        }
    };

    private final View.OnClickListener rateClickListener = new SupportItemClickListener() {
        @Override
        public void onSupportItemClick(SupportSection.SUPPORTITEM item, int[] values) {
            try {
                int urlResource = getItemValues(item)[1];

                if (item == SupportSection.SUPPORTITEM.RATE_DEVICE) {
                    // Uses the connected headset's settings to build the product feedback URI, not
                    // the selected headset that updateItems looks up.
                    final int pid = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid();
                    final String version = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedVersion();
                    final Optional<String> sku = new Optional<String>(ModelRegistry.settingsStore.getHeadsetSettings().getSku());
                    final Optional<String> vt = new Optional<String>(ModelRegistry.settingsStore.getHeadsetSettings().getVariantType());
                    final String serial = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedSerial();

                    final Uri uri = AppUtils.buildProductUri(getString(urlResource), pid, version, serial, sku, vt);
                    startActivity(AppUtils.createViewIntent(uri));

                    // The rated flag is saved only after startActivity returns, so a failed launch
                    // leaves the item unrated. The cancelled notification id is the pid plus 1000;
                    // for example, pid 42 gives id 1042.
                    SharedPrefsRatingStore.RatingState state = rateProductManager.getState(pid);
                    state.setRated(true);
                    rateProductManager.saveState(state, pid);
                    NotificationController.getInstance().cancelNotification(pid + 1000);
                } else if (item == SupportSection.SUPPORTITEM.RATE_APP) {
                    final Uri uri = AppUtils.buildAppUri(getString(urlResource));
                    startActivity(AppUtils.createViewIntent(uri));
                    // App rating is kept in session settings and decides the RATE_APP row
                    // background.
                    ModelRegistry.settingsStore.getSessionSettings().setAppRated(true);
                }
            } catch (RuntimeException ex) {
                Logger.error("Support", "error viewing URL " + item, ex);
            }
        }
    };

    final View.OnClickListener subpageClickListener = new SupportItemClickListener() {
        @Override
        protected void onSupportItemClick(SupportSection.SUPPORTITEM item, int[] values) {
            // Reads the static defaults rather than itemValues, so capability overrides change
            // neither the subpage title nor its layout.
            int title = itemResources.get(item)[0];
            int resourceId = itemResources.get(item)[1];
            LayoutFragment fragment = LayoutFragment.newInstance(resourceId, title, "Support fragment - subpage " + item.name());
            showFragment(fragment);
        }
    };

    private final View.OnClickListener backupRestoreClickListener = new SupportItemClickListener() {
        @Override
        protected void onSupportItemClick(SupportSection.SUPPORTITEM item, int[] values) {
            // Same lookup as the subpage listener, but the layout and title go to the dedicated
            // backup and restore fragment.
            int title = itemResources.get(item)[0];
            int resourceId = itemResources.get(item)[1];
            showFragment(BackupRestoreFragment.newInstance(resourceId, title));
        }
    };

    final View.OnClickListener aboutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showFragment(AboutListFragment.newInstance());
        }
    };


    private void updateItems() {
        // putAll puts back every default key, which undoes removals from the previous call and
        // replaces any arrays a capability section installed earlier.
        itemValues.putAll(itemResources);

        // The capability lookup uses the selected headset's pid and version, while RATE_DEVICE
        // below depends on the connected pid. A selected pid of zero skips the lookup.
        int pid = ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid();
        String version = ModelRegistry.settingsStore.getHeadsetSettings().getVersion();

        Logger.debug("PID=" + String.valueOf(pid), "version=" + version);
        if (pid != 0) {
            sections = CapabilityManager.getInstance().getSupportSections(pid, version);
            // A null section list leaves the defaults in place.
            if (sections != null) {
                for (SupportSection section : sections) {
                    // Right after putAll every default key is present, so this check only drops
                    // section items that have no default entry. The replacement array holds a
                    // title and a URL resource.
                    if (itemValues.containsKey(section.item)) {
                        itemValues.put(section.item, new int[]{section.titleId, section.urlResId});
                    }
                }
            }
        }

        // Hide training effect unless the last selected product allows it
        if (!CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                PolicyPermission.FIRSTBEAT_LIMITED)) {
            itemValues.remove(SupportSection.SUPPORTITEM.TRAINING_EFFECT);
        }

        // TRAINING_ZONES stays only when the measured value types include heart rate.
        Set<ValueType> measurementItems = ModelRegistry.dataManager.getValueTypesFor(false);
        boolean containsHr = measurementItems.contains(ValueType.HR);
        if (!containsHr) {
            itemValues.remove(SupportSection.SUPPORTITEM.TRAINING_ZONES);
        }

        int connectedPid = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid();
        // Without a connected headset, RATE_DEVICE is hidden. With one, its title below switches
        // to the rate-again string once the stored state for that pid says rated, and a missing
        // state counts as not rated.
        if (connectedPid == 0) {
            itemValues.remove(SupportSection.SUPPORTITEM.RATE_DEVICE);
        }

        if (itemValues.containsKey(SupportSection.SUPPORTITEM.RATE_DEVICE)) {
            SharedPrefsRatingStore.RatingState rateClickState = rateProductManager.getState(connectedPid);
            boolean itemClicked = rateClickState != null && rateClickState.isRated();
            if (itemClicked) {
                itemValues.get(SupportSection.SUPPORTITEM.RATE_DEVICE)[0] = R.string.support_feedback_rate_product_again;
            } else {
                itemValues.get(SupportSection.SUPPORTITEM.RATE_DEVICE)[0] = R.string.support_feedback_rate_product;
            }
        }

        List<SupportSection.SUPPORTITEM> listItems = new ArrayList<SupportSection.SUPPORTITEM>();
        // Example: with no connected headset and no heart rate type, the list is FIRST_STARTUP,
        // TOURGUIDE, FITNESS_LEVELS, TRAINING_EFFECT if permitted, then BACKUP_RESTORE, RATE_APP,
        // ONLINE_HELP, BRITETIX_COM and ABOUT.
        for (SupportSection.SUPPORTITEM item : itemOrder) {
            if (itemValues.containsKey(item)) {
                listItems.add(item);
            }
        }
        adapter.setItems(listItems);
    }

    public static SupportListFragment newInstance() {
        SupportListFragment fragment = new SupportListFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_support_list2, container, false);
        ListView lv = (ListView) view.findViewById(R.id.list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(itemClickListener);

        // Listeners are registered on every view creation, and put replaces the previous entry, so
        // repeated creation leaves one listener per item. TRAINING_ZONES and TRAINING_EFFECT share
        // the subpage listener, and both rate items share one listener that branches on the item.
        itemClickListeners.put(SupportSection.SUPPORTITEM.FIRST_STARTUP, firstStartClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.TOURGUIDE, tourGuideClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.TRAINING_ZONES, subpageClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.FITNESS_LEVELS, fitnessLevelsClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.TRAINING_EFFECT, subpageClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.ONLINE_HELP, urlClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.BRITETIX_COM, urlClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.BACKUP_RESTORE, backupRestoreClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.RATE_DEVICE, rateClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.RATE_APP, rateClickListener);
        itemClickListeners.put(SupportSection.SUPPORTITEM.ABOUT, aboutClickListener);
        // The list is built here and again in onResume, so it is current on first display and
        // after returning to this screen.
        updateItems();
        return view;
    }


    @Override
    public void onResume() {
        updateItems();

        // The screen title is set only while the activity's back stack is empty.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 0) {
            getActivity().setTitle(R.string.support_screen_title);
        }
        super.onResume();
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever is in R.id.container and records the transaction on the back stack, so
        // Back pops the pushed page.
        ft.replace(R.id.container, fragment);
        ft.addToBackStack((String) null);
        ft.commit();
    }

    private int[] getItemValues(SupportSection.SUPPORTITEM item) {
        // Falls back to the static defaults for items that updateItems removed, such as
        // TRAINING_EFFECT without the permission.
        if (itemValues != null && itemValues.containsKey(item)) {
            return itemValues.get(item);
        }
        return itemResources.get(item);
    }

    /**
     * Reads the item from the row's tag, which getView sets, and ignores views without one. The
     * values argument always holds the static defaults, so subclasses that need overrides call
     * getItemValues.
     */
    private abstract static class SupportItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            Object tag = view.getTag();
            if (tag instanceof SupportSection.SUPPORTITEM) {
                SupportSection.SUPPORTITEM item = (SupportSection.SUPPORTITEM) tag;
                onSupportItemClick(item, itemResources.get(item));
            }
        }

        protected abstract void onSupportItemClick(SupportSection.SUPPORTITEM item, int[] values);
    }

    private class SupportItemAdapter extends BaseAdapter {

        private List<SupportSection.SUPPORTITEM> items = new ArrayList<SupportSection.SUPPORTITEM>();

        void setItems(List<SupportSection.SUPPORTITEM> items) {
            // Copies the given list, so later changes to the caller's list do not reach the
            // adapter, then refreshes the ListView.
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across setItems calls.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the tag, title and background are reset on every call, not
            // only when a new row is inflated.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_support_list_item, parent, false);
            }

            TextView titleView = (TextView) convertView.findViewById(R.id.titleTextView);

            SupportSection.SUPPORTITEM item = items.get(position);
            convertView.setTag(item);
            int[] values = SupportListFragment.this.getItemValues(item);
            // A third value, when present, is a string resource formatted into the title in the
            // app locale. An empty array shows the empty string resource.
            if (values.length > 0) {
                if (values.length >= 3) {
                    titleView.setText(String.format(AppLocale.getLocale(), getString(values[0]), getString(values[2])));
                } else {
                    titleView.setText(values[0]);
                }
            } else {
                titleView.setText(R.string.empty_string);
            }

            updateItemBackground(item, convertView);
            return convertView;
        }

        private void updateItemBackground(SupportSection.SUPPORTITEM item, View convertView) {
            // Both drawables are loaded for every row. Only RATE_APP and RATE_DEVICE can get the
            // no-button background, and only while they are not yet rated.
            Drawable daysNoButtomPart = android.support.v4.content.ContextCompat.getDrawable(convertView.getContext(), R.drawable.days_no_button);
            Drawable daysConfirmButton = android.support.v4.content.ContextCompat.getDrawable(convertView.getContext(), R.drawable.days_confirm_button_top);
            switch (item) {
                case RATE_APP:
                    boolean done = ModelRegistry.settingsStore.getSessionSettings().isAppRated();
                    convertView.setBackground(done ? daysConfirmButton : daysNoButtomPart);
                    break;
                case RATE_DEVICE:
                    SharedPrefsRatingStore.RatingState clicked = rateProductManager.getState(ModelRegistry.settingsStore.getHeadsetSettings().getConnectedPid());
                    // A missing rating state counts as done here, which gives the confirm
                    // background.
                    boolean done1 = clicked == null || clicked.isRated();
                    convertView.setBackground(done1 ? daysConfirmButton : daysNoButtomPart);
                    break;
                case BACKUP_RESTORE:
                case TOURGUIDE:
                case FITNESS_LEVELS:
                case FIRST_STARTUP:
                case BRITETIX_COM:
                case ONLINE_HELP:
                case TRAINING_ZONES:
                case TRAINING_EFFECT:
                default:
                    convertView.setBackground(daysConfirmButton);
                    break;
            }
        }
    }
}
