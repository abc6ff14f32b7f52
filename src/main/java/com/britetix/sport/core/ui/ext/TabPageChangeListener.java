/*
 * Pager listener that keeps the tab strip's indicator and scroll position in step with the pager.
 * It then forwards every event to the layout's pageChangeListener when one is set.
 */
package com.britetix.sport.core.ui.ext;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Moves the indicator and scrolls the tabs with the pager, then passes the event on to the
 * layout's own listener.
 */
class TabPageChangeListener implements ViewPager.OnPageChangeListener {

    private final SlidingTabLayout layout;
    private int scrollState;

    TabPageChangeListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (position >= 0 && position < layout.tabStrip.getChildCount()) {
            layout.tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = layout.tabStrip.getChildAt(position);
            // Scrolls by the swiped share of the selected tab's width; for example, offset 0.5 on
            // a 200 px tab gives 100 px.
            layout.scrollToTab(position, selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0);
        }
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the indicator, so here it is
        // snapped into place only when the pager is idle.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            layout.tabStrip.onViewPagerPageChanged(position, 0f);
            layout.scrollToTab(position, 0);
        }
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept so that onPageSelected can tell an idle pager from a moving one.
        scrollState = state;
        if (layout.pageChangeListener != null) {
            layout.pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
