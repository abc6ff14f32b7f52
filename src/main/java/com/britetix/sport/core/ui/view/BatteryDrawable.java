/*
 * Draws a battery icon whose fill shrinks with a charge level read as a percent. The single layer
 * holds the outline. setBounds rebuilds a slanted fill path and a clip rectangle from the current
 * size. draw slides that path left by the missing share of its width, so the clip hides the
 * missing charge. Below 20 the outline and the fill are both tinted with the empty color.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.content.ContextCompat;

import com.britetix.sport.R;

public class BatteryDrawable extends LayerDrawable {
    private final ColorFilter emptyFilter;
    private int level;
    /**
     * Pill width plus pill height: the shift that moves even the slanted right edge of the fill
     * out of the clip.
     */
    private int fillWidth;
    private final Path batteryPath;
    private final Paint fillPaint;
    private final Rect clipBounds;

    public BatteryDrawable(Context context) {
        super(new Drawable[]{android.support.v7.content.res.AppCompatResources.getDrawable(context, 2131230957)});
        emptyFilter = new PorterDuffColorFilter(ContextCompat.getColor(context, R.color.icon_battery_empty), PorterDuff.Mode.SRC_IN);
        batteryPath = new Path();
        fillPaint = new Paint();
        fillPaint.setColor(ContextCompat.getColor(context, R.color.icon_battery_full));
        clipBounds = new Rect();
        // The level field starts at 0, so this call passes the equality check and applies the
        // full, untinted state.
        setBatteryLevel(100);
    }

    public void setBatteryLevel(int level) {
        if (this.level == level) return;
        this.level = level;
        if (level < 20) {
            getDrawable(0).setColorFilter(emptyFilter);
            fillPaint.setColorFilter(emptyFilter);
        } else {
            getDrawable(0).setColorFilter(null);
            fillPaint.setColorFilter(null);
        }
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        getDrawable(0).draw(canvas);
        canvas.save();
        canvas.clipRect(clipBounds);
        // Missing share of charge: level 70 gives 0.3, and with fillWidth 120 the path moves 36 px
        // left.
        final float level = (100 - this.level) * 0.01f;
        final float dx = -fillWidth * level;
        canvas.translate(dx, 0);
        canvas.drawPath(batteryPath, fillPaint);
        canvas.restore();
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        int width = right - left;
        int height = bottom - top;
        int pillHeight = height / 6;
        int pillBottom = height - pillHeight;
        // Example: bounds of 110 by 60 give top 10, bottom 50, right 110 - 20 = 90, left 10, clip
        // (10,10,90,50) and fillWidth 80 + 40 = 120.
        int pillRight = width - (int) ((float) width / 5.5f);
        int pillLeft = width / 11;
        clipBounds.set(pillLeft, pillHeight, pillRight , pillBottom);
        fillWidth = (pillRight - pillLeft) + (pillBottom - pillHeight);
        batteryPath.reset();
        batteryPath.moveTo(pillLeft, pillHeight);
        batteryPath.lineTo(pillRight, pillHeight);
        // The right edge slants by the pill height, so at level 0 a shift of fillWidth puts even
        // its lower end at the clip's left edge.
        batteryPath.lineTo(pillRight + pillBottom - pillHeight, pillBottom);
        batteryPath.lineTo(pillLeft, pillBottom);
        batteryPath.close();
    }
}
