/*
 * RelativeLayout that draws its children turned by 0, 90, 180 or 270 degrees, and for quarter
 * turns swaps its measured width and height so the turned content fits.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RotationLayout extends RelativeLayout {
    private int quarterTurns;

    public RotationLayout(Context context) {
        super(context);
    }

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotationLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (this.quarterTurns == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        if (this.quarterTurns == 1) {
            // With width W, translating by W and rotating 90 degrees sends child x down the screen
            // and child y leftward from the right edge.
            canvas.translate(getWidth(), 0.0f);
            canvas.rotate(90.0f);
        } else if (this.quarterTurns == 2) {
            canvas.rotate(180.0f, getWidth() / 2, getHeight() / 2);
        } else {
            canvas.translate(0.0f, getHeight());
            canvas.rotate(270.0f);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.quarterTurns == 1 || this.quarterTurns == 3) {
            // Children are measured with the specs swapped, then the results swapped back, so a
            // quarter turn reports the children's height as its width.
            super.onMeasure(heightMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewRotation(int angle) {
        // Normalises to 0..3 for angles from -360 upward: -90 gives 3, 450 gives 1, and 100
        // truncates to 1.
        this.quarterTurns = ((angle + 360) % 360) / 90;
    }
}
