/*
 * Marker style that picks a point's colour from its selection and whether it has a heart-rate
 * reading, and its width from whether it has a position.
 */
package com.britetix.sport.core.ui.map;

public class DefaultStyle implements MarkerStyle {
    final int activeColor;
    /**
     * Makes only the first hasChanged call on this instance report a change, whatever points it is
     * given.
     */
    boolean firstCall = true;
    final int inactiveColor;

    public DefaultStyle(int activeColor, int inactiveColor) {
        this.activeColor = activeColor;
        this.inactiveColor = inactiveColor;
    }

    @Override
    public boolean hasChanged(MapPoint prev, MapPoint curr) {
        boolean firstCall = this.firstCall;
        this.firstCall = false;
        boolean prevHasHr = prev.heartRate > -1;
        boolean currHasHr = curr.heartRate > -1;
        return firstCall || prevHasHr != currHasHr || prev.selected != curr.selected;
    }

    @Override
    public int getColor(MapPoint mapPoint) {
        boolean hasHr = mapPoint.heartRate > -1;
        // Points without a position or not selected get one fixed colour; selected points use
        // activeColor with a reading and inactiveColor without.
        if (mapPoint.position == null || !mapPoint.selected) {
            return -3355444;
        }
        if (hasHr) {
            return this.activeColor;
        }
        return this.inactiveColor;
    }

    @Override
    public int getWidth(MapPoint mapPoint) {
        if (mapPoint.position != null) {
            return 12;
        }
        return 4;
    }
}
