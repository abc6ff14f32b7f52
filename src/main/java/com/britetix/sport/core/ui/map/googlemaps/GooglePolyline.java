/*
 * Wraps a Polyline already on the map as the app's PolylineHolder. attachPolyline replaces the
 * drawn points with those of a Polyline2 builder.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Polyline;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.Polyline2;
import com.britetix.sport.core.ui.map.PolylineHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Class GooglePolyline wraps {@code Polyline}
 * and implements {@link PolylineHolder}
 *
 */
public class GooglePolyline extends PolylineHolder {
    private Polyline polyline;

    public GooglePolyline(Polyline polyline) {
        this.polyline = polyline;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void attachPolyline(Polyline2 _poly) {
        // With no wrapped polyline this does nothing.
        if (polyline == null) {
            return;
        }
        // All points are copied and set in one call, so the line shows exactly the builder's list;
        // an empty list leaves it with no points.
        List<LatLng2> points = _poly.getPoints();
        List<LatLng> _points = new ArrayList<>(points.size());
        for (LatLng2 pp : points) {
            _points.add(new LatLng(pp.latitude, pp.longitude));
        }
        polyline.setPoints(_points);
    }
}
