/*
 * Counts processed items and broadcasts a local progress intent carrying the rounded percentage,
 * sending one only when that whole percentage changes.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public class ExportProgressTracker {
    int lastPercent = -1;
    final Context context;
    final int total;
    int done;

    ExportProgressTracker(Context context, int total) {
        this.context = context;
        this.total = total;
        done = 0;
        lastPercent = -1;
    }

    void advance() {
        done++;
        // With total 3, the three calls give 33, 67 and 100; starting lastPercent at -1 makes the
        // first call always broadcast.
        int percent = Math.round(((float)done / total) * 100);
        if (percent != lastPercent) {
            Intent i = new Intent("ACTION_ON_EXPORT_PROGRESS_UPDATE");
            i.putExtra("Progress_broadcast", percent);
            LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            lastPercent = percent;
        }
    }
}
