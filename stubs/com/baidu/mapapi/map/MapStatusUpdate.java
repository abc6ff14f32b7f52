// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/** A new status, or bounds to fit into the map view. */
public final class MapStatusUpdate {
    final MapStatus status;
    final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, LatLngBounds bounds) {
        this.status = status;
        this.bounds = bounds;
    }

    MapStatus apply(MapStatus current, int width, int height) {
        if (bounds == null) {
            return status.over(current);
        }
        double dx = Math.max(Projection.x(bounds.northeast.longitude) - Projection.x(bounds.southwest.longitude), 1e-9);
        double dy = Math.max(Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude), 1e-9);
        float zoom = (float) Math.min(Projection.MAX_ZOOM, Math.log(Math.min(width / dx, height / dy) / 256) / Math.log(2));
        return new MapStatus(bounds.getCenter(), zoom, current.rotate, current.overlook);
    }
}
