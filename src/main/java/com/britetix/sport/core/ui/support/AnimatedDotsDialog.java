/*
 * Shows a non-cancelable, horizontally centered dialog in a transparent style whose only content
 * is an animated dots view inside a vertical layout. show and dismiss both do nothing while the
 * dialog's context is an Activity that is finishing or destroyed. dismissDelayed posts a dismiss
 * onto the dots view after the given delay.
 */
package com.britetix.sport.core.ui.support;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.view.AnimatedDotsView;

public class AnimatedDotsDialog extends Dialog {

    private AnimatedDotsView dotsView;

    public AnimatedDotsDialog(Context context) {
        super(context, R.style.TransparentProgressDialog);
        WindowManager.LayoutParams wlmp = getWindow().getAttributes();
        wlmp.gravity = Gravity.CENTER_HORIZONTAL;
        getWindow().setAttributes(wlmp);
        setTitle(null);
        setCancelable(false);
        setOnCancelListener(null);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dotsView = new AnimatedDotsView(context);
        layout.addView(dotsView, params);
        addContentView(layout, params);
    }

    /**
     * A context that is not an Activity is always allowed. For an Activity, showing or dismissing
     * is skipped once it has started finishing or is destroyed.
     */
    private boolean canShow() {
        if (!(getContext() instanceof Activity)) {
            return true;
        }

        Activity target = (Activity) getContext();
        return !target.isFinishing() && !target.isDestroyed();
    }

    @Override
    public void dismiss() {
        if (!canShow()) {
            return;
        }
        super.dismiss();
    }

    @Override
    public void show() {
        if (!canShow()) {
            return;
        }
        super.show();
    }

    public void dismissDelayed(long delay) {
        // The delay is in milliseconds, and the posted dismiss still goes through the same
        // Activity check when it runs.
        dotsView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }
}
