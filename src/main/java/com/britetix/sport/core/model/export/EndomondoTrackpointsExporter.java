/*
 * Writes one recorded session into an archive entry as semicolon-separated text lines.
 * exportSessionById calls exportSession, which loads the session definition, its summary and its
 * per-point values, and lets the optional settings adjust the points. It then writes a START line,
 * one line per point and a STOP line. Finally it builds an extra record of duration, activity,
 * calories and average heart rate and hands it back only through the settings object. The
 * AtomicBoolean given at construction is shared with the caller, so another thread can stop the
 * point loop between points.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;

import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.sportscommunity.endomondo.EndomondoActivities;
import com.britetix.sport.core.model.sportscommunity.endomondo.EndomondoDataExportAdapter;
import com.britetix.sport.util.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class EndomondoTrackpointsExporter implements SessionExporter {

    /**
     * Gives names such as "BritetixSport_yyyyMMdd-HHmmss.endomondo" in the default time zone. Both
     * formats are static, so every exporter instance uses the same two formatter objects.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    /**
     * The timestamp column is written in the default time zone with the numeric offset appended,
     * for example ending in "+0100", not converted to UTC.
     */
    private static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.US);

    /**
     * Value types requested per point from the database. Only LOCATION_FILTERED, SPEED, DISTANCE,
     * HR and STEPRATE reach the written lines; the rest are loaded with the points and are visible
     * to ExportSettings.modifyValues.
     */
    private static final Set<ValueType> trackValueTypes = new HashSet<>(
            Arrays.asList(
                    ValueType.DURATION,
                    ValueType.TIMESTAMP,
                    ValueType.HEADSET_CONNECTION_STATUS,
                    ValueType.SIGNAL_QUALITY,
                    ValueType.FIT_OK,
                    ValueType.HR,
                    ValueType.SPEED,
                    ValueType.PACE,
                    ValueType.STEPRATE,
                    ValueType.DISTANCE,
                    ValueType.CALORIESRATE,
                    ValueType.CALORIES,
                    ValueType.VO2,
                    ValueType.LOCATION_FILTERED
            )
    );

    /**
     * The caller keeps its own reference to the flag and sets it to true to stop a running export.
     */
    public EndomondoTrackpointsExporter(AtomicBoolean cancelled) {
        this.cancelled = cancelled;
    }

    private volatile AtomicBoolean cancelled;


    /**
     * Always exports with profile set to true.
     */
    @Override
    public void exportSessionById(Context context, ArchiveWriter writer, Database db, long sessionId, ExportSettings options) {
        exportSession(context, writer, db, sessionId, true, options);
    }

    /**
     * A null options skips both the value adjustment and the hand-back of the extra record. An
     * IOException from the writer is rethrown as a RuntimeException.
     */
    public void exportSession(Context context, ArchiveWriter writer, Database db, long sessionId, boolean profile, ExportSettings options) {
        SessionDefinition session = db.getSessionDefinition(sessionId);
        SessionMetrics summary = db.getSession(sessionId);
        List<SessionMetrics> points = db.getSessionDataValues(sessionId, trackValueTypes, -1L, -1L);

        // Runs before any line is written, so changes made here to points or summary show up in
        // the output and in the extras.
        if (options != null) {
            options.modifyValues(points, summary);
        }

        Calendar cal = Calendar.getInstance();
        // The file name comes from the aggregate timestamp, e.g. a session at 2 seconds past 09:05
        // on a given day gives "BritetixSport_yyyyMMdd-090502.endomondo".
        cal.setTimeInMillis(summary.getTimestamp());
        String filename = "BritetixSport_" + fileNameFormat.format(cal.getTime()) + ".endomondo";

        try {
            writer.startEntry(filename);
            // The START line carries only the timestamp and instruction code 2; the other eight
            // columns stay empty.
            String line = formatLine(formatTimestamp(summary.getTimestamp()), String.valueOf(EndomondoTrackpointsExporter.TrackServiceInstruction.START.code), null, null, null, null, null, null, null, true);
            writer.write(line.getBytes());
            // Stays 0 when there are no points, so the STOP line then shows the epoch start in
            // local time.
            long lastDatapointTimestamp = 0;
            for (SessionMetrics value : points) {
                // Checked before each point. Returning here leaves the entry with the START line
                // and the points so far, and with no STOP line, no extras and no flush.
                if (cancelled.get()) {
                    Logger.debug("", "cancelling");
                    return;
                }

                String lat = null;
                String lng = null;
                String ele = null;
                // The three location columns are filled only when the point has a filtered
                // location; otherwise they are empty, which keeps the later columns in place.
                if (value.hasValue(ValueType.LOCATION_FILTERED)) {
                    lat = Double.toString(value.getFilteredLocation().getLatitude());
                    lng = Double.toString(value.getFilteredLocation().getLongitude());
                    ele = Double.toString(value.getFilteredLocation().getAltitude());
                }

                String speed = null;
                if (value.hasValue(ValueType.SPEED)) {
                    speed = Double.toString(value.getSpeed());
                }

                String distance = null;
                if (value.hasValue(ValueType.DISTANCE)) {
                    // Distance goes through UnitSystem.toDisplayDistance, so the written number
                    // follows that conversion rather than the raw stored value.
                    distance = Double.toString(UnitSystem.toDisplayDistance(value.getDistance()));
                }

                String hr = null;
                if (value.hasValue(ValueType.HR)) {
                    hr = Integer.toString(value.getHr());
                }

                String stepRate = null;
                if (value.hasValue(ValueType.STEPRATE)) {
                    stepRate = Integer.toString(value.getStepRate());
                }

                // Remembered so the STOP line can reuse the last point's time.
                lastDatapointTimestamp = value.getTimestamp();
                // For example, a point with only heart rate 140 gives "<timestamp>;;;;;;;140;;"
                // followed by a line separator.
                line = formatLine(formatTimestamp(value.getTimestamp()),
                        null,
                        lat,
                        lng,
                        distance,
                        speed,
                        ele,
                        hr,
                        stepRate,
                        true);
                writer.write(line.getBytes());
            }

            // The STOP line uses code 3 and no trailing newline, so the entry ends without a line
            // break.
            line = formatLine(formatTimestamp(lastDatapointTimestamp),
                    String.valueOf(EndomondoTrackpointsExporter.TrackServiceInstruction.STOP.code),
                    null, null, null, null, null, null, null, false
            );
            writer.write(line.getBytes());

            // A negative average is written as 0. EndomondoApi sends the average only when it is
            // above 0, so 0 means "no value".
            int hrAverage = summary.getAvgHr() < 0 ? 0 : summary.getAvgHr();

            // EndomondoActivities.parse falls back to OTHER for activity types it does not list.
            EndomondoDataExportAdapter.EndomondoExtra extra = new EndomondoDataExportAdapter.EndomondoExtra(summary.getDuration(), EndomondoActivities.parse(session.mActivityType), summary.getCalories(), hrAverage);

            if (options != null) {
                options.setExtras(extra);
            }

            writer.flush();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds nine fields, each followed by ';'. With endWithNewline set, %n appends the platform
     * line separator. Null optional fields become empty text; a null timestamp is not converted
     * and would print as "null".
     */
    public String formatLine(
            String timestampUtc,
            String instruction,
            String coordinateLat,
            String coordinateLng,
            String distance,
            String speed,
            String elevation,
            String hr,
            String stepRate,
            boolean endWithNewline
    ) {
        return String.format(endWithNewline ? "%1$s;%2$s;%3$s;%4$s;%5$s;%6$s;%7$s;%8$s;%9$s;%n" : "%1$s;%2$s;%3$s;%4$s;%5$s;%6$s;%7$s;%8$s;%9$s;",
                timestampUtc,
                nullToEmpty(instruction),
                nullToEmpty(coordinateLat),
                nullToEmpty(coordinateLng),
                nullToEmpty(distance),
                nullToEmpty(speed),
                nullToEmpty(elevation),
                nullToEmpty(hr),
                nullToEmpty(stepRate)
        );
    }

    private static String formatTimestamp(long timestamp) {
        Date date = new Date(timestamp);
        return timestampFormat.format(date);
    }

    @Override
    public void exportSessionsByType(Context context, ArchiveWriter writer, Database db, Database.SESSION_TYPE sessionType, ExportSettings options) {
        // NOP
    }

    private String nullToEmpty(String arg) {
        return arg == null ? "" : arg;
    }

    /**
     * Codes written in the instruction column. Only START (2) and STOP (3) are used by this
     * exporter.
     */
    public enum TrackServiceInstruction {
        PAUSE(0), RESUME(1), START(2), STOP(3);
        final int code;

        TrackServiceInstruction(int code) {
            this.code = code;
        }
    }
}
