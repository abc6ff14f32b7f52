/*
 * Shows a GPS accuracy icon as the right compound drawable of a text view with no text.
 * setGpsAccuracy maps an accuracy value to one of five icons in steps of a third of
 * R.integer.min_location_accuracy, and restarts a 1.5 s timeout each time. If no new value arrives
 * in time while GPS is enabled, the timeout switches to icon 0, the one for accuracy beyond the
 * last step. Disabling GPS shows icon 4.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.britetix.sport.R;

public class GpsView extends AppCompatTextView {
    private Drawable[] icons;

    /**
     * A third of the configured minimum accuracy: values up to one step show icon 3, up to two
     * steps icon 2, up to three steps icon 1, and anything above shows icon 0.
     */
    private float accuracyStep;
    /**
     * -1 until an icon is set, so the first setDrawableIndex call always applies.
     */
    private int currentIndex = -1;

    private boolean gpsEnabled;
    /**
     * Fires only after 1.5 s without updates. Its own setGpsAccuracy call reschedules it, so while
     * GPS is enabled it keeps showing icon 0 until a fresh value arrives.
     */
    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (gpsEnabled) {
                setGpsAccuracy(Long.MAX_VALUE);
            }
        }
    };

    public GpsView(final Context context) {
        super(context);
        setUpIcons();
    }

    public GpsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        setUpIcons();
    }

    public GpsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setUpIcons();
    }

    private void setUpIcons() {
        final Resources res = getResources();

        final int minAccuracy = res.getInteger(R.integer.min_location_accuracy);
        accuracyStep = minAccuracy / 3f;

        icons = new Drawable[5];
        icons[0] = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), 2131230981);
        icons[1] = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), 2131230982);
        icons[2] = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), 2131230983);
        icons[3] = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), 2131230984);
        icons[4] = android.support.v7.content.res.AppCompatResources.getDrawable(getContext(), 2131230985);

        // setCompoundDrawables uses each drawable's existing bounds, so each one must get its
        // intrinsic size first.
        setBounds(icons);
        setCompoundDrawablePadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                res.getDisplayMetrics()));
        // The view shows only the icon, with no text.
        setText(null);
    }

    private void setBounds(final Drawable... drawables) {
        for (final Drawable drawable : drawables) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
        }
    }

    private void setDrawableIndex(final int index) {
        if (index == currentIndex) {
            return;
        }
        currentIndex = index;
        setCompoundDrawables(null, null, icons[currentIndex], null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs the timeout check immediately, so if GPS is already enabled, icon 0 appears and the
        // timeout cycle begins.
        timeoutRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending timeout so it stops rescheduling itself after detach.
        removeCallbacks(timeoutRunnable);
    }

    public void setGpsAccuracy(final float accuracy) {
        removeCallbacks(timeoutRunnable);
        postDelayed(timeoutRunnable, 1500);

        setAccuracyIndicator(accuracy);
    }

    public void setGpsEnabled(final boolean gpsEnabled) {
        this.gpsEnabled = gpsEnabled;
        if (!this.gpsEnabled) {
            setGpsAccuracy(-1);
        }
    }

    public void setIndicatorShown(final boolean shown) {
        setVisibility(shown ? VISIBLE : GONE);
    }

    /**
     * Example: a minimum accuracy of 30 gives a step of 10. Then 8 shows icon 3, 15 icon 2, 30
     * icon 1, and 31 or Long.MAX_VALUE icon 0; any negative value shows icon 4.
     */
    protected void setAccuracyIndicator(final float accuracy) {
        if (accuracy < 0) {
            setDrawableIndex(4);
        } else if (accuracy <= accuracyStep) {
            setDrawableIndex(3);
        } else if (accuracy <= 2 * accuracyStep) {
            setDrawableIndex(2);
        } else if (accuracy <= 3 * accuracyStep) {
            setDrawableIndex(1);
        } else {
            setDrawableIndex(0);
        }
    }
}
