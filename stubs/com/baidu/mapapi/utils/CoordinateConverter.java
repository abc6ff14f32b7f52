// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
// The stand-in map draws in the coordinates it is given, so converting keeps the point as it is.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { GPS, COMMON }

    private LatLng point;

    /**
     * The source type is ignored. Baidu's SDK converts from that type into its BD-09 coordinates.
     */
    public CoordinateConverter from(CoordType type) {
        return this;
    }

    public CoordinateConverter coord(LatLng point) {
        this.point = point;
        return this;
    }

    public LatLng convert() {
        return point == null ? null : new LatLng(point.latitude, point.longitude);
    }
}
