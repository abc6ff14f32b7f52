/*
 * Draws a round seek bar and turns touches into a progress value from 0 to max. The constructor
 * sets up two stroke paints and a round thumb. onDraw places the track, the filled arc and the
 * thumb from the current progress, and onTouchEvent maps each touch angle to progress through
 * updateFromTouch. Every change, from code or from a drag, goes through the private setProgress,
 * which clamps the value, notifies the listener and redraws. The armed flag set by setEnabled only
 * gates drags.
 */
package com.britetix.assist.ext.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar drawn as a 270 degree arc, open at the bottom, with a round thumb at the progress.
 */
public class SeekBarArc extends View {

    /**
     * Angles follow Canvas.drawArc, in degrees clockwise from three o'clock with y pointing down,
     * so 135 is lower left and the arc ends at 135 + 270 = 405, that is 45, lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private final ShapeDrawable thumb = new ShapeDrawable(new OvalShape());
    private int max = 100;
    private int progress;
    private OnSeekBarArcChangeListener listener;
    private boolean armed = true;

    public SeekBarArc(Context context) {
        this(context, null);
    }

    public SeekBarArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(8 * density);
        trackPaint.setColor(Color.LTGRAY);
        // Copies the track's stroke style and width so both arcs line up; only the colour differs.
        arcPaint.set(trackPaint);
        arcPaint.setColor(Color.DKGRAY);
        thumb.getPaint().setColor(Color.WHITE);
        // The 24 dp thumb width is also the inset onDraw uses to keep the thumb inside the view.
        int size = Math.round(24 * density);
        thumb.setIntrinsicWidth(size);
        thumb.setIntrinsicHeight(size);
    }

    /**
     * Disabled, the arc ignores drags, but its touch listener still sees taps (the simple equalizer
     * asks there before the advanced bands are discarded), so the view itself stays enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        armed = enabled;
        invalidate();
    }

    @Override
    public boolean isEnabled() {
        return armed;
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress), false);
    }

    private void setProgress(int value, boolean fromUser) {
        // Clamps to 0..max and notifies the listener on every call, even when the value is
        // unchanged or was set from code (fromUser false).
        progress = Math.max(0, Math.min(max, value));
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    public void setArcColor(int color) {
        arcPaint.setColor(color);
        invalidate();
    }

    public Drawable getThumbDrawable() {
        return thumb;
    }

    public void setOnSeekBarArcChangeListener(OnSeekBarArcChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = thumb.getIntrinsicWidth();
        // Example: a 300 x 200 px view with a 48 px thumb gives size 200 - 96 = 104, and the arc
        // box is a square centred in the view.
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        arcRect.set((getWidth() - size) / 2, (getHeight() - size) / 2, (getWidth() + size) / 2, (getHeight() + size) / 2);
        // Float arithmetic: progress 50 of 100 gives a 135 degree sweep, which puts the thumb at
        // 135 + 135 = 270, straight up.
        float sweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcRect, START_ANGLE, sweep, false, arcPaint);
        double angle = Math.toRadians(START_ANGLE + sweep);
        int x = Math.round(arcRect.centerX() + (float) Math.cos(angle) * size / 2);
        int y = Math.round(arcRect.centerY() + (float) Math.sin(angle) * size / 2);
        int half = thumb.getIntrinsicWidth() / 2;
        thumb.setBounds(x - half, y - half, x + half, y + half);
        thumb.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            // Returning true for the down event is what makes the view receive the move and up
            // events that follow.
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateFromTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return false;
    }

    /**
     * Angles in the gap below the centre are clamped to the nearer end of the arc.
     */
    private void updateFromTouch(MotionEvent event) {
        double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f, event.getX() - getWidth() / 2f));
        // atan2 gives -180..180 degrees. Adding 720 keeps the operand positive, so the remainder
        // is 0..360 measured from the arc start.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // Example: a touch at 60 degrees gives fromStart 285, which is 15 into the 90 degree gap,
        // so it snaps to the end (max). A touch straight below gives 315, exactly half way, which
        // snaps to 0.
        if (fromStart > SWEEP_ANGLE) {
            fromStart = fromStart - SWEEP_ANGLE < (360 - SWEEP_ANGLE) / 2 ? SWEEP_ANGLE : 0;
        }
        // Example: a touch straight right of centre gives fromStart 225 and progress round(225 /
        // 270 * 100) = 83.
        setProgress((int) Math.round(fromStart / SWEEP_ANGLE * max), true);
    }

    /**
     * onStartTrackingTouch and onStopTrackingTouch bracket a drag, and onProgressChanged fires in
     * between with fromUser true.
     */
    public interface OnSeekBarArcChangeListener {
        void onProgressChanged(SeekBarArc seekBarArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekBarArc seekBarArc);

        void onStopTrackingTouch(SeekBarArc seekBarArc);
    }
}
