/*
 * Row of tab views that draws its own dividers and an underline indicator beneath the selected
 * tab. Colors come from a custom TabColorizer when one is set, otherwise from the strip's own
 * cycling color arrays. The pager listener feeds position and offset through
 * onViewPagerPageChanged, and each change redraws the strip.
 */
package com.britetix.sport.core.ui.ext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs of a SlidingTabLayout; draws the selected tab indicator and the dividers.
 */
class TabStrip extends LinearLayout implements TabColorizer {

    private final Paint paint = new Paint();
    private final int indicatorHeight;
    private int[] indicatorColors = {0xFF33B5E5};
    private int[] dividerColors = {0x20000000};
    private TabColorizer customTabColorizer;
    private int selectedPosition;
    private float selectionOffset;

    TabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default, so without this the indicator and dividers would
        // not be drawn.
        setWillNotDraw(false);
        // 3 dp in pixels; for example, 6 px at density 2.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    /**
     * At least one color is needed, because positions are taken modulo the array length; with two
     * colors, position 3 uses the second. Setting colors drops any custom colorizer.
     */
    void setSelectedIndicatorColors(int... colors) {
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void setDividerColors(int... colors) {
        customTabColorizer = null;
        dividerColors = colors;
        invalidate();
    }

    @Override
    public int getIndicatorColor(int position) {
        return indicatorColors[position % indicatorColors.length];
    }

    @Override
    public int getDividerColor(int position) {
        return dividerColors[position % dividerColors.length];
    }

    void onViewPagerPageChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TabColorizer colorizer = customTabColorizer != null ? customTabColorizer : this;
        int height = getHeight();
        // Draws one divider after each tab except the last, over the middle half of the height; on
        // a 48 px strip that is 12 to 36 px.
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            paint.setColor(colorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), height / 4f, child.getRight(), height * 3 / 4f, paint);
        }
        if (getChildCount() > 0) {
            // Clamped so that a selected position past the current children still draws under the
            // last tab.
            View selected = getChildAt(Math.min(selectedPosition, getChildCount() - 1));
            float left = selected.getLeft();
            float right = selected.getRight();
            // Mid-swipe the indicator slides toward the next tab. If tab 0 spans 0 to 100 and the
            // next spans 100 to 220, offset 0.25 gives 25 to 130.
            if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
                View next = getChildAt(selectedPosition + 1);
                left += selectionOffset * (next.getLeft() - left);
                right += selectionOffset * (next.getRight() - right);
            }
            paint.setColor(colorizer.getIndicatorColor(selectedPosition));
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
    }
}
