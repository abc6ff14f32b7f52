/*
 * Hosts an editor for one circuit training: the circuit is restored from saved instance state,
 * from the JSON fragment argument, or created empty, and a clone of it is kept as the reference
 * for detecting unsaved edits. onViewCreated builds the list by wrapping CircuitTrainingAdapter in
 * an expandable wrapper and then a drag-and-drop wrapper; the adapter reads exercise rows through
 * CircuitListAdapter. Clicks, long clicks, picker dialogs and results from the exercise screens
 * change circuitTraining in place and then call refreshEditor, which pushes the circuit back into
 * the adapters and re-applies the editor mode. saveChanges stores the circuit through the
 * PersistenceManager created in onViewCreated, using the stored names loaded there to choose a
 * save call and to build unique names.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.britetix.sport.R;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypeRepetitions;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.format.RecyclerUtils;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.core.ui.panel.NumberPickerFragment;
import com.britetix.sport.core.ui.panel.PickerDialogFragment;
import com.britetix.sport.util.gson.TargetTypeGson;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A fragment that shows the lines of a Circuit training and allows editing the
 * circuit training. This fragment allows the user to do the following: edit
 * circuit length, add exercise, edit exercise, re-order, delete, inspect
 * details on an exercise. This fragment also allows saving edits to a
 * circuitTraining.
 */
public class CircuitTrainingEditorFragment extends TrackedFragment implements android.support.v7.view.ActionMode.Callback {
    /**
     * Clone taken when the circuit is loaded, copied or renamed; hasChanges compares
     * circuitTraining against it, and saveChanges compares names with it to detect a rename.
     */
    private TargetTypeCircuitTraining savedCircuitTraining;
    /**
     * Working copy that every edit changes in place; it is written as JSON in onSaveInstanceState
     * and can be swapped by the CircuitListAdapter selection listener.
     */
    private TargetTypeCircuitTraining circuitTraining;

    private RecyclerView exerciseList;
    private RecyclerView.LayoutManager layoutManager;
    private CircuitTrainingAdapter adapter;
    private RecyclerViewExpandableItemManager expandableItemManager;
    /**
     * Outermost adapter set on the list: the drag-and-drop wrapper around the expandable wrapper
     * around adapter; onDestroyView releases the chain through WrapperAdapterUtils.
     */
    private RecyclerView.Adapter wrappedAdapter;
    private com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager dragDropManager;
    private CircuitListAdapter targetAdapter;

    private View useButton;

    /**
     * Mode from arguments or saved state; only the value 2 turns on editing, name editing, adding
     * exercises and saving.
     */
    private int editorMode;

    /**
     * Non-null only while a multi-selection is running; during that time a click toggles selection
     * instead of opening the exercise editor.
     */
    private android.support.v7.view.ActionMode actionMode;

    /**
     * Names of stored circuits, filled asynchronously by listRetrievedListener; until that
     * callback arrives the set is empty, so name checks find no clashes.
     */
    private Set<String> circuitNames;

    // True when the circuit loaded has been edited so as to differ from the version saved in the database
    private boolean hasChanges;

    /**
     * Created in onViewCreated and nulled in onDestroyView, so it is null whenever no view exists;
     * saveChanges checks for that.
     */
    private PersistenceManager persistenceManager;

    /**
     * Any settings change redraws the rows so shown values follow the stored settings; registered
     * in onCreateView and unregistered in onDestroyView.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
            adapter.refresh();
        }
    };

    public CircuitTrainingEditorFragment() {
        // The name set belongs to the fragment, not the view, so it survives view recreation.
        circuitNames = new HashSet<>();
    }

    /**
     * Reads the same two extras that newInstance stores as arguments; a missing mode falls back to
     * 0 and a missing target leaves the argument null, which onCreateView turns into an empty
     * circuit.
     */
    public static CircuitTrainingEditorFragment fromIntent(Intent intent) {
        return newInstance(intent.getIntExtra("EDITORMODE", 0),
                intent.getStringExtra("TARGETTYPE"));
    }

    /**
     * The target is passed as a JSON string; onCreateView parses it with TargetTypeGson and falls
     * back to an empty circuit if parsing throws.
     */
    public static CircuitTrainingEditorFragment newInstance(int mode, String targetType) {
        Bundle args = new Bundle();
        args.putInt("EDITORMODE", mode);
        args.putString("TARGETTYPE", targetType);
        CircuitTrainingEditorFragment fragment = new CircuitTrainingEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /*
     * Action mode methods
     */

    @Override
    public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // Offers only the delete action while exercises are being selected.
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_delete, menu);
        return true;
    }

    @Override
    public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
        // Deletion runs before finish, because onDestroyActionMode clears the selection that
        // deleteSelectedExercises reads.
        if (item.getItemId() == R.id.actionDelete) {
            deleteSelectedExercises();
            mode.finish();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
        // Clearing the field lets the next long click start a fresh action mode.
        actionMode = null;
        adapter.clearSelection();
    }

    @Override
    public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
        // The menu does not change during the mode, so false reports that no update was made.
        return false;
    }

    /**
     * Applies the exercise returned by the exercise configuration or catalogue screen.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the catalogue opened by addExercise and the configuration screen opened by
        // editExercise use request code 1000 and return an ExerciseParameters under params.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            CrossTrainingExerciseConfigFragment.ExerciseParameters params = (CrossTrainingExerciseConfigFragment.ExerciseParameters) data
                    .getSerializableExtra("params");
            // The value type decides which limit wraps the returned value; durations and
            // repetitions are truncated to int, so 12.7 repetitions becomes 12, and any other type
            // leaves the limit null so the result is ignored.
            ValueType type = params.mValueType;
            if (type != null) {
                TargetTypeLimit targetTypeLimit = null;
                switch (type) {
                    case DISTANCE:
                        targetTypeLimit = new TargetTypeDistance(params.mCurrentValue);
                        break;
                    case DURATION:
                        targetTypeLimit = new TargetTypeDuration((int) params.mCurrentValue);
                        break;
                    case REPETITION_COUNT:
                        targetTypeLimit = new TargetTypeRepetitions((int) params.mCurrentValue);
                        break;
                }

                if (targetTypeLimit != null) {
                    // A sequence number outside the list means a new exercise; only a value equal
                    // to size, as addExercise sets, appends, and any other out-of-range number is
                    // dropped.
                    if (params.mTargetSeqNo < 0 || params.mTargetSeqNo >= circuitTraining.size()) {
                        if (params.mTargetSeqNo == circuitTraining.size()) {
                            if (circuitTraining.isLastExerciseRestBetweenSets()) {
                                // As the circuit ends in a break, add the next exercise at the end of the circuit but
                                // before the break
                                circuitTraining.add(params.mId, targetTypeLimit);
                                // With exercises at 0 to 2 and the rest at 3, the add puts the new
                                // exercise at index 4, and this move from index 3 to index 4 keeps
                                // the rest as the last entry.
                                circuitTraining.move(circuitTraining.size() - 2, circuitTraining.size() - 1);
                            } else {
                                // Otherwise just add an exercise at the end of the circuit.
                                circuitTraining.add(params.mId, targetTypeLimit);
                            }
                            // Refreshing re-applies the mode, which also recomputes hasChanges and
                            // the Use button state.
                            refreshEditor();
                        }
                    } else {
                        // Existing exercise that was selected for editing.
                        // Replace it in the list
                        circuitTraining.replace(params.mTargetSeqNo, params.mId, targetTypeLimit);
                        // Re-initialize the display list
                        refreshEditor();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Which of the two items is visible is decided later in onPrepareOptionsMenu.
        inflater.inflate(R.menu.menu_circuit_training_editor, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        // Saved state is preferred over the arguments so a recreated fragment keeps unsaved edits.
        if (savedInstanceState != null && savedInstanceState.containsKey("target")) {
            String existing = savedInstanceState.getString("target");
            circuitTraining = TargetTypeGson.getInstance().fromJson(existing, TargetTypeCircuitTraining.class);
        }
        // If initialisation comes from the arguments, resume from there if local data not present:
        if (circuitTraining == null) {
            String arg = getArguments().getString("TARGETTYPE");
            if (arg != null) {
                try {
                    // Malformed JSON in the argument is swallowed and falls through to an empty
                    // circuit.
                    circuitTraining = TargetTypeGson.getInstance().fromJson(arg, TargetTypeCircuitTraining.class);
                } catch (Exception e) {
                    circuitTraining = null;
                }
            }
        }
        if (circuitTraining == null) {
            circuitTraining = new TargetTypeCircuitTraining();
        }
        // The reference clone is taken from whichever source supplied the circuit, so hasChanges
        // starts false and later edits are measured against that starting point.
        savedCircuitTraining = circuitTraining.clone();
        hasChanges = false;

        view = inflater.inflate(R.layout.fragment_circuit_editor, container, false);

        useButton = view.findViewById(R.id.btnUse);
        // useButton must be set here because onViewCreated then calls setEditorMode, which changes
        // its visibility and enabled state.
        useButton.setOnClickListener(useClickListener);

        ModelRegistry.settingsStore.registerOnSharedPreferenceChangeListener(preferenceListener);

        return view;
    }

    @Override
    public void onDestroyView() {
        ModelRegistry.settingsStore.unregisterOnSharedPreferenceChangeListener(preferenceListener);
        // Nulling the manager makes saveChanges do nothing until a new view creates another one.
        persistenceManager.reset();
        persistenceManager = null;

        if (dragDropManager != null) {
            // The drag manager is released before the adapter wrappers it created.
            dragDropManager.release();
            dragDropManager = null;
        }

        if (exerciseList != null) {
            // Detaching animator and adapter first makes the list drop its references before the
            // wrappers are released below.
            exerciseList.setItemAnimator(null);
            exerciseList.setAdapter(null);
            exerciseList = null;
        }

        if (wrappedAdapter != null) {
            com.h6ah4i.android.widget.advrecyclerview.utils.WrapperAdapterUtils.releaseAll(wrappedAdapter);
            wrappedAdapter = null;
        }
        adapter = null;
        layoutManager = null;
        super.onDestroyView();
    }

    /**
     * Handle various actions
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {
        case R.id.actionAddExercise: {
            addExercise();
            return true;
        }
        case R.id.actionCopyExercise: {
            // Copy runs only with no unsaved edits, matching the visibility set in
            // onPrepareOptionsMenu; otherwise the item is still consumed.
            if (!hasChanges) {
                copyCircuitTraining();
            }
            return true;
        }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Cancels any drag in progress so it does not continue while the fragment is paused.
        dragDropManager.cancelDrag();
        super.onPause();
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Adding is offered only in mode 2, and copying is hidden while edits are unsaved; the
        // invalidateOptionsMenu calls in setEditorMode and the listeners make this run again.
        menu.findItem(R.id.actionAddExercise).setVisible(editorMode == 2);
        menu.findItem(R.id.actionCopyExercise).setVisible(!hasChanges);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The circuit is read back from target in onCreateView, and the mode from editormode in
        // onViewCreated.
        outState.putString("target", TargetTypeGson.getInstance().toJson(circuitTraining));
        outState.putInt("editormode", editorMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        exerciseList = (RecyclerView) view.findViewById(R.id.exerciseList);

        layoutManager = new LinearLayoutManager(getActivity());
        // Passing null restores no saved expansion state; both groups are expanded explicitly
        // below.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        dragDropManager = new com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager();

        targetAdapter = new CircuitListAdapter(getActivity());
        targetAdapter.setSelectionListener(trainingChangeListener);
        adapter = new CircuitTrainingAdapter(getActivity(), targetAdapter);
        adapter.setItemClickListener(itemClickListener);
        adapter.setItemLongClickListener(itemLongClickListener);
        adapter.setInfoClickListener(infoClickListener);
        adapter.setCallback(editListener);

        // The expandable wrapper sits inside the drag-and-drop wrapper, and the drag manager is
        // attached only after the list has its adapter.
        wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
        wrappedAdapter = dragDropManager.createWrappedAdapter(wrappedAdapter);
        com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();

        exerciseList.setLayoutManager(layoutManager);
        exerciseList.setAdapter(wrappedAdapter);
        exerciseList.setItemAnimator(animator);
        exerciseList.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));
        dragDropManager.attachRecyclerView(exerciseList);

        setHasOptionsMenu(true);
        // The saved mode wins over the argument, so a copy that switched to mode 2 stays editable
        // after recreation.
        if (savedInstanceState != null && savedInstanceState.containsKey("editormode")) {
            setEditorMode(savedInstanceState.getInt("editormode"));
        } else {
            setEditorMode(getArguments().getInt("EDITORMODE", 0));
        }
        // The circuit reaches the row source only after the mode was applied; the refresh calls
        // below redraw the rows with the circuit in place.
        targetAdapter.setCircuit(circuitTraining);

        // The rest row is shown only with more than one set: 3 sets show it and 1 set hides it.
        adapter.setRestVisibility(circuitTraining.getNumberOfSets() > 1 ? View.VISIBLE : View.GONE);
        adapter.refresh();

        // Groups 0 and 1 start expanded so the exercise rows, which are read from group 1
        // elsewhere, are visible at once.
        expandableItemManager.expandGroup(0);
        expandableItemManager.expandGroup(1);

        adapter.refresh();

        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        // The loaded list fills circuitNames, which nextCircuitName, copyCircuitTraining and
        // saveCircuit rely on.
        persistenceManager.loadCustomActivities(listRetrievedListener);
    }

    private void deleteSelectedExercises() {
        // Walking from the last index down keeps the earlier indices valid while items are
        // removed: with rows 1 and 3 of 5 selected, removing 3 first leaves row 1 in place.
        for (int groupPos = adapter.getChildCount(1) - 1; groupPos >= 0; groupPos--) {
            if (targetAdapter.getChildItem(1, groupPos).isSelected()) {
                circuitTraining.remove(groupPos);
            }
        }
        adapter.refresh();
        refreshEditor();
    }

    /**
     * Applies every view setting derived from the mode, recomputes hasChanges and the Use button,
     * and is called again by refreshEditor after each structural edit.
     */
    private void setEditorMode(int mode) {
        /*
         * This method must work whether it is first called by
         * onViewCreated() as part of initialization or later, for example, after
         * the adapter has been updated by a new target being set by the user.
         */
        editorMode = mode;

        hasChanges = !circuitTraining.equals(savedCircuitTraining);

        adapter.setMode(editorMode);
        useButton.setVisibility(View.VISIBLE);
        // An invalid circuit dims and disables Use, so it cannot be made the session target from
        // this button.
        useButton.setAlpha(circuitTraining.isValid() ? 1 : ViewUtils.getDisabledAlpha(getActivity()));
        useButton.setEnabled(circuitTraining.isValid());
        editorMode = mode;
        adapter.setEditNameVisibility(editorMode == 2 ? View.VISIBLE : View.GONE);
        adapter.setNameVisibility(editorMode == 2 ? View.GONE : View.VISIBLE);
        // Sets are shown while editing, so the count can be raised from 1, or whenever there is
        // more than one set to display.
        adapter.setSetsVisibility(editorMode == 2 || circuitTraining.getNumberOfSets() > 1 ? View.VISIBLE : View.GONE);
        adapter.setRestVisibility(circuitTraining.getNumberOfSets() > 1 ? View.VISIBLE : View.GONE);
        adapter.setEditable(editorMode == 2);
        exerciseList.setEnabled(editorMode == 2);
        adapter.refresh();
        // Makes onPrepareOptionsMenu run again so the add and copy items follow the new mode and
        // hasChanges.
        getActivity().invalidateOptionsMenu();
    }

    private void copyCircuitTraining() {
        // Starts from the prefixed name and appends -2, -3 and so on until no stored circuit has
        // it; if the prefixed name and its -2 form are taken, the copy gets the -3 form.
        String copyName = getActivity().getString(R.string.ct_copy_of_prefix, circuitTraining.getName());
        int n = 2;
        while (circuitNames.contains(copyName)) {
            copyName = getActivity().getString(R.string.ct_copy_of_prefix, circuitTraining.getName()) + "-" + n;
            n++;
        }
        // The copy reuses the same object under the new name; the fresh reference clone makes
        // hasChanges false, so saveChanges later treats it as a plain save rather than a rename,
        // and mode 2 opens it for editing.
        circuitTraining.setName(copyName);
        targetAdapter.setCircuit(circuitTraining);
        savedCircuitTraining = circuitTraining.clone();
        setEditorMode(2);
    }

    private void editExercise(int seqNo) {
        // The configuration screen opens only in mode 2, and its result carries this sequence
        // number back so onActivityResult replaces the exercise in place.
        if (editorMode == 2) {
            Intent intent = new Intent(getActivity(), CrossTrainingExerciseConfigActivity.class);
            CrossTrainingExerciseConfigFragment.ExerciseParameters params = new CrossTrainingExerciseConfigFragment.ExerciseParameters();
            params.mId = circuitTraining.getExerciseId(seqNo);
            params.mTargetSeqNo = seqNo;
            // The value travels as a float and is truncated back to int for durations and
            // repetitions on return.
            params.mCurrentValue = circuitTraining.getControllingTarget(seqNo).getTargetValue().floatValue();
            params.mValueType = circuitTraining.getControllingTarget(seqNo).getTargetValueType();
            intent.putExtra("params", params);
            startActivityForResult(intent, 1000);
        }
    }

    /**
     * Tries prefix-1, prefix-2 and so on and returns the first name not in circuitNames: with
     * prefix-1 and prefix-2 stored it returns prefix-3.
     */
    private String nextCircuitName() {
        String prefix = getString(R.string.ct_circuit_title);
        int i = 1;
        String s;
        do {
            String number = prefix + "-" + i;
            s = number;
            i++;
        } while (circuitNames.contains(s));
        return s;
    }

    private void onExerciseClick(int seqNo) {
        // A trailing rest between sets is handled by the rest picker, so clicks on it are ignored.
        if (seqNo == circuitTraining.size() - 1 && circuitTraining.isLastExerciseRestBetweenSets()) {
            return;
        }
        if (actionMode != null) { // Selecting exercises
            toggleSelection(seqNo);
        } else {
            if (editorMode == 2) {
                editExercise(seqNo);
            }
        }
    }

    private boolean onExerciseLongClick(int seqNo) {
        // The trailing rest cannot be selected, and selection starts only in mode 2 with no action
        // mode running; returning false leaves the long click unconsumed.
        if (seqNo == circuitTraining.size() - 1 && circuitTraining.isLastExerciseRestBetweenSets()) {
            return false;
        }
        if (editorMode != 2) {
            return false;
        } else if (actionMode != null) {
            return false;
        } else {
            // The cast requires the hosting activity to be a BaseToolbarActivity and throws
            // otherwise.
            actionMode = ((BaseToolbarActivity) getActivity()).startSupportActionMode(this);
            toggleSelection(seqNo);
            return true;
        }
    }

    private void addExercise() {
        Intent intent = new Intent(getActivity(), CrossTrainingExerciseCatalogueActivity.class);
        CrossTrainingExerciseConfigFragment.ExerciseParameters params = new CrossTrainingExerciseConfigFragment.ExerciseParameters();
        // Using the current size as the sequence number marks the result as an append in
        // onActivityResult.
        params.mTargetSeqNo = circuitTraining.size();
        intent.putExtra("params", params);
        intent.putExtra("FLOW", 1);
        startActivityForResult(intent, 1000);
    }

    private void refreshEditor() {
        // Pushes the changed circuit into the row source, redraws, and re-applies the mode so
        // visibility, the Use button and hasChanges match the new content.
        targetAdapter.setCircuit(circuitTraining);
        adapter.refresh();
        setEditorMode(editorMode);
    }

    private void saveCircuit(boolean kept) {
        // The session target is replaced only if it is a circuit and either kept is true or the
        // names match, so a different circuit chosen for the session is left alone.
        ITargetType activeTarget = ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3);
        if (activeTarget instanceof TargetTypeCircuitTraining
                && (kept || circuitTraining.getName().equals(((TargetTypeCircuitTraining) activeTarget).getName()))) {
            ModelRegistry.settingsStore.getSessionSettings().setTargetType(3, circuitTraining);
        }
        // If the name is already stored, the stored row is updated (saveCircuitTraining). Otherwise
        // it is inserted (updateCircuitTraining). Both clone the circuit so that later edits do not change the
        // object handed over.
        if (circuitNames.contains(circuitTraining.getName())) {
            // Each branch broadcasts a local refresh once the store reports success; getActivity
            // is checked because the callback can arrive after the fragment is detached.
            persistenceManager.saveCircuitTraining(circuitTraining.clone(), new PersistenceManagerListenerAdapter() {
                @Override
                public void onSuccess() {
                    if (getActivity() != null) {
                        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(new Intent("ACTION_REFRESH_CIRCUIT_LIST"));
                    }
                }
            });
        } else {
            persistenceManager.updateCircuitTraining(circuitTraining.clone(), new PersistenceManagerListenerAdapter() {
                @Override
                public void onSuccess() {
                    if (getActivity() != null) {
                        android.support.v4.content.LocalBroadcastManager.getInstance(getActivity())
                                .sendBroadcast(new Intent("ACTION_REFRESH_CIRCUIT_LIST"));
                    }
                }
            });
        }
    }

    private void showExerciseInfo(int seqNo) {
        ExerciseCatalogue.ID exerciseId = circuitTraining.getExerciseId(seqNo);
        // The rest entry has no catalogue information, so nothing opens for it.
        if (exerciseId != ExerciseCatalogue.ID.REST) {
            Intent intent = new Intent(getActivity(), CrossTrainingExerciseInfoActivity.class);
            intent.putExtra("ARG_EXERCISEID", exerciseId);
            startActivity(intent);
        }
    }

    private void toggleSelection(int seqNo) {
        // Rows that are not selectable neither toggle nor change the title.
        if (adapter.isSelectable(1, seqNo)) {
            adapter.setSelected(1, seqNo);
            int selCount = 0;
            // Counts selections across every group of the row source, so the title shows the
            // total.
            for (int i = 0; i < targetAdapter.getGroupCount(); i++) {
                for (int j = 0; j < targetAdapter.getChildCount(i); j++) {
                    if (targetAdapter.getChildItem(i, j).isSelected()) {
                        selCount++;
                    }
                }
            }
            String title = getString(R.string.selected, selCount);
            actionMode.setTitle(title);
        }
    }

    /**
     * Callbacks from the adapter for direct edits, the rest length picker and the set count
     * picker.
     */
    final CircuitTrainingAdapter.CircuitActionListener editListener = new CircuitTrainingAdapter.CircuitActionListener() {
        @Override
        public void onCircuitChanged() {
            // Edits made inside the adapter only update the Use button, hasChanges and the menu
            // here.
            useButton.setAlpha(circuitTraining.isValid() ? 1 : ViewUtils.getDisabledAlpha(getActivity()));
            useButton.setEnabled(circuitTraining.isValid());
            hasChanges = !circuitTraining.equals(savedCircuitTraining);
            getActivity().invalidateOptionsMenu();
        }

        @Override
        public void onRestClicked(View view) {
            final PickerDialogFragment dlg = new PickerDialogFragment();
            // The picker starts at the current rest time; formatAnnotation enables confirm for any
            // value of zero or more.
            dlg.showPicker(getActivity(), getString(R.string.ct_rest_between_sets_label),
                    ValueType.DURATION, circuitTraining.getRestTimeBetweenSets(), false,
                    new NumberPickerFragment.PickerCallback() {
                        @Override
                        public boolean validate(float value) {
                            if (circuitTraining.isLastExerciseRestBetweenSets()) {
                                    // There is already a rest between sets at the end - either update its length
                                    // (if length > 0) or remove it (if length = 0)
                                if (value <= 0) {
                                    circuitTraining.remove(circuitTraining.size() - 1);
                                } else {
                                    circuitTraining.getControllingTarget(circuitTraining.size() - 1).setTargetValue(value);
                                }
                            } else {
                                    // There is not yet a rest between sets - add it to the end of the circuit
                                circuitTraining.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration((int) value));
                            }
                            // The stored rest time is updated in every branch, so 0 both removes
                            // the trailing rest and records zero; the int cast truncates, so 45.9
                            // becomes 45.
                            circuitTraining.setRestTimeBetweenSets((int) value);
                            refreshEditor();
                            return true;
                        }

                        @Override
                        public String formatAnnotation(float value) {
                            // Returning null shows no annotation; the call is used only to gate
                            // the confirm button.
                            dlg.setConfirmEnabled(value >= 0);
                            return null;
                        }
                    });
        }

        @Override
        public void onSetsClicked(View view) {
            final PickerDialogFragment dlg = new PickerDialogFragment();
            dlg.showPicker(getActivity(), getString(R.string.ct_sets_label),
                    ValueType.REPETITION_COUNT, circuitTraining.getNumberOfSets(), false,
                    new NumberPickerFragment.PickerCallback() {
                        @Override
                        public boolean validate(float value) {
                            // More than one set needs a trailing rest, created with the current
                            // rest time; one set or fewer removes it.
                            if (value > 1) {
                                // Adding sets
                                // Check whether the rest at the end is not already there
                                if (!circuitTraining.isLastExerciseRestBetweenSets()) {
                                    circuitTraining.add(ExerciseCatalogue.ID.REST, new TargetTypeDuration(circuitTraining.getRestTimeBetweenSets()));
                                }
                            } else {
                                if (circuitTraining.isLastExerciseRestBetweenSets()) {
                                    circuitTraining.remove(circuitTraining.size() - 1);
                                }
                            }
                            // Going from 1 to 3 sets appends a rest if missing and stores 3; going
                            // back to 1 removes it and stores 1.
                            circuitTraining.setNumberOfSets((int) value);
                            refreshEditor();
                            return true;
                        }

                        @Override
                        public String formatAnnotation(float value) {
                            // Zero sets cannot be confirmed.
                            dlg.setConfirmEnabled(value > 0);
                            return null;
                        }
                    });
        }

    };

    private final View.OnClickListener useClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            // Sets the circuit as the session target in its current state, saved or not, then
            // reports success to the activity and closes the screen.
            ModelRegistry.settingsStore.getSessionSettings().setTargetType(3, circuitTraining);
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().onBackPressed();
        }
    };

    private IPersistenceManagerListener listRetrievedListener = new PersistenceManagerListenerAdapter() {
        @Override
        public void onCircuitTrainingListRetrieved(List<TargetTypeCircuitTraining> regimens) {
            // The set is rebuilt from each retrieved list, so duplicate names collapse into one
            // entry.
            circuitNames.clear();
            for (TargetTypeCircuitTraining item : regimens) {
                circuitNames.add(item.getName());
            }
        }
    };

    private final BaseExpandableAdapter.OnItemClickListener itemClickListener = new BaseExpandableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int groupPosition, int childPosition) {
            // Only the child position is forwarded; it is used as the sequence number in the
            // circuit.
            onExerciseClick(childPosition);
        }
    };

    private final BaseExpandableAdapter.OnItemLongClickListener itemLongClickListener = new BaseExpandableAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
            return onExerciseLongClick(childPosition);
        }
    };

    private final BaseExpandableAdapter.OnItemClickListener infoClickListener = new BaseExpandableAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int groupPosition, int childPosition) {
            showExerciseInfo(childPosition);
        }
    };

    private final CircuitListAdapter.CircuitSelectionListener trainingChangeListener = new CircuitListAdapter.CircuitSelectionListener() {
        @Override
        public void onCircuitSelected(TargetTypeCircuitTraining circuit) {
            // The chosen circuit replaces the working copy while savedCircuitTraining stays, so it
            // counts as changed unless it equals the reference.
            circuitTraining = circuit;
            hasChanges = !circuitTraining.equals(savedCircuitTraining);
            getActivity().invalidateOptionsMenu();
        }
    };

    /**
     * Does nothing unless the mode is 2 and a persistence manager exists.
     */
    void saveChanges() {
        if (editorMode == 2 && persistenceManager != null) {
            if (circuitTraining.isValid()) {
                // If the name is unchanged, or the saved circuit was never valid, this is a plain
                // save. Otherwise the circuit was renamed: the old version is deleted under its old
                // name first, and the renamed one is saved only after that delete finishes.
                if (savedCircuitTraining.getName().equals(circuitTraining.getName()) || !savedCircuitTraining.isValid()) {
                    saveCircuit(false);
                } else {
                    // The delete gets a clone of the old version, which still carries the old
                    // name.
                    persistenceManager.deleteCircuitTraining(savedCircuitTraining.clone(), new PersistenceManagerListenerAdapter() {
                        @Override
                        public void onSuccess() {
                            super.onSuccess();
                            // The reference is updated only after the delete reports back, so a
                            // later save no longer sees a rename.
                            savedCircuitTraining = circuitTraining.clone();
                            ModelRegistry.settingsStore.getSessionSettings().setTargetType(3, circuitTraining);
                            saveCircuit(true);
                        }

                        @Override
                        public void onError(ErrorCode code) {
                            super.onError(code);
                            // A failed delete still goes on to store the renamed circuit.
                            savedCircuitTraining = circuitTraining.clone();
                            saveCircuit(true);
                        }
                    });
                }
            } else {
                // An invalid circuit with an empty name gets a generated one and, if that makes it
                // valid, is saved by calling this method again, which then finds it valid;
                // otherwise nothing is saved.
                if (circuitTraining.getName().isEmpty()) {
                    circuitTraining.setName(nextCircuitName());
                }
                if (circuitTraining.isValid()) {
                    saveChanges();
                }
            }
        }
    }
}
