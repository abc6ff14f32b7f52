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
        // The left layer is inset on the right by the lower width, and the right layer is inset
        // on the left by the upper width, so each keeps its own intrinsic width.
        setLayerInset(0, 0, 0, lower.getIntrinsicWidth(), 0);
        setLayerInset(1, upper.getIntrinsicWidth(), 0, 0, 0);
    }
}
