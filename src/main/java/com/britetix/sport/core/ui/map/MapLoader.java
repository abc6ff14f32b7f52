/*
 * Template for placing a provider's map fragment into a host and wrapping it as a Map: subclasses
 * supply the fragment, its tag and the wrapper, and loadMap runs the transactions in between.
 */
package com.britetix.sport.core.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetix.sport.R;
import com.britetix.sport.util.Logger;

public abstract class MapLoader {
    protected abstract Fragment createFragment(Bundle savedInstanceState, Bundle arguments);

    protected abstract Map createMap(Fragment fragment, Bundle args);

    protected abstract String getFragmentTag();

    public Map loadMap(FragmentHost host, Bundle savedInstanceState, Bundle mapArguments) {
        android.support.v4.app.FragmentManager fragmentManager = host.getFragmentManager();
        // On restore, the fragment the framework recreated under this tag is removed first, so
        // only the new one below stays.
        if (savedInstanceState != null) {
            Fragment existingFragment = fragmentManager.findFragmentByTag(getFragmentTag());
            if (existingFragment != null) {
                android.support.v4.app.FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.remove(existingFragment);
                ft.commitAllowingStateLoss();
            }
        }
        Fragment fragment = createFragment(savedInstanceState, mapArguments);
        android.support.v4.app.FragmentTransaction ft2 = fragmentManager.beginTransaction();
        // The host's layout must hold a container with id mapContainer.
        ft2.replace(R.id.mapContainer, fragment, getFragmentTag());
        ft2.commitAllowingStateLoss();
        Logger.debug("Map", "act: " + fragmentManager + " committed");
        // Commits are asynchronous, so the fragment may not be attached yet when createMap wraps
        // it.
        return createMap(fragment, mapArguments);
    }
}
