/*
 * Immutable sample of a route point with position, selection, heart rate and zone, read by the
 * MarkerStyle classes.
 */
package com.britetix.sport.core.ui.map;

public class MapPoint {
    public final short heartRate;
    public final LatLng2 position;
    public final boolean selected;
    public final byte zone;

    public MapPoint(LatLng2 position, boolean selected, short heartRate, byte zone) {
        this.position = position;
        this.selected = selected;
        this.heartRate = heartRate;
        this.zone = zone;
    }

    public MapPoint(LatLng2 position, boolean selected, short heartRate) {
        this.position = position;
        this.selected = selected;
        this.heartRate = heartRate;
        // Zone -1 marks no zone.
        this.zone = (byte) -1;
    }

    public MapPoint(LatLng2 position, boolean selected) {
        this.position = position;
        this.selected = selected;
        // -1 marks a missing reading and zone; the styles treat heartRate above -1 as present.
        this.heartRate = (short) -1;
        this.zone = (byte) -1;
    }
}
