/*
 * Shows the split times of one stored session and loads them fresh on every start. The view starts
 * with an empty adapter; onStart creates a persistence manager and asks it for the session's data,
 * and the splits callback replaces the adapter's list. onStop resets that manager, so each start
 * and stop pair owns one manager.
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
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Split times of a stored workout (argument session_id).
 */
public class HistorySplitsFragment extends BaseHistoryFragment {

    private SplitsAdapter adapter;
    private PersistenceManager persistenceManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Starts with an empty list so the RecyclerView has an adapter before the asynchronous
        // load answers.
        adapter = new SplitsAdapter(new ArrayList<Long>());
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
        // Needs a session_id argument; with no arguments at all, getArguments() is null and this
        // line throws.
        persistenceManager.loadExerciseResults(getArguments().getLong("session_id"), new PersistenceManagerListenerAdapter() {
            @Override
            public void onSplitsRetrieved(List<Long> splits) {
                adapter.setSplits(splits);
            }
        });
    }

    @Override
    public void onStop() {
        persistenceManager.reset();
        super.onStop();
    }
}
