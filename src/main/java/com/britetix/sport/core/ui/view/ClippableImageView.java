/*
 * An image view that draws only its bottom fraction, given as pctFromBottom from 0 to 1, so the
 * image can be revealed from the bottom upward. PCT_FROM_BOTTOM exposes that value as a Property
 * so property animators can drive it.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Property;

public class ClippableImageView extends AppCompatImageView {

    public static final Property<ClippableImageView, Float> PCT_FROM_BOTTOM =
            new Property<ClippableImageView, Float>(Float.class, "pctFromBottom") {
        @Override
        public void set(ClippableImageView object, Float value) {
            object.setPctFromBottom(value);
        }

        @Override
        public Float get(ClippableImageView object) {
            return object.getPctFromBottom();
        }
    };

    private float pctFromBottom = 0;

    public ClippableImageView(Context context) {
        super(context);
    }

    public float getPctFromBottom() {
        return pctFromBottom;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Clips to the rows from height*(1-pct) down to the bottom; with height 200 and pct 0.25
        // only rows 150 to 200 are drawn, and pct 0 draws nothing.
        canvas.clipRect(0, getHeight() * (1f - pctFromBottom), getWidth(), getHeight());
        super.onDraw(canvas);
    }

    public void setPctFromBottom(float pctFromBottom) {
        // Values outside 0..1 are ignored and the previous fraction stays.
        if (pctFromBottom >= 0 && pctFromBottom <= 1) {
            this.pctFromBottom = pctFromBottom;
            // postInvalidate schedules the redraw with the new clip and may be called from a
            // non-UI thread.
            postInvalidate();
        }
    }

    public ClippableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClippableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
