/*
 * Draws two status dots side by side from the headset state held in three fields. updateHeadset
 * replaces the fields and invalidates the view, and onDraw colours each dot through colorOf.
 */
package com.britetix.sport.core.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.util.headset.IHeadsetData;

/**
 * Headset indicator: one dot per earbud, green when connected and fitted, orange when connected,
 * grey otherwise.
 */
public class ConnectionStatusView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private IHeadsetData.STATE primary;
    private IHeadsetData.STATE secondary;
    private boolean fitOk;

    public ConnectionStatusView(Context context) {
        super(context);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConnectionStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public ConnectionStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /** fitOk is null while the headset reports no fit (not connected). */
    public void updateHeadset(IHeadsetData.STATE primary, IHeadsetData.STATE secondary, Boolean fitOk, int hr) {
        this.primary = primary;
        this.secondary = secondary;
        // A null fitOk counts as not fitted, so a connected bud then shows orange.
        this.fitOk = Boolean.TRUE.equals(fitOk);
        invalidate();
    }

    private int colorOf(IHeadsetData.STATE state) {
        // Null states, as before the first update, also fall here and draw grey.
        if (state != IHeadsetData.STATE.CONNECTED) {
            return Color.GRAY;
        }
        // The single fit flag decides between green and orange for both dots.
        return fitOk ? Color.GREEN : Color.rgb(255, 165, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each dot gets a quarter of the width and the full height. On a 200x60 view the radius is
        // min(50, 30) = 30, with centres at x = 50 and x = 150.
        float radius = Math.min(getWidth() / 4f, getHeight() / 2f);
        paint.setColor(colorOf(primary));
        canvas.drawCircle(getWidth() / 4f, getHeight() / 2f, radius, paint);
        // Without a secondary state, the second dot repeats the primary's colour.
        paint.setColor(colorOf(secondary == null ? primary : secondary));
        canvas.drawCircle(getWidth() * 3 / 4f, getHeight() / 2f, radius, paint);
    }
}
