/*
 * Adapts a Google Maps Circle to the app's MarkerState type. It converts between LatLng2 and the
 * library's LatLng and passes everything else straight to the wrapped circle.
 * GoogleMapAdapter.addMarker creates it from a circle that is already on the map, and after
 * remove() the wrapper can no longer be used.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerState;

/**
 * Class GoogleCircle wraps {@code com.google.android.gms.maps.model.Circle}
 * and extends {@link com.britetix.sport.core.ui.map.MarkerState}
 *
 */
public class GoogleCircle extends MarkerState {
    private Circle circle;

    public GoogleCircle(Circle circle) {
        this.circle = circle;
    }

    @Override
    public void setPosition(LatLng2 latLng2) {
        LatLng latLng = new LatLng(latLng2.latitude, latLng2.longitude);
        // The center is only sent to the map when the new point differs, so repeated calls with
        // the same position leave the circle untouched.
        if (!latLng.equals(circle.getCenter())) {
            circle.setCenter(latLng);
        }
    }

    @Override
    public void setStrokeColor(int color) {
        circle.setStrokeColor(color);
    }

    @Override
    public double getRadius() {
        return circle.getRadius();
    }

    @Override
    public int getFillColor() {
        return circle.getFillColor();
    }

    @Override
    public boolean isVisible() {
        return circle.isVisible();
    }

    @Override
    public void remove() {
        circle.remove();
        // Dropping the reference means any later call on this wrapper throws a
        // NullPointerException.
        circle = null;
    }

    @Override
    public int getStrokeColor() {
        return circle.getStrokeColor();
    }

    @Override
    public LatLng2 getPosition() {
        LatLng l = circle.getCenter();
        return new LatLng2(l.latitude, l.longitude);
    }

    @Override
    public void setRadius(double radius) {
        // Same guard as setPosition, using exact double equality, so only a changed radius reaches
        // the circle.
        if (circle.getRadius() != radius) {
            circle.setRadius(radius);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        circle.setVisible(visible);
    }

    @Override
    public void setColor(int color) {
        circle.setFillColor(color);
    }

}
