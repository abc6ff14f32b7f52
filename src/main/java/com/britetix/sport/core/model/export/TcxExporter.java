/*
 * Writes recorded sessions as TCX XML into entries of an ArchiveWriter. exportSessionDetails
 * builds one entry per session: a header, one Activity with a single Lap holding session totals, a
 * Track of Trackpoints from the stored samples, and lap extensions. exportSessionById writes one
 * session with progress reporting. exportSessionsByType collects many sessions and calls
 * exportSessionDetails for each with its progress off, so only one tracker advances. The shared
 * cancelFlag is polled before every session and every trackpoint, and the date formatters and
 * sport map are static, shared by all instances.
 */
package com.britetix.sport.core.model.export;

import android.content.Context;

import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.util.Logger;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Exports and compresses session details to Garmin TCX format
 */
public class TcxExporter implements SessionExporter {
    /**
     * Value types loaded for each stored sample. Only timestamp, filtered location, distance, HR,
     * step rate and calories rate are written as trackpoint data.
     */
    private static final Set<ValueType> trackpointValueTypes;
    /**
     * Uses the default time zone, so the entry name shows local start time, unlike the UTC
     * timestamps inside the file.
     */
    private static final SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);
    /**
     * The literal Z suffix is correct only because the static block switches this formatter to
     * UTC.
     */
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);

    /**
     * Keyed by exact class, so getSportName's getClass() lookup sends subclasses and unlisted
     * types to "Other". Several test activities map to the same sport as plain running.
     */
    private static final Map<Object, String> sportNames = new HashMap<Object, String>() {
        {
            put(ActivityTypeRunning.class, "Running");
            put(ActivityTypeRunningTreadmill.class, "Running");
            put(ActivityTypeCooperTest.class, "Running");
            put(ActivityTypeCooperTreadmillTest.class, "Running");
            put(ActivityTypeFitnessLevelTest.class, "Running");
            put(ActivityTypeCycling.class, "Biking");
            put(ActivityTypeSpinning.class, "Biking");
            put(ActivityTypeHiking.class, "Hiking");
            put(ActivityTypeWalking.class, "Walking");
            put(ActivityTypeWalkingTreadmill.class, "Walking");
        }
    };

    /**
     * Shared with the caller, who sets it to stop. An export stops at the next checked point, not
     * at once.
     */
    private volatile AtomicBoolean cancelFlag;

    static {
        Set<ValueType> values = new HashSet<>(Arrays.asList(
                new ValueType[]{ValueType.DURATION,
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
                }
        ));

        trackpointValueTypes = values;

        // Must be set before any formatTime call; without it, times would be in the device zone
        // yet still end in Z.
        isoDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public TcxExporter(AtomicBoolean cancelFlag) {
        this.cancelFlag = cancelFlag;
    }

    private String getSportName(SessionDefinition sessionDefinition) {
        String result = sportNames.get(sessionDefinition.mActivityType.getClass());
        return result == null ? "Other" : result;
    }

    /**
     * Used for TCX elements whose number sits in a nested Value child. For example, name
     * HeartRateBpm and value 150 give a HeartRateBpm element wrapping a Value element containing
     * 150, ending with CRLF.
     */
    private String valueElement(final String name, final String value) {
        return "<" + name + "><Value>" + value + "</Value></" + name + ">\r\n";
    }

    private static String formatTime(long millis) {
        Date date = new Date(millis);
        return isoDateFormat.format(date);
    }

    /**
     * Plain element with the text inserted as given, ending with CRLF.
     */
    private String textElement(final String name, final String text) {
        return "<" + name + ">" + text + "</" + name + ">\r\n";
    }

    public void exportSessionDetails(Context context, ArchiveWriter archiveWriter, Database database,
                                     long sessionId, boolean notifyProgress, ExportSettings settings) {
        // The definition supplies the sport; the summary metrics supply the lap totals and start
        // time.
        SessionDefinition sessionDefinition = database.getSessionDefinition(sessionId);
        SessionMetrics sessionMetrics = database.getSession(sessionId);

        List<SessionMetrics> modelDataSet = database.getSessionDataValues(sessionId,
                trackpointValueTypes,
                -1,
                -1);

        // Settings may rewrite the samples and the summary before anything is written, so all
        // output below reflects the modified values.
        if (settings != null) {
            settings.modifyValues(modelDataSet, sessionMetrics);
        }

        Calendar tracksetStartDateTime = Calendar.getInstance();
        tracksetStartDateTime.setTimeInMillis(sessionMetrics.getTimestamp());

        // The name carries the start time to the second in yyyyMMdd-HHmmss form, so sessions
        // starting in the same second get the same name.
        String entryName = "WorkoutLog_" + fileNameFormat.format(tracksetStartDateTime.getTime()) + ".tcx";

        try {
            // Each call opens its own entry, so a batch export yields one TCX file per session in
            // the same archive.
            archiveWriter.startEntry(entryName);

            archiveWriter.write(("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>")
                    .getBytes());


            archiveWriter.write(("<TrainingCenterDatabase \n" +
                    " xmlns:ns2=\"http://www.garmin.com/xmlschemas/UserProfile/v2\"\n" +
                    " xmlns:ns3=\"http://www.garmin.com/xmlschemas/ActivityExtension/v2\"\n" +
                    " xmlns:ns5=\"http://www.garmin.com/xmlschemas/ActivityGoals/v1\"\n" +
                    " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
                    " xmlns=\"http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2\"\n" +
                    " xsi:schemaLocation=\"http://www.garmin.com/xmlschemas/TrainingCenterDatabase/v2 http://www.garmin.com/xmlschemas/TrainingCenterDatabasev2.xsd\">\r\n").getBytes());

            archiveWriter.write(("<Activities>\r\n").getBytes());

            archiveWriter.write(String.format(Locale.US, "<Activity Sport=\"%s\">\r\n", getSportName(sessionDefinition)).getBytes());
            archiveWriter.write(textElement("Id", formatTime(sessionMetrics.getTimestamp())).getBytes());

            // One lap covers the whole session, with the session start used as both the Activity
            // Id and the lap start.
            archiveWriter.write(String.format(Locale.US, "<Lap StartTime=\"%s\">\r\n", formatTime(sessionMetrics.getTimestamp())).getBytes());

            archiveWriter.write(textElement("TotalTimeSeconds", Long.toString(sessionMetrics.getDuration())).getBytes());
            archiveWriter.write(textElement("DistanceMeters", Double.toString(sessionMetrics.getDistance())).getBytes());

            // Optional totals are written only when the summary holds them; distance and calories
            // are always written.
            if (sessionMetrics.hasValue(ValueType.MAX_SPEED)) {
                archiveWriter.write(textElement("MaximumSpeed", Float.toString(sessionMetrics.getMaxSpeed())).getBytes());
            }

            archiveWriter.write(textElement("Calories", Integer.toString(sessionMetrics.getCalories())).getBytes());

            if (sessionMetrics.hasValue(ValueType.AVG_HR)) {
                archiveWriter.write(valueElement("AverageHeartRateBpm", Integer.toString(sessionMetrics.getAvgHr())).getBytes());
            }

            if (sessionMetrics.hasValue(ValueType.MAX_HR)) {
                archiveWriter.write(valueElement("MaximumHeartRateBpm", Integer.toString(sessionMetrics.getMaxHr())).getBytes());
            }

            archiveWriter.write(textElement("Intensity", "Active").getBytes());

            if (sessionMetrics.hasValue(ValueType.AVG_STEPRATE)) {
                archiveWriter.write(textElement("Cadence", Integer.toString(sessionMetrics.getAvgStepRate())).getBytes());
            }

            archiveWriter.write(textElement("TriggerMethod", "Location").getBytes());

            archiveWriter.write(("<Track>\r\n").getBytes());

            // Per-trackpoint progress runs only when notifyProgress is set; batch exports track
            // sessions instead.
            ExportProgressTracker progress = null;

            if (notifyProgress) {
                progress = new ExportProgressTracker(context, modelDataSet.size());
            }

            for (SessionMetrics modelData: modelDataSet) {
                // Returns at once on cancel, so the closing tags and flush below are not written
                // for this entry.
                if (cancelFlag.get()) {
                    Logger.debug("", "cancelling");
                    return;
                }

                if (progress != null) {
                    progress.advance();
                }

                archiveWriter.write(("<Trackpoint>\r\n").getBytes());

                archiveWriter.write(textElement("Time", formatTime(modelData.getTimestamp())).getBytes());

                // Position and altitude appear only for samples with a filtered location; other
                // trackpoints carry the time and whatever metrics exist.
                if (modelData.hasValue(ValueType.LOCATION_FILTERED)) {
                    archiveWriter.write(("<Position>\r\n").getBytes());
                    archiveWriter.write(textElement("LatitudeDegrees", Double.toString(modelData.getFilteredLocation().getLatitude())).getBytes());
                    archiveWriter.write(textElement("LongitudeDegrees", Double.toString(modelData.getFilteredLocation().getLongitude())).getBytes());
                    archiveWriter.write(("</Position>\r\n").getBytes());
                    archiveWriter.write(textElement("AltitudeMeters", Double.toString(modelData.getFilteredLocation().getAltitude())).getBytes());
                }

                if (modelData.hasValue(ValueType.DISTANCE)) {
                    archiveWriter.write(textElement("DistanceMeters", Double.toString(modelData.getDistance())).getBytes());
                }

                if (modelData.hasValue(ValueType.HR)) {
                    archiveWriter.write(valueElement("HeartRateBpm", Integer.toString(modelData.getHr())).getBytes());
                }

                archiveWriter.write(("<Extensions>\r\n").getBytes());
                archiveWriter.write(("<TPX xmlns=\"http://www.garmin.com/xmlschemas/ActivityExtension/v2\">\r\n").getBytes());

                if (modelData.hasValue(ValueType.STEPRATE)) {
                    archiveWriter.write(textElement("RunCadence", Integer.toString(modelData.getStepRate())).getBytes());
                }

                // Watts are round(caloriesRate × 69.78), written only for rates from 0 up to but
                // not including 30. Example: 2.0 gives 139.56, rounded to 140, while 30 or a
                // negative rate writes nothing.
                if (modelData.hasValue(ValueType.CALORIESRATE)) {
                    if (modelData.getCaloriesRate() >= 0 && modelData.getCaloriesRate() < 30) {
                        archiveWriter.write(textElement("Watts", Integer.toString(Math.round(modelData.getCaloriesRate() * 69.78f))).getBytes());
                    }
                }

                archiveWriter.write(("</TPX>\r\n").getBytes());
                archiveWriter.write(("</Extensions>\r\n").getBytes());

                archiveWriter.write(("</Trackpoint>\r\n").getBytes());
            }

            archiveWriter.write(("</Track>\r\n").getBytes());

            // Lap-level extension holding the average cadence, placed after the Track inside the
            // Lap.
            archiveWriter.write(("<Extensions>\r\n").getBytes());

            archiveWriter.write(("<LX  xmlns=\"http://www.garmin.com/xmlschemas/ActivityExtension/v2\" xsi:type=\"ActivityLapExtension_t\">\r\n").getBytes());

            if (sessionMetrics.hasValue(ValueType.AVG_STEPRATE)) {
                archiveWriter.write(textElement("AvgRunCadence", Integer.toString(sessionMetrics.getAvgStepRate())).getBytes());
            }

            archiveWriter.write(("</LX>\r\n").getBytes());
            archiveWriter.write(("</Extensions>\r\n").getBytes());

            archiveWriter.write(("</Lap>\r\n").getBytes());
            archiveWriter.write(("</Activity>\r\n").getBytes());
            archiveWriter.write(("</Activities>\r\n").getBytes());
            archiveWriter.write(("</TrainingCenterDatabase>\r\n").getBytes());

            // Flushes the writer but does not close the entry or the writer.
            archiveWriter.flush();
        } catch (IOException ex) {
            // Write failures surface unchecked, as a RuntimeException wrapping the IOException.
            throw new RuntimeException(ex);
        }
    }

    @Override
    public void exportSessionById(Context context, ArchiveWriter archiveWriter,
                                  Database database, long sessionId, ExportSettings exportSettings) {
        // Single-session export reports progress per trackpoint.
        exportSessionDetails(context, archiveWriter, database, sessionId, true, exportSettings);
    }

    @Override
    public void exportSessionsByType(Context context, ArchiveWriter archiveWriter,
                                     Database database, Database.SESSION_TYPE type, ExportSettings settings) {
        // Starts empty, so a type matched by no case exports nothing.
        List<SessionSummary> modelDataSet = new ArrayList<>();

        switch (type) {
            case WORKOUT:
                // All sessions, newest first.
                modelDataSet = database.getSessionsInRange(-1, -1, Database.SortDirection.DESC);
                break;

            case FITNESS_TEST:
                // Sessions from the five fitness-test definitions are merged and then sorted
                // oldest first by start time, unlike the descending workout list.
                modelDataSet.addAll(database.getSessionsForDefinition(new SessionTypeCooperTest(), -1, -1));
                modelDataSet.addAll(database.getSessionsForDefinition(new SessionTypeRockportTest(), -1, -1));
                modelDataSet.addAll(database.getSessionsForDefinition(new SessionTypeOrthostaticHeartrateTest(), -1, -1));
                modelDataSet.addAll(database.getSessionsForDefinition(new SessionTypeRestingHeartrateTest(), -1, -1));
                modelDataSet.addAll(database.getSessionsForDefinition(new SessionTypeFitnessLevelTest(), -1, -1));
                Collections.sort(modelDataSet, new Comparator<SessionSummary>() {
                    @Override
                    public int compare(SessionSummary lhs, SessionSummary rhs) {
                        // Long.compare avoids the overflow that subtracting two long timestamps
                        // into an int could cause.
                        return Long.compare(lhs.startTime, rhs.startTime);
                    }
                });
                break;
        }

        // Counts sessions, not trackpoints, because each detail export below runs with progress
        // off.
        ExportProgressTracker progress = new ExportProgressTracker(context, modelDataSet.size());

        for (SessionSummary sessionSummary: modelDataSet) {
            // Checked between sessions. A cancel during exportSessionDetails returns from there
            // first, and this loop then stops at its next check.
            if (cancelFlag.get()) {
                Logger.debug("", "cancelling");
                return;
            }

            progress.advance();
            exportSessionDetails(context, archiveWriter, database, sessionSummary.sessionId, false, settings);
        }
    }
}
