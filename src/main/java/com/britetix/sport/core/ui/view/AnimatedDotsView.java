/*
 * A ProgressBar that switches itself to indeterminate mode in each of its four constructors, so it
 * starts out animating without a progress value; every constructor runs the framework constructor
 * first and then initIndeterminate.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Indeterminate progress view shown while waiting.
 */
public class AnimatedDotsView extends ProgressBar {

    public AnimatedDotsView(Context context) {
        super(context);
        initIndeterminate();
    }

    private void initIndeterminate() {
        setIndeterminate(true);
    }

    public AnimatedDotsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initIndeterminate();
    }

    public AnimatedDotsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initIndeterminate();
    }

    /**
     * The four-argument ProgressBar constructor exists only from Lollipop on, so this overload is
     * limited to that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedDotsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initIndeterminate();
    }
}
