/*
 * Base screen for a finished fitness test: it shows one summary value panel, classification text
 * and a list of per-value charts for a stored session. onCreateView inflates the layout and leaves
 * its root transparent. onResume starts three asynchronous loads for the session id. The shared
 * dataListener keeps the aggregated metrics and personal data as they arrive, and calls the
 * subclass's bindResult and makes the view opaque only once it holds both. The sampled values go
 * to bindValueList, which builds the charts, and onPause resets the loader that onResume created.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.IPersistenceManagerListener;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelViewFactory;
import com.britetix.sport.core.ui.panel.ValuePanelView;
import com.britetix.sport.core.ui.view.ChartAdapter;
import com.britetix.sport.core.ui.view.ChartItem2;
import com.britetix.sport.core.ui.view.GraphView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Subclasses choose the panel's value type, the set of loaded value types, and how the result is
 * written into the text views and panel.
 */
public abstract class FitnessTestResultFragment extends FitnessTestBaseFragment {
    /**
     * A new manager is made on every resume and reset on pause; it stays null until a resume with
     * a nonzero session id.
     */
    private PersistenceManager persistenceManager;

    protected long sessionId;
    protected boolean immediateResult;

    private RecyclerView graphRecyclerView;

    //required for sub-classes
    protected ValuePanelView resultPanel;
    protected TextView headerText;
    protected TextView classificationLabel;
    protected TextView classificationValue;
    protected TextView dateTimeText;

    /**
     * Replaces whatever the result container holds with a new small panel for getMainValueType. It
     * then hides the panel's description and option arrow and fills it from
     * ValueFormatter.defaultMetrics until bindResult writes the real value. Subclass overrides
     * must call super first, because they use resultPanel, which is only assigned here.
     */
    protected void setUpViews(View v) {
        final ViewGroup container = (ViewGroup) v.findViewById(R.id.resultContainer);
        container.removeAllViews();

        resultPanel = PanelViewFactory.create(v.getContext(),
                R.layout.layout_panel_small,
                getMainValueType());
        container.addView(resultPanel);
        resultPanel.destroy();

        // The search runs from the container, and after removeAllViews the only child is the new
        // panel, so this finds the panel's own description.
        container.findViewById(R.id.panelDescription).setVisibility(View.GONE);

        resultPanel.onUpdate(ValueFormatter.defaultMetrics);

        resultPanel.findViewById(R.id.optionArrowImageView).setVisibility(View.GONE);
    }

    protected abstract ValueType getMainValueType();

    protected abstract Set<ValueType> getRequiredValueTypes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle args = getArguments();
        // A missing id gives 0, which onResume treats as nothing to load, so the view then stays
        // transparent.
        sessionId = getArguments().getLong("session_id", 0L);
        immediateResult = args.getBoolean("KEY_IMMEDIATE_RESULT ", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_fitness_test_result, container, false);

        headerText = (TextView) v.findViewById(R.id.tvResultHeader);
        classificationLabel = (TextView) v.findViewById(R.id.tvResultLabelClassification);
        classificationValue = (TextView) v.findViewById(R.id.tvResultValueClassification);
        dateTimeText = (TextView) v.findViewById(R.id.tvDateTime);

        graphRecyclerView = (RecyclerView) v.findViewById(R.id.graph_reycler_view);
        graphRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        graphRecyclerView.setHasFixedSize(true);

        setUpViews(v);
        // The view stays invisible until dataListener holds both the aggregates and the personal
        // data and has bound them.
        v.setAlpha(0f);
        return v;
    }

    @Override
    public void onPause() {
        // This is null when no load was started, as with session id 0 or before the first resume.
        if (persistenceManager != null) {
            persistenceManager.reset();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();


        // Start loading data models
        if (sessionId != 0L) {
            // new Handler() takes the looper of the calling thread, which here is the main thread
            // running onResume.
            persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());

            persistenceManager.loadPersonalData(sessionId, dataListener);
            persistenceManager.loadSplits(sessionId, dataListener);

            // Loads the samples for the subclass's required types; they reach onValuesRetrieved
            // and from there bindValueList.
            persistenceManager.loadValuesInRange(sessionId, getRequiredValueTypes(), -1, -1, dataListener);
        }
    }

    /**
     * Keeps the latest aggregates and personal data across callbacks. Whichever of the two arrives
     * second triggers bindResult, so the delivery order between them does not matter. Each
     * callback returns early once the fragment has no activity.
     */
    private IPersistenceManagerListener dataListener = new PersistenceManagerListenerAdapter() {
        SessionMetrics aggregatedValues = null;
        PersonalData personalData = null;

        @Override
        public void onAggregatedValuesRetrieved(SessionMetrics values) {
            if (getActivity() == null)
                return;

            // The values are wrapped in a new SessionMetrics, and invalid entries are stripped
            // from that one before any binding.
            this.aggregatedValues = new SessionMetrics(values);
            this.aggregatedValues.removeInvalidValues();

            if (personalData != null) {
                bindResult(this.aggregatedValues, this.personalData);
                getView().setAlpha(1f);
            }
        }

        @Override
        public void onSessionPersonalData(PersonalData data) {
            if (getActivity() == null)
                return;

            this.personalData = data;
            if (aggregatedValues != null) {
                bindResult(this.aggregatedValues, this.personalData);
                getView().setAlpha(1f);

            }
        }

        @Override
        public void onValuesRetrieved(List<SessionMetrics> sessionMetricsList) {

            if (getActivity() == null)
                return;

            // Passes the aggregates held at this moment, which are still null if
            // onAggregatedValuesRetrieved has not run yet.
            bindValueList(sessionMetricsList, aggregatedValues);
        }
    };

    /**
     * Builds one ChartItem2 for each required value type that at least one sample carries, leaving
     * out timestamp, duration and session state. For example, if HR, TIMESTAMP, DURATION and
     * SESSION_STATE are required and the samples hold heart rates, the list ends up with a single
     * HR chart. The types come from a HashSet, so the charts follow hash order, not the order the
     * subclass listed them in.
     */
    protected void bindValueList(List<SessionMetrics> sessionMetricsList, SessionMetrics aggregatedValues) {
        final List<ChartItem2> chartItem2List = new ArrayList<>();
        final GraphView.ChartObserver observer = new GraphView.ChartObserver();

        // The types are copied into a new set, so the removals below never touch the set that the
        // subclass returned.
        Set<ValueType> includeSet = new HashSet<>();
        includeSet.addAll(getRequiredValueTypes());
        includeSet.remove(ValueType.TIMESTAMP);
        includeSet.remove(ValueType.DURATION);
        includeSet.remove(ValueType.SESSION_STATE);

        for (ValueType valueType : includeSet) {
            if (!SessionMetrics.anyHasValue(valueType, sessionMetricsList)) {
                continue;
            }

            ChartItem2 chartItem2 = new ChartItem2(valueType, sessionMetricsList, aggregatedValues);
            chartItem2List.add(chartItem2);
        }

        // The sample count goes to the adapter with the charts; an empty sample list still
        // installs an adapter, with no items.
        ChartAdapter adapter = new ChartAdapter(chartItem2List, observer, sessionMetricsList.size());
        // This is null until onCreateView has run.
        if (graphRecyclerView != null) {
            graphRecyclerView.setAdapter(adapter);
        }

    }

    protected abstract void bindResult(SessionMetrics aggregatedValues, PersonalData personalData);
}
