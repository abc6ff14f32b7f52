/*
 * Shows a settings screen for picking the session activity type from three expandable sections.
 * Section 0 is expanded when a current type exists, section 1 lists recent types topped up to
 * three, and section 2 lists every available type plus the user's custom types. Data arrives
 * through two asynchronous persistence callbacks, which must both report before the lists are
 * rebuilt. A click in section 1 or 2 saves the type and leaves the screen. A long press on a
 * deletable section-2 row starts a contextual action mode for multi-select deletion of custom
 * types.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.britetix.sport.R;
import com.britetix.sport.core.model.LabelledFlag;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.format.RecyclerUtils;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ActivityTypeSettingFragment extends BaseFragment implements ActionMode.Callback {

    /**
     * Default activity types, in order of priority, used to fill up the list of
     * most used types to three entries.
     * This list does not have instances of ActivityTypeCrossTraining!
     */
    private static final Class[] supportedActivityClasses = {
            ActivityTypeRunning.class,
            ActivityTypeCycling.class,
            ActivityTypeWalking.class,
    };

    /**
     * Backs section 1: entries taken from session history, kept only if still available, then
     * filled up from supportedActivityClasses. A child position in that section is used directly
     * as an index here.
     */
    private ArrayList<IActivityType> availableActivityTypes = new ArrayList<IActivityType>(0);

    /**
     * Type saved for the current scope; reloaded from settings on each refresh and reset to the
     * scope default when it is deleted.
     */
    private IActivityType selectedActivityType;

    /**
     * Non-null only while the contextual delete mode is active. The click listeners use it to
     * switch between selecting types and marking rows for deletion.
     */
    private ActionMode actionMode;

    private RecyclerView recyclerView;
    private ActivityTypeListAdapter activityTypeAdapter;
    private ActivityTypeSectionAdapter expandableAdapter;
    private RecyclerViewExpandableItemManager expandableItemManager;

    /**
     * Backs section 2: the available types in ValueFormatter order, followed by one
     * ActivityTypeCustom per stored custom activity.
     */
    private ArrayList<IActivityType> mostUsedActivityTypes = new ArrayList<>(0);

    /**
     * Created in onStart and reset and cleared in onStop, so deletions and reloads through it only
     * work while the fragment is started.
     */
    private PersistenceManager activityTypeModelListener;

    public ActivityTypeSettingFragment() {
    }

    public static ActivityTypeSettingFragment newInstance() {
            return new ActivityTypeSettingFragment();
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            // The contextual mode is finished after deleting, which runs onDestroyActionMode and
            // clears the row selection.
            case R.id.actionDelete:
                deleteSelectedActivities();
                mode.finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        // Clearing the field sends later clicks back to normal selection instead of toggling rows.
        actionMode = null;

        activityTypeAdapter.clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Nothing in the menu changes after creation, so false tells the framework no update was
        // made.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_activity_type_list, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionActivityType) {
            // Opens the screen for creating a custom activity, with request code 0 and no
            // transition animation.
            Intent intent = new Intent(getActivity(), CustomActivityActivity.class);
            startActivityForResult(intent, 0);
            getActivity().overridePendingTransition(0, 0);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_activity_type_setting, container, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keeps the expanded or collapsed state of the sections across recreation; onViewCreated
        // reads it back under the same key.
        outState.putParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER", expandableItemManager.getSavedState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The Handler is bound to the calling thread's Looper; onStart runs on the main thread, so
        // the persistence callbacks can touch views.
        activityTypeModelListener = ModelRegistry.persistenceFactory.createManager(new Handler());
        // Requests up to three history types and the custom activity list; refresh waits until
        // both answers have arrived.
        activityTypeModelListener.loadSessionList(3, activityTypeRetrievalCallback);
        activityTypeModelListener.getCustomActivities(activityTypeRetrievalCallback);
    }

    @Override
    public void onStop() {
        // Resetting here detaches the manager before the fragment stops; the field is nulled so a
        // stale manager is never reused.
        activityTypeModelListener.reset();
        activityTypeModelListener = null;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // The saved state is null on first creation, and the expandable manager then starts with
        // its default group state.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER") : null;

        // The manager has to exist before wrapping, because only the wrapped adapter supports
        // expanding and collapsing groups.
        expandableItemManager = new RecyclerViewExpandableItemManager(eimSavedState);
        expandableAdapter = new ActivityTypeSectionAdapter(getActivity());
        activityTypeAdapter = new ActivityTypeListAdapter(expandableAdapter);

        activityTypeAdapter.setOnItemClickListener(itemClickListener);
        activityTypeAdapter.setOnItemLongClickListener(itemLongClickListener);

        // wrap for expanding
        RecyclerView.Adapter wrappedAdapter = expandableItemManager.createWrappedAdapter(activityTypeAdapter);

        com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);

        recyclerView.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));

        expandableItemManager.attachRecyclerView(recyclerView);

        // Needed so onCreateOptionsMenu is called and the add-custom-type action shows.
        setHasOptionsMenu(true);
    }

    /**
     * Deletes every row in section 2 that is both deletable and selected, then reloads the custom
     * list so refresh rebuilds the sections.
     */
    private void deleteSelectedActivities() {
        boolean deleteCurrentActivity = false;
        for (int i = 0; i < expandableAdapter.getChildCount(2); i++) {
            ActivityTypeSectionAdapter.ActivityTypeItem item = (ActivityTypeSectionAdapter.ActivityTypeItem) expandableAdapter.getChildItem(2, i);
            if (item.deletable) {
                if (item.isSelected()) {
                    if (item.isCurrent()) {
                        deleteCurrentActivity = true;
                    }
                    // The delete result is ignored by the empty listener adapter; the list is
                    // refreshed by the reload at the end whatever the outcome.
                    activityTypeModelListener.deleteCustomActivity(item.activityType, new PersistenceManagerListenerAdapter());
                }
            }
        }
        // If the deleted type was the current one, the scope's default type replaces it, so
        // settings never point at a removed custom type.
        if (deleteCurrentActivity) {
            selectedActivityType = ModelRegistry.settingsStore.getSessionSettings().getDefaultActivityType(ModelRegistry.settingsStore.getSessionSettings().getSelectedScope());
            saveActivityType(selectedActivityType);
        }
        activityTypeModelListener.getCustomActivities(activityTypeRetrievalCallback);
    }

    private void saveActivityType(IActivityType activityType) {
        ModelRegistry.settingsStore.getSessionSettings().setActivityTypeOrDefault(ModelRegistry.settingsStore.getSessionSettings().getSelectedScope(), activityType);
        ModelRegistry.dataManager.updateSourceDefinitions();
    }

    /**
     * For each class in ValueFormatter's order, adds the first source type of exactly that class.
     * Types whose class is missing from that order are left out. For example, with order [Running,
     * Cycling] and source {Cycling, Walking}, the target gets only Cycling.
     */
    private void addActivityTypesInOrder(Set<IActivityType> sourceActivityTypes, ArrayList<IActivityType> targetActivityTypes) {
        Class[] activityTypesOrder = ValueFormatter.activityTypeList();

        for (Class activityClass : activityTypesOrder) {
            for (IActivityType activityType : sourceActivityTypes) {
                if (activityType.getClass().equals(activityClass)) {
                    targetActivityTypes.add(activityType);
                    break;
                }
            }
        }
    }

    /**
     * Saves the choice and leaves the screen through the host activity's back handling.
     */
    private void selectActivityType(IActivityType activityType) {
        selectedActivityType = activityType;

        saveActivityType(selectedActivityType);

        getActivity().onBackPressed();
    }

    /**
     * Toggles one row, then counts the selected rows in all groups for the action-mode title.
     * actionMode must already be set, which both callers ensure.
     */
    private void toggleItemSelection(int group, int position) {
        activityTypeAdapter.toggleSelection(group, position);

        int count = 0;
        for (int groupPos=0; groupPos < expandableAdapter.getGroupCount(); groupPos++) {
            for (int childPos = 0; childPos < expandableAdapter.getChildCount(groupPos); childPos++) {
                ActivityTypeSectionAdapter.ActivityTypeItem item = (ActivityTypeSectionAdapter.ActivityTypeItem) expandableAdapter.getChildItem(groupPos, childPos);
                if (item.isSelected()) {
                    count++;
                }
            }
        }

        String text;
        text = getString(R.string.selected, count);
        actionMode.setTitle(text);
    }

    /**
     * Collects the two asynchronous results in its own fields. These survive onStop, so after the
     * first full load a later custom-list reload alone triggers refresh.
     */
    public final PersistenceManagerListenerAdapter activityTypeRetrievalCallback = new PersistenceManagerListenerAdapter() {

        List<LabelledFlag> customActivities = null;
        List<IActivityType> mostUsedTypes = null;

        private void refresh(){

            // Returns early until the fragment is attached and both the history list and the
            // custom list have been delivered.
            if (getActivity() == null || mostUsedTypes == null || customActivities == null) return;

            ArrayList<IActivityType> types = new ArrayList<>();

            Set availableActivityTypeClasses = ModelRegistry.sessionController.getAvailableActivityTypeClasses();
            // Adjusting the class set this way drops cross-training history entries and keeps
            // custom ones.
            availableActivityTypeClasses.remove(ActivityTypeCrossTraining.class);
            availableActivityTypeClasses.add(ActivityTypeCustom.class);

            for (IActivityType historyType : mostUsedTypes)
            {
                if (historyType == null) continue;
                if (!availableActivityTypeClasses.contains(historyType.getClass()))
                {
                    continue;
                }

                // A custom history entry is kept only while a stored custom activity has the same
                // label, so deleted custom types drop out of the recent list.
                if (historyType instanceof ActivityTypeCustom)
                {
                    for (LabelledFlag c : customActivities) {
                        if (((ActivityTypeCustom) historyType).getName().equals(c.label)) {
                            types.add(historyType);
                            break;
                        }
                    }
                }
                else
                {
                    types.add(historyType);
                }
            }

            // Fills up to three entries, skipping classes already present by class name. With
            // history [Cycling, custom "X"], Running is added to reach size 3 and the loop then
            // stops. With empty history, the result is Running, Cycling, Walking.
            for (Class supportedClass : supportedActivityClasses) {
                if (types.size() >= 3) {
                    break;
                }
                try {
                    final IActivityType activityType = (IActivityType) supportedClass.newInstance();

                    boolean added = false;
                    for (IActivityType existingActivity : types) {
                        if (existingActivity.getClass().toString().equals(activityType.getClass().toString())) {
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        types.add(activityType);
                    }
                } catch (java.lang.InstantiationException e) {
                    Logger.error("", "unable to instantiate " + supportedClass, e);
                } catch (IllegalAccessException e) {
                    Logger.error("", "unable to instantiate " + supportedClass, e);
                }
            }

            int currentType = ModelRegistry.settingsStore.getSessionSettings().getSelectedScope();
            selectedActivityType = ModelRegistry.settingsStore.getSessionSettings().getActivityTypeForScope(currentType);

            availableActivityTypes.clear();
            availableActivityTypes.addAll(types);

            mostUsedActivityTypes.clear();
            addActivityTypesInOrder(ModelRegistry.sessionController.getAvailableActivityTypes(), mostUsedActivityTypes);

            for (LabelledFlag c : customActivities) {
                mostUsedActivityTypes.add(new ActivityTypeCustom(c.label));
            }

            // The adapter receives the scope, the current type and both lists. The notify call is
            // needed so the wrapped RecyclerView adapter redraws.
            expandableAdapter.setActivityTypes(currentType, selectedActivityType, availableActivityTypes, mostUsedActivityTypes);
            activityTypeAdapter.notifyDataSetChanged();

            // expand the sections that have content
            if (selectedActivityType != null)
            {
                expandableItemManager.expandGroup(0);
            }
            if (availableActivityTypes.size() > 0)
            {
                expandableItemManager.expandGroup(1);
            }
            if (mostUsedActivityTypes.size() > 0)
            {
                expandableItemManager.expandGroup(2);
            }
        }

        @Override
        public void onCustomActivitiesRetrieved(List<LabelledFlag> customs) {
            customActivities = customs;
            refresh();
        }

        @Override
        public void onMostUsedActivitiesRetrieved(List<IActivityType> activityTypes) {
            mostUsedTypes = activityTypes;
            refresh();
        }
    };

    private final BaseExpandableAdapter.OnItemClickListener itemClickListener = new BaseExpandableAdapter.OnItemClickListener() {
        @Override

        public void onItemClick(View v, int xPos, int yPos) {
            // In delete mode, only deletable rows in section 2 react; clicks elsewhere are
            // ignored.
            if (actionMode != null) { // if selection mode
                if (xPos == 2) { // activity types list
                    ActivityTypeSectionAdapter.ActivityTypeItem item = (ActivityTypeSectionAdapter.ActivityTypeItem) expandableAdapter.getChildItem(xPos, yPos);
                    if (item.deletable) {
                        toggleItemSelection(xPos, yPos);
                    }
                }
            } else { // if not selection mode
                if (xPos == 1) { // most used items
                    selectActivityType(availableActivityTypes.get(yPos));
                } else if (xPos == 2) { // activity types list
                    selectActivityType(mostUsedActivityTypes.get(yPos));
                }
            }
        }
    };

    private final BaseExpandableAdapter.OnItemLongClickListener itemLongClickListener = new BaseExpandableAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View v, int xPos, int yPos) {
            // Returning false leaves a second long press unconsumed while delete mode is already
            // running.
            if (actionMode != null) {
                return false;
            }

            if (xPos == 2) {
                ActivityTypeSectionAdapter.ActivityTypeItem item = (ActivityTypeSectionAdapter.ActivityTypeItem) expandableAdapter.getChildItem(xPos, yPos);
                if (item.deletable) {
                    // The action mode is assigned before toggling, because toggleItemSelection
                    // writes the count into its title.
                    actionMode = getActivity().startActionMode(ActivityTypeSettingFragment.this);
                    toggleItemSelection(xPos, yPos);
                }
            }

            // The press is consumed only when delete mode was actually started.
            return (actionMode != null);
        }
    };
}
