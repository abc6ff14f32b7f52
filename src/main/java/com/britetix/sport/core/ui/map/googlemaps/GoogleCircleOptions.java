/*
 * Collects circle settings in a Google CircleOptions behind the app's MarkerBuilder API, and
 * GoogleMapAdapter.addMarker casts the result back and adds it to the map. Each with* call changes
 * the one options object and returns this, so calls can be chained.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import android.graphics.Color;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.britetix.sport.core.ui.map.LatLng2;
import com.britetix.sport.core.ui.map.MarkerBuilder;

/**
 * Class GoogleCircleOptions wraps {@code com.google.android.gms.maps.model.CircleOptions}
 * and extends {@link com.britetix.sport.core.ui.map.MarkerBuilder}
 *
 */
public class GoogleCircleOptions extends MarkerBuilder {
    private final CircleOptions options;

    /**
     * Defaults before any with* call are a black stroke 10 pixels wide, a transparent fill and a
     * radius of 0, so a circle built without withRadius covers no area.
     */
    public GoogleCircleOptions() {
        options = new CircleOptions();
        options.strokeColor(Color.BLACK);
        options.strokeWidth(10.0f);
        options.fillColor(Color.TRANSPARENT);
        options.radius(0d);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withPosition(LatLng2 latLng) {
        options.center(new LatLng(latLng.latitude, latLng.longitude));
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withStrokeColor(int color) {
        options.strokeColor(color);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withStrokeWidth(float width) {
        options.strokeWidth(width);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withColor(int color) {
        options.fillColor(color);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withRadius(double radius) {
        options.radius(radius);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder withVisible(boolean visible) {
        options.visible(visible);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Object build() {
        // Returns the same mutable options object, not a copy, so later with* calls still change
        // what was returned here.
        return options;
    }

}
