/*
 * Contract for a tab: an integer key plus icon and title values.
 */
package com.britetix.sport.core.ui.start;

public interface TabInfo {
    int getKey();

    int getIcon();

    int getTitle();
}
