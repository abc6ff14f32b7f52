/*
 * Holds a Google MarkerOptions behind the app's MarkerOptions2 builder. GoogleMapAdapter creates
 * it with the icon and later casts build() back to MarkerOptions in addMarkerFromOptions.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerOptions2;

/**
 * Class GoogleMarkerOptions wraps {@code MarkerOptions}
 * and implements {@link MarkerOptions2}
 *
 */
public class GoogleMarkerOptions extends MarkerOptions2 {
    private final MarkerOptions markerOptions;

    public GoogleMarkerOptions(Bitmap icon) {
        markerOptions = new MarkerOptions();
        // The icon is fixed at construction, and no method here changes it afterwards.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerOptions2 setPosition(LatLng2 latLng) {
        markerOptions.position(new LatLng(latLng.latitude, latLng.longitude));
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerOptions2 setAnchor(float anchorU, float anchorV) {
        // Anchor values are fractions of the icon's size; for example 0.5, 1 places the bottom
        // center of the icon on the position.
        markerOptions.anchor(anchorU, anchorV);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Object build() {
        return markerOptions;
    }

}
