// Stand-in for the Google Maps API (com.google.android.gms.maps): only the members the app calls.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/** Not a Maps API class: the view that draws a GoogleMap; taps and drags act on it. */
final class MapSurface extends View {
    private static final int DEFAULT_SIZE = 512;
    final GoogleMap map;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    MapSurface(Context context, GoogleMapOptions options) {
        super(context);
        map = new GoogleMap(this, options);
    }

    /**
     * Falls back to 512 pixels before layout, so a bounds update on an unmeasured map still moves
     * the camera, where the Maps API throws IllegalStateException.
     */
    int width() {
        return getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
    }

    int height() {
        return getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(x - downX) + Math.abs(y - downY) > 16;
                if (dragging) {
                    map.drag(x - lastX, y - lastY, getWidth(), getHeight());
                    lastX = x;
                    lastY = y;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    map.tap(x, y, getWidth(), getHeight());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
