/*
 * Supplies the history screen's tabs. The constructor builds every fragment instance once, and a
 * parallel array of title resources. With FeatureFlags.developmentTab on there are four tabs, with
 * a development tab third; otherwise there are three. getItem returns the prebuilt instances
 * instead of creating new ones, and out-of-range positions give null for both titles and
 * fragments.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.britetix.sport.FeatureFlags;
import com.britetix.sport.R;

public class WorkoutPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    /**
     * Index i is the title of fragments[i]; the two arrays are always built with the same length
     * and order.
     */
    private final int[] titleResIds;

    private Context context;

    private final TrackedFragment[] fragments;

    public WorkoutPagerAdapter(Context context, FragmentManager fm) {
        super(fm);


        if (FeatureFlags.developmentTab) {
            this.fragments = new TrackedFragment[]{
                    WorkoutHistoryFragment.newInstance(),
                    FitnessHistoryFragment.newInstance(),
                    WorkoutDevelopmentFragment.newInstance(),
                    ManualWorkoutFragment.newInstance()};

            this.titleResIds = new int[]{
                    R.string.workout,
                    R.string.title_fitness_tests,
                    R.string.history_development_tab,
                    R.string.add_workout
            };
        } else {

            this.fragments = new TrackedFragment[]{
                    WorkoutHistoryFragment.newInstance(),
                    FitnessHistoryFragment.newInstance(),
                    ManualWorkoutFragment.newInstance()};
            this.titleResIds = new int[]{
                    R.string.workout,
                    R.string.title_fitness_tests,
                    R.string.add_workout};

        }


        this.context = context;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if ((position < 0) || (position >= titleResIds.length)) {
            return null;
        }
        return context.getResources().getString(titleResIds[position]);
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public TrackedFragment getItem(int position) {
        if ((position < 0) || (position >= fragments.length)) {
            return null;
        }

        // Returns the same instance on every call for a position; nothing is created here.
        TrackedFragment fragment = fragments[position];

        return fragment;
    }

    public int getDefaultPageIndex() {
        // Index 0 is the workout history tab in both layouts.
        return 0;
    }

}
