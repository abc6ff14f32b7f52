/*
 * Turns coordinates into address text with the platform Geocoder on a background AsyncTask and
 * keeps each non-empty result in a synchronized map keyed by exact coordinate. Callers start a
 * lookup with requestAddress, which skips points already cached, then read the text through
 * getAddress or getCachedAddress, which give null until the background task has stored it. Lookups
 * run one at a time on AsyncTask's serial executor, and reverseGeocode also locks the geocoder
 * while calling it.
 */
package com.britetix.sport.core.ui.findmyheadset;

import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.britetix.sport.core.ui.map.LatLng2;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AddressLookup {
    /**
     * Written from background tasks and read by callers, hence the synchronized wrapper; keys
     * match only on identical latitude and longitude.
     */
    private final Map<LatLng2, String> cache;
    private final Geocoder geocoder;

    public AddressLookup(Geocoder geocoder) {
        this.geocoder = geocoder;
        this.cache = Collections.synchronizedMap(new android.support.v4.util.ArrayMap<LatLng2, String>(8));
    }

    public String getCachedAddress(LatLng2 latLng2) {
        return this.cache.get(latLng2);
    }

    public void fetchAddress(LatLng2 latLng2) {
        new AsyncTask<LatLng2, Void, Void>() {
            @Override
            protected Void doInBackground(LatLng2... params) {
                LatLng2 latLng = params[0];
                String address = AddressLookup.this.reverseGeocode(latLng.latitude, latLng.longitude, AddressLookup.this.geocoder);
                // A failed or empty lookup yields an empty string and is not stored, so a later
                // requestAddress for the same point tries again.
                if (!address.isEmpty()) {
                    AddressLookup.this.cache.put(latLng, address);
                }
                return null;
            }
        }.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new LatLng2[]{latLng2});
    }

    public String getAddress(double latitude, double longitude) {
        return getCachedAddress(new LatLng2(latitude, longitude));
    }

    public void requestAddress(double latitude, double longitude) {
        LatLng2 latLng = new LatLng2(latitude, longitude);
        if (!this.cache.containsKey(latLng)) {
            fetchAddress(latLng);
        }
    }

    private String reverseGeocode(double latitude, double longitude, Geocoder geocoder) {
        StringBuilder addressString = new StringBuilder(100);
        synchronized (geocoder) {
            try {
                // Asks for at most one result; a null or empty list, or an IOException, leaves the
                // builder empty.
                List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                if (addresses != null && !addresses.isEmpty()) {
                    Address address = addresses.get(0);
                    int addressLines = address.getMaxAddressLineIndex();
                    if (addressLines >= 0) {
                        addressString.append(address.getAddressLine(0));
                        for (int i = 1; i <= addressLines; i++) {
                            addressString.append("\n");
                            addressString.append(address.getAddressLine(i));
                        }
                    }
                }
            } catch (IOException e) {
            }
        }
        return addressString.toString();
    }
}
