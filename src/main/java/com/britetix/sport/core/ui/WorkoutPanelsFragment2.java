/*
 * Shows two large metric panels, panelL1 and panelL2, and keeps them matched to the headset's
 * capabilities. The view is bound with default metrics when created. A value listener subscribed
 * for HEADSET_CAPABILITIES_CHANGED then rebinds the panels from each such update until
 * onDestroyView unsubscribes it. Panel taps pass the panel's view id to the host activity, which
 * attachListener requires to implement PanelSelection.PanelSelectionListener. Panels are made
 * inactive on pause and active again on resume.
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

import java.util.Arrays;
import java.util.HashSet;

public class WorkoutPanelsFragment2 extends TrackedFragment {
    /**
     * Panel view ids, in order, that bindPanels fills; setupPanelClicks wires the same two ids.
     */
    private static final int[] panelIds = {R.id.panelL1, R.id.panelL2};


    private PanelSelection.PanelSelectionListener listener;
    /**
     * Updates without the capabilities-changed value are ignored, as are updates that arrive while
     * the fragment has no view. The panels are made inactive around the rebind so they take no
     * clicks while their text changes.
     */
    private ValueUpdateListener valueListener = new ValueUpdateListener() {

        @Override
        public void onUpdate(SessionMetrics session) {
            if (session.hasValue(ValueType.HEADSET_CAPABILITIES_CHANGED) && getView() != null) {
                // Disable clicks during updating of text
                ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
                ValueFormatter.bindPanels(getActivity(), getView(), R.layout.layout_panel_large, panelIds, session);
                ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_workout_panels_two, container, false);
        ValueFormatter.bindPanels(getActivity(), result, R.layout.layout_panel_large, panelIds, ValueFormatter.defaultMetrics);
        // Subscribing here and unsubscribing in onDestroyView ties the value listener to the life
        // of this view.
        ModelRegistry.dataManager.subscribeWithValueTypes(valueListener, new HashSet<>(Arrays.asList(ValueType.HEADSET_CAPABILITIES_CHANGED)));
        return result;
    }

    @Override
    public void onDestroyView() {
        ModelRegistry.dataManager.unsubscribe(valueListener);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the host reference dropped after detach, a late panel click finds no listener and
        // does nothing.
        listener = null;
    }

    @Override
    public void onPause() {
        ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
        super.onPause();
    }

    @Override
    public void onResume() {
        ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPanelClicks(view);
    }

    private void setupPanelClicks(View view) {
        View.OnClickListener panelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPanelSelected(v.getId());
                }
            }
        };
        view.findViewById(R.id.panelL1).setOnClickListener(panelClickListener);
        view.findViewById(R.id.panelL2).setOnClickListener(panelClickListener);
    }

    @Override
    protected void attachListener(Context context) {
        super.attachListener(context);
        if (context instanceof PanelSelection.PanelSelectionListener) {
            listener = (PanelSelection.PanelSelectionListener) context;
        } else {
            // A host without the listener interface fails here at attach rather than silently
            // ignoring panel clicks later.
            throw new RuntimeException("Fragment have to be inside a activity that " +
                    "implements PanelSelection.PanelClickListener");
        }
    }
}
