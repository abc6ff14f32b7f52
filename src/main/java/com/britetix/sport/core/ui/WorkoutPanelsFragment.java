/*
 * Shows one large and six small live value panels and forwards panel taps to the host activity.
 * Panels are first laid out with default metrics when the view is created. When the data manager
 * reports HEADSET_CAPABILITIES_CHANGED, they are deactivated, rebuilt from the new metrics, and
 * reactivated on the main thread. That subscription lasts from onCreateView to onDestroyView. The
 * host must implement PanelSelectionListener, or attaching throws. The listener reference is
 * cleared on detach, so later taps are ignored.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelSelection;

import java.util.Collections;

/**
 * Displays the workout value panels.
 */
public class WorkoutPanelsFragment extends TrackedFragment {

    /**
     * View ids inside the layout that receive a large panel layout; there is only one, panelL3.
     */
    private static final int[] largePanelIds = {
            R.id.panelL3,
    };

    private static final int[] smallPanelIds = {
            R.id.panelS1,
            R.id.panelS2,
            R.id.panelS3,
            R.id.panelS4,
            R.id.panelS5,
            R.id.panelS6,
    };

    /**
     * Only reacts when the update carries HEADSET_CAPABILITIES_CHANGED and the view still exists,
     * because rebuilding needs the view hierarchy.
     */
    private ValueUpdateListener headsetUpdateListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics metrics) {
            if (metrics.hasValue(ValueType.HEADSET_CAPABILITIES_CHANGED) && getView() != null) {
                // Panels are switched off while they are rebuilt and switched on again afterwards,
                // mirroring onPause and onResume.
                ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
                ValueFormatter.setupPanels(getActivity(), getView(), R.layout.layout_panel_large, largePanelIds, metrics);
                ValueFormatter.setupPanels(getActivity(), getView(), R.layout.layout_panel_small, smallPanelIds, metrics);
                ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            // Makes callbacks run on the main thread, which the view changes above require.
            return true;
        }
    };

    private PanelSelection.PanelSelectionListener panelClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workout_panels_seven, container, false);
        ValueFormatter.setupPanels(getActivity(), view, R.layout.layout_panel_large, largePanelIds, ValueFormatter.defaultMetrics);
        ValueFormatter.setupPanels(getActivity(), view, R.layout.layout_panel_small, smallPanelIds, ValueFormatter.defaultMetrics);
        // Subscribed for this one value type only. The matching unsubscribe is in onDestroyView.
        ModelRegistry.dataManager.subscribeWithValueTypes(headsetUpdateListener, Collections.singleton(ValueType.HEADSET_CAPABILITIES_CHANGED));
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }


    @Override
    public void onDestroyView() {
        ModelRegistry.dataManager.unsubscribe(headsetUpdateListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so taps after detach do nothing.
        panelClickListener = null;
    }

    @Override
    public void onPause() {
        // Panels are active only between onResume and onPause.
        ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
        super.onPause();
    }

    @Override
    public void onResume() {
        ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
        super.onResume();
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        setupPanelClickListeners(v);
    }

    private void setupPanelClickListeners(View view) {
        // One shared handler forwards the tapped panel's view id, so the listener tells panels
        // apart by id.
        View.OnClickListener panelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (WorkoutPanelsFragment.this.panelClickListener != null) {
                    WorkoutPanelsFragment.this.panelClickListener.onPanelSelected(v.getId());
                }
            }
        };

        // These are the same seven ids as in largePanelIds and smallPanelIds, written out one by
        // one; a new panel id would need adding here as well.
        view.findViewById(R.id.panelS1).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelS2).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelS3).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelS4).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelS5).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelS6).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelL3).setOnClickListener(panelClickListener);
    }

    @Override
    protected void attachListener(Context activity) {
        super.attachListener(activity);
        // The host must implement PanelSelectionListener; any other host makes attaching throw.
        if (!(activity instanceof PanelSelection.PanelSelectionListener)) {
            throw new RuntimeException("Fragment have to be inside a activity that implements PanelSelection.PanelClickListener");
        }

        this.panelClickListener = (PanelSelection.PanelSelectionListener)activity;
    }
}
