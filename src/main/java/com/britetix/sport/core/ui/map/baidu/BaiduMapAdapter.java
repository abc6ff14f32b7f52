/*
 * Implements the app's Map abstraction on a Baidu map hosted in a SupportMapFragment. Callers pass
 * and receive LatLng2 values: toBaiduPoint converts them from GPS into Baidu's frame, and
 * toGeoPoint runs Baidu points through the COMMON converter before returning them. Within this
 * class, setOnMapReadyListener is the only place baiduMap is assigned, and most other methods
 * dereference it, so it has to run first. Overlays are described by the option wrappers in this
 * package and are wrapped again in BaiduCircle, BaiduMarker or BaiduPolyline once added. The two
 * animated camera moves share the animating flag and the map's single status-change listener slot.
 */
package com.britetix.sport.core.ui.map.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.util.TypedValue;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Circle;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.ui.map.CameraPosition2;
import com.britetix.sport.core.ui.map.InfoWindowAdapter;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.LatLngList;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.map.MarkerBuilder;
import com.britetix.sport.core.ui.map.MarkerOptions2;
import com.britetix.sport.core.ui.map.MarkerState;
import com.britetix.sport.core.ui.map.Polyline2;
import com.britetix.sport.core.ui.map.PolylineHolder;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

public class BaiduMapAdapter extends Map {
	private SupportMapFragment fragment;
	/**
	 * The converters are static, shared by every adapter and configured once in the static block.
	 * Each conversion is a coord call followed by a convert call, so those two steps stay paired.
	 */
	private static CoordinateConverter gpsConverter;

	public BaiduMapAdapter(SupportMapFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Stays null until setOnMapReadyListener gets it from the fragment.
	 */
	public BaiduMap baiduMap;
	private Map.MapClickListener clickListener;
	private InfoWindowAdapter infoProvider;
	private static CoordinateConverter commonConverter;
	/**
	 * True from the start of animateCamera or fitCameraToPathWithCallback until its status-change
	 * finish callback runs.
	 */
	private boolean animating;
	
	static {
		// GPS is the source frame for points going onto the map. COMMON is the source frame used
		// when points come back out through toGeoPoint.
		gpsConverter = new CoordinateConverter();
		gpsConverter.from(CoordinateConverter.CoordType.GPS);
		commonConverter = new CoordinateConverter();
		commonConverter.from(CoordinateConverter.CoordType.COMMON);
	}
	@Override
	public MarkerBuilder newMarkerBuilder() {
		// Markers from this builder are drawn as circles. Image markers go through
		// createMarkerIcon or createIconFromBitmap instead.
		return new BaiduCircleOptions();
	}

	@Override
	public Polyline2 newPolyline() {
		return new BaiduPolylineOptions();
	}

	@Override
	public CameraPosition2 getCameraPosition() {
		MapStatus status = baiduMap.getMapStatus();
		CameraPosition2 result = new CameraPosition2();
		// A null status target gives a null result target rather than a converted point.
		if (status.target != null) {
			result.target = toGeoPoint(status.target);
		} else {
			result.target = null;
		}
		// Baidu names these fields differently: rotate becomes bearing and overlook becomes tilt.
		result.zoom = status.zoom;
		result.bearing = status.rotate;
		result.tilt = status.overlook;
		return result;
	}

	@Override
	public float getCourseUpTilt() {
		return -45.0f;
	}

	@Override
	public int getMapType() {
		int type = baiduMap.getMapType();
		// Only normal and satellite are told apart. Any other Baidu type is reported as 1, the
		// normal code.
		switch (type) {
		case BaiduMap.MAP_TYPE_NORMAL:
			return 1;
		case BaiduMap.MAP_TYPE_SATELLITE:
			return 2;
		default:
			return 1;
		}
	}

	@Override
	public boolean isAnimating() {
		return animating;
	}

	@Override
	public void animateCameraTo(CameraPosition2 position) {
		// No target is set on this builder: only zoom, rotate and overlook are taken from
		// position. The update is applied at once with setMapStatus and does not touch the
		// animating flag.
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.zoom(position.zoom);
		builder.rotate(position.bearing);
		builder.overlook(position.tilt);
		MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
		baiduMap.setMapStatus(update);
	}

	@Override
	public void setOnMapReadyListener(final Map.CameraIdleListener listener) {
		// While the fragment's getBaiduMap returns null, the method reposts itself every 500 ms on
		// a Handler bound to the calling thread's Looper, and keeps retrying until a map is
		// returned.
		baiduMap = fragment.getBaiduMap();
		
		if (baiduMap != null) {
			// We tell ui that we are loaded
			if (listener != null) {
				// When the map is already available, the listener is called synchronously, before
				// this method returns.
				listener.onMapReady();
			}
		} else {
			// The map is ready once the fragment returns a BaiduMap - try again shortly
			new Handler().postDelayed(new Runnable() {
				public void run() {
					BaiduMapAdapter.this.setOnMapReadyListener(listener);
				}
			}, 500);
		}
	}

	@Override
	public void setMapType(int mapType) {
		// The chosen type is also saved in the session settings as the Baidu constant. Codes other
		// than 1 and 2 change neither the map nor the settings.
		final SettingsManager.SessionSettings settings = ModelRegistry.settingsStore.getSessionSettings();

		switch (mapType) {
		case 1:
			baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			settings.setMapType(BaiduMap.MAP_TYPE_NORMAL);
			break;
		case 2:
			baiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			settings.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
			break;
		}
	}
	
	/**
	 * Takes a GPS-frame LatLng2 and returns that point in Baidu's frame, using the shared
	 * gpsConverter.
	 */
	public static LatLng toBaiduPoint(LatLng2 point) {
		LatLng p = new LatLng(point.latitude, point.longitude);

		try {
			// An UnsatisfiedLinkError from the native conversion is only logged here, not
			// rethrown.
			gpsConverter.coord(p);
		} catch (UnsatisfiedLinkError e) {
			Logger.error("BAIDU", "Failed to convert coordinate standard to Baidu", e);
		}
		return gpsConverter.convert();
	}

	@Override
	public MarkerOptions2 createMarkerIcon(Context context, int resId) {
		// The icon bitmap is loaded from the fragment's activity via AppUtils.getDrawableBitmap.
		return new BaiduMarkerOptions(AppUtils.getDrawableBitmap(fragment.getActivity(), resId));
	}

	@Override
	public MarkerOptions2 createIconFromBitmap(Bitmap bitmap) {
		return new BaiduMarkerOptions(bitmap);
	}

	@Override
	public MapMarker addMarkerFromOptions(MarkerOptions2 markerOptions) {
		// build must return a Baidu MarkerOptions, which BaiduMarkerOptions provides. The added
		// overlay is cast back to Marker.
		Marker marker = (Marker)baiduMap.addOverlay((MarkerOptions)markerOptions.build());
		return new BaiduMarker(marker);
	}

	@Override
	public MarkerState addMarker(MarkerBuilder circleOptions) {
		// build must return a Baidu CircleOptions, which BaiduCircleOptions provides. The
		// resulting overlay is a Circle.
		Overlay overlay = baiduMap.addOverlay((CircleOptions)circleOptions.build());
		return new BaiduCircle((Circle)overlay);
	}

	@Override
	public PolylineHolder addPolyline(Polyline2 polylineOptions) {
		// build must return a Baidu PolylineOptions, which BaiduPolylineOptions provides.
		Polyline poly = (Polyline)baiduMap.addOverlay((PolylineOptions)polylineOptions.build());
		return new BaiduPolyline(poly);
	}

	@Override
	public void setMapKind(Map.MAP_KIND kind) {
		UiSettings ui = baiduMap.getUiSettings();
		
		// Dynamic and historic maps keep every gesture. The small historic map and the share map
		// cannot be panned or zoomed by touch.
		switch (kind) {
		case DYNAMIC:
			ui.setAllGesturesEnabled(true);
			break;
		case HISTORIC:
			ui.setAllGesturesEnabled(true);
			break;
		case HISTORIC_SMALL:
		case SHARE:
			// Prevent gestures on small version
			ui.setAllGesturesEnabled(false);
			break;
		}
		// The zoom-control step is skipped when there is no fragment or no MapView.
		if (fragment != null && fragment.getMapView() != null) {
			// We want no built-in zoom controls
			fragment.getMapView().showZoomControls(false);
		}
		// The compass and the my-location layer are switched off for every kind.
		ui.setCompassEnabled(false);
		baiduMap.setMyLocationEnabled(false);
	}

	@Override
	public void setCameraPosition(CameraPosition2 position) {
		MapStatus.Builder builder = new MapStatus.Builder();
		// A null target makes the whole call do nothing, not just the target step.
		if (position.target != null) {
			builder.target(toBaiduPoint(position.target));
			builder.zoom(position.zoom);
			builder.rotate(position.bearing);
			builder.overlook(position.tilt);
			MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
			baiduMap.setMapStatus(update);
		}
	}

	@Override
	public void fitCameraToPath(LatLngList points, int padding) {
		// The bounds grow to include each converted path point, and the map then animates to fit
		// them.
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng2 pt : points.getPoints()) {
			builder.include(BaiduMapAdapter.toBaiduPoint(pt));
		}
		
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		baiduMap.animateMapStatus(update);
	}
	
	@Override
	public void animateCamera(CameraPosition2 position, final Map.MapLoadedListener callback) {
		MapStatus.Builder builder = new MapStatus.Builder();
		builder.target(toBaiduPoint(position.target));
		builder.zoom(position.zoom);
		builder.rotate(position.bearing);
		builder.overlook(position.tilt);
		final MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(builder.build());
		
		// This listener replaces any status-change listener the map already had. When a change
		// finishes, it clears animating, empties the listener slot and calls back once.
		BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {}
			
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				animating = false;
				if (baiduMap != null) {
					baiduMap.setOnMapStatusChangeListener(null);
				}
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
			
			@Override
			public void onMapStatusChange(MapStatus status) {}
		};
		// The listener and the flag are in place before animateMapStatus starts, so the finish
		// event finds them.
		baiduMap.setOnMapStatusChangeListener(listener);
		animating = true;
		baiduMap.animateMapStatus(update);
	}

	@Override
	public void fitCameraToPathWithCallback(LatLngList points, int padding, final Map.MapLoadedListener callback) {
		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (LatLng2 pt : points.getPoints()) {
			builder.include(BaiduMapAdapter.toBaiduPoint(pt));
		}
		
		final MapStatusUpdate update = MapStatusUpdateFactory.newLatLngBounds(builder.build());
		// Finish handling is the same as in animateCamera: clear the flag, remove the listener,
		// then call back.
		BaiduMap.OnMapStatusChangeListener listener = new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus status) {}
			
			@Override
			public void onMapStatusChangeStart(MapStatus status, int reason) {}
			
			@Override
			public void onMapStatusChangeFinish(MapStatus status) {
				animating = false;
				if (baiduMap != null) {
					baiduMap.setOnMapStatusChangeListener(null);
				}
				if (callback != null) {
					callback.onMapLoaded();
				}
			}
			
			@Override
			public void onMapStatusChange(MapStatus status) {}
		};
		baiduMap.setOnMapStatusChangeListener(listener);
		animating = true;
		baiduMap.animateMapStatus(update);
	}

	@Override
	public void moveCamera(double latitude, double longitude, float zoom) {
		// The latitude and longitude are treated as GPS values and converted before the jump,
		// which is not animated.
		MapStatusUpdate update = MapStatusUpdateFactory.newLatLngZoom(toBaiduPoint(new LatLng2(latitude, longitude)), zoom);
		
		baiduMap.setMapStatus(update);
	}

	@Override
	public void setOnMapClickListener(Map.MapClickListener callback) {
		// The callback is kept in a field that the Baidu listener reads on each click, so a later
		// call replaces it. POI taps return false and are not forwarded.
		clickListener = callback;
		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng point) {
				if (clickListener != null) {
					// The clicked point is converted back out of Baidu's frame before it reaches
					// the callback.
					clickListener.onMapClick(toGeoPoint(point));
				}
			}
		});
	}

	@Override
	public void setOnMarkerClickListener(final Map.MarkerClickListener callback) {
		baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				if (callback != null) {
					marker.getPosition();
					// Each click wraps the native marker in a new BaiduMarker, so callers get a
					// fresh wrapper every time.
					callback.onMarkerClick(new BaiduMarker(marker));
				}
				return false; // let the default handling continue
			}
		});
	}

	@Override
	public void clear() {
		// Does nothing before the map has been obtained.
		if (baiduMap != null) {
			baiduMap.clear();
		}
	}

	@Override
	public void hideInfoWindow(MapMarker mapMarker) {
		// Baidu map show/hides info windows explicitly
		Marker marker = (Marker)mapMarker.getNativeMarker();
		// The shown flag lives in the marker's extra-info Bundle under info_window_shown_key. A
		// marker with no extras, or with the flag unset, is left alone.
		if (marker != null && marker.getExtraInfo() != null &&
				marker.getExtraInfo().getBoolean("info_window_shown_key", false)) {
			marker.getExtraInfo().putBoolean("info_window_shown_key", false);
			baiduMap.hideInfoWindow();
		}
	}
	@Override
	public void showInfoWindow(MapMarker mapMarker) {
		// Nothing is shown until an adapter has been set through setInfoWindowAdapter.
		if (infoProvider != null) {
			infoProvider.bindMarker(mapMarker);
			Marker marker = (Marker)mapMarker.getNativeMarker();
			infoProvider.getView().setBackgroundColor(0xffffffff);
			// Convert dp to screen pixels
			int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, infoProvider.getView().getResources().getDisplayMetrics());
			infoProvider.getView().setPadding(margin * 2, margin, margin * 2, margin);
			// Integer half of the icon height, scaled by 1.25 and negated. An 81 px icon gives 40,
			// then 50.0, so the offset is -50.
			double offsetTemp = marker.getIcon().getBitmap().getHeight() / 2;
			offsetTemp *= 1.25;
			int offset = -(int)(offsetTemp);
			InfoWindow infoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoProvider.getView()),
					marker.getPosition(), offset, null);
			baiduMap.showInfoWindow(infoWindow);
			// Remember that this is showing (no function to check)
			marker.getExtraInfo().putBoolean("info_window_shown_key", true);
		}
	}
	@Override
	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoProvider = adapter;
	}

	/**
	 * Converts a Baidu point into a LatLng2 through commonConverter. If the native conversion
	 * fails, the input coordinates are returned unchanged.
	 */
	public static LatLng2 toGeoPoint(LatLng pt) {
		commonConverter.coord(pt);
		
		LatLng p1;
		
		try {
			p1 = commonConverter.convert();	
		} catch (UnsatisfiedLinkError e) {
			Logger.error("BAIDU", "Failed to convert coordinate from Baidu to standard", e);
			p1 = new LatLng(pt.latitude, pt.longitude);
		}
		return new LatLng2(p1.latitude, p1.longitude);
	}

	@Override
	public Intent createIntent(LatLng2 point) {
		LatLng pt = toBaiduPoint(point);
		
		// The geo URI uses 0,0 as its location and puts the Baidu-frame coordinates from
		// toBaiduPoint in the query.
		Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + pt.latitude + "," + pt.longitude);
		Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
		return mapIntent;
	}

	@Override
	public void snapshot(final Map.SnapshotListener callback) {
		// Without a map, no snapshot is taken and the callback never runs.
		if (baiduMap != null) {
			baiduMap.snapshot(new BaiduMap.SnapshotReadyCallback() {
				@Override
				public void onSnapshotReady(Bitmap bitmap) {
					callback.onSnapshotReady(bitmap);
				}
			});
		}
	}
}
