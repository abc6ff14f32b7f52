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
     * Defaults are a black stroke of width 10, transparent fill and radius 0, so a circle built
     * without further calls is invisible until radius() is set.
     */
    public GoogleCircleOptions() {
        options = new CircleOptions();
        options.b(Color.BLACK);
        options.a(10.0f);
        options.a(Color.TRANSPARENT);
        // Radius 0 keeps the circle at zero size until a real radius is given.
        options.radius(0d);
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder center(LatLng2 latLng) {
        options.center(new LatLng(latLng.latitude, latLng.longitude));
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder strokeColor(int color) {
        options.b(color);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder strokeWidth(float width) {
        options.a(width);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder fillColor(int color) {
        options.a(color);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder radius(double radius) {
        options.radius(radius);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public MarkerBuilder visible(boolean visible) {
        options.a(visible);
        return this;
    }

    @Override
    /**
     * {@inheritDoc}
     */
    public Object getOptions() {
        // Returned as Object; GoogleMapAdapter.addMarker casts it back to CircleOptions, so it
        // must stay a CircleOptions.
        return options;
    }

}
