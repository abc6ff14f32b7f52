/*
 * A text view with a battery drawable on its left that shows the level passed to setBatteryStatus
 * and hides itself again when updates stop. Each status call re-posts a 1200 ms hide task and
 * makes the view visible, so it stays shown only while updates keep arriving at least that often.
 * Attaching to a window hides it at once, detaching cancels a pending hide, and any headset state
 * other than CONNECTED hides it immediately. In the layout editor a fixed level of 75 is drawn
 * instead.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.headset.IHeadsetData;

public class BatteryView extends AppCompatTextView {

    private BatteryDrawable batteryDrawable;
    /**
     * Last level shown; -1 means none yet, so a first call with any other level passes the change
     * check in updateLevel.
     */
    private int batteryLevel = -1;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    public BatteryView(Context context) {
        super(context);
        init();
    }

    private void init() {
        batteryDrawable = new BatteryDrawable(getContext());
        // setCompoundDrawables uses the drawable's existing bounds, so they must be set first or
        // the icon would have no size.
        setBounds(batteryDrawable);
        // A 4 dp gap between icon and text, converted to pixels for this screen's density.
        setCompoundDrawablePadding((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()));

        setCompoundDrawables(batteryDrawable, null, null, null);

        if (isInEditMode()) {
            batteryDrawable.setBatteryLevel(75);
        }
    }

    private void setBounds(Drawable... drawables) {
        for (Drawable drawable : drawables) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
    }

    public void onHeadsetStateChanged(IHeadsetData.STATE state) {
        if (state != IHeadsetData.STATE.CONNECTED) {
            setVisibility(INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            return;
        }
        // Starts hidden; the view only appears once setBatteryStatus is called.
        hideRunnable.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Drops a pending hide so the posted task does not run after the view has left the window.
        removeCallbacks(hideRunnable);
    }

    public void setBatteryStatus(int status) {
        // Removing before re-posting keeps at most one hide queued, so the 1200 ms countdown
        // restarts on every status.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 1200);

        updateLevel(status);

        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    protected void updateLevel(int level) {
        // Only update if the level has changed
        if (level == batteryLevel) {
            return;
        }
        batteryLevel = level;

        setText(ValueFormatter.formatEstimatedTime(level));
        batteryDrawable.setBatteryLevel(level);
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
}
