/*
 * Shows the workout map and moves the user marker with each filtered location. The map is created
 * in onActivityCreated and reports back through onMapReady, which builds the MapController. Until
 * then mapController is null and location updates are dropped. The location listener is subscribed
 * in onResume and unsubscribed in onPause, so the map follows the user only while the page is in
 * front.
 */
package com.britetix.sport.core.ui;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapHelper;

import java.util.Collections;

/**
 * Workout page with a live map following the filtered location while the page is visible.
 */
public class WorkoutMapFragment extends BaseFragment implements Map.CameraIdleListener {

    private Map map;
    private MapController mapController;

    private final ValueUpdateListener locationListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            return true;
        }

        @Override
        public void onUpdate(SessionMetrics values) {
            // The camera location and the current marker take the same fix, so they stay on one
            // point. A null fix, or a map not yet ready, is skipped.
            Location location = values.getFilteredLocation();
            if (location != null && mapController != null) {
                LatLng2 position = new LatLng2(location.getLatitude(), location.getLongitude());
                mapController.updateLocation(location);
                mapController.updateCurrentMarker(position);
            }
        }
    };

    public static WorkoutMapFragment newInstance() {
        return new WorkoutMapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_workout_map, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = new Bundle();
        MapHelper.putMapKind(bundle, Map.MAP_KIND.DYNAMIC);
        // The DYNAMIC kind goes into the creation bundle and is set again on the ready map in
        // onMapReady.
        map = MapHelper.createMap(MapHelper.createFragmentHost(getActivity(), this), savedInstanceState, bundle);
        map.setOnMapReadyListener(this);
    }

    /** The map is ready: live locations move it from now on. */
    @Override
    public void onMapReady() {
        // Skipped when the fragment has lost its activity or the controller already exists, so a
        // repeated ready callback keeps the first controller.
        if (getActivity() != null && mapController == null) {
            map.setMapKind(Map.MAP_KIND.DYNAMIC);
            mapController = new MapController(getActivity(), map);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ModelRegistry.dataManager.subscribeWithValueTypes(locationListener, Collections.singleton(ValueType.LOCATION_FILTERED));
    }

    @Override
    public void onPause() {
        ModelRegistry.dataManager.unsubscribe(locationListener);
        super.onPause();
    }
}
