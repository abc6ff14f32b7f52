/*
 * Supplies the Baidu map to the shared MapLoader flow. loadMap initializes the Baidu SDK once per
 * process and then defers to MapLoader.loadMap. createFragment builds a SupportMapFragment whose
 * starting status comes either from a saved bundle or from a zeroed camera, and createMap wraps
 * that fragment in a BaiduMapAdapter.
 */
package com.britetix.sport.core.ui.map.baidu;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.ui.map.FragmentHost;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapLoader;
import com.britetix.sport.core.ui.map.googlemaps.GoogleMapAdapter;

public class BaiduMapFragment extends MapLoader {
	/**
	 * Static, so the SDK is initialized at most once per process across all loader instances.
	 */
	private static boolean sdkInitialized = false;
	public BaiduMapFragment() {
	}

	@Override
	public Map loadMap(FragmentHost host, Bundle savedState, Bundle extras) {
		initSdk(host.getActivity());
		return super.loadMap(host, savedState, extras);
	}
	
	protected void initSdk(Context context) {
        if (!sdkInitialized) {
        	// Initializes with the application context rather than the activity that was passed
        	// in.
        	SDKInitializer.initialize(context.getApplicationContext());
        	sdkInitialized = true;
        }
	}
	@Override
	protected Fragment createFragment(Bundle resp, Bundle extras) {
		final SettingsManager.SessionSettings settings = ModelRegistry.settingsStore.getSessionSettings();
		// The stored map type is translated by GoogleMapAdapter.toMapType before it reaches
		// BaiduMapOptions.
		int mapType = GoogleMapAdapter.toMapType(settings.getMapType());

		// The mapOptions keys are read only when mapOptionsSaved is true, and any missing key
		// falls back to 0.
		if (resp != null && resp.getBoolean("mapOptionsSaved")) {
			// Restore the saved map state
			double lat = resp.getDouble("mapOptionsLatitude", 0.0);
			double lon = resp.getDouble("mapOptionsLongitude", 0.0);
			float zoom = resp.getFloat("mapOptionsZoom", 0.0f);
			float bearing = resp.getFloat("mapOptionsBearing", 0.0f);
			float tilt = resp.getFloat("mapOptionsTilt", 0.0f);
			// Bearing goes to rotate and tilt goes to overlook, the same pairing that
			// BaiduMapAdapter.getCameraPosition reads back.
			MapStatus status = (new MapStatus.Builder())
					.target(new LatLng(lat, lon))
					.zoom(zoom)
					.rotate(bearing)
					.overlook(tilt).build();
			
			// Both branches turn off the compass and zoom controls and use the stored map type.
			// Only the starting status differs.
			BaiduMapOptions options = new BaiduMapOptions()
					.mapStatus(status)
					.mapType(mapType)
					.compassEnabled(false)
					.zoomControlsEnabled(false);
			return SupportMapFragment.newInstance(options);
		} else {
			// Without saved state, the camera starts at latitude 0, longitude 0, with zoom,
			// rotation and overlook all at 0.
			MapStatus status = (new MapStatus.Builder())
					.target(new LatLng(0, 0))
					.zoom(0.0f)
					.rotate(0.0f)
					.overlook(0.0f).build();
			BaiduMapOptions options = new BaiduMapOptions()
					.mapStatus(status)
					.mapType(mapType)
					.compassEnabled(false)
					.zoomControlsEnabled(false);
			return SupportMapFragment.newInstance(options);
		}
	}

	@Override
	protected Map createMap(Fragment frag, Bundle savedState) {
		BaiduMapAdapter adapter = new BaiduMapAdapter((SupportMapFragment)frag);
		return adapter;
	}

	@Override
	protected String getFragmentTag() {
		return "baidumapfragment"; //$NON-NLS-1$
	}
}
