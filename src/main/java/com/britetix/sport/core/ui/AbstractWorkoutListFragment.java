/*
 * Template for the session history screens. onViewCreated inflates the list and lets the subclass
 * create expandableAdapter and selectionAdapter in setupAdapter. It then wires the click,
 * long-press and change callbacks and wraps the adapter for expansion. Each onStart opens a fresh
 * persistence manager and calls refreshList, and onStop resets and drops it, so subclasses may use
 * dataSubscription only between those two calls. The options menu enables export only when
 * canExport allows it and hands the chosen format to the subclass.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

/**
 * Expandable list of stored sessions with an empty text, export menu and delete on long press.
 * Subclasses fill the adapters and load the data.
 */
public abstract class AbstractWorkoutListFragment extends BaseFragment {

    /**
     * expandableAdapter supplies the data and the group count; selectionAdapter is the view
     * adapter shown in the list. setupAdapter must set both, because onViewCreated uses them right
     * after it returns.
     */
    protected ExerciseAdapterListener expandableAdapter;
    protected BaseExpandableAdapter selectionAdapter;
    protected RecyclerViewExpandableItemManager expandableItemManager;
    /**
     * Non-null only from onStart until onStop.
     */
    protected PersistenceManager dataSubscription;

    private TextView emptyView;

    protected abstract void setupAdapter();

    protected abstract void refreshList();

    protected abstract void exportToCsv();

    protected abstract void exportToTcx();

    protected abstract void deleteItem(int groupPosition, int childPosition);

    protected abstract void onChildClicked(int groupPosition, int childPosition);

    protected abstract int getEmptyMessageId();

    protected abstract boolean canExport();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = (TextView) view.findViewById(R.id.noResultsTextView);
        emptyView.setText(getEmptyMessageId());

        // Must run before the listeners below, which are attached to selectionAdapter.
        setupAdapter();
        selectionAdapter.setOnChildClickListener(new BaseExpandableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int groupPosition, int childPosition) {
                onChildClicked(groupPosition, childPosition);
            }
        });
        selectionAdapter.setOnChildLongClickListener(new BaseExpandableAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View v, int groupPosition, int childPosition) {
                showDeleteDialog(groupPosition, childPosition);
                return true;
            }
        });
        // The empty text follows the group count of expandableAdapter, and it is updated only on
        // onChanged notifications such as notifyDataSetChanged. Zero groups show the text; any
        // group hides it.
        selectionAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                emptyView.setVisibility(expandableAdapter.getGroupCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });

        // The manager wraps selectionAdapter to add expand and collapse, and the wrapped adapter,
        // not selectionAdapter itself, is what the RecyclerView gets. The null argument means no
        // saved expansion state is restored.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(selectionAdapter));
        expandableItemManager.attachRecyclerView(recyclerView);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new manager is created on every start, bound to a Handler on the main thread that runs
        // onStart. refreshList runs after the manager exists, so the subclass can load through it.
        dataSubscription = ModelRegistry.persistenceFactory.createManager(new Handler());
        refreshList();
    }

    @Override
    public void onStop() {
        // Reset and then cleared, so the next onStart always builds a new manager.
        dataSubscription.reset();
        dataSubscription = null;
        super.onStop();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_history_workout_list, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Runs before each display of the menu, so both export entries follow canExport at that
        // moment.
        boolean export = canExport();
        menu.findItem(R.id.actionExportWorkoutToCSV).setEnabled(export);
        menu.findItem(R.id.actionExportWorkoutToTCX).setEnabled(export);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.actionExportWorkoutToCSV:
                exportToCsv();
                return true;
            case R.id.actionExportWorkoutToTCX:
                exportToTcx();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The positions are captured at the long press. deleteItem receives them only if the user
     * confirms; cancel does nothing.
     */
    private void showDeleteDialog(final int groupPosition, final int childPosition) {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.dialog_delete)
                .setMessage(R.string.dialog_text_delete_workout_data)
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteItem(groupPosition, childPosition);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
