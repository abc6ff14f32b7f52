package com.britetix.sport.util.headset;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.util.UptimeClock;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the preference keys of the user profile and the time of the last sync.
 */
public class ProfileKeyFilter {
    /**
     * Filled once in the constructor with the six profile keys from string resources; lookups are
     * by exact string match.
     */
    private final List<String> profileKeys = new ArrayList<>();

    private long lastSyncTime;

    ProfileKeyFilter(Context context) {
        profileKeys.add(context.getResources().getString(R.string.profile_birth_date_key));
        profileKeys.add(context.getResources().getString(R.string.profile_gender_key));
        profileKeys.add(context.getResources().getString(R.string.profile_height_key));
        profileKeys.add(context.getResources().getString(R.string.profile_maximum_heart_rate_key));
        profileKeys.add(context.getResources().getString(R.string.profile_resting_heart_rate_key));
        profileKeys.add(context.getResources().getString(R.string.profile_weight_key));
    }

    /**
     * @param key preference key
     * @return true if the key is for profile information
     */
    boolean isProfileKey(String key) {
        return profileKeys.contains(key);
    }

    /**
     * Records the sync time from UptimeClock, so it is only comparable with other values from the
     * same clock.
     */
    void refreshSyncTime() {
        lastSyncTime = UptimeClock.uptimeMillis();
    }

    /**
     * Stays 0 until refreshSyncTime has been called once.
     */
    public long getLastSyncTime() {
        return lastSyncTime;
    }
}
