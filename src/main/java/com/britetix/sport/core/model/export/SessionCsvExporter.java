/*
 * Writes stored sessions as semicolon-separated rows into an ArchiveWriter: one summary entry,
 * then one entry of per-sample update rows. A single session uses the workout layout when its type
 * is workout and the test layout otherwise. A by-type export gathers all workouts or all fitness
 * tests, writes a summary row per session, then loads and writes each session's samples in turn.
 * The shared cancelled flag is polled between rows, so cancelling leaves a partial file. Progress
 * goes out through ExportProgressTracker, and optional permission-gated columns depend on the last
 * selected product.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;

import com.britetix.sport.core.model.BaseTable;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.PolicyPermission;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class SessionCsvExporter implements SessionExporter
{
    /**
     * Owned by the creator, which sets it to stop an export; each loop checks it before writing
     * the next row and returns, leaving rows already written in place.
     */
    private volatile AtomicBoolean cancelled;

    /**
     * Both formats print Locale.US digits in the device's default time zone; times come out like
     * 14:05:09.123.
     */
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy", Locale.US);
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);

    /**
     * The value types requested from getSessionDataValues when loading update rows.
     */
    private static final Set<ValueType> exportedValueTypes = new HashSet<>(Arrays.asList(
            ValueType.DURATION, ValueType.TIMESTAMP, ValueType.HEADSET_CONNECTION_STATUS,
            ValueType.SIGNAL_QUALITY, ValueType.FIT_OK,
            ValueType.HR, ValueType.SPEED, ValueType.PACE, ValueType.STEPRATE,
            ValueType.CYCLING_CADENCE, ValueType.DISTANCE, ValueType.CALORIESRATE,
            ValueType.CALORIES, ValueType.VO2,
            ValueType.LOCATION_FILTERED,
            ValueType.FB_ETE_TRAINING_LOAD_PEAK, ValueType.FB_ETE_TRAINING_EFFECT,  ValueType.FB_ETE_MAXIMAL_MET, ValueType.FB_ETE_RESOURCE_RECOVERY
    ));

    /**
     * Keeps the caller's flag object itself, so a set() made from another thread is seen by the
     * running export.
     */
    public SessionCsvExporter(AtomicBoolean cancelled)
    {
        this.cancelled = cancelled;
    }
    
    /**
     * Joins values with ';' without quoting and ends the line with CR LF, so ["7","a","b"] is
     * written as 7;a;b. Bytes use the platform default charset and are flushed after every row.
     */
    private static void writeRow(ArchiveWriter writer, String[] values)
    {
        try
        {
            StringBuilder s = new StringBuilder();
            for (String v : values)
            {
                if (s.length() > 0)
                {
                    s.append(";");
                }
                s.append(v);
            }
            s.append("\r\n");
            writer.write(s.toString().getBytes());
            writer.flush();
        }
        catch (IOException e)
        {
            // Wrapped unchecked so the row helpers need no throws clauses; it propagates out of
            // the export methods to their caller.
            throw new RuntimeException(e);
        }
    }

    private static void writeTestSummaryHeader(Context context, ArchiveWriter writer)
    {
        // Eight columns, in the order writeTestSummaryRow fills them.
        String[] header =
        {
                "#", "Date", "Time", "Headset PID", "Headset version", "Test type", "Result", "Unit"
        };
        writeRow(writer, header);
    }

    private static void writeWorkoutUpdatesHeaderWithUnits(Context context, ArchiveWriter writer)
    {
        UnitSystem.UNITS units = UnitSystem.getUnits();
        // Twenty-one columns matching writeWorkoutUpdateRow position by position. Unit labels
        // follow UnitSystem.getUnits() at the time of writing, and any non-metric setting gets the
        // imperial labels.
        String[] header =
        {
                "#", "Date", "Time", "Duration (s)",
                "Headset state", "Headset state (num)",  "Signal quality", "Fit OK",
                "Heart rate (bpm)",
                "Speed " + (units == UnitSystem.UNITS.Metric ? "(km/h)" : "(mph)"),
                "Pace " + (units == UnitSystem.UNITS.Metric ? "(min/km)" : "(min/mi)"),
                "Step rate (spm)", "Cycling cadence (rpm)",
                "Total distance " + (units == UnitSystem.UNITS.Metric ? "(km)" : "(miles)"),
                "Calories rate (kcal/min)", "Calories total (kcal)",
                "VO2 (ml/kg/min)",
                "Latitude", "Longitude",
                "Altitude " + (units == UnitSystem.UNITS.Metric ? "(m)" : "(feet)"),
                "Accuracy " + (units == UnitSystem.UNITS.Metric ? "(m)" : "(feet)")
        };
        writeRow(writer, header);
    }
    
    private static List<String> basicWorkoutHeader(Context context)
    {
        UnitSystem.UNITS units = UnitSystem.getUnits();
        // Sixteen base columns in the order writeWorkoutSummaryRow begins its row; returned as a
        // mutable ArrayList so callers can append optional columns.
        return new ArrayList<String>(Arrays.asList(new String[] {
                "#", "Date", "Time", "Headset PID", "Headset version",
                "Workout type",
                "Activity type", "Average heart rate (bpm)",
                "Maximum heart rate (bpm)",
                "Duration (seconds)",
                "Distance " + (units == UnitSystem.UNITS.Metric ? "(km)" : "(miles)"), "Average pace " + (units == UnitSystem.UNITS.Metric ? "(min/km)" : "(min/mi)"),
                "Average speed " + (units == UnitSystem.UNITS.Metric ? "(km/h)" : "(mph)"),
                "Average step rate (spm)", "Average cycling cadence (rpm)",
                "Calories (kcal)"
        }));
    }

    private static void writeWorkoutSummaryHeader(Context context, ArchiveWriter writer)
    {
        List<String> header = basicWorkoutHeader(context);
        // These two permission checks must keep the same order and conditions as in
        // writeWorkoutSummaryRow, or header and values misalign; with both permissions the header
        // has 22 columns.
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED))
        {
            header.add("Fitness class");
            header.add("Training Effect");
            header.add("VO2Max");
            header.add("Fitness level change in 4 weeks");
        }
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL))
        {
            header.add("Training Load Peak");
            header.add("Resource Recovery");
        }
        writeRow(writer, header.toArray(new String[header.size()]));
    }

    // 0 = disconnected, 1 = connected, 2 = detecting heart rate, 3 = heart rate detected
    private static String getFitStatusText(SessionMetrics ev) {
        String fitStatus;
        // Any state other than CONNECTED gives 0, even if a FIT_OK value is stored.
        if(IHeadsetData.STATE.CONNECTED != ev.getHeadsetConnectionState()) {
            fitStatus = "0";
        }
        else {
            if(ev.hasValue(ValueType.FIT_OK)) {
                if(ev.getFitOk()) {
                    fitStatus = "3";
                }
                else {
                    fitStatus = "2";
                }
            }
            else {
                fitStatus = "1";
            }
        }
        return fitStatus;
    }

    private static void writeWorkoutUpdateRow(Context context, ArchiveWriter writer, long rowIndex, SessionMetrics ev) {
        Calendar timestamp = Calendar.getInstance();
        // Date and time come from the sample's own timestamp in milliseconds.
        timestamp.setTimeInMillis(ev.getTimestamp());
        // Column order must match writeWorkoutUpdatesHeaderWithUnits. The # column gets rowIndex,
        // which both callers pass as the session id, so all samples of one session share that
        // number. Location columns stay empty without a filtered location; altitude and accuracy
        // pass through the display altitude conversion and are rounded to whole units.
        String[] row =
        {
            String.valueOf(rowIndex),
            DATE_FORMAT.format(timestamp.getTime()),
            TIME_FORMAT.format(timestamp.getTime()),
            formatValue(context, ValueType.DURATION, ev, ValueFormatter.noDecimals),
            getHeadsetStatusText(ev),
            getFitStatusText(ev),
            formatValue(context, ValueType.SIGNAL_QUALITY, ev, ValueFormatter.noDecimals),
            formatValue(context, ValueType.FIT_OK, ev, null),
            formatValue(context, ValueType.HR, ev, null),
            formatValue(context, ValueType.SPEED, ev, null),
            formatValue(context, ValueType.PACE, ev, ValueFormatter.twoDecimals),
            formatValue(context, ValueType.STEPRATE, ev, null),
            formatValue(context, ValueType.CYCLING_CADENCE, ev, null),
            formatValue(context, ValueType.DISTANCE, ev, null),
            formatValue(context, ValueType.CALORIESRATE, ev, null),
            formatValue(context, ValueType.CALORIES, ev, null),
            formatValue(context, ValueType.VO2, ev, null),
            ev.hasValue(ValueType.LOCATION_FILTERED) ? String.valueOf(ev.getFilteredLocation().getLatitude()) : "",
            ev.hasValue(ValueType.LOCATION_FILTERED) ? String.valueOf(ev.getFilteredLocation().getLongitude()) : "",
            ev.hasValue(ValueType.LOCATION_FILTERED) ? String.valueOf(Math.round(UnitSystem.toDisplayAltitude(ev.getFilteredLocation().getAltitude()))) : "",
            ev.hasValue(ValueType.LOCATION_FILTERED) ? String.valueOf(Math.round(UnitSystem.toDisplayAltitude((double) ev.getFilteredLocation().getAccuracy()))) : ""
        };
        writeRow(writer, row);
    }

    /**
     * Returns an empty string when the type has no value. FIT_OK becomes 1 or 0. With no
     * DecimalFormat, the metric formatter's text is used; otherwise the raw number is formatted
     * with df, a null number gives an empty string and an IllegalArgumentException gives a
     * question mark.
     */
    private static String formatValue(Context context, ValueType vt, SessionMetrics values, DecimalFormat df)
    {
        String result = "";
        if (values.hasValue(vt))
        {
            switch (vt)
            {
                // FIT_OK is written as a flag and ignores df.
                case FIT_OK: {
                    if(values.getFitOk()) {
                        result = "1";
                    }
                    else {
                        result = "0";
                    }
                    break;
                }
                default:
                {
                    if (df == null)
                    {
                        // Without df, the shared display formatter decides the text.
                        return ValueFormatter.formatMetricValue(context, vt, values);
                    }
                    else
                    {
                        try
                        {
                            Number value = values.getNumber(vt);
                            if (value == null)
                            {
                                return "";
                            }
                            switch (vt)
                            {
                                // Pace and average pace are run through the pace display
                                // conversion (min/km to min/mi in imperial), unlike any other type.
                                case PACE:
                                case AVG_PACE:
                                {
                                    return df.format(UnitSystem.toDisplayPace(value.floatValue()));
                                }
                                default:
                                    result = df.format(value);
                            }
                        }
                        catch (IllegalArgumentException ex)
                        {
                            // An IllegalArgumentException raised while reading or formatting the
                            // number marks the cell with a question mark instead of aborting the
                            // export.
                            result= "?";
                        }
                    }
                }
            }
        }
        return result;
    }

    private static void writeTestUpdatesHeader(Context context, ArchiveWriter writer)
    {
        UnitSystem.UNITS units = UnitSystem.getUnits();
        // Eight columns for writeTestUpdateRow. Only single-session exports use this layout,
        // because the fitness-test branch of exportSessionsByType writes test_updates.csv with the
        // workout update header and rows.
        String[] header =
                {
                        "#", "Date", "Time",
                        "Headset state", "Signal quality", "Fit OK",
                        "Heart rate (bpm)",
                        "Distance " + (units == UnitSystem.UNITS.Metric ? "(km)" : "(miles)")
                };
        writeRow(writer, header);
    }

    private static String getHeadsetStatusText(SessionMetrics ev) {
        // Same decision order as getFitStatusText, giving the text label for each of its numbers:
        // anything but CONNECTED is DISCONNECTED, then the presence and value of FIT_OK pick among
        // the three connected labels.
        if (IHeadsetData.STATE.CONNECTED == ev.getHeadsetConnectionState()) {
            if (ev.hasValue(ValueType.FIT_OK)) {
                if (ev.getFitOk()) {
                    return "HEART RATE DETECTED";
                } else {
                    return "DETECTING HEART RATE";
                }
            } else {
                return "CONNECTED";
            }
        } else {
            return "DISCONNECTED";
        }

    }

    private static void writeTestUpdateRow(Context context, ArchiveWriter writer, long rowIndex, SessionMetrics ev) {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(ev.getTimestamp());
        // Signal quality is written raw here rather than through formatValue, and heart rate and
        // distance go straight to the metric formatter.
        String[] row =
                {
                        String.valueOf(rowIndex),
                        DATE_FORMAT.format(timestamp.getTime()),
                        TIME_FORMAT.format(timestamp.getTime()),
                        getHeadsetStatusText(ev),
                        ev.hasValue(ValueType.SIGNAL_QUALITY) ? String.valueOf(ev.getSignalQuality()) : "",
                        formatValue(context, ValueType.FIT_OK, ev, null),
                        ValueFormatter.formatMetricValue(context, ValueType.HR, ev),
                        ValueFormatter.formatMetricValue(context, ValueType.DISTANCE, ev)
                };
        writeRow(writer, row);
    }

    private static void writeWorkoutSummaryRow(Context context, ArchiveWriter writer, long rowIndex, SessionDefinition sd, SessionMetrics ev)
    {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(ev.getTimestamp());
        // Date and time come from the summary's timestamp; column order must match
        // basicWorkoutHeader.
        List<String> row = new ArrayList<String>(Arrays.asList(new String[]
                {
                        String.valueOf(rowIndex), DATE_FORMAT.format(timestamp.getTime()),
                        TIME_FORMAT.format(timestamp.getTime()),
                        ev.hasValue(ValueType.HEADSET_PID) ? String.valueOf(ev.getHeadsetPid()) : "",
                        ev.hasValue(ValueType.HEADSET_VERSION) ? ev.getHeadsetVersion() : "",
                        ValueFormatter.targetTypeName(context, sd.mTargetType),
                        ValueFormatter.activityDisplayName(context, sd.mActivityType),
                        formatValue(context, ValueType.AVG_HR, ev, null),
                        formatValue(context, ValueType.MAX_HR, ev, null),
                        formatValue(context, ValueType.DURATION, ev, ValueFormatter.noDecimals),
                        formatValue(context, ValueType.DISTANCE, ev, null),
                        formatValue(context, ValueType.AVG_PACE, ev, ValueFormatter.twoDecimals),
                        formatValue(context, ValueType.AVG_SPEED, ev, null),
                        formatValue(context, ValueType.AVG_STEPRATE, ev, null),
                        formatValue(context, ValueType.AVG_CYCLING_CADENCE, ev, null),
                        formatValue(context, ValueType.CALORIES, ev, null)
                }));
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED))
        {
            // Fitness class and level change print without decimals, Training Effect and VO2max
            // with one.
            row.add(formatValue(context, ValueType.FB_COACH_FITNESS_LEVEL_CLASS, ev, ValueFormatter.noDecimals));
            row.add(formatValue(context, ValueType.FB_ETE_TRAINING_EFFECT, ev, ValueFormatter.oneDecimal));
            row.add(formatValue(context, ValueType.FB_COACH_VO2MAX, ev, ValueFormatter.oneDecimal));
            row.add(formatValue(context, ValueType.FB_COACH_FITNESS_LEVEL_INCREASE_28D, ev, ValueFormatter.noDecimals));
        }
        if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL))
        {
            // Training Load Peak keeps four decimals; Resource Recovery has none.
            row.add(formatValue(context, ValueType.FB_ETE_TRAINING_LOAD_PEAK, ev, ValueFormatter.fourDecimals));
            row.add(formatValue(context, ValueType.FB_ETE_RESOURCE_RECOVERY, ev, ValueFormatter.noDecimals));
        }

        writeRow(writer, row.toArray(new String[row.size()]));
    }

    private static void writeTestSummaryRow(Context context, ArchiveWriter writer, long rowIndex, SessionDefinition sd, BaseTable.SessionType sessionType, SessionMetrics ev)
    {
        Calendar timestamp = Calendar.getInstance();
        timestamp.setTimeInMillis(ev.getTimestamp());
        // How the result is shown depends on the test type. For example, a resting test result of
        // 58.6 is written as 59 with the heart rate unit, and an orthostatic result is rounded but
        // gets no unit.
        float result = ev.getTestResult();
        String displayResult = "";
        String displayUnits = "";
        switch (sessionType)
        {
            case cooper_test:
                displayResult = ValueFormatter.formatDistanceKm(result);
                displayUnits = ValueFormatter.unitText(ValueType.DISTANCE);
                break;
            case rockport_test:
                displayUnits = ValueFormatter.unitText(ValueType.VO2);
                displayResult = ValueFormatter.formatWholeNumber(result);
                break;
            case orthostatic_test:
                displayResult = String.valueOf(Math.round(result));
                break;
            case resting_test:
                displayResult = String.valueOf(Math.round(result));
                displayUnits = ValueFormatter.unitText(ValueType.HR);
                break;
            // Other types, including the fitness level test, get the plain float text such as 42.0
            // and an empty unit column.
            default:
                displayResult = String.valueOf(result);
                break;

        }
        // Unlike the workout summary, PID and version are read here without checking hasValue.
        String[] row =
        {
            String.valueOf(rowIndex),
            DATE_FORMAT.format(timestamp.getTime()),
            TIME_FORMAT.format(timestamp.getTime()),
            String.valueOf(ev.getHeadsetPid()),
            ev.getHeadsetVersion(),
            ValueFormatter.activityDisplayName(context, sd.mActivityType),
            displayResult,
            displayUnits
        };
        writeRow(writer, row);
    }

    @Override
    public void exportSessionById(Context context, ArchiveWriter writer, Database db, long sessionId, ExportSettings settings)
    {
        // The stored session type picks the layout: workout gets the workout files, every other
        // type the test files.
        BaseTable.SessionType sessionType = db.getSessionType(sessionId);
        SessionDefinition sessionDefinition;
        SessionMetrics summary;
        List<SessionMetrics> updates;
        sessionDefinition = db.getSessionDefinition(sessionId);
        summary = db.getSession(sessionId);
        // Loads the session's samples up front; settings may then adjust samples and summary
        // before anything is written.
        updates = db.getSessionDataValues(sessionId, exportedValueTypes, -1, -1);
        if (settings != null)
        {
            settings.modifyValues(updates, summary);
        }
        // A cancel that arrives during loading stops here, before any entry is started.
        if (cancelled.get())
        {
            Logger.debug("", "cancelling");
            return;
        }
        try
        {
            // Progress counts samples and advances once before each sample row; a session with no
            // samples sends no progress at all.
            ExportProgressTracker progress = new ExportProgressTracker(context, updates.size());
            switch (sessionType)
            {
                case workout:
                    // Summary entry first, then the updates entry; with the gzip writer the entry
                    // names are ignored and both land in one stream.
                    writer.startEntry("workout_summaries.csv");
                    writeWorkoutSummaryHeader(context, writer);
                    writeWorkoutSummaryRow(context, writer, sessionId, sessionDefinition, summary);
                    writer.startEntry("workout_updates.csv");
                    writeWorkoutUpdatesHeaderWithUnits(context, writer);
                    for (SessionMetrics ev : updates)
                    {
                        // Checked before each sample, so only rows already written remain after a
                        // cancel.
                        if (cancelled.get())
                        {
                            Logger.debug("", "cancelling");
                            return;
                        }
                        progress.advance();
                        writeWorkoutUpdateRow(context, writer, sessionId, ev);
                    }
                    break;
                default:
                    writer.startEntry("test_summaries.csv");
                    writeTestSummaryHeader(context, writer);
                    writeTestSummaryRow(context, writer, sessionId, sessionDefinition, sessionType, summary);
                    writer.startEntry("test_updates.csv");
                    writeTestUpdatesHeader(context, writer);
                    for (SessionMetrics ev : updates)
                    {
                        if (cancelled.get())
                        {
                            Logger.debug("", "cancelling");
                            return;
                        }
                        progress.advance();
                        writeTestUpdateRow(context, writer, sessionId, ev);
                    }
                    break;
            }
            // Final flush after the loop; the early cancel returns skip it, though writeRow has
            // already flushed each row.
            writer.flush();
        }
        catch (IOException e)
        {
            // Turns the writer's IOException into an unchecked exception for the caller.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void exportSessionsByType(Context context, ArchiveWriter writer, Database db, Database.SESSION_TYPE session_type, ExportSettings settings)
    {
        // Stays empty for types other than WORKOUT and FITNESS_TEST, which write nothing.
        List<SessionSummary> sessions = new ArrayList<>();
        try
        {
            switch (session_type)
            {
                case WORKOUT:
                {
                    // All workout sessions in the order the database returns for DESC; the updates
                    // pass below reuses this same list and order.
                    sessions = db.getSessionsInRange(-1, -1, Database.SortDirection.DESC);
                    // Progress counts sessions and advances only in the updates pass, once per
                    // session, so the summary pass reports none.
                    ExportProgressTracker progress = new ExportProgressTracker(context, sessions.size());
                    writer.startEntry("workout_summaries.csv");
                    writeWorkoutSummaryHeader(context, writer);
                    for (SessionSummary s : sessions)
                    {
                        if (cancelled.get())
                        {
                            Logger.debug("", "cancelling");
                            return;
                        }
                        if (settings != null)
                        {
                            // Settings receive only the summary here and only the samples in the
                            // second pass, with null for the other side.
                            settings.modifyValues(null, s.aggregatedData);
                        }
                        writeWorkoutSummaryRow(context, writer, s.sessionId, s.sessionDefinition, s.aggregatedData);
                    }
                    writer.startEntry("workout_updates.csv");
                    writeWorkoutUpdatesHeaderWithUnits(context, writer);
                    // Cancellation in this loop returns without logging, unlike the other checks.
                    for (SessionSummary s : sessions)
                    {
                        if (cancelled.get())
                        {
                            return;
                        }
                        progress.advance();
                        // Samples are loaded one session at a time inside the loop rather than all
                        // at once.
                        List<SessionMetrics> updates = db.getSessionDataValues(s.sessionId, exportedValueTypes, -1, -1);
                        if (settings != null)
                        {
                            settings.modifyValues(updates, null);
                        }
                        for (SessionMetrics ev : updates)
                        {
                            if (cancelled.get())
                            {
                                Logger.debug("", "cancelling");
                                return;
                            }
                            writeWorkoutUpdateRow(context, writer, s.sessionId, ev);
                        }
                    }
                    break;
                }
                case FITNESS_TEST:
                {
                    // Gathers the five test kinds into one list, then orders it oldest first by
                    // start time; Collections.sort is stable, so equal start times keep their
                    // query order.
                    sessions.addAll(db.getSessionsForDefinition(new SessionTypeCooperTest(), -1, -1));
                    sessions.addAll(db.getSessionsForDefinition(new SessionTypeRockportTest(), -1, -1));
                    sessions.addAll(db.getSessionsForDefinition(new SessionTypeOrthostaticHeartrateTest(), -1, -1));
                    sessions.addAll(db.getSessionsForDefinition(new SessionTypeRestingHeartrateTest(), -1, -1));
                    sessions.addAll(db.getSessionsForDefinition(new SessionTypeFitnessLevelTest(), -1, -1));
                    Collections.sort(sessions, new Comparator<SessionSummary>() {
                        @Override
                        public int compare(SessionSummary lhs, SessionSummary rhs) {
                            return lhs.startTime < rhs.startTime ? -1 : (lhs.startTime > rhs.startTime ? 1 : 0);
                        }
                    });
                    ExportProgressTracker progress = new ExportProgressTracker(context, sessions.size());
                    writer.startEntry("test_summaries.csv");
                    writeTestSummaryHeader(context, writer);
                    for (SessionSummary s : sessions) {
                        if (cancelled.get()) {
                            Logger.debug("", "cancelling");
                            return;
                        }
                        if (settings != null) {
                            settings.modifyValues(null, s.aggregatedData);
                        }
                        // Each session's stored type is looked up to choose how its result is
                        // formatted.
                        BaseTable.SessionType sessionType = db.getSessionType(s.sessionId);
                        writeTestSummaryRow(context, writer, s.sessionId, s.sessionDefinition, sessionType, s.aggregatedData);
                    }

                    writer.startEntry("test_updates.csv");
                    // This entry uses the workout update header and workout rows, 21 columns, not
                    // the test update layout.
                    writeWorkoutUpdatesHeaderWithUnits(context, writer);
                    for (SessionSummary s : sessions)
                    {
                        if (cancelled.get()) {
                            Logger.debug("", "cancelling");
                            return;
                        }
                        progress.advance();
                        List<SessionMetrics> updates = db.getSessionDataValues(s.sessionId, exportedValueTypes, -1, -1);
                        if (settings != null) {
                            settings.modifyValues(updates, null);
                        }
                        for (SessionMetrics ev : updates) {
                            if (cancelled.get()) {
                                Logger.debug("", "cancelling");
                                return;
                            }
                            writeWorkoutUpdateRow(context, writer, s.sessionId, ev);
                        }
                    }
                }
                // This break ends the FITNESS_TEST case; other types fall to default and leave the
                // writer untouched.
                break;
                default:
                    break;
            }
        }
        catch (IOException e)
        {
            // IOExceptions from starting entries surface as an unchecked exception.
            throw new RuntimeException(e);
        }
    }
}
