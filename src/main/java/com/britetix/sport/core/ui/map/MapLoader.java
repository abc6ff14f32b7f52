package com.britetix.sport.core.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.britetix.sport.R;
import com.britetix.sport.util.Logger;

/**
 * Installs the map fragment into R.id.mapContainer and wraps it in a Map.
 */
public abstract class MapLoader {
    protected abstract Fragment createFragment(Bundle bundle, Bundle bundle2);

    protected abstract Map createMap(Fragment fragment, Bundle bundle);

    protected abstract String getFragmentTag();

    public Map loadMap(FragmentHost host, Bundle savedInstanceState, Bundle mapArguments) {
        android.support.v4.app.j fragmentManager = host.getFragmentManager();
        // After restore, the fragment left under the same tag is removed first, so the new one
        // does not sit beside it.
        if (savedInstanceState != null) {
            Fragment existingFragment = fragmentManager.a(getFragmentTag());
            if (existingFragment != null) {
                android.support.v4.app.o ft = fragmentManager.a();
                ft.c(existingFragment);
                ft.b();
            }
        }
        Fragment fragment = createFragment(savedInstanceState, mapArguments);
        android.support.v4.app.o ft2 = fragmentManager.a();
        // Replaces whatever occupies the container with the new fragment.
        ft2.b(R.id.mapContainer, fragment, getFragmentTag());
        ft2.b();
        Logger.debug("Map", "act: " + fragmentManager + " committed");
        // Returned Map wraps the new fragment; the transaction has only been committed, not
        // executed.
        return createMap(fragment, mapArguments);
    }
}
