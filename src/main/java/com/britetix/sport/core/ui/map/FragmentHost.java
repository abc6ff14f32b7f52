/*
 * Supplies the activity that MapHelper checks and the fragment manager into which MapLoader places
 * the map fragment.
 */
package com.britetix.sport.core.ui.map;

public interface FragmentHost {
    android.support.v4.app.FragmentActivity getActivity();

    android.support.v4.app.FragmentManager getFragmentManager();
}
