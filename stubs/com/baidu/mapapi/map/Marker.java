// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final BitmapDescriptor icon;
    private final float anchorX;
    private final float anchorY;
    private LatLng position;
    private String title;
    private Bundle extraInfo;

    Marker(MarkerOptions options) {
        icon = options.icon;
        position = options.position;
        anchorX = options.anchorX;
        anchorY = options.anchorY;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        changed();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    /** Whether the pixel lies on the icon. */
    boolean hit(float x, float y, MapStatus status, int width, int height) {
        Bitmap b = icon.getBitmap();
        float[] p = Projection.toScreen(position, status, width, height);
        float left = p[0] - anchorX * b.getWidth(), top = p[1] - anchorY * b.getHeight();
        return x >= left && x <= left + b.getWidth() && y >= top && y <= top + b.getHeight();
    }

    /**
     * Like the circle, the stub draws the icon bitmap on a Canvas itself; the Baidu SDK renders
     * markers in its native map engine.
     */
    @Override
    void draw(Canvas canvas, MapStatus status, int width, int height) {
        if (position == null || icon == null) {
            return;
        }
        Bitmap b = icon.getBitmap();
        float[] p = Projection.toScreen(position, status, width, height);
        canvas.drawBitmap(b, p[0] - anchorX * b.getWidth(), p[1] - anchorY * b.getHeight(), null);
    }
}
