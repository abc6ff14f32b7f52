/*
 * Fills the summary cards from two chained host requests: first the session definition, then the
 * session metrics, so populate always gets both.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.ui.format.ValueSupplier;

/**
 * Summary cards of a stored workout.
 */
public class HistorySummaryFragment extends BaseHistoryFragment {

    private HistoryWorkoutSummaryItemAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryWorkoutSummaryItemAdapter();
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The host may answer after onStart has returned, for example when it queues the request
        // until its definition has loaded.
        listener.requestSessionDefinition(new ValueSupplier<SessionDefinition>() {
            @Override
            public void supply(final SessionDefinition definition) {
                // listener is read again here because the answer can arrive after it has been
                // cleared; without this check the second request would fail on a null reference.
                if (listener == null) {
                    return;
                }
                listener.requestSession(new ValueSupplier<SessionMetrics>() {
                    @Override
                    public void supply(SessionMetrics summary) {
                        // Metrics that arrive after the view was destroyed are dropped instead of
                        // touching a detached adapter.
                        if (getView() != null) {
                            adapter.populate(definition, summary);
                        }
                    }
                });
            }
        });
    }
}
