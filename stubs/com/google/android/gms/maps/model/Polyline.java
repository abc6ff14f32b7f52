// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {
    final MapLayer layer;
    final int color;
    final float width;
    List<LatLng> points;

    Polyline(MapLayer layer, PolylineOptions o) {
        this.layer = layer;
        color = o.color;
        width = o.width;
        points = new ArrayList<>(o.points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        layer.changed();
    }
}
