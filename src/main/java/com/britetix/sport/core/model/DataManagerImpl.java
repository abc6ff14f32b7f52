/*
 * Collects sensor values from the phone's location source and the headset, merges them once per
 * second on a background HandlerThread into one SessionMetrics snapshot, and publishes that
 * snapshot. Raw per-source updates go straight to a second publisher as they arrive. The
 * one-second tick expires stale values, computes derived values, fuses phone and headset speed and
 * distance, adds split, calorie and training-analysis figures, and strips excluded types.
 * Session-controller state changes drive the lifecycle: STARTING resets collectors and the calorie
 * estimator and may create an EteAnalyzer, ACTIVE restarts the tick, and STOPPED drops per-session
 * state. initialize(Context) must run before the subscription and source methods, because they
 * assert that a context is set.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.britetix.sport.R;
import com.britetix.sport.core.model.calories.CaloriesEstimator;
import com.britetix.sport.core.model.datasources.DataSource;
import com.britetix.sport.core.model.datasources.HeadsetSource;
import com.britetix.sport.core.model.datasources.LocationDataSource;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.ButtonPress;
import com.britetix.sport.util.headset.ButtonPressListener;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.PolicyPermission;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements ButtonPressListener only to forward headset button presses to the session controller;
 * initialize() registers it with the headset.
 */
class DataManagerImpl implements IDataManager, Initializable, ButtonPressListener {

    /**
     * Receives the merged snapshot built on each tick; subscribeWithValueTypes and unsubscribe
     * manage its listeners.
     */
    private final DataPublisher mainHub;
    /**
     * Receives raw collector updates as they arrive through dataListener; refreshValues and
     * stopRefreshing manage its listeners.
     */
    private final DataPublisher workerHub;
    /**
     * Bound to the looper of the dedicated HandlerThread started in the constructor; the update
     * task runs on it.
     */
    private final Handler workerHandler;
    /**
     * Replaced by a fresh instance at the start of every tick, so aggregateValues reads the last
     * snapshot that was built.
     */
    private SessionMetrics currentData = new SessionMetrics();
    /**
     * Maps each collector to the DataSource it subscribes to; the keys are walked on every tick
     * and on every session state change.
     */
    private final Map<ValueCollector, DataSource> sourceMap = new HashMap<>();
    private final List<IDataManager.Source> activeSources = new ArrayList<IDataManager.Source>();
    /**
     * Fuses phone and headset speed and distance; each tick registers or removes a collector
     * depending on whether it currently holds those values.
     */
    private final SourceAggregator aggregator = new SourceAggregator();
    private Context context;
    private SessionState sessionState;
    private CaloriesEstimator caloriesEstimator = new CaloriesEstimator();
    private LocationDataSource phoneSource;
    /**
     * Holds the types passed to requestValues; they are stripped from each published snapshot.
     */
    private final Set<ValueType> excludedTypes = new HashSet<>();

    /**
     * Has no data source of its own; each tick feeds it only the fused speed and distance, and its
     * values are copied over the snapshot after the per-source values.
     */
    private final ValueCollector sessionAggregate = new ValueCollector(null);

    /**
     * Set by close() and consumed by the next tick, which then resets the session settings.
     */
    private boolean resetPending = false;


    /**
     * Created on STARTING only when the last connected product has the FIRSTBEAT_LIMITED
     * permission, and cleared on STOPPED or STOPPED_FAILED.
     */
    private com.britetix.sport.wrapper.firstbeat.EteAnalyzer firstbeatSession = null;
    /**
     * True only for activity types whose getBodyMonitorWorkoutId is 1 or 2; it gates both the
     * speed input to the analyzer and the MaxMET output.
     */
    private boolean firstbeatEnabled = false;


    /**
     * Listens to the session controller. sessionState is assigned before onSessionStateChanged
     * runs, so that method forwards the new state to the sources.
     */
    private final ValueUpdateListener sessionListener = new ValueUpdateListener() {

        @Override
        public boolean callBackOnMainThread() {
            return false;
        }

        @Override
        public void onUpdate(SessionMetrics values) {
            if (values.hasValue(ValueType.SESSION_STATE)) {
                sessionState = values.getSessionState();
                onSessionStateChanged(sessionState);
            }
            if (values.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) {
                SessionProgress iprogress = values.getIntervalProgress();
                // Progress is forwarded with the most recently stored state, which may have
                // arrived in an earlier update.
                onSessionProgress(sessionState, iprogress);
            }
        }
    };

    /**
     * Attached to each collector for the types its source provides, so every raw update is
     * republished on workerHub without waiting for the tick.
     */
    private ValueUpdateListener dataListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            return false;
        }

        @Override
        public void onUpdate(SessionMetrics updatedValues) {
            workerHub.publish(updatedValues);
        }
    };

    /**
     * Runs on the worker thread once per second. Its private counters persist across ticks and
     * sessions, and only a tick that sees STARTING or IDLE resets them.
     */
    private Runnable updateTask = new Runnable() {

        private long nextSampleMillis = 0;
        private long lastTickMillis = 0;
        private long activeMillis = 0;
        private int lastKmCount;
        private long lastKmActiveMillis;
        private float lastSpeed = 0;

        @Override
        public void run() {
            // Shares the instance lock with enableSources, so the sources cannot be swapped while
            // a tick is walking sourceMap.
            synchronized (DataManagerImpl.this) {
                final long uptimeMs = UptimeClock.uptimeMillis();
                // The first tick has no earlier timestamp and yields a delta of 0, so no active
                // time is credited for it.
                final long tickDeltaMs = lastTickMillis == 0 ? 0
                        : (uptimeMs - lastTickMillis);
                lastTickMillis = uptimeMs;
                // Reposting before doing the work keeps a steady one-second cadence however long
                // this tick takes; start() removes the pending post before posting again, so only
                // one chain runs.
                workerHandler.postDelayed(updateTask, 1000);
                currentData = new SessionMetrics();
                if (sessionState != null) {
                    // Active time grows only while ACTIVE. PAUSING, RESUMING and other states
                    // leave it frozen, and STARTING or IDLE zero it along with the split tracking.
                    // Example: ACTIVE ticks at 1000 ms and 2010 ms add 1010 ms.
                    switch (sessionState) {
                        case ACTIVE: {
                            activeMillis += tickDeltaMs;
                            break;
                        }
                        case STARTING:
                        case IDLE: {
                            activeMillis = lastKmActiveMillis = 0;
                            lastKmCount = 0;
                            lastSpeed = 0;
                            break;
                        }
                    }
                }
                // Truncated to whole seconds, so 1999 ms gives 1.
                final long activeSeconds = activeMillis / 1000;
                currentData.setDuration(activeSeconds);

                // Every collector is expired and derived before any is copied, so the copy loop
                // below sees updated values from all sources.
                for (ValueCollector collector : sourceMap.keySet()) {
                    collector.expireValues(uptimeMs);
                    collector.computeDerived(tickDeltaMs, activeSeconds);
                }

                sessionAggregate.expireValues(uptimeMs);

                for (ValueCollector collector : sourceMap.keySet()) {
                    currentData.copyFrom(collector.getValues());
                    collector.removeEventMarkers();
                    // A collector is a fusion candidate for a type only while it currently holds
                    // that value, so a source that loses its value drops out of fusion on the same
                    // tick.
                    for (ValueType t : Arrays.asList(ValueType.SPEED, ValueType.DISTANCE)) {
                        if (collector.getValues().hasValue(t)) {
                            aggregator.addSource(t, collector);
                        } else {
                            aggregator.removeSource(t, collector);
                        }
                    }
                }
                // Fused values are copied after the per-source values.
                currentData.copyFrom(aggregator.aggregate());

                // The session aggregate sees only the fused speed and distance, not the
                // source-specific values.
                sessionAggregate.onUpdate(new SessionMetrics(currentData,
                        new HashSet<>(Arrays.asList(ValueType.SPEED, ValueType.DISTANCE))));
                sessionAggregate.computeDerived(tickDeltaMs, activeSeconds);
                currentData.copyFrom(sessionAggregate.getValues());

                // Split speed (m/s) and pace (min/km) over the last completed distance unit
                if (currentData.hasValue(ValueType.DISTANCE)) {
                    double unitMeters = UnitSystem.getDistanceUnitMeters();
                    double dist = currentData.getDistance();
                    // Counts completed distance units. Each time the count rises, the split speed
                    // is recomputed from the active time spent since the previous unit. Example
                    // with 1000 m units: 300000 ms since the last unit gives 1000 * 1000 / 300000
                    // = 3.33 m/s.
                    final int kmCount = (int) Math.floor(dist / unitMeters);
                    if (kmCount != 0 && kmCount > lastKmCount) {
                        lastKmCount = kmCount;
                        long kmActive = activeMillis - lastKmActiveMillis;
                        lastKmActiveMillis = activeMillis;
                        if (kmActive > 0) {
                            // Scaling metres by 1000 turns metres per millisecond into metres per
                            // second.
                            unitMeters *= 1000.0d;
                            lastSpeed = (float) (unitMeters / (double) kmActive);
                        }
                    }
                    // lastSpeed stays set between units, so the last split is published on every
                    // tick until the next unit completes or STARTING or IDLE resets it.
                    if (lastSpeed > 0) {
                        currentData.setSplitSpeed(lastSpeed);
                        // 16.666668 is 1000 / 60, which converts m/s to minutes per kilometre;
                        // 3.33 m/s gives 5.0.
                        currentData.setSplitPace(16.666668f / lastSpeed);
                    }
                }

                // For circuit training, the estimator is told the currently active exercise on
                // every tick.
                if(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition() != null) {
                    if (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType instanceof TargetTypeCircuitTraining) {
                        TargetTypeCircuitTraining target =
                                (TargetTypeCircuitTraining) ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType;
                        caloriesEstimator.setExerciseId(target.getExerciseId(target.getActiveExerciseIdx()));
                    }
                }

                // Heart rate takes precedence over speed. With neither value present, the
                // estimator is still ticked.
                if (currentData.hasValue(ValueType.HR)) {
                    caloriesEstimator.updateWithHeartRate(currentData.getHr());
                } else if (currentData.hasValue(ValueType.SPEED)) {
                    // Speed is converted to metric units before it is passed to the estimator.
                    caloriesEstimator
                            .updateWithSpeed((float) ValueFormatter.convertSpeed(currentData.getSpeed(),
                                    UnitSystem.UNITS.Metric));
                } else {
                    caloriesEstimator.tick();
                }
                currentData.setCalories((int) caloriesEstimator.getTotalCalories());

                // The guard avoids a division by zero. Example: 120 kcal over 1200 s gives a rate
                // of 6.0 per minute.
                if (activeSeconds > 0) {
                    currentData.setCaloriesRate((float) (caloriesEstimator.getTotalCalories()
                            / activeSeconds * 60.0));
                }

                // A local copy: a session stop on another thread may drop the analyzer meanwhile.
                final com.britetix.sport.wrapper.firstbeat.EteAnalyzer firstbeatSession = DataManagerImpl.this.firstbeatSession;
                if (firstbeatSession != null) {
                    // The analyzer is sampled every 5000 ms. The first sample runs at once and
                    // schedules the next one 5000 ms later; after that the deadline advances by
                    // exactly 5000, so samples stay on a fixed grid.
                    if (uptimeMs >= nextSampleMillis) {
                        if(nextSampleMillis == 0) {
                            nextSampleMillis = uptimeMs + 5000;
                        }
                        else {
                            nextSampleMillis += 5000;
                        }

                        // Missing inputs are passed as 0, and speed is also 0 unless
                        // firstbeatEnabled is set.
                        final double alti = currentData.hasValue(ValueType.LOCATION_FILTERED) ?
                                currentData.getFilteredLocation().getAltitude() : 0;
                        final double speed = currentData.hasValue(ValueType.SPEED)
                                && firstbeatEnabled ?
                                currentData.getSpeed() : 0;
                        final int hr = currentData.hasValue(ValueType.HR) ?
                                currentData.getHr() : 0;

                        // An IOException is logged together with the inputs, and the tick carries
                        // on.
                        try {
                            firstbeatSession.analyzeHeartRate(hr, speed, alti);
                        } catch (IOException e) {
                            Logger.warn("FBERR",
                                    "hr: " + hr + " speed: " + speed + " alti: " + alti, e);
                        }
                    }
                    // These outputs are copied on every tick, including ticks between samples,
                    // from the analyzer's current state.
                    currentData.setFbEteTrainingEffect(
                            (float) firstbeatSession.getTrainingEffect());
                    // MaxMET is published only once the analyzer reports positive maximal MET
                    // minutes.
                    if (firstbeatEnabled && firstbeatSession.getMaximalMetMinutes() > 0) {
                        currentData.setFbEteMaximalMet((float) firstbeatSession.getMaximalMet());
                        Logger.verbose("FBETE", "MaxMET updated: " + firstbeatSession.getMaximalMet());
                    }
                    currentData.setFbEteResourceRecovery(
                            firstbeatSession.getResourceRecovery());
                    currentData.setFbEteTrainingLoadPeak(
                            firstbeatSession.getTrainingLoadPeak());
                    currentData.setFbEtePhraseNumber(
                            firstbeatSession.getPhraseNumber());
                }
                currentData.setTimestamp(uptimeMs);
                // Removes the types given to requestValues from the snapshot's key set.
                currentData.getKeys().removeAll(excludedTypes);
                currentData.removeInvalidValues();


                // Runs on the worker thread after close(). The capabilities flag is set on the
                // same snapshot that is published below.
                if (resetPending) {
                    resetPending = false;
                    ModelRegistry.settingsStore.getSessionSettings().reset();
                    // Tell the listeners we have reset
                    currentData.markHeadsetCapabilitiesChanged();
                }

                // With no subscribers on mainHub, the snapshot is still built and kept for
                // aggregateValues.
                if (mainHub.hasSubscribers()) {
                    mainHub.publish(currentData);
                }
            }
        }
    };

    /**
     * The HandlerThread must be started before getLooper can return its looper. Both publishers
     * get the same main and worker handlers and differ only in what is published to them.
     */
    DataManagerImpl() {
        HandlerThread h = new HandlerThread("DataManager-thread");
        h.start();
        Handler main = new Handler(Looper.getMainLooper());
        workerHandler = new Handler(h.getLooper());
        mainHub = new DataPublisher(main, workerHandler);
        workerHub = new DataPublisher(main, workerHandler);
    }

    @Override
    public void unsubscribe(ValueUpdateListener v) {
        checkContext();
        mainHub.unsubscribe(v);
    }

    /**
     * Detaches every collector from its source, from dataListener and from the aggregator before
     * dropping the maps; phoneSource is left in place.
     */
    private void clearSources() {
        for (ValueCollector c : sourceMap.keySet()) {
            sourceMap.get(c).unsubscribe(c);
            c.removeListener(dataListener);
            aggregator.removeSource(ValueType.SPEED, c);
            aggregator.removeSource(ValueType.DISTANCE, c);
        }
        sourceMap.clear();
        activeSources.clear();
    }

    @Override
    public void stop() {
        // Asks each enabled source to refresh; the tick loop keeps running.
        for (DataSource s : sourceMap.values()) {
            s.refresh();
        }
    }

    @Override
    public LocationDataSource getDataSource() {
        return phoneSource;
    }


    @Override
    public void close() {
        // Only sets the flag; the work happens on the next tick under the instance lock.
        resetPending = true;
    }

    @Override
    public void updateSourceDefinitions() {
        // Pushes the current or most recent session definition to every enabled source; STARTING
        // also calls this.
        for (DataSource s : sourceMap.values()) {
            s.onSessionStart(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition());
        }
    }

    @Override
    public void refreshValues(ValueUpdateListener v, Set<ValueType> valueTypes) {
        checkContext();
        // Subscribes to raw per-source updates, not to the per-second snapshot.
        workerHub.subscribe(v, valueTypes);
    }

    @Override
    public void initialize() {
        // Takes no context and does not check for one. The first tick is posted one second out,
        // and start() can bring it forward.
        ModelRegistry.sessionController.subscribe(sessionListener);
        workerHandler.postDelayed(updateTask, 1000);
        Headset.getInstance().addButtonPressHandler(this);
    }

    @Override
    public SessionMetrics aggregateValues(Set<ValueType> valueTypes) {
        // Filters the snapshot from the last tick and does not trigger a new one.
        return new SessionMetrics(currentData, valueTypes);
    }

    @Override
    public void start() {
        // Start refresh loop;
        workerHandler.removeCallbacks(updateTask);
        workerHandler.post(updateTask);
    }

    /**
     * Replaces all sources, because the previous set is torn down first; calling it with no
     * arguments disables every source.
     */
    @Override
    public synchronized void enableSources(Source... sources) {
        checkContext();
        clearSources();

        for (Source source : sources) {
            DataSource ds = null;
            switch (source) {
                case PHONE:
                    // The phone source is also kept for getDataSource and stays set after
                    // clearSources.
                    ds = phoneSource = new LocationDataSource(context);
                    break;
                case HEADSET:
                    ds = new HeadsetSource(context);
                    break;
                // SIMULATOR creates no source, so it adds nothing to sourceMap or activeSources.
                case SIMULATOR:
                    ds = null;
                    break;
                default:
                    throw new IllegalArgumentException("Source not recognized");
            }
            if (ds != null) {
                ValueCollector vc = new ValueCollector(ds);
                // The collector subscribes for exactly the types the source provides, and
                // dataListener is attached for the same types.
                ds.subscribe(vc, ds.getValues());
                sourceMap.put(vc, ds);
                activeSources.add(source);
                vc.addListener(dataListener, ds.getValues());
            }
        }
    }

    @Override
    public void requestValues(Set<ValueType> valueTypes) {
        // A null argument clears every exclusion.
        excludedTypes.clear();
        if (valueTypes != null) {
            excludedTypes.addAll(valueTypes);
        }
        for (ValueCollector c : sourceMap.keySet()) {
            c.setExcluded(excludedTypes);
        }
    }

    @Override
    public void subscribeWithValueTypes(ValueUpdateListener v, Set<ValueType> valueTypes) {
        checkContext();
        mainHub.subscribe(v, valueTypes);
    }

    @Override
    public void stopRefreshing(ValueUpdateListener v) {
        checkContext();
        workerHub.unsubscribe(v);
    }

    @Override
    public Set<ValueType> getValueTypes(int subscriptions) {
        // Looks up the session definition for the given subscription scope and returns what the
        // enabled sources could supply, without applying the activity's exclusions.
        return collectValueTypes(false,
                ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(subscriptions).mActivityType);
    }

    @Override
    public Set<ValueType> getValueTypesFor(boolean forActivity) {
        // While IDLE there is no running session, so the definition from the stored settings is
        // used.
        final IActivityType activity = ModelRegistry.sessionController.getState() == SessionState.IDLE ?
                ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition().mActivityType :
                ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType;
        return collectValueTypes(forActivity, activity);
    }

    /**
     * Builds the set of types the enabled sources can supply plus the values derived from them.
     * With forActivity, sources are asked about the given activity, and its excluded types are
     * removed before derived types are added. CALORIES and DURATION are always present;
     * REPETITION_COUNT is added before the exclusions and can be removed by them.
     */
    private Set<ValueType> collectValueTypes(boolean forActivity, IActivityType activity) {
        Set<ValueType> vt = new HashSet<>();
        final Collection<DataSource> sources = sourceMap.values();
        for (DataSource ds : sources) {
            vt.addAll(ds.getValuesFor(forActivity ? activity : null));
        }

        vt.add(ValueType.REPETITION_COUNT);

        if (forActivity) {
            vt.removeAll(activity.getExcludedValueTypes());
        }

        // A location source implies fused speed and distance, which in turn bring their derived
        // types below.
        if (vt.contains(ValueType.LOCATION_RAW) || vt.contains(ValueType.LOCATION_FILTERED)) {
            vt.addAll(Arrays.asList(ValueType.SPEED, ValueType.DISTANCE));
        }

        // If HR is present, add zones
        if (vt.contains(ValueType.HR)) {
            vt.addAll(Arrays.asList(ValueType.AVG_HR, ValueType.MIN_HR, ValueType.MAX_HR));
            // Zone types are added only when the zone computed for heart rate 0 from the profile's
            // resting and maximum rates is a valid HR_ZONE value.
            if (!ValueType.HR_ZONE.isValueInvalid(
                    HeartRateZones.computeZone(0, ModelRegistry.settingsStore.getProfileSettings()
                            .getRestingHeartRate(), ModelRegistry.settingsStore.getProfileSettings()
                            .getMaxHeartRate()))) {
                vt.addAll(Arrays.asList(ValueType.HR_ZONE, ValueType.AVG_HR_ZONE,
                        ValueType.MIN_HR_ZONE, ValueType.MAX_HR_ZONE));
            }
        }

        if (vt.contains(ValueType.SPEED)) {
            vt.addAll(Arrays.asList(ValueType.PACE, ValueType.MIN_SPEED, ValueType.MAX_SPEED,
                    ValueType.MIN_PACE, ValueType.MAX_PACE));
        }

        if (vt.contains(ValueType.DISTANCE)) {
            vt.addAll(Arrays.asList(ValueType.AVG_SPEED, ValueType.AVG_PACE,
                    ValueType.SPLIT_SPEED, ValueType.SPLIT_PACE));
        }

        if (vt.contains(ValueType.STEPRATE)) {
            vt.addAll(Arrays
                    .asList(ValueType.AVG_STEPRATE, ValueType.MIN_STEPRATE, ValueType.MAX_STEPRATE));

        }

        vt.add(ValueType.CALORIES);
        vt.add(ValueType.DURATION);

        // These analysis types need both HR and SPEED plus the permission on the last selected
        // product. STARTING checks the last connected product instead.
        if (vt.contains(ValueType.HR)
                && vt.contains(ValueType.SPEED)
                && CapabilityManager.getInstance()
                .hasSelectedPermissionArray(
                        CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                        PolicyPermission.FIRSTBEAT_LIMITED)) {
            vt.add(ValueType.FB_ETE_TRAINING_EFFECT);
            vt.add(ValueType.FB_ETE_MAXIMAL_MET);
            vt.add(ValueType.FB_COACH_FITNESS_LEVEL_CLASS);
            vt.add(ValueType.FB_COACH_VO2MAX);
        }

        return vt;
    }

    @Override
    public boolean isSupportedActivityType(IActivityType type) {
        // Checks against the sources for any activity, with no exclusions. Both checks are
        // evaluated, because & does not short-circuit.
        boolean hasActivity = getValueTypesFor(false).containsAll(type.getRequiredValueTypes());
        boolean hasPermissions = CapabilityManager.getInstance().hasSelectedPermissions(
                CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                type.requiredPermissions());
        return hasActivity & hasPermissions;
    }

    @Override
    public boolean isSupportedTargetType(ITargetType type) {
        // Target types are checked against the current activity's set, with its exclusions
        // applied.
        boolean hasTargetType = true & getValueTypesFor(true).containsAll(
                type.getRequiredValueTypes());
        boolean hasPermissions = CapabilityManager.getInstance().hasSelectedPermissions(
                CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED,
                type.requiredPermissions());
        return hasTargetType & hasPermissions;

    }

    @Override
    public void initialize(Context context) {
        this.context = context;
        checkContext();
        // Sets the accuracy threshold used to weight phone speed in the aggregator.
        aggregator.setMinAccuracy(context.getResources().getInteger(R.integer.min_location_accuracy));
    }

    /**
     * Public entry points require initialize(Context) to have been called first.
     */
    private void checkContext() {
        if (context == null)
            throw new AssertionError("DataManager is not properly initialized");
    }

    /**
     * Each state adjusts the collectors and the estimator, and then every source is notified.
     */
    private void onSessionStateChanged(SessionState sessionState) {
        switch (sessionState) {
            // Pausing or stopping deactivates all collectors and the session aggregate and pauses
            // calorie counting.
            case PAUSING:
            case STOPPING:
                for (ValueCollector vc : sourceMap.keySet()) {
                    vc.setActive(false);
                }
                caloriesEstimator.pause();
                sessionAggregate.setActive(false);
                break;
            case RESUMING:
                caloriesEstimator.resume();
                break;
            case STARTING: {
                final float weight = ModelRegistry.settingsStore.getProfileSettings().getWeight();
                final int ageMonths = ModelRegistry.settingsStore.getProfileSettings().getAge();
                final int height = ModelRegistry.settingsStore.getProfileSettings().getHeight();
                final PersonalData.GENDER gender = ModelRegistry.settingsStore.getProfileSettings()
                        .getGender();
                final Class<? extends IActivityType> className =
                        ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition()
                                .mActivityType.getClass();
                // The heart-rate model is used only when both maximum and resting heart rate are
                // set in the profile.
                if (ModelRegistry.settingsStore.getProfileSettings().hasMaxHeartRateSet() && ModelRegistry.settingsStore.getProfileSettings().hasRestingHeartRate()) {
                    caloriesEstimator.startWithHeartRate(weight, ageMonths,
                            height, gender, className, ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate(), ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate());
                } else {
                    caloriesEstimator.start(weight, ageMonths, height,
                            gender, className);
                }
                // Clear aggregator
                aggregator.reset();
                // Sources receive the new definition before the collectors are reset.
                updateSourceDefinitions();

                for (ValueCollector c : sourceMap.keySet()) {
                    c.reset();
                }

                sessionAggregate.reset();

                // Defaults passed to the analyzer unless the target is a recommended workout.
                float targetValue = 1;
                int duration = 0;
                SessionDefinition sd = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
                ITargetType targetType = sd.mTargetType;
                if (targetType instanceof TargetTypeRecommendedWorkout) {
                    TargetTypeRecommendedWorkout targetTypeRecommendedWorkout = (TargetTypeRecommendedWorkout) targetType;
                    targetValue = targetTypeRecommendedWorkout.getTargetValue().floatValue();
                    duration = targetTypeRecommendedWorkout.getDuration();
                }

                // Without this permission, no analyzer is created here.
                if (CapabilityManager.getInstance().hasSelectedPermissionArray(
                        CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED,
                        PolicyPermission.FIRSTBEAT_LIMITED)) {
                    firstbeatSession = new com.britetix.sport.wrapper.firstbeat.EteAnalyzer(
                            ModelRegistry.settingsStore.getProfileSettings().createBodyProfile(), targetValue, duration);
                    final int fbSessionType = sd.mActivityType.getBodyMonitorWorkoutId();
                    firstbeatEnabled = fbSessionType == 1 || fbSessionType == 2 ? true : false;
                }
                break;
            }
            case STOPPED_FAILED:
            case STOPPED: {
                for (ValueCollector c : sourceMap.keySet()) {
                    c.reset();
                }
                sessionAggregate.reset();
                if (firstbeatSession != null) {
                    // The analyzer is handed a fresh body profile before it is dropped.
                    firstbeatSession.invalidate(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
                    firstbeatSession = null;
                }
                break;
            }
            case ACTIVE: {
                for (ValueCollector vc : sourceMap.keySet()) {
                    vc.setActive(true);
                }
                sessionAggregate.setActive(true);
                // Restarts the tick at once, so the first active values are not delayed by up to a
                // second.
                start();
                break;
            }
            default:
                break;
        }
        // Every source is told of every state, including the states the switch ignores.
        for (DataSource s : sourceMap.values()) {
            s.onSessionStateChanged(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), this.sessionState);
        }
    }

    private void onSessionProgress(SessionState sessionState, SessionProgress sessionProgress) {
        for (DataSource s : sourceMap.values()) {
            s.onSessionProgress(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition(), sessionState, sessionProgress);
        }

    }

    @Override
    public boolean onButtonPress(ButtonPress buttonPress) {
        // Whether the press counts as handled is left entirely to the session controller.
        return ModelRegistry.sessionController.handleHeadsetButtonAction(buttonPress);
    }

    /**
     * Keeps at most one collector per DataSource class for each of SPEED and DISTANCE, and builds
     * fused speed and distance from the phone and headset entries. Its distance state persists
     * across ticks, and reset() clears it on STARTING.
     */
    private static class SourceAggregator {

        private final Map<ValueType, Map<Class<? extends DataSource>, ValueCollector>> sourcesByType =
                new HashMap<>();

        /**
         * Double.MIN_VALUE marks a distance that has no previous reading; it is the smallest
         * positive double, not a negative one.
         */
        private double phoneDistance, headsetDistance, prevPhoneDistance, prevHeadsetDistance;
        private double headsetDelta, phoneDelta, maxDistance, combinedDistance;

        private int minAccuracy = 0;

        /**
         * Removal is keyed by the collector's source class, so it removes whichever collector of
         * that class is registered.
         */
        void removeSource(ValueType t, ValueCollector source) {
            Map<Class<? extends DataSource>, ValueCollector> m = sourcesByType
                    .get(t);
            if (m == null) {
                return;
            }
            Class<? extends DataSource> type = source.getDataSource()
                    .getClass();
            m.remove(type);
            sourcesByType.put(t, m);
        }

        public void reset() {
            // After a reset, the first reading from each source sets its baseline with a delta of
            // 0.
            phoneDistance = headsetDistance = Double.MIN_VALUE;
            prevPhoneDistance = prevHeadsetDistance = 0;
            headsetDelta = phoneDelta = combinedDistance = 0;
            combinedDistance = 0;
            maxDistance = 0;
        }

        public void setMinAccuracy(int b) {
            minAccuracy = b;
        }

        SessionMetrics aggregate() {
            SessionMetrics out = new SessionMetrics();
            final Map<Class<? extends DataSource>, ValueCollector> speedSources = sourcesByType
                    .get(ValueType.SPEED);
            // Speed is fused only when more than one source class is registered for SPEED;
            // otherwise out carries no speed.
            if (speedSources != null && speedSources.size() > 1) {
                final ValueCollector speedPhone = speedSources
                        .get(LocationDataSource.class);
                final ValueCollector speedHeadset = speedSources.get(HeadsetSource.class);
                if (speedPhone == null || speedHeadset == null ||
                        !speedPhone.getValues().hasValue(ValueType.SPEED) ||
                        !speedHeadset.getValues().hasValue(ValueType.SPEED)) {
                    // Don't do anything, we should have speed data from other
                    // collector.

                } else {
                    // accuracyWeight returns only 0 or 1, so this picks the phone speed when its
                    // raw fix is accurate enough and the headset speed otherwise.
                    final float phoneWeight = accuracyWeight(speedPhone);
                    final float headsetWeight = 1 - phoneWeight;
                    final float speed = phoneWeight * speedPhone.getValues().getSpeed()
                            + headsetWeight * speedHeadset.getValues().getSpeed();

                    out.setSpeed(speed);
                    if (speed > 0) {
                        out.setPace(ValueFormatter.speedToPace(speed));
                    }
                }
            }

            final Map<Class<? extends DataSource>, ValueCollector> distanceSources = sourcesByType
                    .get(ValueType.DISTANCE);

            if (distanceSources != null) {
                final ValueCollector distancePhone = distanceSources
                        .get(LocationDataSource.class);
                final ValueCollector distanceHeadset = distanceSources.get(HeadsetSource.class);
                // A missing reading drops the source back to the no-baseline marker, so the gap is
                // not counted as a delta when the readings return.
                if (distanceHeadset != null && distanceHeadset.getValues().hasValue(ValueType.DISTANCE)) {
                    if (headsetDistance == Double.MIN_VALUE) {
                        headsetDistance = distanceHeadset.getValues().getDistance();
                        headsetDelta = 0;
                    } else {
                        prevHeadsetDistance = headsetDistance;
                        headsetDistance = distanceHeadset.getValues().getDistance();
                        headsetDelta = headsetDistance - prevHeadsetDistance;
                    }
                } else {
                    headsetDistance = Double.MIN_VALUE;
                    headsetDelta = 0;
                }

                if (distancePhone != null && distancePhone.getValues().hasValue(ValueType.DISTANCE)) {
                    if (phoneDistance == Double.MIN_VALUE) {
                        phoneDistance = distancePhone.getValues().getDistance();
                        phoneDelta = 0;
                    } else {
                        prevPhoneDistance = phoneDistance;
                        phoneDistance = distancePhone.getValues().getDistance();
                        phoneDelta = phoneDistance - prevPhoneDistance;
                    }
                } else {
                    phoneDistance = Double.MIN_VALUE;
                    phoneDelta = 0;
                }

                // Use GPS aquired distance, unless it is not changing
                // Then start aggregating headset data.
                if (phoneDelta > 0) {
                    // Example: the phone going from 100 to 110 m sets 110; if the phone then
                    // stalls while the headset goes from 50 to 55 m, 5 is added for 115.
                    combinedDistance = phoneDistance;
                } else if (headsetDelta > 0) {
                    // Use headset
                    combinedDistance += headsetDelta;
                }

                // maxDistance keeps the output from falling. If the phone then resumes at 112 m,
                // the combined value drops to 112, but 115 is published until it is exceeded.
                if (combinedDistance > maxDistance) {
                    maxDistance = combinedDistance;
                }

                out.setDistance(maxDistance);

                // Raw headset and phone distances are also reported separately.
                if (distanceHeadset != null && distanceHeadset.getValues().hasValue(ValueType.DISTANCE)) {
                    out.setHsDistance(distanceHeadset.getValues().getDistance());
                }

                if (distancePhone != null && distancePhone.getValues().hasValue(ValueType.DISTANCE)) {
                    out.setGpsDistance(distancePhone.getValues().getDistance());
                }

            } else {
                // With no distance sources at all, both baselines are cleared while the running
                // totals are kept.
                phoneDistance = headsetDistance = Double.MIN_VALUE;
            }
            return out;
        }

        /**
         * A map is created on first use; registering a second collector of the same DataSource
         * class replaces the first.
         */
        void addSource(ValueType t, ValueCollector source) {
            Map<Class<? extends DataSource>, ValueCollector> m = sourcesByType
                    .get(t);
            if (m == null) {
                m = new HashMap<>();
            }
            Class<? extends DataSource> type = source.getDataSource()
                    .getClass();
            m.put(type, source);
            sourcesByType.put(t, m);
        }

        /**
         * @return 1 if the source has a raw location whose accuracy is non-negative and below the
         * threshold, 0 otherwise (also when there is no source)
         */
        private float accuracyWeight(ValueCollector source) {
            final float inaccurate = 0, accurate = 1;
            if (source == null || !source.getValues().hasValue(ValueType.LOCATION_RAW)) {
                return inaccurate;
            }
            final float acc = source.getValues().getRawLocation().getAccuracy();
            // A negative accuracy is treated as unknown and gives weight 0; the threshold comes
            // from a resource set in initialize(Context), and is 0 until then, so no accuracy passes.
            return acc >= 0 && acc < minAccuracy ? accurate : inaccurate;
        }
    }
}
