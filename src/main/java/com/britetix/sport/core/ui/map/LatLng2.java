/*
 * Immutable coordinate pair used as a map and cache key, compared on exact double values.
 */
package com.britetix.sport.core.ui.map;

public class LatLng2 {
    public final double latitude;
    public final double longitude;

    public LatLng2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Exact-class test, so a subclass instance never equals a LatLng2.
        if (o == null || LatLng2.class != o.getClass()) {
            return false;
        }
        LatLng2 that = (LatLng2) o;
        // Double.compare counts NaN equal to NaN and 0.0 unequal to -0.0, which matches the
        // bit-based hashCode.
        if (Double.compare(that.latitude, this.latitude) != 0) {
            return false;
        }
        if (Double.compare(that.longitude, this.longitude) != 0) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long temp = Double.doubleToLongBits(this.latitude);
        // Folds each 64-bit pattern into 32 bits by XOR of its halves, then combines the two with
        // 31 as multiplier.
        int result = (int) (temp ^ (temp >>> 32));
        long temp2 = Double.doubleToLongBits(this.longitude);
        return (result * 31) + ((int) (temp2 ^ (temp2 >>> 32)));
    }

    @Override
    public String toString() {
        return new StringBuffer().append("LatLng{").append("latitude=").append(this.latitude).append(", longitude=").append(this.longitude).append('}').toString();
    }
}
