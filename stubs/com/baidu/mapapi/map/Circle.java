// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

public final class Circle extends Overlay {
    private LatLng center;
    private int radius;
    private Stroke stroke;
    private int fillColor;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    Circle(CircleOptions options) {
        center = options.center;
        radius = options.radius;
        stroke = options.stroke;
        fillColor = options.fillColor;
        visible = options.visible;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
        changed();
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
        changed();
    }

    public int getFillColor() {
        return fillColor;
    }

    public void setFillColor(int color) {
        fillColor = color;
        changed();
    }

    public Stroke getStroke() {
        return stroke;
    }

    public void setStroke(Stroke stroke) {
        this.stroke = stroke;
        changed();
    }

    /**
     * The stub paints the circle itself on an Android Canvas; the Baidu SDK draws its overlays in
     * its own native map engine instead.
     */
    @Override
    void draw(Canvas canvas, MapStatus status, int width, int height) {
        if (center == null) {
            return;
        }
        float[] p = Projection.toScreen(center, status, width, height);
        float r = (float) (radius * Projection.pixelsPerMetre(center.latitude, status.zoom));
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(p[0], p[1], r, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawCircle(p[0], p[1], r, paint);
        }
    }
}
