// Stand-in for the Baidu map SDK (com.baidu.mapapi): only the members the app calls.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/** Draws its BaiduMap plainly; taps, drags and the zoom buttons act on it. */
public class MapView extends View {
    private static final int DEFAULT_SIZE = 512;
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean zoomControls;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(this, options);
        zoomControls = options.zoomControlsEnabled;
        paint.setTextSize(28f);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        zoomControls = show;
        invalidate();
    }

    int width() {
        return getWidth() > 0 ? getWidth() : DEFAULT_SIZE;
    }

    int height() {
        return getHeight() > 0 ? getHeight() : DEFAULT_SIZE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        map.draw(canvas, getWidth(), getHeight());
        // In this stub the zoom buttons are two drawn boxes marked + and - in the lower right
        // corner, unlike the Baidu SDK, which adds its own zoom control widgets.
        if (zoomControls) {
            for (int i = 0; i < 2; i++) {
                float top = getHeight() - 100 + i * 50;
                paint.setColor(Color.WHITE);
                canvas.drawRect(getWidth() - 60, top, getWidth() - 10, top + 45, paint);
                paint.setColor(Color.BLACK);
                canvas.drawText(i == 0 ? "+" : "-", getWidth() - 35, top + 32, paint);
            }
        }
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
                    if (zoomControls && x >= getWidth() - 60 && y >= getHeight() - 100) {
                        map.zoomBy(y < getHeight() - 50 ? 1f : -1f);
                    } else {
                        map.tap(x, y, getWidth(), getHeight());
                    }
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
