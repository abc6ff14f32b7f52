/*
 * Listener told when the list of headset position records is updated or cleared.
 */
package com.britetix.sport.core.ui.findmyheadset;

import com.britetix.sport.core.model.findmyheadset.HeadsetPositionRecord;

import java.util.List;

public interface HeadsetPositionCallback {
    void onPositionsCleared();

    void onPositionsUpdated(List<HeadsetPositionRecord> list);
}
