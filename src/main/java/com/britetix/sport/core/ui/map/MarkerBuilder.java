/*
 * Fluent builder for a circle marker passed to Map.addMarker; each with call returns a builder for
 * chaining and build gives the provider's own object.
 */
package com.britetix.sport.core.ui.map;

public abstract class MarkerBuilder {
    public abstract Object build();

    public abstract MarkerBuilder withStrokeWidth(float width);

    public abstract MarkerBuilder withColor(int color);

    public abstract MarkerBuilder withPosition(LatLng2 center);

    public abstract MarkerBuilder withRadius(double radius);

    public abstract MarkerBuilder withVisible(boolean visible);

    public abstract MarkerBuilder withStrokeColor(int color);
}
