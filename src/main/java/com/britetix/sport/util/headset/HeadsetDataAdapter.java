package com.britetix.sport.util.headset;

import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;

/**
 * Doing nothing implementation of the listener so that listeners only have to
 * override what they need.
 */
public class HeadsetDataAdapter implements IHeadsetData {
    /**
     * Empty defaults let listeners such as the pairing listener override only the callbacks they
     * need.
     */
    @Override
    public void onHeadsetUpdated(com.cylarex.jabraservice.Headset headset) {

    }

    @Override
    public void onFirmwareUpdateInfo(FirmwareUpdateInfo update) {

    }

    @Override
    public void onStateChanged2(IHeadsetData.STATE state, HeadsetIdentity headsetIdentity) {

    }
}
