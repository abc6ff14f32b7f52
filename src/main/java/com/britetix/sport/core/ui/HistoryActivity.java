/*
 * Sets up the history tabs once in onCreate: WorkoutPagerAdapter supplies the pages and TabLayout
 * mirrors them.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.britetix.sport.R;

/**
 * Drawer screen with the history tabs: workouts, fitness tests and adding a workout.
 */
public class HistoryActivity extends NavigationDrawerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        WorkoutPagerAdapter pagerAdapter = new WorkoutPagerAdapter(this, getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // Opens on the adapter's default page rather than page 0; the tabs are linked after the
        // adapter is set so they take its page titles.
        viewPager.setCurrentItem(pagerAdapter.getDefaultPageIndex());
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history;
    }
}
