package com.britetix.sport.core.ui.map;

/**
 * Provides the activity and fragment manager a map loads into.
 */
public interface FragmentHost {
    android.support.v4.app.f getActivity();

    android.support.v4.app.j getFragmentManager();
}
