/*
 * Builds the Google map fragment for MapLoader and wraps it in a GoogleMapAdapter. Creation reads
 * the session's map type and turns on lite mode for some map kinds given in the arguments. The
 * starting camera comes either from saved state or from a fixed origin. createMap must receive the
 * fragment created here, since it casts it to SupportMapFragment.
 */
package com.britetix.sport.core.ui.map.googlemaps;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.ui.map.Map;
import com.britetix.sport.core.ui.map.MapLoader;

/**
 * Google version of the MapLoader
 *
 */
public class GoogleMapFragment extends MapLoader {

    @Override
    protected Fragment createFragment(Bundle savedInstanceState, Bundle arguments) {
        // The stored setting goes through toMapType, so anything other than 2 starts as type 1.
        int mapType = GoogleMapAdapter.toMapType(ModelRegistry.settingsStore.getSessionSettings().getMapType());
        Map.MAP_KIND kind = null;
        if (arguments != null && arguments.containsKey("mapArgumentsKind")) {
            kind = (Map.MAP_KIND) arguments.getSerializable("mapArgumentsKind");
        }
        GoogleMapOptions options = new GoogleMapOptions();
        options.mapType(mapType);
        // Lite mode is used for the same kinds that GoogleMapAdapter.setMapKind strips of
        // gestures; a missing kind leaves it off.
        options.liteMode(kind == Map.MAP_KIND.HISTORIC_SMALL || kind == Map.MAP_KIND.SHARE);
        options.compassEnabled(false);
        options.mapToolbarEnabled(false);
        // Camera values are restored only when the saved state carries this flag, and each missing
        // value falls back to 0.
        if (savedInstanceState != null && savedInstanceState.getBoolean("mapOptionsSaved")) {
            double latitude = savedInstanceState.getDouble("mapOptionsLatitude", 0);
            double longitude = savedInstanceState.getDouble("mapOptionsLongitude", 0);
            float zoom = savedInstanceState.getFloat("mapOptionsZoom", 0);
            float bearing = savedInstanceState.getFloat("mapOptionsBearing",  0);
            float tilt = savedInstanceState.getFloat("mapOptionsTilt", 0);
            CameraPosition.Builder builder = CameraPosition.builder();
            builder.target(new LatLng(latitude, longitude));
            builder.zoom(zoom);
            builder.tilt(tilt);
            builder.bearing(bearing);
            options.camera(builder.build());
        } else {
            // Without saved state the map starts at 0,0 with zoom 0 and no tilt or bearing.
            CameraPosition.Builder builder = CameraPosition.builder();
            builder.target(new LatLng(0, 0));
            builder.zoom(0);
            builder.tilt(0);
            builder.bearing(0);
            options.camera(builder.build());
        }
        return SupportMapFragment.newInstance(options);
    }

    @Override
    protected Map createMap(Fragment fragment, Bundle args) {
        return new GoogleMapAdapter((SupportMapFragment) fragment);
    }

    @Override
    protected String getFragmentTag() {
        return "googlemapfragment";
    }

}
