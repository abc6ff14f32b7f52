/*
 * Shows the graphs for one workout session. When the view is created, it asks the inherited
 * listener for the session's metrics. When they arrive, the RecyclerView is filled with a
 * single-item ChartItemAdapter.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.view.ChartItem;
import com.britetix.sport.core.ui.view.ChartItemAdapter;

import java.util.Arrays;
import java.util.List;

public class WorkoutGraphsFragment extends BaseHistoryFragment {

    private RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks this fragment as contributing to the options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup contentView = (ViewGroup) inflater.inflate(R.layout.fragment_history_workout_graphs, container, false);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.graph_reycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        // Uses the inherited listener, which must be set before the view is created; the supplier
        // may answer later, after this method has returned.
        listener.requestSession(new ValueSupplier<SessionMetrics>() {
            @Override
            public void supply(SessionMetrics metrics) {
                // A reply that arrives once the fragment is no longer added is ignored, so
                // recyclerView is not touched.
                if (isDetached() || !isAdded()) {
                    return;
                }

                ChartItem chartItem = new ChartItem(metrics);
                // The adapter always receives exactly one chart, built from the whole
                // SessionMetrics.
                List<ChartItem> dataSet = Arrays.asList(chartItem);
                ChartItemAdapter adapter = new ChartItemAdapter(dataSet);
                recyclerView.setAdapter(adapter);
            }
        });

        return contentView;
    }
}
