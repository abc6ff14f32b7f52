/*
 * Shows one session's route on a historic map, coloured by heart-rate zone by default.
 * onCreateView runs first: it inflates the layout and creates the graph adapter. onActivityCreated
 * then builds the map, its controller and both track styles, and registers for map readiness.
 * onMapReady asks for the session data through the inherited requestData, unless the data was
 * already requested.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.map.DefaultStyle;
import com.britetix.sport.core.ui.map.HrZoneStyle;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapHelper;
import com.britetix.sport.core.ui.view.HeartRateHistorySlider;

/**
 * Full-screen route map of one session, coloured by heart-rate zone, with the slider below.
 */
public class MapDetailFragment extends HistoryMapFragmentBase implements Map.CameraIdleListener {

    private View mapContainer;

    public static MapDetailFragment newInstance(long sessionId) {
        Bundle args = new Bundle();
        args.putLong("session_id", sessionId);
        MapDetailFragment fragment = new MapDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset so the map built below issues its own request once it is ready, even if these
        // inherited flags were set for a previous map.
        startRequested = false;
        dataRequested = false;

        Bundle bundle = new Bundle();
        MapHelper.putMapKind(bundle, Map.MAP_KIND.HISTORIC);
        map = MapHelper.createMap(MapHelper.createFragmentHost(getActivity(), this), savedInstanceState, bundle);
        mapController = new MapController(getActivity(), map);

        normalOverlay = new DefaultStyle(ContextCompat.getColor(getContext(), R.color.map_track_valid),
                ContextCompat.getColor(getContext(), R.color.map_track_invalid));
        secondaryOverlay = new HrZoneStyle(getActivity());
        // Starts with heart-rate zone colouring; normalOverlay, which colours the valid and
        // invalid parts of the track, is kept as the alternative.
        activeOverlay = secondaryOverlay;
        map.setOnMapReadyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_workout_map, container, false);
        mapContainer = view.findViewById(R.id.mapContainer);
        graphAdapter = createGraphAdapter((ViewGroup) view.findViewById(R.id.heartRateZonePanel),
                (HeartRateHistorySlider) view.findViewById(R.id.mapBottomPanel));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Padding is reapplied on every resume, not only once at creation.
        MapHelper.applyMapPadding(getActivity(), mapContainer);
    }

    @Override
    public void onMapReady() {
        // The ready callback can arrive after the fragment has left its activity; in that case
        // nothing is requested.
        if (isDetached() || getActivity() == null) {
            return;
        }
        if (map != null && listener != null) {
            startRequested = true;
            // The map kind is set again on the ready map, in addition to the HISTORIC kind passed
            // in the creation bundle.
            map.setMapKind(Map.MAP_KIND.HISTORIC);
            if (!dataRequested) {
                requestData();
            }
        }
    }
}
