/*
 * Implements the app's Map API on top of a GoogleMap, translating LatLng2, CameraPosition2 and the
 * builder wrappers into library calls and wrapping returned circles, markers and polylines in app
 * types. The map arrives asynchronously: setOnMapReadyListener asks the fragment for it, and
 * onMapReady stores it and tells the listener. Most other methods dereference googleMap and so
 * expect to run after that point; only clear and snapshot check for null. Animated moves go
 * through CameraCallback, which sets and clears the animating flag and reports completion, with a
 * delayed fallback check.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SettingsManager;
import com.britetix.sport.core.ui.map.CameraPosition2;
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

public class GoogleMapAdapter extends Map implements OnMapReadyCallback {
    /**
     * Supplies the GoogleMap through getMapAsync and is used only for that request.
     */
    private final SupportMapFragment fragment;
    /**
     * Null until onMapReady runs.
     */
    private GoogleMap googleMap;
    /**
     * Told once the map is ready; when null, readiness is not reported.
     */
    private CameraIdleListener readyListener;
    /**
     * Set to true by CameraCallback when a camera move starts and cleared to false when it ends;
     * isAnimating() returns this flag.
     */
    private boolean animating;

    public GoogleMapAdapter(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public MarkerBuilder newMarkerBuilder() {
        return new GoogleCircleOptions();
    }

    @Override
    public Polyline2 newPolyline() {
        return new GooglePolylineOptions();
    }

    @Override
    public CameraPosition2 getCameraPosition() {
        // Copies the library camera into a CameraPosition2 and keeps a null target as null rather
        // than substituting a point.
        CameraPosition cp = googleMap.getCameraPosition();
        CameraPosition2 ret = new CameraPosition2();
        if (cp.target != null) {
            ret.target = new LatLng2(cp.target.latitude, cp.target.longitude);
        } else {
            ret.target = null;
        }

        ret.zoom = cp.zoom;
        ret.bearing = cp.bearing;
        ret.tilt = cp.tilt;
        return ret;
    }

    @Override
    public int getMapType() {
        int type = googleMap.getMapType();
        // Only type 2 is passed through; every other value the map reports comes back as 1.
        switch (type) {
            case 2:
                return 2;
        }
        return 1;
    }

    @Override
    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void animateCameraTo(CameraPosition2 camera) {
        // Despite the name, this jumps to the position with moveCamera, with no animation and no
        // change to the animating flag; a null target makes it do nothing.
        LatLng2 target = camera.target;
        if (target != null) {
            LatLng center = new LatLng(target.latitude, target.longitude);
            CameraPosition cp = new CameraPosition(center, camera.zoom, camera.tilt, camera.bearing);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
    }

    @Override
    public void setOnMapReadyListener(CameraIdleListener listener) {
        // The listener is stored before the async request so it is already in place whenever
        // onMapReady fires.
        this.readyListener = listener;
        this.fragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // Default marker tap handling recenters the camera on the tapped marker with an animated
        // move and returns true, which consumes the event so the library's own marker handling
        // does not run. setOnMarkerClickListener replaces this handler.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                CameraUpdate upd = CameraUpdateFactory.newLatLng(marker.getPosition());
                googleMap.animateCamera(upd);
                return true;
            }
        });
        if (readyListener != null) {
            readyListener.onMapReady();
        }
    }

    @Override
    public void showInfoWindow(MapMarker marker) {
        // The native marker of a GoogleMarker is the wrapped Marker, or null after remove() has
        // cleared it; null is skipped.
        Marker _marker = (Marker) marker.getNativeMarker();
        if (_marker != null) {
            _marker.showInfoWindow();
        }
    }

    @Override
    public void setMapType(int type) {
        // The chosen type is saved to the session settings as well as applied, so
        // GoogleMapFragment.createFragment reads it back when the map is created again. Values
        // other than 1 and 2 are neither saved nor applied.
        SettingsManager.SessionSettings sessionSettings = ModelRegistry.settingsStore.getSessionSettings();
        switch (type) {
            case 1:
                sessionSettings.setMapType(1);
                googleMap.setMapType(1);
                break;
            case 2:
                sessionSettings.setMapType(2);
                googleMap.setMapType(2);
                break;
        }
    }

    @Override
    public MarkerOptions2 createMarkerIcon(Context context, int resourceId) {
        return new GoogleMarkerOptions(AppUtils.getDrawableBitmap(context, resourceId));
    }

    @Override
    public MarkerOptions2 createIconFromBitmap(Bitmap bitmap) {
        return new GoogleMarkerOptions(bitmap);
    }

    @Override
    public MapMarker addMarkerFromOptions(MarkerOptions2 options) {
        Marker ret = googleMap.addMarker((MarkerOptions) options.build());
        return new GoogleMarker(ret);
    }

    @Override
    public MarkerState addMarker(MarkerBuilder options) {
        Circle circle = googleMap.addCircle((CircleOptions) options.build());
        return new GoogleCircle(circle);
    }

    @Override
    public PolylineHolder addPolyline(Polyline2 options) {
        Polyline polyline = googleMap.addPolyline((PolylineOptions) options.build());
        return new GooglePolyline(polyline);
    }

    @Override
    public void setMapKind(MAP_KIND kind) {
        UiSettings settings = googleMap.getUiSettings();
        // Only the gesture and zoom-control settings depend on the kind. HISTORIC_SMALL and SHARE,
        // the kinds GoogleMapFragment builds in lite mode, lose all gestures and zoom controls,
        // and the other listed kinds enable gestures. Kinds not listed keep their current gesture
        // setting.
        switch (kind) {
            case DYNAMIC:
                settings.setAllGesturesEnabled(true);
                break;
            case HISTORIC:
                settings.setAllGesturesEnabled(true);
                break;
            case HISTORIC_SMALL:
            case SHARE:
                settings.setAllGesturesEnabled(false);
                settings.setZoomControlsEnabled(false);
                break;
            case FIND_MY_HS:
                settings.setAllGesturesEnabled(true);
                break;
            default:
                break;
        }
        // These controls are switched off for every kind.
        settings.setMapToolbarEnabled(false);
        settings.setIndoorLevelPickerEnabled(false);
        settings.setCompassEnabled(false);
        settings.setMyLocationButtonEnabled(false);
        // Switching off the my-location layer throws SecurityException when the location
        // permission is missing; that case is only logged and the method returns normally.
        try {
            googleMap.setMyLocationEnabled(false);
        } catch (SecurityException e) {
            Logger.verbose("GoogleMaps", "Location permission is missing. Current location not enabled");
        }
    }

    @Override
    public void setCameraPosition(CameraPosition2 camera) {
        if (camera.target != null) {
            CameraPosition cp = new CameraPosition(new LatLng(camera.target.latitude, camera.target.longitude), camera.zoom, camera.tilt,
                    camera.bearing);
            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cp));
        }
    }

    @Override
    public void fitCameraToPath(LatLngList points, int padding) {
        // The bounds are the smallest box that holds every point, and padding is the pixel margin
        // around it. The move is immediate, and exceptions from moveCamera are logged rather than
        // thrown.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng2 point : points.getPoints()) {
            builder.include(new LatLng(point.latitude, point.longitude));
        }
        LatLngBounds bounds = builder.build();
        try {
            googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding));
        } catch (Exception e) {
            Logger.error("", "moveCamera exception", e);
        }
    }

    @Override
    public void animateCamera(CameraPosition2 camera, MapLoadedListener callback) {
        LatLng2 target = camera.target;
        // Unlike animateCameraTo, this reads the target without a null check, so callers must
        // supply one.
        LatLng center = new LatLng(target.latitude, target.longitude);
        CameraPosition cp = new CameraPosition(center, camera.zoom, camera.tilt, camera.bearing);

        // 250 ms is how long CameraCallback waits before checking the camera itself, in case the
        // library reports neither finish nor cancel.
        CameraCallback ccb = new CameraCallback(250, this, callback);
        // start() must run before animateCamera so the fallback task and the animating flag exist
        // before the library can call onFinish or onCancel. A callback that arrived first would
        // find no pending task and be ignored.
        ccb.start();
        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cp), ccb);
    }

    @Override
    public void fitCameraToPathWithCallback(LatLngList points, int padding, MapLoadedListener callback) {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng2 point : points.getPoints()) {
            builder.include(new LatLng(point.latitude, point.longitude));
        }
        LatLngBounds bounds = builder.build();
        // Uses a longer fallback wait than animateCamera: 2250 ms instead of 250 ms.
        CameraCallback ccb = new CameraCallback(2250, this, callback);
        try {
            ccb.start();
            googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, padding), ccb);
        } catch (Exception e) {
            // When animateCamera throws, the library will never call back. The pending check is
            // therefore cancelled here and animating is cleared, and the listener is not called.
            ccb.onCancel();
            Logger.verbose("", "moveCamera Exception " + e.getMessage());
        }
    }

    @Override
    public void moveCamera(double lat, double lng, float zoom) {
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom));
    }

    @Override
    public void setOnMapClickListener(final MapClickListener listener) {
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // A null listener still installs a handler, but one that ignores every click.
                if (listener != null) {
                    listener.onMapClick(new LatLng2(latLng.latitude, latLng.longitude));
                }
            }
        });
    }

    @Override
    public void setOnMarkerClickListener(final MarkerClickListener listener) {
        // Replaces the recentering handler installed by onMapReady. Each tap wraps the native
        // marker in a new GoogleMarker, and the listener's result decides whether the event is
        // consumed. With a null listener it returns false, so the library's own handling runs.
        googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                if (listener != null) {
                    return listener.onMarkerClick(new GoogleMarker(marker));
                } else {
                    return false;
                }
            }
        });
    }

    @Override
    public void clear() {
        // Does nothing before onMapReady has supplied a map.
        if (googleMap != null) {
            googleMap.clear();
        }
    }

    @Override
    public void hideInfoWindow(MapMarker marker) {
        Marker _marker = (Marker) marker.getNativeMarker();
        if (_marker != null) {
            // Hides the window only when it is shown. A null native marker, as after
            // GoogleMarker.remove(), is skipped.
            if (_marker.isInfoWindowShown()) {
                _marker.hideInfoWindow();
            }
        }
    }

    @Override
    public void setInfoWindowAdapter(com.britetix.sport.core.ui.map.InfoWindowAdapter adapter) {
        // Wraps the app adapter so the library can ask it for views, replacing any adapter set
        // before.
        InfoWindowAdapter theadapter = new InfoWindowAdapter(adapter);
        googleMap.setInfoWindowAdapter(theadapter);
    }

    @Override
    public Intent createIntent(LatLng2 latLng) {
        // Builds a geo URI with a 0,0 location and the point as the query. For example, 47.5 and
        // 8.25 give "geo:0,0?q=47.5,8.25" for any app that handles ACTION_VIEW on geo URIs.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + latLng.latitude + "," + latLng.longitude);
        return new Intent(Intent.ACTION_VIEW, gmmIntentUri);
    }

    @Override
    public void snapshot(final SnapshotListener listener) {
        // Without a map nothing happens and the listener is never called.
        if (googleMap != null) {
            googleMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap bitmap) {
                    listener.onSnapshotReady(bitmap);
                }
            });
        }
    }

    /**
     * Bridges the library's info-window callbacks to the app's InfoWindowAdapter.
     */
    private static class InfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private final com.britetix.sport.core.ui.map.InfoWindowAdapter listener;

        InfoWindowAdapter(com.britetix.sport.core.ui.map.InfoWindowAdapter listener) {
            this.listener = listener;
        }

        @Override
        public View getInfoWindow(Marker marker) {

            // The app adapter is bound to a fresh GoogleMarker wrapper and then supplies the whole
            // window view. Returning null, as happens with a null listener, lets the library go on
            // to getInfoContents.
            if (listener != null) {
                listener.bindMarker(new GoogleMarker(marker));
                return listener.getView();
            }
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            // Always null, so when getInfoWindow also returns null the library draws its default
            // window.
            return null;
        }
    }

    /**
     * Reports the end of a camera move after a delay: an unchanged camera target
     * counts as cancelled, a changed one as finished.
     */
    private static class CameraCallback implements GoogleMap.CancelableCallback {

        /**
         * One main-looper handler is shared by all callbacks. removeCallbacks matches by Runnable
         * instance, so each callback cancels only its own task.
         */
        private static final Handler handler = new Handler(Looper.getMainLooper());
        private final int durationMs;
        private final GoogleMapAdapter owner;
        private final MapLoadedListener callback;
        private Runnable pendingTask;

        private CameraCallback(int duration, GoogleMapAdapter owner, MapLoadedListener cb) {
            this.durationMs = duration;
            this.owner = owner;
            this.callback = cb;
        }

        public void start() {
            // The target at start is the reference: if it has not moved after durationMs, the move
            // counts as cancelled, otherwise as finished. For example, a bounds fit that only
            // changes zoom around the same center is reported as cancelled, and the listener is
            // not called.
            final LatLng2 startTarget = owner.getCameraPosition().target;
            pendingTask = new Runnable() {
                @Override
                public void run() {
                    LatLng2 currentTarget = owner.getCameraPosition().target;
                    if (startTarget.latitude == currentTarget.latitude
                            && startTarget.longitude == currentTarget.longitude) {
                        onCancel();
                    } else {
                        onFinish();
                    }
                }
            };
            // Set here and cleared only by onCancel or onFinish.
            owner.animating = true;
            handler.postDelayed(pendingTask, durationMs);
        }

        @Override
        public void onCancel() {
            // The null check makes onCancel and onFinish act only once between them. Whichever of
            // the library callback and the delayed task comes first clears pendingTask, and later
            // calls do nothing.
            if (pendingTask != null) {
                handler.removeCallbacks(pendingTask);
                pendingTask = null;
                owner.animating = false;
            }
        }

        @Override
        public void onFinish() {
            if (pendingTask != null) {

                handler.removeCallbacks(pendingTask);
                pendingTask = null;
                owner.animating = false;
                // Only finishing, not cancelling, reaches the MapLoadedListener.
                if (callback != null) {
                    callback.onMapLoaded();
                }
            }
        }
    }

    /**
     * Maps a stored setting to a type for GoogleMapOptions using the same rule as getMapType: 2
     * stays 2 and everything else becomes 1.
     */
    public static int toMapType(int type) {
        switch (type) {
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    @Override
    public float getCourseUpTilt() {
        // Returns a fixed 90, not the camera's current tilt.
        return 90;
    }

}
