package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import it.sephiroth.android.library.tooltip.Tooltip;

/**
 * Static helpers for a tooltip shown above a view at a fixed width.
 */
public class TooltipHelper {

    /**
     * Show a tooltip on the provided view
     */
    public static void show(View view, CharSequence textToDisplay) {
        // The activity context to be used as the parent component
        Context context = view.getContext();

        // Tooltip builder
        Tooltip.Builder builder = new Tooltip.Builder();
        builder.anchor(view, Tooltip.Gravity.TOP);
        builder.closePolicy(Tooltip.ClosePolicy.TOUCH_ANYWHERE_CONSUME, 3000L);
        builder.showDelay(800L);
        builder.activateDelay(300L);
        builder.text(textToDisplay);

        // 260 dp converted to pixels with the view's display density, e.g. 520 px at density 2.0.
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260, view.getResources().getDisplayMetrics());
        builder.maxWidth(width);

        builder.withArrow(true);
        builder.withOverlay(true);
        builder.build();

        // Display the tooltip
        Tooltip.make(context, builder).show();
    }

    /**
     * Pass the same Context that show() took from the view.
     */
    public static void hide(Context context) {
        // This is the parent Activity instance used above
        Tooltip.removeAll(context);
    }

}
