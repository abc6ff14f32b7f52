/*
 * Holds progress, indeterminate and complete flags, and each setter calls notifyChanged so the row
 * rebinds. onBindViewHolder then places or reuses a horizontal bar in the widget frame and applies
 * the flags.
 */
package com.britetix.sport.core.ui.settings;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Preference row with a horizontal progress bar below its title and summary (firmware download).
 */
public class ProgressBarPreference extends Preference {

    private static final int MAX = 100;
    private int progress;
    /**
     * A new row shows a moving indeterminate bar until a setter says otherwise.
     */
    private boolean indeterminate = true;
    private boolean complete;

    public ProgressBarPreference(Context context) {
        this(context, null);
    }

    public ProgressBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressBarPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getMax() {
        return MAX;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Any new progress clears the complete flag, so the bar reappears.
        complete = false;
        notifyChanged();
    }

    public void setIndeterminate(boolean indeterminate) {
        this.indeterminate = indeterminate;
        complete = false;
        notifyChanged();
    }

    /**
     * Hides the bar.
     */
    public void setComplete() {
        complete = true;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        ViewGroup frame = (ViewGroup) holder.itemView.findViewById(android.R.id.widget_frame);
        ProgressBar bar;
        // A recycled row already holds the bar, so it is reused rather than a second one being
        // added.
        if (frame.getChildCount() > 0 && frame.getChildAt(0) instanceof ProgressBar) {
            bar = (ProgressBar) frame.getChildAt(0);
        } else {
            bar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            // The bar is 96 dp wide, which at a density of 2.0 is 192 pixels.
            int width = Math.round(96 * getContext().getResources().getDisplayMetrics().density);
            frame.addView(bar, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Hiding the frame hides the bar while the title and summary stay visible.
        frame.setVisibility(complete ? View.GONE : View.VISIBLE);
        // The range is always 0 to 100, so progress values are read as percent.
        bar.setMax(MAX);
        bar.setIndeterminate(indeterminate);
        bar.setProgress(progress);
    }
}
