/*
 * Fluent options for an icon marker, made by createMarkerIcon or createIconFromBitmap and given to
 * addMarkerFromOptions.
 */
package com.britetix.sport.core.ui.map;

public abstract class MarkerOptions2 {
    public abstract Object build();

    public abstract MarkerOptions2 setAnchor(float anchorU, float anchorV);

    public abstract MarkerOptions2 setPosition(LatLng2 position);
}
