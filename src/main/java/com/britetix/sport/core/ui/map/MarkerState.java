package com.britetix.sport.core.ui.map;

/**
 * Handle to a marker already on the map.
 */
public abstract class MarkerState {
    public abstract int getAlpha();

    public abstract LatLng2 getPosition();

    public abstract double getRotation();

    public abstract int getZIndex();

    public abstract boolean isVisible();

    public abstract void remove();

    public abstract void setAlpha(int color);

    public abstract void setColor(int color);

    public abstract void setPosition(LatLng2 center);

    public abstract void setRotation(double radius);

    public abstract void setVisible(boolean visible);
}
