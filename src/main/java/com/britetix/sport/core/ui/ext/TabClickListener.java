/*
 * Click listener for tab views that turns the layout's pager to the tapped tab's position.
 */
package com.britetix.sport.core.ui.ext;

import android.view.View;

/**
 * Selects the page of the tapped tab.
 */
class TabClickListener implements View.OnClickListener {

    private final SlidingTabLayout layout;

    TabClickListener(SlidingTabLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        int index = layout.tabStrip.indexOfChild(v);
        // A view that is not a strip child gives -1 and is ignored.
        if (index >= 0) {
            layout.viewPager.setCurrentItem(index);
        }
    }
}
