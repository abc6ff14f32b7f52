/*
 * Tracks whether the location provider reports at least 3 satellites used in a fix, using
 * GnssStatus callbacks on Android N and later and the GpsStatus listener before that. The
 * constructor picks the callback type, and start and stop register or remove it under the same SDK
 * check, each doing nothing when already in that state. Each satellite update recomputes the fix
 * flag and asks the host for a location update when the host's last location time is 3000 ms or
 * more old. A provider start or stop clears the flag and always asks.
 */
package com.britetix.sport.core.model.datasources;

import android.annotation.TargetApi;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.LocationManager;
import android.os.Build;

import com.britetix.sport.util.Clock;

@SuppressWarnings("deprecation")
class SatelliteFixMonitor {
    /**
     * Holds either a GnssStatus.Callback or a GpsStatus.Listener; the casts in start and stop rely
     * on their SDK check matching the one used here.
     */
    private final Object callback;
    private final LocationHost host;

    private boolean running;
    private boolean hasFix;

    /**
     * getTimeMillis must use the same time base as Clock.currentTime, since the two are subtracted
     * to judge whether a location is recent.
     */
    public interface LocationHost {
        void requestUpdate();

        long getTimeMillis();

        LocationManager getLocationManager();
    }

    @SuppressWarnings("MissingPermission")
    public SatelliteFixMonitor(final LocationHost host) {
        this.host = host;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            callback = createGpsListener();
        } else {
            callback = createGnssCallback();
        }
    }

    @TargetApi(Build.VERSION_CODES.N)
    private GnssStatus.Callback createGnssCallback() {
        return new GnssStatus.Callback() {
            @Override
            public void onStarted() {
                notifyChanged();
            }

            @Override
            public void onStopped() {
                notifyChanged();
            }

            @Override
            public void onFirstFix(final int ttffMillis) {
            }

            @Override
            public void onSatelliteStatusChanged(final GnssStatus status) {
                // Counting stops at 3, since more satellites do not change the result.
                int satellitesInFix = 0;
                final int count = status.getSatelliteCount();
                final int MIN_SATELLITES_FOR_FIX = 3;
                for (int i = 0; i < count; ++i) {
                    if (status.usedInFix(i)) {
                        satellitesInFix++;
                    }
                    if (satellitesInFix >= MIN_SATELLITES_FOR_FIX) {
                        break;
                    }
                }
                hasFix = satellitesInFix >= MIN_SATELLITES_FOR_FIX;
                final long mark = 3000;
                // With current time 10000 and host time 8000, the difference 2000 counts as recent
                // and nothing is requested; a host time of 6500 gives 3500 and triggers
                // requestUpdate.
                boolean isRecentFix = Clock.currentTime() - host.getTimeMillis() < mark;
                if (isRecentFix == false) {
                    host.requestUpdate();
                }
            }
        };
    }

    private GpsStatus.Listener createGpsListener() {
        return new GpsStatus.Listener() {
            // Reused across events: getGpsStatus fills the passed object, and returns a new one
            // when it is null on the first event.
            private GpsStatus status;

            @Override
            public void onGpsStatusChanged(final int event) {
                switch (event) {
                    case GpsStatus.GPS_EVENT_STARTED:
                    case GpsStatus.GPS_EVENT_STOPPED:
                        notifyChanged();
                        break;
                    case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
                        status = host.getLocationManager().getGpsStatus(status);
                        int satellitesInFix = 0;
                        for (final GpsSatellite sat : status.getSatellites()) {
                            if (sat.usedInFix()) {
                                satellitesInFix++;
                            }
                            if (satellitesInFix >= 3) {
                                break;
                            }
                        }
                        hasFix = satellitesInFix >= 3;
                        final long mark = 3000;
                        boolean isRecentFix = Clock.currentTime() - host.getTimeMillis() < mark;
                        if (isRecentFix == false) {
                            host.requestUpdate();
                        }
                        break;
                    case GpsStatus.GPS_EVENT_FIRST_FIX:
                        break;
                }
            }
        };
    }

    private void notifyChanged() {
        // GPS started or stopped: the fix flag is cleared before the update request, so hasFix reads
        // false until the next status reports 3 satellites.
        hasFix = false;
        host.requestUpdate();
    }

    @SuppressWarnings("MissingPermission")
    public void start() {
        // The running flag makes repeated start calls register the callback only once.
        if (running) {
            return;
        }
        running = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            host.getLocationManager().addGpsStatusListener((GpsStatus.Listener) callback);
        } else {
            host.getLocationManager().registerGnssStatusCallback((GnssStatus.Callback) callback);
        }
    }

    @SuppressWarnings("MissingPermission")
    public void stop() {
        // Stopping when not running does nothing, so the callback is never removed twice.
        if (!running) {
            return;
        }
        running = false;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            host.getLocationManager().removeGpsStatusListener((GpsStatus.Listener) callback);
        } else {
            host.getLocationManager().unregisterGnssStatusCallback((GnssStatus.Callback) callback);
        }
    }

    public boolean hasFix() {
        return hasFix;
    }
}
