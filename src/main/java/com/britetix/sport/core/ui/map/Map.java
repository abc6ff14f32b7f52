/*
 * Abstract map surface that hides which provider draws it: callers add circle markers, icon
 * markers and polylines, move or fit the camera, and register click, ready, loaded and snapshot
 * listeners through provider-neutral types such as LatLng2 and CameraPosition2.
 * MapHelper.createMap picks the implementation. The only concrete logic here is saveState, which
 * copies the current camera into a Bundle.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

public abstract class Map {

    public interface CameraIdleListener {
        /**
         * Registered through setOnMapReadyListener.
         */
        void onMapReady();
    }

    public interface MapClickListener {
        void onMapClick(LatLng2 position);
    }

    public interface MapLoadedListener {
        void onMapLoaded();
    }

    public interface MarkerClickListener {
        boolean onMarkerClick(MapMarker mapMarker);
    }

    public interface SnapshotListener {
        void onSnapshotReady(Bitmap bitmap);
    }

    /**
     * Stored in map arguments by MapHelper.putMapKind under a fixed key, or applied directly with
     * setMapKind.
     */
    public enum MAP_KIND {
        DYNAMIC,
        SHARE,
        HISTORIC_SMALL,
        HISTORIC,
        FIND_MY_HS
    }

    /**
     * Returns a MarkerState handle for changing or removing the circle later.
     */
    public abstract MarkerState addMarker(MarkerBuilder markerBuilder);

    public abstract MapMarker addMarkerFromOptions(MarkerOptions2 markerOptions);

    public abstract PolylineHolder addPolyline(Polyline2 polylineOptions);

    public abstract void animateCamera(CameraPosition2 camera, MapLoadedListener mapLoadedListener);

    public abstract void animateCameraTo(CameraPosition2 camera);

    public abstract void clear();

    public abstract Intent createIntent(LatLng2 point);

    public abstract MarkerOptions2 createMarkerIcon(Context context, int resourceId);

    public abstract MarkerOptions2 createIconFromBitmap(Bitmap bitmap);

    /**
     * The int argument is the padding, in pixels, around the path's bounds; the Baidu adapter
     * does not apply it.
     */
    public abstract void fitCameraToPath(LatLngList latLngList, int padding);

    /**
     * Takes the same padding as fitCameraToPath plus a listener of the loaded type.
     */
    public abstract void fitCameraToPathWithCallback(LatLngList latLngList, int padding, MapLoadedListener mapLoadedListener);

    public abstract CameraPosition2 getCameraPosition();

    public abstract int getMapType();

    public abstract float getCourseUpTilt();

    public abstract boolean isAnimating();

    public abstract MarkerBuilder newMarkerBuilder();

    public abstract Polyline2 newPolyline();

    public abstract void showInfoWindow(MapMarker mapMarker);

    public abstract void hideInfoWindow(MapMarker mapMarker);

    public abstract void setCameraPosition(CameraPosition2 camera);

    public abstract void setInfoWindowAdapter(InfoWindowAdapter infoWindowAdapter);

    public abstract void setMapKind(MAP_KIND kind);

    public abstract void setMapType(int mapType);

    public abstract void setOnMapReadyListener(CameraIdleListener mapReadyListener);

    public abstract void setOnMapClickListener(MapClickListener mapClickListener);

    public abstract void setOnMarkerClickListener(MarkerClickListener markerClickListener);

    public abstract void snapshot(SnapshotListener snapshotListener);

    public void saveState(Bundle outState) {
        // A null bundle is ignored; otherwise getCameraPosition must return a non-null target.
        if (outState != null) {
            CameraPosition2 camera = getCameraPosition();
            // Flag written alongside the five camera values under fixed key names; anything
            // reading them back must use the same names.
            outState.putBoolean("mapOptionsSaved", true);
            outState.putDouble("mapOptionsLatitude", camera.target.latitude);
            outState.putDouble("mapOptionsLongitude", camera.target.longitude);
            outState.putFloat("mapOptionsZoom", camera.zoom);
            outState.putFloat("mapOptionsBearing", camera.bearing);
            outState.putFloat("mapOptionsTilt", camera.tilt);
        }
    }

    public abstract void moveCamera(double latitude, double longitude, float zoom);
}
