/*
 * Polyline from Map.newPolyline that collects points, colour and width before addPolyline; build
 * returns the provider's own object.
 */
package com.britetix.sport.core.ui.map;

import java.util.List;

public abstract class Polyline2 {
    public abstract void addPoint(LatLng2 point);

    public abstract Object build();

    public abstract int getPointCount();

    public abstract List<LatLng2> getPoints();

    public abstract void setColor(int color);

    public abstract void setWidth(float width);
}
