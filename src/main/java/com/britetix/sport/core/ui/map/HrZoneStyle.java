/*
 * Marker style that colours selected points by heart-rate zone, using a colour array loaded from
 * resources.
 */
package com.britetix.sport.core.ui.map;

import android.content.Context;

import com.britetix.sport.R;

public class HrZoneStyle implements MarkerStyle {
    private final int[] zoneColors;

    public HrZoneStyle(Context context) {
        this.zoneColors = context.getResources().getIntArray(R.array.hr_zones);
    }

    @Override
    public boolean hasChanged(MapPoint prev, MapPoint curr) {
        boolean prevHasHr = prev.heartRate > -1;
        boolean currHasHr = curr.heartRate > -1;
        // Unlike DefaultStyle there is no first-call flag; only a change in zone, in having a
        // reading or in selection counts.
        return prev.zone != curr.zone || prevHasHr != currHasHr || prev.selected != curr.selected;
    }

    @Override
    public int getColor(MapPoint mapPoint) {
        if (mapPoint.position == null || !mapPoint.selected) {
            return -3355444;
        }
        if (mapPoint.heartRate > -1) {
            // Zone must be a valid index into the resource array whenever heartRate is above -1.
            return this.zoneColors[mapPoint.zone];
        }
        return -7829368;
    }

    @Override
    public int getWidth(MapPoint mapPoint) {
        if (mapPoint.position != null) {
            return 12;
        }
        return 4;
    }
}
