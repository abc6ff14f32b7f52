/*
 * Holds one drawer entry as a fixed kind, title and icon resource. It can also carry an argument
 * bundle, which stays null until withArguments sets it.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

/**
 * One entry of the navigation drawer: its kind, title, icon and optional extras for the screen it
 * opens.
 */
public class NavigationItem {

    private final NavigationDrawerFragment.DRAWER_ITEMS itemType;
    private final String title;
    private final int iconRes;
    private Bundle arguments;

    public NavigationItem(NavigationDrawerFragment.DRAWER_ITEMS itemType, String title, int iconRes) {
        this.itemType = itemType;
        this.title = title;
        this.iconRes = iconRes;
    }

    /**
     * Stores the bundle as given and returns this same item, so the call chains onto the
     * constructor. A later call replaces the earlier bundle.
     */
    public NavigationItem withArguments(Bundle arguments) {
        this.arguments = arguments;
        return this;
    }

    public Bundle getArguments() {
        return arguments;
    }

    public NavigationDrawerFragment.DRAWER_ITEMS getItemType() {
        return itemType;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }
}
