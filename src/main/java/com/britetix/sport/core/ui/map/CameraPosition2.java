/*
 * Plain mutable holder for a camera's target, zoom, bearing and tilt, as read by Map.saveState.
 */
package com.britetix.sport.core.ui.map;

public class CameraPosition2 {
    public float bearing;
    public LatLng2 target;
    public float tilt;
    public float zoom;
}
