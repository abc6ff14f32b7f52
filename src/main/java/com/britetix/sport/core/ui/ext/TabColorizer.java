/*
 * Supplies per-position indicator and divider colors for the tab strip, in place of its own color
 * arrays.
 */
package com.britetix.sport.core.ui.ext;

/**
 * Gives the indicator and divider colors of the tab at a position of a SlidingTabLayout.
 */
public interface TabColorizer {

    int getIndicatorColor(int position);

    int getDividerColor(int position);
}
