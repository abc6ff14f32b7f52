/*
 * Feeds a view pager with fragments in the order they were added, each paired with a string
 * resource id. getPageTitle resolves that id through the stored context on each call, and getItem
 * returns the stored fragment instance rather than creating one.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    private Context context;
    private final List<FragmentEntry> fragments = new ArrayList<FragmentEntry>();

    public TabPagerAdapter(Context context, android.support.v4.app.FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    public void addFragment(Fragment fragment, int title) {
        fragments.add(new FragmentEntry(fragment, title));
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getString(fragments.get(position).titleResId);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position).fragment;
    }


    /**
     * Pairs a fragment with the resource id of its tab title.
     */
    private class FragmentEntry {
        Fragment fragment;
        int titleResId;

        FragmentEntry(Fragment fragment, int titleResId) {
            this.fragment = fragment;
            this.titleResId = titleResId;
        }
    }
}
