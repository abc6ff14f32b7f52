/*
 * Keeps rating state per headset product id in default shared preferences as three keys: first
 * connect time, rated flag and notification-shown flag, each named by a prefix plus the pid.
 * getState assembles a RatingState from them, and saveState writes all three back. RatingState is
 * a mutable holder whose setters change nothing on disk until saveState runs.
 */
package com.britetix.sport.core.ui.rateproduct;

import android.content.SharedPreferences;

import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.util.UptimeClock;

public class SharedPrefsRatingStore implements RatingStore {
    private static final String STATE_FIRST_CONNECT_KEY_PRE = "RATED_PRODUCT_FIRST_CONNECT_PREFIX_";
    private static final String STATE_NOTIFICATION_SHOWN_KEY_PRE = "RATED_PRODUCT_NOTIFICATION_SHOWN";
    private static final String STATE_IS_RATED_KEY_PREFIX = "RATED_PRODUCT_IS_RATED_PREFIX_";

    @Override
    public RatingState getState(int pid) {
        RatingState result = null;

        // A pid of 0 yields null, which callers treat as having no state.
        if (pid != 0) {
            long firstConnectTime = PreferencesHelper.getDefaultPreferences()
                    .getLong(STATE_FIRST_CONNECT_KEY_PRE + pid, 0);

            boolean rated = PreferencesHelper.getDefaultPreferences()
                    .getBoolean(STATE_IS_RATED_KEY_PREFIX + pid, false);

            boolean notificationShown = PreferencesHelper.getDefaultPreferences().getBoolean(STATE_NOTIFICATION_SHOWN_KEY_PRE + pid, false);

            // A stored time of 0 means this pid was never seen. The first lookup therefore stamps
            // the current wall time and persists it, and RateProductPrompter's fourteen-day wait
            // is measured from that moment.
            if (isNeverConnected(firstConnectTime)) {
                // first connection: record the current time as first connect time
                RatingState newState = new RatingState(firstConnectTime, rated, notificationShown);
                newState.firstConnectTime = UptimeClock.wallTimeMillis();
                saveState(newState, pid);
                result = newState;
            } else {
                result = new RatingState(firstConnectTime, rated, notificationShown);
            }
        }

        return result;
    }


    @Override
    public void saveState(RatingState ratingState, int pid) {
        // All three values are written from the given state, so a caller should pass a state read
        // through getState to avoid overwriting fields it did not change.
        SharedPreferences.Editor edit = PreferencesHelper.getDefaultPreferences().edit();
        edit.putLong(STATE_FIRST_CONNECT_KEY_PRE + pid, ratingState.firstConnectTime).apply();
        edit.putBoolean(STATE_IS_RATED_KEY_PREFIX + pid, ratingState.rated).apply();
        edit.putBoolean(STATE_NOTIFICATION_SHOWN_KEY_PRE + pid, ratingState.notificationShown).apply();
    }

    private static boolean isNeverConnected(long firstConnectTime) {
        return firstConnectTime == 0;
    }

    public static class RatingState {
        private long firstConnectTime;
        private boolean rated;
        private boolean notificationShown;

        RatingState(long firstConnectTime, boolean rated, boolean notificationShown) {
            this.firstConnectTime = firstConnectTime;
            this.rated = rated;
            this.notificationShown = notificationShown;
        }

        public void setRated(boolean rated) {
            this.rated = rated;
        }

        void setNotificationShown(boolean notificationShown) {
            this.notificationShown = notificationShown;
        }

        long getFirstConnectTime() {
            return firstConnectTime;
        }

        boolean isNotificationShown() {
            return notificationShown;
        }

        public boolean isRated() {
            return rated;
        }
    }
}
