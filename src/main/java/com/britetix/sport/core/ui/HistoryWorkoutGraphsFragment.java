/*
 * Shows graphs for a history workout as a list of charts. After inflating the view it asks the
 * listener for the session definition and picks the value types for that activity type. It drops
 * speed, pace and step rate when a circuit training target makes speed irrelevant, and drops the
 * training effect type without the matching permission. populateGraphs then fetches the session
 * and its samples through two nested listener callbacks and builds one chart for each remaining
 * type that has data.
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
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.ui.format.ActivityValueTypes;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.view.ChartAdapter;
import com.britetix.sport.core.ui.view.ChartItem2;
import com.britetix.sport.core.ui.view.GraphView;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HistoryWorkoutGraphsFragment extends BaseHistoryFragment
{
    private RecyclerView graphRecyclerView;

    public HistoryWorkoutGraphsFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View rootView = inflater.inflate(R.layout.fragment_history_workout_graphs, container, false);

        graphRecyclerView = (RecyclerView) rootView.findViewById(R.id.graph_reycler_view);
        graphRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        graphRecyclerView.setHasFixedSize(true);

        listener.requestSessionDefinition(new ValueSupplier<SessionDefinition>() {
            @Override
            public void supply(SessionDefinition value) {

                // Copied into a new list so the removals below do not alter the collection
                // ActivityValueTypes returns.
                final List<ValueType> valueTypes = new ArrayList<>(ActivityValueTypes.getValueTypesFor(value.mActivityType.getClass()));

                final ITargetType targetType = value.mTargetType;

                if (targetType instanceof TargetTypeCircuitTraining
                        && !((TargetTypeCircuitTraining) targetType).isSpeedPossiblyRelevant()) {

                    // List.remove(Object) drops the first match and does nothing when the type is
                    // absent.
                    valueTypes.remove(ValueType.SPEED);
                    valueTypes.remove(ValueType.PACE);
                    // exclude step rate
                    valueTypes.remove(ValueType.STEPRATE);
                }

                // The permission is checked against the last selected product.
                if (!CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED))
                {
                    valueTypes.remove(ValueType.FB_ETE_TRAINING_EFFECT);
                }

                populateGraphs(graphRecyclerView, valueTypes);
            }
        });

        return rootView;
    }

    private void populateGraphs(final RecyclerView graphView, final List<ValueType> valueTypes) {

        // The request set adds duration and session state to the graphed types. These two are
        // fetched, but are charted only if they are also in valueTypes.
        final Set<ValueType> allValueTypes = new HashSet<>(valueTypes);
        allValueTypes.add(ValueType.DURATION);
        allValueTypes.add(ValueType.SESSION_STATE);

        listener.requestSession(new ValueSupplier<SessionMetrics>() {
            @Override
            public void supply(SessionMetrics sessionSummary) {

                final long startOffset = -1;
                final long duration = -1;

                listener.requestSessionsInRange(allValueTypes, startOffset, duration, new ValueSupplier<List<SessionMetrics>>() {

                    @Override
                    public void supply(List<SessionMetrics> samples) {

                        // Results arrive asynchronously and may come after the fragment has left
                        // its activity or lost its view; in that case nothing is drawn.
                        if (getActivity() == null || getView() == null) {
                            // too late
                            return;
                        }

                        final List<ChartItem2> chartItems = new ArrayList<>(10);
                        // A single observer is handed to the adapter for all the charts together.
                        final GraphView.ChartObserver hrGraphObserver = new GraphView.ChartObserver();

                        // loop through the value types to graph them
                        for (ValueType valueType : valueTypes) {

                            // Location charts need filtered altitude in some sample, and every
                            // other type needs a value of that type in some sample. Types without
                            // data get no chart, so the list may end up empty.
                            if (valueType == ValueType.LOCATION_FILTERED) {

                                // require that some session has mapping data
                                if (!SessionMetrics.anyHasFilteredAltitude(samples)) {
                                    continue;
                                }
                            } else {
                                // require that some session has data
                                if (!SessionMetrics.anyHasValue(valueType, samples)) {
                                    continue;
                                }
                            }

                            final ChartItem2 chartItem = new ChartItem2(valueType, samples, sessionSummary);
                            chartItems.add(chartItem);
                        }

                        // The sample count is passed to the adapter together with the charts.
                        ChartAdapter adapter = new ChartAdapter(chartItems, hrGraphObserver, samples.size());
                        graphView.setAdapter(adapter);
                    }
                });
            }
        });
    }
}
