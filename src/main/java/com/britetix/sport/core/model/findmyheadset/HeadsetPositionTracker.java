/*
 * Records periodic positions of connected earbuds while started. start creates a persistence
 * manager and subscribes a listener to location and headset-connection value updates. An update
 * becomes one record per connected earbud when it shows the primary earbud connected, carries a
 * pid, serial and raw location, and arrives more than five seconds after the last recorded one.
 * stop resets the manager and unsubscribes the listener.
 */
package com.britetix.sport.core.model.findmyheadset;

import android.location.Location;
import android.os.Handler;

import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.util.headset.IHeadsetData.STATE;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

public class HeadsetPositionTracker {
    private PersistenceManager recorder;

    private HeadsetPositionTracker() {

    }

    private static HeadsetPositionTracker instance;

    /**
     * Creates the single shared instance lazily, on the first call.
     */
    public static HeadsetPositionTracker getInstance() {
        if (instance == null)
            instance = new HeadsetPositionTracker();
        return instance;
    }

    /**
     * Does nothing unless started. recorder doubles as the started flag, so a start after stop
     * subscribes again.
     */
    public void stop() {
        if (recorder != null) {
            recorder.reset();
            ModelRegistry.dataManager.unsubscribe(updateListener);
            recorder = null;
        }
    }

    /**
     * Builds an APP_ACTIVE record for each earbud whose state is CONNECTED and passes null for the
     * other; both records share the same location and time.
     */
    private void saveRecords(Location location, int pid, String serialNumber, STATE connectionState, STATE secondaryEarbudConnectionState, long updateTime) {
        HeadsetPositionRecord primaryRecord = null;
        HeadsetPositionRecord secondaryRecord = null;
        if(connectionState == STATE.CONNECTED){
            primaryRecord = new HeadsetPositionRecord(serialNumber, null, pid,PositionEvent.APP_ACTIVE,HeadsetAsset.PRIMARY_EARBUD, updateTime);
            primaryRecord.setLocation(location);
        }
        if(secondaryEarbudConnectionState == STATE.CONNECTED){
            secondaryRecord = new HeadsetPositionRecord(serialNumber, null, pid,PositionEvent.APP_ACTIVE,HeadsetAsset.SECONDARY_EARBUD, updateTime);
            secondaryRecord.setLocation(location);
        }
        recorder.saveHeadsetPositions(null,primaryRecord,secondaryRecord);
    }

    public void start() {
        // A second start without stop keeps the existing manager and subscription.
        if (recorder == null) {
            recorder = ModelRegistry.persistenceFactory.createManager(new Handler());
            final HashSet<ValueType> locationTypes =
                    new HashSet(Arrays.asList(new ValueType[]{ValueType.LOCATION_FILTERED,ValueType.LOCATION_RAW, ValueType.HEADSET_CONNECTION_STATUS,ValueType.HEADSET_SECONDARY_EARBUD_CONNECTION_STATUS}));
            ModelRegistry.dataManager.subscribeWithValueTypes(updateListener, locationTypes);
        }
    }

    /**
     * 5 seconds, that is 5000 ms, between recorded positions.
     */
    private static final long minUpdateIntervalMs = TimeUnit.SECONDS.toMillis(5);

    private final ValueUpdateListener updateListener = new ValueUpdateListener() {

        // Timestamp of the last update that produced records. It starts at 0 and survives stop and
        // start, because the listener object is kept.
        private long lastUpdateTime;

        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            final STATE connectionState = sessionMetrics.getHeadsetConnectionState();
            final long updateTime = sessionMetrics.getTimestamp();
            if (connectionState == STATE.CONNECTED && isUpdateDue(updateTime)) {
                if (sessionMetrics.hasValue(ValueType.HEADSET_PID)
                        && sessionMetrics.hasValue(ValueType.HEADSET_SERIAL)
                        && sessionMetrics.hasValue(ValueType.LOCATION_RAW)) {
                    final Location currentLocation = sessionMetrics.getRawLocation();
                    if (currentLocation != null) {
                        // Advanced only when records are saved, so skipped updates do not push
                        // back the next one.
                        lastUpdateTime = updateTime;
                        saveRecords(currentLocation, sessionMetrics.getHeadsetPid(),sessionMetrics.getHeadsetSerial(),sessionMetrics.getHeadsetConnectionState(),sessionMetrics.getSecondaryEarbudConnectionState(),updateTime);
                    }
                }
            }
        }

        private boolean isUpdateDue(long updateTime) {
            // The comparison is strict: with lastUpdateTime at 10000, an update at 15000 is
            // skipped and one at 15001 is due.
            return updateTime - lastUpdateTime > minUpdateIntervalMs;
        }

        @Override
        public boolean callBackOnMainThread() {
            return false;
        }
    };

}
