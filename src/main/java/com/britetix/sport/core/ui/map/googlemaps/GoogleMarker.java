package com.britetix.sport.core.ui.map.googlemaps;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MapMarker;

/**
 * Class GoogleMarker wraps {@code Marker} and implements {@link MapMarker}
 *
 */
public class GoogleMarker extends MapMarker {
    /**
     * Set to null by remove(), after which every other method throws and getNativeMarker() returns
     * null.
     */
    private Marker marker;

    public GoogleMarker(Marker marker) {
        this.marker = marker;
    }

    @Override
    public void setPosition(LatLng2 latLng) {
        marker.setPosition(new LatLng(latLng.latitude, latLng.longitude));
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void setSnippet(String snippet) {
        marker.setSnippet(snippet);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public String getTitle() {
        return marker.getTitle();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Bundle getExtras() {
        // Anything other than a Bundle in the marker's tag is reported as no extras.
        return ((marker.getTag() instanceof Bundle) ? (Bundle) marker.getTag() : null);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void setExtras(Bundle bundle) {
        marker.setTag(bundle);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public String getSnippet() {
        return marker.getSnippet();
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void remove() {
        marker.remove();
        // After this call the wrapper is unusable; GoogleMapAdapter.showInfoWindow and hideInfoWindow
        // then see a null native marker and do nothing.
        marker = null;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public void setTitle(String t) {
        marker.setTitle(t);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Object getNativeMarker() {
        // Returns the wrapped Marker itself, not its tag; GoogleMapAdapter casts this to Marker.
        return marker;
    }

}
