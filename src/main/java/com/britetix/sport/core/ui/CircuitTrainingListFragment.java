/*
 * Lists circuit trainings in an expandable two-group list. Group 0 holds the user's saved circuits
 * loaded from persistence; group 1 holds the catalogue circuits whose targets only need value
 * types the data manager reports as available. onViewCreated wires the RecyclerView, the
 * expandable item manager and the adapter, and computes the catalogue list once. onStart opens a
 * persistence manager and requests the saved circuits; the callback repopulates the section
 * builder and expands both groups. A tap opens CrossTrainingEditorActivity with the circuit as
 * JSON, a long press on a saved circuit starts a contextual action mode for multi-select deletion,
 * and a local broadcast triggers a reload while the fragment is started.
 */
package com.britetix.sport.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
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
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.CircuitCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.RecyclerUtils;
import com.britetix.sport.util.gson.TargetTypeGson;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class CircuitTrainingListFragment extends BaseFragment implements ActionMode.Callback {
    private RecyclerView recyclerView;
    /**
     * Tracks which groups are expanded; onSaveInstanceState saves this state and onViewCreated
     * restores it.
     */
    private RecyclerViewExpandableItemManager expandableManager;
    private CircuitAdapter circuitAdapter;
    /**
     * Holds the group and child items the adapter shows; toggleSelection and deleteSelected read
     * the selection flags on its child items.
     */
    private CircuitTrainingSectionBuilder sectionAdapter;
    /**
     * Set only between onStart and onStop and null otherwise, which the refresh receiver checks.
     */
    private PersistenceManager dataStore;
    /**
     * Non-null while the contextual delete mode is active; taps then toggle selection instead of
     * opening the editor.
     */
    private ActionMode actionMode;
    /**
     * Catalogue circuit ids shown in group 1, indexed by child position; rebuilt in onViewCreated.
     */
    private List<CircuitCatalogue.ID> circuitIds = new ArrayList<>();
    /**
     * Saved circuits shown in group 0, indexed by child position; each load result replaces the
     * whole list.
     */
    private List<TargetTypeCircuitTraining> circuits = new ArrayList<>();
    private CircuitTrainingTextDecorator circuitSettings;
    /**
     * Handles every load of saved circuits: from onStart, from the refresh broadcast and after
     * deletion. Results are ignored once the fragment is detached. Each result replaces the
     * circuit list, repopulates both groups and expands them, so a group the user had collapsed
     * opens again after every reload.
     */
    private final PersistenceManagerListenerAdapter circuitListener = new PersistenceManagerListenerAdapter() {
        @Override
        public void onCircuitTrainingListRetrieved(final List<TargetTypeCircuitTraining> circuits) {
            if (getActivity() == null) {
                return;
            }

            CircuitTrainingListFragment.this.circuits = circuits;
            sectionAdapter.populate(circuitIds, CircuitTrainingListFragment.this.circuits, circuitSettings.getCapabilityMode() != 4);
            circuitAdapter.notifyDataSetChanged();
            expandableManager.expandGroup(1);
            expandableManager.expandGroup(0);
            circuitAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Child taps only toggle selection while in action mode. Otherwise a saved circuit opens in
     * editor mode 2, and a catalogue circuit is taken from CircuitCatalogue, given its localized
     * name and opened in mode 0. Taps in any other group leave the circuit null and do nothing.
     */
    private BaseExpandableAdapter.OnItemClickListener itemClickListener = new BaseExpandableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(final View v, final int groupPosition, final int childPosition) {
            if (actionMode != null) {
                toggleSelection(groupPosition, childPosition);
                return;
            }

            TargetTypeCircuitTraining circuit = null;
            int editorMode = 0;

            if (groupPosition == 0) {
                circuit = circuits.get(childPosition);
                editorMode = 2;
            } else if (groupPosition == 1) {
                circuit = CircuitCatalogue.getCircuit(circuitIds.get(childPosition));
                circuit.setName(getString(CircuitCatalogue.getNameResource((circuitIds.get(childPosition)))));
            }

            if (circuit != null) {
                openEditor(circuit, editorMode);
            }
        }
    };

    private BaseExpandableAdapter.OnGroupItemClickListener groupClickListener = new BaseExpandableAdapter.OnGroupItemClickListener() {
        @Override
        public void onItemClick(View v, int groupId, long viewType) {
            // Only group headers of view type 2 react, by showing the explanation dialog.
            if (viewType == 2L) {
                showArcExplanation();
            }

        }
    };

    /**
     * Returns true, consuming the long press, even outside group 0 where no action mode starts.
     * While an action mode is already open it returns false and the press is not consumed.
     */
    private BaseExpandableAdapter.OnItemLongClickListener itemLongClickListener = new BaseExpandableAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(final View v, final int groupPosition, final int childPosition) {
            if (actionMode != null) {
                return false;
            }

            if (groupPosition == 0) {
                // Routes the mode's callbacks to this fragment, which implements
                // ActionMode.Callback. The field must be set before toggleSelection runs, because
                // toggleSelection writes the title to it.
                actionMode = getActivity().startActionMode(CircuitTrainingListFragment.this);
                toggleSelection(groupPosition, childPosition);
            }

            return true;
        }
    };


    public static CircuitTrainingListFragment newInstance() {
        return new CircuitTrainingListFragment();
    }

    @Override
    public boolean onActionItemClicked(final android.view.ActionMode actionMode, final MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.actionDelete) {
            deleteSelected();
            actionMode.finish();
            return true;
        }

        return false;
    }

    @Override
    public boolean onCreateActionMode(final android.view.ActionMode actionMode, final Menu menu) {
        MenuInflater inflater = actionMode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu_circuit_training_list, menu);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup parent, final Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.fragment_circuit_list, parent, false);
    }

    @Override
    public void onDestroyActionMode(final android.view.ActionMode actionMode) {
        // Clearing the field makes taps open the editor again, and the adapter drops all selection
        // marks.
        this.actionMode = null;
        circuitAdapter.clearSelection();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem menuItem) {
        // The add action opens the editor in mode 2 with no circuit, so no TARGETTYPE extra is
        // sent.
        if (menuItem.getItemId() == R.id.actionAddCircuit) {
            openEditor(null, 2);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Saves which groups are expanded so onViewCreated can restore it when the view is
        // recreated.
        final Parcelable eimSavedState = expandableManager.getSavedState();
        outState.putParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER", eimSavedState);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new persistence manager is created on every start and released in onStop. The refresh
        // receiver is registered only for the same span, so broadcasts sent while stopped are not
        // received, and the next start reloads anyway.
        dataStore = ModelRegistry.persistenceFactory.createManager(new Handler());
        dataStore.loadCustomActivities(circuitListener);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter("ACTION_REFRESH_CIRCUIT_LIST"));
    }

    @Override
    public void onStop() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
        dataStore.reset();
        dataStore = null;
        super.onStop();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        circuitSettings = new CircuitTrainingTextDecorator(getContext());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // We need to keep the expansion state when orientation changes
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable("SAVED_STATE_EXPANDABLE_ITEM_MANAGER") : null;
        // The manager must exist before it wraps the adapter, and it is attached only after the
        // RecyclerView has the wrapped adapter.
        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);

        sectionAdapter = new CircuitTrainingSectionBuilder(getActivity());
        circuitAdapter = new CircuitAdapter(circuitSettings, sectionAdapter);
        circuitAdapter.setOnItemClickListener(itemClickListener);
        circuitAdapter.setOnItemLongClickListener(itemLongClickListener);
        circuitAdapter.setOnGroupItemClickListener(groupClickListener);

        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(circuitAdapter);
        com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);
        recyclerView.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));

        expandableManager.attachRecyclerView(recyclerView);

        // Keep only the catalogue circuits whose targets need value types that are available
        Set<ValueType> availableValues = ModelRegistry.dataManager.getValueTypesFor(false);
        // Cleared first so a recreated view does not list catalogue circuits twice.
        circuitIds.clear();
        for (CircuitCatalogue.ID id : CircuitCatalogue.ID.types()) {
            // Ids that the catalogue has no circuit for are skipped.
            if (!CircuitCatalogue.containsCircuit(id)) {
                continue;

            }

            TargetTypeCircuitTraining circuit = CircuitCatalogue.getCircuit(id);
            boolean valuesPresent = true;

            // Checks each target of the circuit and stops at the first one whose required value
            // types are not all available. If target 1 needs a type missing from availableValues,
            // valuesPresent becomes false at i = 1 and the id stays out of group 1.
            for (int i = 0; valuesPresent && i < circuit.size(); i++) {
                Set<ValueType> requiredValues = circuit.getControllingTarget(i).getRequiredValueTypes();
                valuesPresent = valuesPresent && availableValues.containsAll(requiredValues);
            }

            if (valuesPresent) {
                circuitIds.add(id);
            }
        }

        // Lets onCreateOptionsMenu add the menu with the add-circuit action.
        setHasOptionsMenu(true);
    }

    /**
     * Reloads the saved circuits when a local ACTION_REFRESH_CIRCUIT_LIST broadcast arrives; it
     * does nothing while no persistence manager is open.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dataStore != null) {
                dataStore.loadCustomActivities(circuitListener);
            }
        }
    };

    /**
     * Deletes each selected saved circuit by its name. If the selected circuit is also the target stored in settings slot 3, that slot is
     * cleared. The list is reloaded afterwards.
     */
    private void deleteSelected() {
        // Only group 0 is scanned, since selection is only toggled there. The circuit sent for
        // deletion carries only the name, and its result goes to an empty listener.
        for (int i = 0; i < sectionAdapter.getChildCount(0); i++) {
            if (sectionAdapter.getChildItem(0, i).isSelected()) {
                CircuitTrainingSectionBuilder.CircuitItem item = (CircuitTrainingSectionBuilder.CircuitItem) sectionAdapter.getChildItem(0, i);
                TargetTypeCircuitTraining dr = new TargetTypeCircuitTraining();

                dr.setName(item.name);
                dataStore.deleteCircuitTraining(dr, new PersistenceManagerListenerAdapter());

                // Scope 3 is cleared only when its stored target is a circuit training with
                // exactly this name; other target types and other names stay as they are.
                if (ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3) instanceof TargetTypeCircuitTraining &&
                        ((TargetTypeCircuitTraining) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3)).getName().equals(item.name)) {
                    ModelRegistry.settingsStore.getSessionSettings().setTargetTypeOrDefault(3, (ITargetType) null);
                }
            }
        }

        dataStore.loadCustomActivities(circuitListener);
    }

    private void showArcExplanation() {
        AlertDialog.Builder b = new AlertDialog.Builder(getContext());

        b.setTitle(R.string.arc_explanation_teaser);
        b.setMessage(R.string.arc_explanation_beep);
        b.setCancelable(true);
        DialogUtils.showBuilderDialog(b);
    }

    /**
     * Only group 0 items are selectable. The selected count is taken across all groups after
     * toggling. Deselecting the last selected item gives a count of 0, which finishes the action
     * mode, and onDestroyActionMode then clears the selection.
     */
    private void toggleSelection(final int groupPosition, final int childPosition) {
        if (groupPosition == 0) {
            circuitAdapter.toggleItemSelection(groupPosition, childPosition);
            int count = 0;

            for (int i = 0; i < sectionAdapter.getGroupCount(); i++) {
                for (int j = 0; j < sectionAdapter.getChildCount(i); j++) {
                    if (sectionAdapter.getChildItem(i, j).isSelected()) {
                        count++;
                    }
                }
            }

            String title = getString(R.string.selected, count);
            actionMode.setTitle(title);

            if (count == 0) {
                actionMode.finish();
            }
        }
    }

    /**
     * The circuit goes to the editor as JSON under TARGETTYPE, which is left out for a new
     * circuit. EDITORMODE carries the mode, and the activity is started for a result with request
     * code 101.
     */
    private void openEditor(final TargetTypeCircuitTraining circuit, final int editormode) {
        Intent intent = new Intent(getActivity(), CrossTrainingEditorActivity.class);

        if (circuit != null) {
            intent.putExtra("TARGETTYPE", TargetTypeGson.getInstance().toJson(circuit));
        }

        intent.putExtra("EDITORMODE", editormode);
        startActivityForResult(intent, 101);
    }

    @Override
    public boolean onPrepareActionMode(final android.view.ActionMode actionMode, final Menu menu) {
        // Returning false tells the framework that the menu needed no update when the mode was
        // prepared.
        return false;
    }
}
