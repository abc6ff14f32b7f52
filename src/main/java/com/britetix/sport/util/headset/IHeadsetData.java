package com.britetix.sport.util.headset;

import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;

/**
 * Callback for headset state, headset data and firmware-update events.
 */
public interface IHeadsetData {

    /**
     * Covers service binding, headset connection and the headset service being missing or
     * outdated.
     */
    enum STATE {
        UNBOUND,
        BOUND,
        NOTCONNECTED,
        CONNECTING,
        CONNECTED,
        BRITETIX_SERVICE_MISSING,
        BRITETIX_SERVICE_OUTDATED
    }

    /** Called when new information about the headset is available. */
    void onHeadsetUpdated(com.cylarex.jabraservice.Headset headset);

    /** Called when new firmware update information is available. */
    void onFirmwareUpdateInfo(FirmwareUpdateInfo progress);


    /**
     * Called to indicate a change in connection status.
     * @param state - The new state after the connection change.
     * @param headsetToTrack the headset concerned by the change.
     */
    void onStateChanged2(STATE state, HeadsetIdentity headsetToTrack);
}
