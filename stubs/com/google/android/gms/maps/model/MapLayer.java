// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
// Not a Maps API class: the overlays of one map and their plain drawing in Web Mercator, where at
// zoom z the world is 256 * 2^z pixels wide.
package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class MapLayer {
    private final Context context;
    private final Runnable onChange;
    private final List<Object> overlays = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public GoogleMap.InfoWindowAdapter infoWindowAdapter;
    Marker infoMarker;
    private Bitmap infoBitmap;

    public MapLayer(Context context, Runnable onChange) {
        this.context = context;
        this.onChange = onChange;
    }

    public Marker addMarker(MarkerOptions options) {
        return add(new Marker(this, options));
    }

    public Circle addCircle(CircleOptions options) {
        return add(new Circle(this, options));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return add(new Polyline(this, options));
    }

    private <T> T add(T overlay) {
        overlays.add(overlay);
        changed();
        return overlay;
    }

    void remove(Object overlay) {
        overlays.remove(overlay);
        if (overlay == infoMarker) {
            infoMarker = null;
        }
        changed();
    }

    public void clear() {
        overlays.clear();
        infoMarker = null;
        changed();
    }

    void changed() {
        onChange.run();
    }

    /** Shows the window of the marker (null hides it): the adapter's view, else its title and snippet. */
    void showInfoWindow(Marker marker) {
        infoMarker = marker;
        infoBitmap = null;
        View view = null;
        if (marker != null && infoWindowAdapter != null) {
            view = infoWindowAdapter.getInfoWindow(marker);
            if (view == null) {
                view = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (marker != null && view == null && marker.getTitle() != null) {
            TextView text = new TextView(context);
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            text.setText(marker.getSnippet() != null ? marker.getTitle() + "\n" + marker.getSnippet() : marker.getTitle());
            view = text;
        }
        if (view != null) {
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            infoBitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()), Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(infoBitmap));
        }
        changed();
    }

    public static double x(double longitude) {
        return (longitude + 180) / 360;
    }

    public static double y(double latitude) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }

    /**
     * Ignores tilt and bearing, so a tilted or rotated camera draws flat and north-up, unlike the
     * Maps API.
     */
    private static float[] toScreen(LatLng p, CameraPosition c, int width, int height) {
        double k = 256 * Math.pow(2, c.zoom);
        return new float[]{(float) (width / 2f + (x(p.longitude) - x(c.target.longitude)) * k),
                (float) (height / 2f + (y(p.latitude) - y(c.target.latitude)) * k)};
    }

    public static LatLng fromScreen(float px, float py, CameraPosition c, int width, int height) {
        double k = 256 * Math.pow(2, c.zoom);
        double x = x(c.target.longitude) + (px - width / 2f) / k;
        double y = y(c.target.latitude) + (py - height / 2f) / k;
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** The camera that shows the bounds inside the view, padding pixels in from each side. */
    public static CameraPosition fit(LatLngBounds b, int padding, int width, int height, CameraPosition current) {
        double dx = Math.max(x(b.northeast.longitude) - x(b.southwest.longitude), 1e-9);
        double dy = Math.max(y(b.southwest.latitude) - y(b.northeast.latitude), 1e-9);
        double scale = Math.min((width - 2 * padding) / dx, (height - 2 * padding) / dy);
        float zoom = (float) Math.min(21, Math.log(Math.max(scale, 1) / 256) / Math.log(2));
        // Keeps the current tilt and bearing, while the Maps API's bounds update sets both to 0.
        return new CameraPosition(b.getCenter(), Math.max(0f, zoom), current.tilt, current.bearing);
    }

    /** The topmost marker whose icon holds the pixel, or null. */
    public Marker markerAt(float px, float py, CameraPosition c, int width, int height) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i) instanceof Marker) {
                Marker m = (Marker) overlays.get(i);
                // A marker without an icon is neither tappable here nor drawn below, where the
                // Maps API shows its default pin.
                if (m.getPosition() != null && m.icon != null) {
                    Bitmap b = m.icon.bitmap;
                    float[] p = toScreen(m.getPosition(), c, width, height);
                    float left = p[0] - m.anchorU * b.getWidth(), top = p[1] - m.anchorV * b.getHeight();
                    if (px >= left && px <= left + b.getWidth() && py >= top && py <= top + b.getHeight()) {
                        return m;
                    }
                }
            }
        }
        return null;
    }

    public void draw(Canvas canvas, CameraPosition c, int width, int height, boolean satellite) {
        canvas.drawColor(satellite ? 0xff35503a : 0xffe8e4dc);
        for (Object o : overlays) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    float[] p = toScreen(line.points.get(i), c, width, height);
                    if (i == 0) {
                        path.moveTo(p[0], p[1]);
                    } else {
                        path.lineTo(p[0], p[1]);
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(line.width);
                paint.setColor(line.color);
                canvas.drawPath(path, paint);
            } else if (o instanceof Circle && ((Circle) o).visible && ((Circle) o).center != null) {
                Circle circle = (Circle) o;
                float[] p = toScreen(circle.center, c, width, height);
                float r = (float) (circle.radius * 256 * Math.pow(2, c.zoom) / (40075016.686 * Math.cos(Math.toRadians(circle.center.latitude))));
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(circle.fillColor);
                canvas.drawCircle(p[0], p[1], r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(circle.strokeWidth);
                paint.setColor(circle.strokeColor);
                canvas.drawCircle(p[0], p[1], r, paint);
            } else if (o instanceof Marker && ((Marker) o).getPosition() != null && ((Marker) o).icon != null) {
                Marker m = (Marker) o;
                Bitmap b = m.icon.bitmap;
                float[] p = toScreen(m.getPosition(), c, width, height);
                canvas.drawBitmap(b, p[0] - m.anchorU * b.getWidth(), p[1] - m.anchorV * b.getHeight(), null);
            }
        }
        if (infoMarker != null && infoBitmap != null && infoMarker.getPosition() != null) {
            float[] p = toScreen(infoMarker.getPosition(), c, width, height);
            float iconHeight = infoMarker.icon != null ? infoMarker.anchorV * infoMarker.icon.bitmap.getHeight() : 0f;
            canvas.drawBitmap(infoBitmap, p[0] - infoBitmap.getWidth() / 2f, p[1] - iconHeight - infoBitmap.getHeight(), null);
        }
    }
}
