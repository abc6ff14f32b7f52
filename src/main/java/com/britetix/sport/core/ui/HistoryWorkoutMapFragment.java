/*
 * Shows a small historic map of one workout's track with a heart-rate slider below it. Tapping the
 * map or a marker opens MapDetailActivity for the same session. onActivityCreated builds the map,
 * its controller and two track styles, starting with the heart-rate zone style, and registers for
 * map readiness. onMapReady then installs the click listeners and requests the track data, guided
 * by the startRequested and dataRequested flags held in the base class.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.map.DefaultStyle;
import com.britetix.sport.core.ui.map.FragmentHost;
import com.britetix.sport.core.ui.map.HrZoneStyle;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapHelper;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.view.HeartRateHistorySlider;

public class HistoryWorkoutMapFragment extends HistoryMapFragmentBase implements Map.CameraIdleListener {

    /**
     * Every tap on the map opens the detail view, wherever it lands; the position is ignored.
     */
    private final Map.MapClickListener trackClickListener = new Map.MapClickListener() {

        @Override
        public void onMapClick(LatLng2 position) {
            loadHeartRateData();
        }
    };

    private final Map.MarkerClickListener markerClickListener = new Map.MarkerClickListener() {

        @Override
        public boolean onMarkerClick(MapMarker position) {
            loadHeartRateData();
            // Returning true reports the marker click as handled by this listener.
            return true;
        }
    };

    private View mapContainer;

    private void loadHeartRateData() {
        // Guards against a tap that arrives after the fragment has lost its activity, when there
        // would be no context to start from.
        if (getActivity() != null) {
            // The id is passed on unchanged, including the invalid fallback when the arguments
            // hold no session_id.
            long sessionId = getArguments().getLong("session_id",
                    ((Long) ValueType.SESSION_ID.invalidValue).longValue());
            Intent intent = new Intent(getActivity(), MapDetailActivity.class);
            intent.putExtra("session_id", sessionId);
            startActivity(intent);
            // Zero for both animation resources removes the transition, so the detail map replaces
            // this screen without an animation.
            getActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both flags start false for each newly built map, so onMapReady can request data for it.
        startRequested = false;
        dataRequested = false;

        FragmentHost host = MapHelper.createFragmentHost(getActivity(), this);

        Bundle bundle = new Bundle();
        // The kind travels in the creation bundle and is set again in onMapReady once the map is
        // ready.
        MapHelper.putMapKind(bundle, Map.MAP_KIND.HISTORIC_SMALL);
        map = MapHelper.createMap(host, savedInstanceState, bundle);

        mapController = new MapController(getActivity(), map);

        int color1 = ContextCompat.getColor(getContext(), R.color.map_track_valid);
        int color2 = ContextCompat.getColor(getContext(), R.color.map_track_invalid);

        normalOverlay = new DefaultStyle(color1, color2);
        secondaryOverlay = new HrZoneStyle(getActivity());
        // The heart-rate zone style is shown first. normalOverlay holds the plain style, which has
        // one colour for valid track and one for invalid track.
        activeOverlay = secondaryOverlay;
        // The ready listener is registered last, after every field that onMapReady reads has been
        // set.
        map.setOnMapReadyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_workout_map, container, false);
        mapContainer = view.findViewById(R.id.mapContainer);

        ViewGroup zonePanel = (ViewGroup) view.findViewById(R.id.heartRateZonePanel);
        HeartRateHistorySlider slider = (HeartRateHistorySlider) view.findViewById(R.id.mapBottomPanel);
        graphAdapter = createGraphAdapter(zonePanel, slider);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map padding is reapplied to the container on each resume.
        MapHelper.applyMapPadding(getActivity(), mapContainer);
    }

    @Override
    public void onMapReady() {
        // The map can report readiness after the fragment is detached, and in that case nothing is
        // set up.
        if (isDetached() || getActivity() == null) {
            return;
        }

        // Without a map or a listener nothing starts, and startRequested stays false.
        if (map != null && listener != null) {
            startRequested = true;
            map.setMapKind(Map.MAP_KIND.HISTORIC_SMALL);
            map.setOnMapClickListener(trackClickListener);
            map.setOnMarkerClickListener(markerClickListener);

            // The request is skipped if dataRequested is already set.
            if (!dataRequested) {
                requestData();
            }
        }
    }
}
