/*
 * A circular countdown made of a filled disc, a wedge that sweeps clockwise from the top as angle
 * runs from 0 to 360 over 8600 ms, an outline and centered text. Nothing is drawn until the first
 * updateProgress starts the animator, which then drives angle through setAngle and getAngle, found
 * by the property name "angle". Each later updateProgress compares the animator's play time with
 * the one implied by the remaining time and seeks when they differ by more than 200 ms. Radius,
 * center and text size come from onLayout.
 */
package com.britetix.sport.core.ui.view;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.britetix.sport.R;

public class CountdownView extends View {

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float radius;
    private float centerX;
    private float centerY;

    private final RectF arcRect = new RectF();
    private float angle;

    /**
     * volatile, so a text set on another thread is seen by onDraw.
     */
    private volatile String text = "";

    /**
     * True until the first updateProgress; while it is true onDraw draws nothing.
     */
    private boolean pending = true;

    private ObjectAnimator animator;

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initPaints();
    }

    private void initPaints() {
        fillPaint.setColor(ContextCompat.getColor(getContext(), R.color.countdown_arc_color));
        strokePaint.setColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(6f);
        arcPaint.setColor(ContextCompat.getColor(getContext(), R.color.dark_blue));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.white));
        initAnimator();
    }

    private void initAnimator() {
        // ObjectAnimator finds setAngle and getAngle by this name, so renaming those methods would
        // stop the animation.
        animator = ObjectAnimator.ofFloat(this, "angle", 0, 360f);
        animator.setDuration(8600);
        animator.setInterpolator(new LinearInterpolator());
    }

    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    public CountdownView(Context context) {
        super(context);
        initPaints();
    }

    public float getAngle() {
        return angle;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!pending) {
            canvas.drawCircle(centerX, centerY, radius, fillPaint);
            // Starts at -90 degrees, the top, and sweeps angle degrees clockwise; true closes the
            // arc through the center into a wedge.
            canvas.drawArc(arcRect, -90, angle, true, arcPaint);
            canvas.drawCircle(centerX, centerY, radius, strokePaint);
            // Moves the baseline by half of ascent plus descent to center the text vertically;
            // ascent is negative, e.g. ascent -30 and descent 8 put the baseline 11 px below the
            // center.
            canvas.drawText(text, centerX, centerY - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        if (changed) {
            // Integer division of the smaller side, e.g. 201 by 300 gives 100; subtracting the 6
            // px stroke gives 94 so the outline stays inside the view.
            radius = Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2;
            radius -= strokePaint.getStrokeWidth();
            centerX = getMeasuredWidth() / 2f;
            centerY = getMeasuredHeight() / 2f;
            arcRect.set(
                centerX - radius,
                centerY - radius,
                centerX + radius,
                centerY + radius);

            // Text height starts equal to the radius.
            textPaint.setTextSize(radius);
            textPaint.setTextAlign(Paint.Align.CENTER); // centers the text horizontally on x
            textPaint.setSubpixelText(true);
        }
    }

    public void setAngle(float angle) {
        this.angle = angle;
        postInvalidate();
    }

    public void setText(String text) {
        if (!this.text.equals(text)) {
            this.text = text;
            // Before the first layout the radius is 0, so the text is only stored and is sized by
            // onLayout.
            if (radius != 0) {
                // If an earlier shrink left the size below the radius, it is reset to the radius
                // without fitting in this call; the fit loop runs only when the size already
                // equals the radius.
                if (textPaint.getTextSize() != radius) {
                    textPaint.setTextSize(radius);
                } else {
                    float size = radius;
                    // Shrinks one pixel at a time until the text is at most 1.7 radii wide, e.g.
                    // about 160 px for a radius of 94.
                    while (textPaint.measureText(this.text) > radius * 1.7f) {
                        // shrink the text until it fits in the circle
                        size--;
                        textPaint.setTextSize(size);
                    }
                }
                postInvalidate();
            }
        }
    }

    /**
     * Updates the countdown progress, and adjusts the animation position if there is an
     * inconsistency.
     *
     * @param timeLeft remaining countdown time.
     */
    public void updateProgress(long timeLeft) {
        long playTime = animator.getCurrentPlayTime();
        // Where the animator should be: duration plus 1000 ms minus the time left, e.g. 5000 ms
        // left gives 8600 + 1000 - 5000 = 4600 ms.
        long targetPlayTime = animator.getDuration() + 1000 - timeLeft;

        // A play time of 0 means the animator has not started, so the first call never seeks.
        if (playTime != 0) {
            // Seeks only when off by more than 200 ms, so small timing jitter does not make the
            // wedge jump.
            if (Math.abs(playTime - targetPlayTime) > 200) {
                animator.setCurrentPlayTime(targetPlayTime);
            }
        }

        // Started once; clearing pending lets onDraw begin drawing.
        if (pending) {
            animator.start();
            pending = false;
        }
    }
}
