package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

/**
 * Draws two drawables next to each other, the upper one on the left and the lower one on the
 * right.
 */
public class DividedDrawable extends LayerDrawable {

    public DividedDrawable(Context context, int upper, int lower) {
        this(android.support.v7.content.res.AppCompatResources.getDrawable(context, upper), android.support.v7.content.res.AppCompatResources.getDrawable(context, lower));
    }

    public DividedDrawable(Drawable upper, Drawable lower) {
        super(new Drawable[]{upper, lower});
        // Each layer is inset by half of the two intrinsic widths combined. For example, with
        // widths 20 and 40 the offset is 30.
        int offset = (upper.getIntrinsicWidth() + lower.getIntrinsicWidth()) / 2;
        setLayerInset(0, 0, 0, offset, 0);
        setLayerInset(1, offset, 0, 0, 0);
    }
}
