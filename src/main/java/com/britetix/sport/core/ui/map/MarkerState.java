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

    public abstract void setAlpha(int i);

    public abstract void setColor(int i);

    public abstract void setPosition(LatLng2 latLng2);

    public abstract void setRotation(double d);

    public abstract void setVisible(boolean z);
}
