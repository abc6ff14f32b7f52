/*
 * ViewPager that lets the mapContainer view keep horizontal drags, except those starting near its
 * left edge.
 */
package com.britetix.sport.core.ui.ext;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.R;

public class ViewPagerExt extends ViewPager {
    public ViewPagerExt(Context context) {
        super(context);
    }

    public ViewPagerExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // True keeps the pager from taking the drag; with width 1000, only touches at x up to 200
        // let it page.
        if (v.getId() == R.id.mapContainer) {
            //Check swipe sensibility
            return x > (getWidth() / 5);
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }
    }
}
