/*
 * Shows the stored results of one circuit workout as an expanded list. The views and adapters are
 * created in onCreateView. In onStart a persistence manager is made, the session definition is
 * requested from the host listener, and the session named by the session_id argument is then
 * loaded. When exercise results arrive, the section adapter rebuilds its items from the
 * definition's circuit and the records, and every group is expanded.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ExerciseResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.List;

/**
 * Results of a stored circuit workout, one group per set (argument session_id).
 */
public class CrossTrainingHistoryFragment extends BaseHistoryFragment {

    private CircuitTrainingSectionAdapter sectionAdapter;
    private CrossTrainingResultAdapter resultAdapter;
    private RecyclerViewExpandableItemManager expandableItemManager;
    private PersistenceManager persistenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        sectionAdapter = new CircuitTrainingSectionAdapter(getActivity());
        // The result adapter is built on the section adapter, so notifying it after buildItems
        // refreshes the list.
        resultAdapter = new CrossTrainingResultAdapter(sectionAdapter);
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(resultAdapter));
        expandableItemManager.attachRecyclerView(recyclerView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The Handler is created here on the main thread, where onStart runs.
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        listener.requestSessionDefinition(new ValueSupplier<SessionDefinition>() {
            @Override
            public void supply(final SessionDefinition definition) {
                persistenceManager.loadSessionDefinition(getArguments().getLong("session_id"), new PersistenceManagerListenerAdapter() {
                    @Override
                    public void onExerciseResultsRetrieved(List<ExerciseResult> records) {
                        // The definition's target type must be a TargetTypeCircuitTraining; any
                        // other type fails this cast.
                        sectionAdapter.buildItems((TargetTypeCircuitTraining) definition.mTargetType, records);
                        resultAdapter.notifyDataSetChanged();
                        expandableItemManager.expandAll();
                    }
                });
            }
        });
    }

    @Override
    public void onStop() {
        // Pairs with the manager created in onStart, so each start works with a new manager.
        persistenceManager.reset();
        super.onStop();
    }
}
