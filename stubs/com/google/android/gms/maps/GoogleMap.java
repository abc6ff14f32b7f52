// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapLayer;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

/** Keeps the camera and the overlays; its MapSurface draws them. */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapSurface view;
    private final MapLayer layer;
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera;
    private int mapType;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;

    GoogleMap(MapSurface view, GoogleMapOptions options) {
        this.view = view;
        layer = new MapLayer(view.getContext(), new Runnable() {
            @Override
            public void run() {
                GoogleMap.this.view.postInvalidate();
            }
        });
        camera = options.camera != null && options.camera.target != null ? options.camera : new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
        mapType = options.mapType;
        uiSettings.gesturesEnabled = !options.liteMode;
        uiSettings.compassEnabled = options.compassEnabled;
        uiSettings.mapToolbarEnabled = options.mapToolbarEnabled;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.postInvalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Only stores the flag: nothing draws a location dot and no permission is checked, whereas the
     * Maps API shows the dot and throws SecurityException without location permission.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.apply(camera, view.width(), view.height());
        view.postInvalidate();
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, null);
    }

    /** Moves at once; the callback hears that the move finished after this returns. */
    public void animateCamera(CameraUpdate update, final CancelableCallback callback) {
        moveCamera(update);
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onFinish();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        return layer.addMarker(options);
    }

    public Circle addCircle(CircleOptions options) {
        return layer.addCircle(options);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return layer.addPolyline(options);
    }

    public void clear() {
        layer.clear();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        layer.infoWindowAdapter = adapter;
    }

    public void snapshot(SnapshotReadyCallback callback) {
        Bitmap bitmap = Bitmap.createBitmap(view.width(), view.height(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap), view.width(), view.height());
        // The callback runs before snapshot returns, while the Maps API delivers the bitmap later.
        callback.onSnapshotReady(bitmap);
    }

    void draw(Canvas canvas, int width, int height) {
        // Any type but MAP_TYPE_SATELLITE draws like MAP_TYPE_NORMAL, and a flat background colour
        // stands in for the map tiles the Maps API shows.
        layer.draw(canvas, camera, width, height, mapType == MAP_TYPE_SATELLITE);
    }

    /** A tap on a marker goes to the listener; unless it consumes it, the marker's window opens and the camera centres on it. */
    void tap(float x, float y, int width, int height) {
        Marker marker = layer.markerAt(x, y, camera, width, height);
        if (marker != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                marker.showInfoWindow();
                moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
            }
        } else if (mapClickListener != null) {
            mapClickListener.onMapClick(MapLayer.fromScreen(x, y, camera, width, height));
        }
    }

    /**
     * Pans only, with no counterpart to the Maps API's pinch zoom, rotation and tilt gestures.
     */
    void drag(float dx, float dy, int width, int height) {
        if (uiSettings.gesturesEnabled) {
            moveCamera(CameraUpdateFactory.newLatLng(MapLayer.fromScreen(width / 2f - dx, height / 2f - dy, camera, width, height)));
        }
    }
}
