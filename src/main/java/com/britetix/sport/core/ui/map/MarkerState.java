/*
 * Live handle returned by Map.addMarker: getters read and setters change the circle's position,
 * radius, colours and visibility, and remove takes it off the map.
 */
package com.britetix.sport.core.ui.map;

public abstract class MarkerState {
    public abstract int getFillColor();

    public abstract LatLng2 getPosition();

    public abstract double getRadius();

    public abstract int getStrokeColor();

    public abstract boolean isVisible();

    public abstract void remove();

    public abstract void setStrokeColor(int color);

    public abstract void setColor(int color);

    public abstract void setPosition(LatLng2 center);

    public abstract void setRadius(double radius);

    public abstract void setVisible(boolean visible);
}
