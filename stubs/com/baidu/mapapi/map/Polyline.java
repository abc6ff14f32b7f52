// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends Overlay {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<LatLng> points;

    Polyline(PolylineOptions options) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(options.color);
        paint.setStrokeWidth(options.width);
        points = options.points != null ? new ArrayList<>(options.points) : new ArrayList<LatLng>();
    }

    public void setPoints(List<LatLng> points) {
        this.points = new ArrayList<>(points);
        changed();
    }

    @Override
    void draw(Canvas canvas, MapStatus status, int width, int height) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = Projection.toScreen(points.get(i), status, width, height);
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        canvas.drawPath(path, paint);
    }
}
