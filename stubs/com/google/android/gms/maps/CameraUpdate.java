// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapLayer;

/** A whole camera, a new target (and zoom), or bounds to fit. */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.position = position;
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    CameraPosition apply(CameraPosition current, int width, int height) {
        if (position != null) {
            return position;
        }
        if (bounds != null) {
            return MapLayer.fit(bounds, padding, width, height, current);
        }
        return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom, current.tilt, current.bearing);
    }
}
