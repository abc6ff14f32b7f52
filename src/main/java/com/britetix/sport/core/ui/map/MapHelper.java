/*
 * Static helpers that choose between the Google and Baidu map implementations, load the chosen one
 * into a host and adjust its container. getMapVersion decides the provider, createMap hands the
 * host and bundles to that provider's fragment, and applyMapPadding sets or clears padding to
 * match. createFragmentHost adapts an activity and a fragment into the FragmentHost the loading
 * needs.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.britetix.sport.core.ui.map.baidu.BaiduMapFragment;
import com.britetix.sport.core.ui.map.googlemaps.GoogleMapFragment;
import com.britetix.sport.util.AppUtils;

public class MapHelper {
    public static Map createMap(FragmentHost host, Bundle savedInstanceState, Bundle mapArguments) {
        switch (getMapVersion(host.getActivity())) {
            case 0:
                return new GoogleMapFragment().loadMap(host, savedInstanceState, mapArguments);
            case 1:
                return new BaiduMapFragment().loadMap(host, savedInstanceState, mapArguments);
            default:
                return null;
        }
    }

    public static Map createMapWithDefaults(FragmentHost host, Bundle savedInstanceState) {
        return createMap(host, savedInstanceState, null);
    }

    // 0 when Google services are available, 1 otherwise
    public static int getMapVersion(Context context) {
        return AppUtils.isGoogleServicesAvailable(context) ? 0 : 1;
    }

    public static Bundle putMapKind(Bundle mapArguments, Map.MAP_KIND kind) {
        // A null bundle is returned unchanged, so the kind is dropped.
        if (mapArguments != null) {
            mapArguments.putSerializable("mapArgumentsKind", kind);
        }
        return mapArguments;
    }

    public static FragmentHost createFragmentHost(final android.support.v4.app.FragmentActivity activity, final Fragment fragment) {
        return new FragmentHost() {
            @Override
            public android.support.v4.app.FragmentActivity getActivity() {
                return activity;
            }

            @Override
            public android.support.v4.app.FragmentManager getFragmentManager() {
                // Looked up on each call, so the map fragment lives in the given fragment's child
                // manager rather than the activity's.
                return fragment.getChildFragmentManager();
            }
        };
    }

    public static void applyMapPadding(Context context, View mapContainer) {
        if (getMapVersion(context) == 0) {
            // Padding is added only for one specific status code from the Play services check.
            if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == 2) {
                float density = context.getResources().getDisplayMetrics().density;
                // Converts dp to pixels; at density 2.0 this gives 64, 144, 64 and 0.
                mapContainer.setPadding((int) (32.0f * density), (int) (72.0f * density), (int) (32.0f * density), 0);
            }
        } else if (mapContainer.getPaddingTop() != 0) {
            mapContainer.setPadding(0, 0, 0, 0);
        }
    }
}
