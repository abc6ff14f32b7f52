package com.britetix.sport.core.ui.map;

/**
 * Fluent builder; each with-method returns the builder for chaining.
 */
public abstract class MarkerBuilder {
    public abstract Object build();

    public abstract MarkerBuilder withAlpha(float f);

    public abstract MarkerBuilder withColor(int i);

    public abstract MarkerBuilder withPosition(LatLng2 latLng2);

    public abstract MarkerBuilder withRotation(double d);

    public abstract MarkerBuilder withVisible(boolean z);

    public abstract MarkerBuilder withZIndex(int i);
}
