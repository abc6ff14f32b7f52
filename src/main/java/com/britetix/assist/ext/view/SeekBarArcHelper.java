package com.britetix.assist.ext.view;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.util.Property;

/**
 * Helps create animations and the snap and color transition behavior for the SeekBarArc.
 */
public class SeekBarArcHelper {

    /**
     * Gives progress as a fraction of max, e.g. progress 25 with max 100 gives 0.25. A max of 0
     * produces infinity or NaN rather than throwing.
     */
    public static float progressFraction(int progress, SeekBarArc control) {
        return (progress / (float) control.getMax());
    }

    /**
     * Creates a custom animator that can be used to animate the SeekBarArc's progress.
     * @param control the SeekBarArc
     * @param from from value
     * @param to to value
     * @return animator
     */
    public static ObjectAnimator createSweepAnimator(SeekBarArc control, int from, int to) {
        // The property reads and writes the control's int progress as a float; each animated value
        // is passed to setProgress and followed by invalidate, so the arc is redrawn on every
        // frame.
        return ObjectAnimator.ofFloat(control, new Property<SeekBarArc, Float>(Float.class, "sweepAngle") {
            @Override
            public Float get(SeekBarArc object) {
                return (float) object.getProgress();
            }

            @Override
            public void set(SeekBarArc object, Float value) {
                object.setProgress(value);
                object.invalidate();
            }
        }, from, to);
    }

    /**
     * Snapping will occur at the middle of the control {@link SeekBarArc#getMax()}/2
     * The snap only happens when the progress is within 5% of the middle.
     * The arc color follows the progress.
     */
    public static void attachSnapListener(SeekBarArc control, final int minColor, final int maxColor, final ProgressUpdateListener listener) {
        SeekBarArc.OnSeekBarArcChangeListener
                snapListener = new SeekBarArc.OnSeekBarArcChangeListener() {

            // Near the middle means within 0.05 of the 0.5 fraction, e.g. with max 100, progress
            // 46 to 54 snaps but 45 and 55 do not.
            private boolean isNearMiddle(SeekBarArc control) {
                float progressFraction = progressFraction(control.getProgress(), control);
                return Math.abs(progressFraction - 0.5f) < 0.05f;
            }

            @Override
            public void onProgressChanged(SeekBarArc seekBarArc, int progress, boolean fromUser) {
                // The arc colour is updated on every change, including changes made by code, but
                // the outside listener is told only about changes made by the user.
                float percentage = progress / (float) seekBarArc.getMax();
                int color = interpolateColor(percentage, minColor, maxColor);
                seekBarArc.setArcColor(color);

                if (fromUser)
                {
                    listener.onProgressChanged(seekBarArc, progress);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBarArc seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBarArc control) {
                // The snap animates over 150 ms, and the listener is told the target value at once
                // rather than when the animation ends. With an odd max, integer division rounds
                // the middle down, e.g. max 101 gives 50.
                if (isNearMiddle(control)) {
                    int to = control.getMax()/2;
                    int from = control.getProgress();
                    ObjectAnimator animator = createSweepAnimator(control, from, to)
                            .setDuration(150);
                    animator.start();
                    listener.onProgressChanged(control, to);
                }
            }
        };
        control.setOnSeekBarArcChangeListener(snapListener);
        // Calls the new listener once by hand so the arc colour matches the current progress
        // before any change happens; fromUser is false, so the outside listener is not told.
        snapListener.onProgressChanged(control, control.getProgress(), false);
    }

    /**
     * Returns color interpolation between min and max with {@code value}
     * between 0.0 and 1.0.
     */
    public static int interpolateColor(float value, int minColor, int maxColor) {
        // Each channel moves linearly from min to max, and the step is truncated toward zero. For
        // example, red from 0 to 255 at 0.5 gives 127.
        int a, r, g, b;

        a = Color.alpha(minColor) + (int) ((Color.alpha(maxColor) - Color.alpha(minColor)) * value);
        r = Color.red(minColor) + (int) ((Color.red(maxColor) - Color.red(minColor)) * value);
        g = Color.green(minColor) + (int) ((Color.green(maxColor) - Color.green(minColor)) * value);
        b = Color.blue(minColor) + (int) ((Color.blue(maxColor) - Color.blue(minColor)) * value);

        return Color.argb(a, r, g, b);
    }

    public interface ProgressUpdateListener {
        void onProgressChanged(SeekBarArc control, int newProgress);
    }
}
