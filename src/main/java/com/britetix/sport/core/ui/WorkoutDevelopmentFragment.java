/*
 * Tab page with no views or state of its own; newInstance only creates it without arguments.
 */
package com.britetix.sport.core.ui;

/**
 * History tab (FeatureFlags.developmentTab) for the workout development; the code implies no content.
 */
public class WorkoutDevelopmentFragment extends BaseFragment {

    public static WorkoutDevelopmentFragment newInstance() {
        return new WorkoutDevelopmentFragment();
    }
}
