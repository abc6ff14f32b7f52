/*
 * View helpers for hit-testing a point against a view's translated bounds and for reading the
 * alpha used on disabled items.
 */
package com.britetix.sport.core.ui.format;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewCompat;
import android.view.View;

import com.britetix.sport.R;

public class ViewUtils {
  public static boolean isPointInView(View view, int x, int y) {
    // Adding 0.5 before the int cast rounds positive translations to the nearest pixel, e.g. 2.6
    // becomes 3 and 2.4 becomes 2.
    int offX = (int) (ViewCompat.getTranslationX(view) + 0.5f);
    int offY = (int) (ViewCompat.getTranslationY(view) + 0.5f);

    // getLeft and the other edges are in the parent's coordinates, so x and y must be in that
    // space too.
    final int left = view.getLeft() + offX;
    final int right = view.getRight() + offX;
    final int top = view.getTop() + offY;
    final int bottom = view.getBottom() + offY;

    // Both edges are inclusive: a view spanning 0 to 100 with no translation contains x = 100.
    return x >= left && x <= right && y >= top && y <= bottom;
  }

  public static float getDisabledAlpha(Context ctx) {
    Resources res = ctx.getResources();
    // The resource holds a whole percentage; a value of 40 yields an alpha of 0.4.
    return res.getInteger(R.integer.alpha_pct_to_use_for_disabled_items) / 100f;
  }
}
