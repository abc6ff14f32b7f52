/*
 * Handle returned by Map.addPolyline, onto which another Polyline2 can be attached.
 */
package com.britetix.sport.core.ui.map;

public abstract class PolylineHolder {
    public abstract void attachPolyline(Polyline2 polyline2);
}
