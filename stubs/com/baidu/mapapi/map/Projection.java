// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** Web Mercator: at zoom z the world is 256 * 2^z pixels wide. */
final class Projection {
    static final int MAX_ZOOM = 21;

    private Projection() {
    }

    /** x of a longitude on a world 1 pixel wide. */
    static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    static double scale(float zoom) {
        return 256 * Math.pow(2, zoom);
    }

    /** Pixel of a point in a view of the given size centred on the status target. */
    static float[] toScreen(LatLng p, MapStatus s, int width, int height) {
        double k = scale(s.zoom);
        return new float[]{(float) (width / 2f + (x(p.longitude) - x(s.target.longitude)) * k),
                (float) (height / 2f + (y(p.latitude) - y(s.target.latitude)) * k)};
    }

    static LatLng fromScreen(float px, float py, MapStatus s, int width, int height) {
        double k = scale(s.zoom);
        double x = x(s.target.longitude) + (px - width / 2f) / k;
        double y = y(s.target.latitude) + (py - height / 2f) / k;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(latitude, x * 360 - 180);
    }

    /** Pixels per metre at a latitude. */
    static double pixelsPerMetre(double latitude, float zoom) {
        return scale(zoom) / (40075016.686 * Math.cos(Math.toRadians(latitude)));
    }
}
