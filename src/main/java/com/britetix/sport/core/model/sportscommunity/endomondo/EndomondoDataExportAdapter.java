/*
 * Serves as the export settings for the Endomondo trackpoint format. It leaves point values
 * unchanged and keeps whatever extra the exporter sets, so the caller can read the extra after
 * export and pass it to EndomondoApi. EndomondoExtra carries the session totals that EndomondoApi
 * puts into the upload URL.
 */
package com.britetix.sport.core.model.sportscommunity.endomondo;

import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.export.SessionExporter;
import com.britetix.sport.core.model.export.SessionExporterFactory;

import java.io.Serializable;
import java.util.List;

public class EndomondoDataExportAdapter implements SessionExporter.ExportSettings {

    /**
     * Null until an export calls setExtras. The exporter sets it only after writing the STOP line.
     */
    public Serializable extra;

    /**
     * Does nothing, so the exported points are exactly those read from the database.
     */
    @Override
    public void modifyValues(List<SessionMetrics> values, SessionMetrics aggregates) {
    }

    @Override
    public Serializable getExtras() {
        return extra;
    }

    @Override
    public SessionExporterFactory.FORMAT getFormat() {
        return SessionExporterFactory.FORMAT.ENDOMONDO_TRACKPOINTS;
    }

    @Override
    public void setExtras(Serializable extra) {
        this.extra = extra;
    }

    /**
     * Serializable so it can travel through the generic extra slot. EndomondoApi casts it back.
     */
    public static class EndomondoExtra implements Serializable {
        public final long durationInSeconds;
        public final EndomondoActivities activity;
        public final int calories;
        /**
         * 0 when the session has no average. EndomondoApi then leaves the value out of the URL.
         */
        public final int hearthRateAverage;

        public EndomondoExtra(long durationInSeconds, EndomondoActivities activity, int calories, int hearthRateAverage) {
            this.durationInSeconds = durationInSeconds;
            this.activity = activity;
            this.calories = calories;
            this.hearthRateAverage = hearthRateAverage;
        }
    }
}
