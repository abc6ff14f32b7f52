/*
 * Merges the SessionMetrics updates of one data source into a single live SessionMetrics and
 * republishes it to subscribed listeners. Cumulative distance, calorie and repetition readings are
 * turned into per-update increments. While active, those increments and the sampled heart rate,
 * speed, step rate and cadence feed per-type accumulators. computeDerived then writes totals,
 * averages, extremes, pace and time in each zone back into the live values. expireValues drops
 * stale values, or replaces the whole set once the headset has been reported not connected for
 * more than five seconds; excluded types are stripped from the values at each of these steps.
 */
package com.britetix.sport.core.model;

import android.support.v4.util.SparseArrayCompat;

import com.britetix.sport.core.model.datasources.DataSource;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class ValueCollector implements ValueUpdateListener {

    /**
     * Maps heart-rate zone indices 0 to 4 to their time-in-zone types; a zone without a key here
     * gets no time credited.
     */
    private final static SparseArrayCompat<ValueType> ZONE_TYPES;

    static {
        ZONE_TYPES = new SparseArrayCompat<ValueType>();
        ZONE_TYPES.put(0, ValueType.TIME_IN_LIGHT_ZONE);
        ZONE_TYPES.put(1, ValueType.TIME_IN_FATBURN_ZONE);
        ZONE_TYPES.put(2, ValueType.TIME_IN_CARDIO_ZONE);
        ZONE_TYPES.put(3, ValueType.TIME_IN_INTENSE_ZONE);
        ZONE_TYPES.put(4, ValueType.TIME_IN_MAXIMUM_ZONE);
    }

    /**
     * Live snapshot that updates merge into and that is published as is. expireValues may swap in
     * a new instance, so a reference from getValues can go stale.
     */
    private SessionMetrics values = new SessionMetrics();

    private final DataSource dataSource;
    /**
     * Created lazily by accumulateValue and emptied only by reset.
     */
    private final Map<ValueType, ValueAccumulator> accumulators = new HashMap<ValueType, ValueAccumulator>();
    /**
     * Uptime of the last update per type, read by expireValues to judge staleness.
     */
    private final Map<ValueType, Long> lastUpdates = new HashMap<ValueType, Long>();
    private final Set<ValueType> excluded = new HashSet<ValueType>();
    /**
     * Last cumulative readings from the source; increments are computed against these, e.g. 1500
     * then 1520 gives an increment of 20.
     */
    private double lastDistance = 0;
    private int lastCalories = 0;
    private int lastRepetitions = 0;
    private boolean active;
    /**
     * Uptime at which the headset reported NOTCONNECTED, or zero when no disconnect is pending.
     */
    private long disconnectedSince = 0;

    private final DataPublisher dispatcher;

    ValueCollector(final DataSource dataSource) {
        dispatcher = new DataPublisher("ValueCollector");
        this.dataSource = dataSource;
    }

    /**
     * Strips cumulative and derived types, so they come only from the accumulators and never
     * straight from the source's update.
     */
    private void initValues(final SessionMetrics values) {
        values.removeValue(ValueType.DURATION);
        values.removeValue(ValueType.DISTANCE);
        values.removeValue(ValueType.AVG_HR);
        values.removeValue(ValueType.MIN_HR);
        values.removeValue(ValueType.MAX_HR);
        values.removeValue(ValueType.AVG_SPEED);
        values.removeValue(ValueType.MIN_SPEED);
        values.removeValue(ValueType.MAX_SPEED);
        values.removeValue(ValueType.SPLIT_SPEED);
        values.removeValue(ValueType.AVG_PACE);
        values.removeValue(ValueType.MIN_PACE);
        values.removeValue(ValueType.MAX_PACE);
        values.removeValue(ValueType.SPLIT_PACE);
        values.removeValue(ValueType.AVG_STEPRATE);
        values.removeValue(ValueType.MIN_STEPRATE);
        values.removeValue(ValueType.MAX_STEPRATE);
        values.removeValue(ValueType.AVG_CYCLING_CADENCE);
        values.removeValue(ValueType.MIN_CYCLING_CADENCE);
        values.removeValue(ValueType.MAX_CYCLING_CADENCE);
        values.removeValue(ValueType.TIME_IN_LIGHT_ZONE);
        values.removeValue(ValueType.TIME_IN_FATBURN_ZONE);
        values.removeValue(ValueType.TIME_IN_CARDIO_ZONE);
        values.removeValue(ValueType.TIME_IN_INTENSE_ZONE);
        values.removeValue(ValueType.TIME_IN_MAXIMUM_ZONE);
        values.removeValue(ValueType.CALORIES);
        values.removeValue(ValueType.REPETITION_COUNT);
    }

    @Override
    public boolean callBackOnMainThread() {
        return false;
    }

    /**
     * Expects an uptime in milliseconds, compared both with disconnectedSince and with the stamps
     * in lastUpdates.
     */
    void expireValues(long now) {
        // Check for HEADSET_CONNECTION_MODE==NOTCONNECTED and above 5 seconds
        if (disconnectedSince > 0 && now - disconnectedSince > 5000) {
            // Cleared so the replacement happens once per disconnect.
            disconnectedSince = 0;
            SessionMetrics old = values;
            values = new SessionMetrics();
            // Only the headset connection state survives, so listeners still see why everything
            // else vanished.
            if (old.hasValue(ValueType.HEADSET_CONNECTION_STATUS))
                values.setHeadsetConnectionState(old.getHeadsetConnectionState());
        } else {
            // Remove expired values
            Set<ValueType> expired = new HashSet<ValueType>();
            for (ValueType key : values.getKeys()) {
                // A type that was never stamped passes null here.
                if (key.hasExpired(now, lastUpdates.get(key)))
                    expired.add(key);
            }

            // Removed in a second pass so the key set is not changed while it is iterated.
            for (ValueType valueType : expired) {
                values.removeValue(valueType);
            }
        }
    }

    /**
     * Clears the accumulators and derived values and zeroes the last readings, so the source's
     * next reading counts in full: after a reset, a distance of 1500 adds an increment of 1500.
     * lastUpdates, the exclusions and any pending disconnect are kept.
     */
    void reset() {
        lastDistance = 0;
        lastCalories = 0;
        lastRepetitions = 0;
        initValues(values);
        accumulators.clear();
    }

    DataSource getDataSource() {
        return dataSource;
    }

    SessionMetrics getValues() {
        return values;
    }

    /**
     * Same two-pass removal as expireValues, for types flagged as event markers.
     */
    public void removeEventMarkers() {
        Set<ValueType> eventMarkerValueTypes = new HashSet<ValueType>();
        for (ValueType key : values.getKeys()) {
            if (key.isEventMarker()) {
                eventMarkerValueTypes.add(key);
            }
        }
        for (ValueType valueType : eventMarkerValueTypes) {
            values.removeValue(valueType);
        }
    }

    @Override
    public void onUpdate(final SessionMetrics update) {
        // Store connection mode if present
        if (update.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
            // Only CONNECTED and NOTCONNECTED touch the timer; any other state leaves a pending
            // disconnect running.
            switch (update.getHeadsetConnectionState()) {
                case CONNECTED:
                    disconnectedSince = 0;
                    break;
                case NOTCONNECTED:
                    disconnectedSince = UptimeClock.uptimeMillis();
                    break;
                default:
                    break;
            }
        }


        final long now = UptimeClock.uptimeMillis();

        // Excluded types are dropped through the key sets before anything is merged or stamped.
        this.values.getKeys().removeAll(excluded);
        update.getKeys().removeAll(excluded);

        // Distance, calories and repetitions must be explicitly reset at the beginning of a session
        final double distance;
        if (update.hasValue(ValueType.DISTANCE)) {
            distance = update.getDistance();
        } else {
            distance = lastDistance;
        }

        // A missing reading gives a zero increment. If the source counter falls, e.g. 1520 then
        // 30, the increment of -1490 is not accumulated, and the next reading of 50 adds 20.
        final double dValue = distance - lastDistance;
        lastDistance = distance;

        final int calories;
        if (update.hasValue(ValueType.CALORIES)) {
            calories = update.getCalories();
        } else {
            calories = lastCalories;
        }
        // Same increment scheme for calories, in whole units.
        final int iValue = calories - lastCalories;
        lastCalories = calories;

        final int repetitions;
        if (update.hasValue(ValueType.REPETITION_COUNT)) {
            repetitions = update.getRepetitionCount();
        } else {
            repetitions = lastRepetitions;
        }
        // Same increment scheme for repetitions.
        final int iReps = repetitions - lastRepetitions;
        lastRepetitions = repetitions;


        // Drop derived values from the update to avoid leaking stale ones; core data like HR is kept.
        initValues(update);

        // Update core data
        values.copyFrom(update);

        // The last readings advance even while inactive, so progress made while paused is never
        // credited later.
        if (active) {
            if (dValue > 0) {
                accumulateValue(ValueType.DISTANCE, dValue);
                lastUpdates.put(ValueType.DISTANCE, now);
            }

            if (iValue > 0) {
                accumulateValue(ValueType.CALORIES, iValue);
                lastUpdates.put(ValueType.CALORIES, now);
            }

            if (iReps > 0) {
                accumulateValue(ValueType.REPETITION_COUNT, iReps);
                lastUpdates.put(ValueType.REPETITION_COUNT, now);
            }
        }

        // Stamps only the keys left after initValues and exclusion, keeping them from expiring.
        for (ValueType vt : update.getKeys()) {
            lastUpdates.put(vt, now);
        }

        // The source's raw count was stripped above, so the accumulated session total is written
        // back before publishing rather than waiting for computeDerived.
        if (accumulators.containsKey(ValueType.REPETITION_COUNT)) {
            int publishReps = accumulators.get(ValueType.REPETITION_COUNT).getSum().intValue();
            Logger.verbose("ARC", "lastRx:" + lastRepetitions + " publ:" + publishReps);
            values.setRepetitionCount(publishReps);
        }

        // Exclusion again, because the setter above may have restored an excluded type.
        values.getKeys().removeAll(excluded);
        notifyListeners(values);

    }

    /**
     * Gates all accumulation in onUpdate and computeDerived; live values are still merged and
     * published while inactive.
     */
    void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Replaces the excluded set and passes the same set to the data source.
     */
    void setExcluded(Set<ValueType> requiredValues) {
        this.excluded.clear();
        this.excluded.addAll(requiredValues);
        this.dataSource.setRequiredValues(requiredValues);
    }

    /**
     * dtMillis is credited to the current heart-rate zone, and timeMillis is the elapsed time used
     * for average speed. Zone and pace are derived on every call; the aggregates are derived only
     * while active.
     */
    void computeDerived(final long dtMillis, final long timeMillis) {
        this.values.getKeys().removeAll(excluded);

        // If we have heart rate, establish the zone
        if (this.values.hasValue(ValueType.HR)) {
            // Resting and maximum heart rate from the profile bound the zones; an invalid zone
            // removes HR_ZONE instead of setting it.
            final int zone = HeartRateZones.computeZone(this.values.getHr(), ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate(), ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate());
            if (!ValueType.HR_ZONE.isValueInvalid(zone))
                this.values.setHrZone(zone);
            else
                this.values.removeValue(ValueType.HR_ZONE);
        } else {
            this.values.removeValue(ValueType.HR_ZONE);
        }

        if (this.values.hasValue(ValueType.SPEED)) {
            final float speed = this.values.getSpeed();
            // Zero or negative speed removes pace rather than converting it.
            if (speed > 0)
                this.values.setPace(ValueFormatter.speedToPace(speed));
            else
                this.values.removeValue(ValueType.PACE);
        } else {
            this.values.removeValue(ValueType.PACE);
        }

        if (active) {
            accumulateNumber(ValueType.HR, values.getHr());
            accumulateNumber(ValueType.SPEED, values.getSpeed());
            accumulateNumber(ValueType.STEPRATE, values.getStepRate());
            accumulateNumber(ValueType.CYCLING_CADENCE, values.getCyclingCadence());

            if (this.values.hasValue(ValueType.HR_ZONE)) {
                final int zone = this.values.getHrZone();
                // E.g. zone 2 with dtMillis 1000 adds 1000 ms to TIME_IN_CARDIO_ZONE.
                final ValueType vt = ZONE_TYPES.get(zone);
                if (vt != null)
                    accumulateValue(vt, (double) dtMillis);

                // go through all zones and publish whatever is there.
                for (int i = 0; i < ZONE_TYPES.size(); i++) {
                    // Each zone's sum in milliseconds is rounded to whole seconds, e.g. 1499 gives
                    // 1 and 1500 gives 2. Unvisited zones are published as 0, and only on calls
                    // where a zone is present.
                    int z = ZONE_TYPES.keyAt(i);
                    ValueType vt2 = ZONE_TYPES.get(z);
                    final int time;
                    if (accumulators.containsKey(vt2))
                        time = (int) Math.round((double) accumulators.get(vt2).getSum() / 1000.0);
                    else
                        time = 0;
                    values.setTimeInZone(z, time);
                }
            }

            if (accumulators.containsKey(ValueType.DISTANCE)) {
                double dist = accumulators.get(ValueType.DISTANCE).getSum().doubleValue();
                this.values.setDistance(dist);
            }

            // Set only once at least 200 of distance and 120 of time have built up. E.g. a
            // distance of 1000 over a timeMillis of 300 gives 3.33.
            if (timeMillis > 0 && accumulators.containsKey(ValueType.DISTANCE)) {
                float dist = accumulators.get(ValueType.DISTANCE).getSum().floatValue();
                if (dist >= 200 && timeMillis >= 120) {
                    float spd = dist / timeMillis;
                    this.values.setAvgSpeed(spd);
                    if (spd > 0)
                        this.values.setAvgPace(ValueFormatter.speedToPace(spd));
                }
            }

            // A minimum speed of zero, as when standing still, removes MAX_PACE, because pace is
            // not derived from zero speed.
            if (accumulators.containsKey(ValueType.SPEED)) {
                float min = accumulators.get(ValueType.SPEED).getMin().floatValue();
                float max = accumulators.get(ValueType.SPEED).getMax().floatValue();
                this.values.setMinSpeed(min);
                this.values.setMaxSpeed(max);
                // note that min speed = max pace and vice versa
                if (min > 0)
                    this.values.setMaxPace(ValueFormatter.speedToPace(min));
                else
                    this.values.removeValue(ValueType.MAX_PACE);

                if (max > 0)
                    this.values.setMinPace(ValueFormatter.speedToPace(max));
                else
                    this.values.removeValue(ValueType.MIN_PACE);
            }

            if (accumulators.containsKey(ValueType.HR)) {
                // intValue truncates, e.g. an average of 142.7 becomes 142.
                int avg = accumulators.get(ValueType.HR).getAverage().intValue();
                int min = accumulators.get(ValueType.HR).getMin().intValue();
                int max = accumulators.get(ValueType.HR).getMax().intValue();
                this.values.setAvgHr(avg);
                this.values.setMinHr(min);
                this.values.setMaxHr(max);

                // The same profile bounds give the zones of the average, minimum and maximum heart
                // rate.
                final int zoneLevelLow = ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate();
                final int zoneLevelHigh = ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate();

                this.values.setAvgHrZone(HeartRateZones.computeZone(avg, zoneLevelLow, zoneLevelHigh));
                this.values.setMinHrZone(HeartRateZones.computeZone(min, zoneLevelLow, zoneLevelHigh));
                this.values.setMaxHrZone(HeartRateZones.computeZone(max, zoneLevelLow, zoneLevelHigh));
            }

            if (accumulators.containsKey(ValueType.STEPRATE)) {
                this.values.setAvgStepRate(accumulators.get(ValueType.STEPRATE).getAverage().intValue());
                this.values.setMinStepRate(accumulators.get(ValueType.STEPRATE).getMin().intValue());
                this.values.setMaxStepRate(accumulators.get(ValueType.STEPRATE).getMax().intValue());
            }

            if (accumulators.containsKey(ValueType.CYCLING_CADENCE)) {
                this.values.setAvgCyclingCadence(accumulators.get(ValueType.CYCLING_CADENCE).getAverage().intValue());
                this.values.setMinCyclingCadence(accumulators.get(ValueType.CYCLING_CADENCE).getMin().intValue());
                this.values.setMaxCyclingCadence(accumulators.get(ValueType.CYCLING_CADENCE).getMax().intValue());
            }

            // Total built from the whole-unit increments of onUpdate.
            if (accumulators.containsKey(ValueType.CALORIES)) {
                int calories = accumulators.get(ValueType.CALORIES).getSum().intValue();
                this.values.setCalories(calories);
            }

            if (accumulators.containsKey(ValueType.REPETITION_COUNT)) {
                int reps = accumulators.get(ValueType.REPETITION_COUNT).getSum().intValue();
                this.values.setRepetitionCount(reps);
            }
        }

        // The setters above may have restored excluded types, so they are stripped once more.
        this.values.getKeys().removeAll(excluded);
    }

    /**
     * Absent types are skipped, so a missing value is not counted as a sample.
     */
    private void accumulateNumber(ValueType vt, Number value) {
        if (this.values.hasValue(vt))
            accumulateValue(vt, value.doubleValue());
    }

    /**
     * A new accumulator is stored by the put below; for an existing one the put is a no-op.
     */
    private void accumulateValue(ValueType vt, double value) {
        ValueAccumulator accumulator = accumulators.get(vt);
        if (accumulator == null)
            accumulator = new ValueAccumulator();
        accumulator.add(value);
        accumulators.put(vt, accumulator);
    }

    public void addListener(final ValueUpdateListener listener, final Set<ValueType> types) {
        dispatcher.subscribe(listener, types);
    }

    public void removeListener(final ValueUpdateListener listener) {
        dispatcher.unsubscribe(listener);
    }

    private void notifyListeners(final SessionMetrics update) {
        // Publishing is skipped when nobody is subscribed.
        if (dispatcher.hasSubscribers())
            dispatcher.publish(update);
    }
}
