/*
 * Fragment with only a factory method; it defines no view or behaviour of its own.
 */
package com.britetix.sport.core.ui;

/**
 * History tab for adding a workout; nothing in the code says how a workout is entered, so the page is empty.
 */
public class ManualWorkoutFragment extends BaseFragment {

    public static ManualWorkoutFragment newInstance() {
        return new ManualWorkoutFragment();
    }
}
