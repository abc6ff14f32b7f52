/*
 * Turns a connected headset into session metric messages for subscribers. The first subscriber
 * makes it fetch, connect and listen to the shared Headset, and the last unsubscribe releases it.
 * Connection callbacks store the headset's product id, version and identity, rebuild the supported
 * value types when the headset differs from the last known one, and publish a connection-state
 * message. Data callbacks are published only while the last reported state is CONNECTED, with body
 * readings gated by a debounced fit check. For circuit-training sessions on headsets that count
 * repetitions, session state and progress events reconfigure the headset's arc sounds.
 */
package com.britetix.sport.core.model.datasources;

import android.content.Context;

import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.HeartRateProfile;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.ProductIdAndVersion;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Data source for headset values.
 * Owns and controls a Headset instance.
 */
public class HeadsetSource extends AbstractDataSource implements IHeadsetData {
    private Headset headset;
    private Context context;
    /**
     * Holds every value type the connected headset supports, as reported by the capability lookup;
     * it is rebuilt only when a different headset connects.
     */
    private Set<ValueType> capabilities = new HashSet<>();
    /**
     * Holds the subset of value types for the current activity, which buildValues iterates.
     * computeCapabilities overwrites it as a side effect, so calling getValuesFor also changes
     * what gets published.
     */
    private Set<ValueType> activeValues = new HashSet<>();
    /**
     * True between startDataCollection and stopDataCollection, so repeated subscribes do not
     * connect again.
     */
    private boolean collecting = false;
    private FitOkValidator fitValidator = new FitOkValidator();
    /**
     * Holds the progress seen on the previous ACTIVE update, used to detect step changes. It is
     * null after session start, so the first update only records a baseline.
     */
    private SessionProgress lastProgress = null;

    /**
     * Debounces the headset's fit flag. The first sample is taken as is. A not-fitted state needs
     * fit OK more than 2000 ms after the last not-fit sample before it switches to fitted, and a
     * fitted state needs not-fit lasting past a timeout before it switches back. For example,
     * not-fit at 0, then fit at 1000 and at 2500, turns fitted at 2500.
     */
    private static class FitOkValidator {
        private enum STATE {
            FIRST,
            DETECTING,
            DETECTED
        }
        private STATE state = FitOkValidator.STATE.FIRST;
        private long detectionStart = 0;
        /**
         * Headset's last sync time, compared against the uptime clock to choose the timeout.
         */
        private long startTime;

        public FitOkValidator() {}

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        boolean update(boolean fitOK) {
            long now = UptimeClock.wallTimeMillis();
            if (detectionStart == 0) {
                detectionStart = now;
            }
            switch (state) {
                case FIRST:
                    state = fitOK ?  FitOkValidator.STATE.DETECTED : FitOkValidator.STATE.DETECTING;
                    break;
                case DETECTING:
                    if (fitOK) {
                        if (now - detectionStart > 2000L) {
                            state = FitOkValidator.STATE.DETECTED;
                            detectionStart = now;
                        }
                    } else {
                        detectionStart = now;
                    }
                    break;
                case DETECTED:
                    // Each fit OK sample moves detectionStart forward, so the timeout is measured
                    // from the last fitted reading.
                    if (fitOK) {
                        detectionStart = now;
                    } else {
                        if (now - detectionStart > getTimeout()) {
                            state = FitOkValidator.STATE.DETECTING;
                            detectionStart = now;
                        }
                    }
                    break;
            }
            return state == FitOkValidator.STATE.DETECTED;
        }

        private long getTimeout() {
            // Gives 15000 ms while uptime is within 15 s after startTime, and 8000 ms afterwards.
            return UptimeClock.uptimeMillis() < startTime + 15000L ? 15000L : 8000L;
        }
    }
    /**
     * Last connection state passed to onStateChanged2; onHeadsetUpdated publishes data only while
     * it is CONNECTED.
     */
    private IHeadsetData.STATE state = IHeadsetData.STATE.UNBOUND;

    @SuppressWarnings("unused")
    private HeadsetSource() {
        this(null);
    }

    /**
     * computeCapabilities already fills activeValues; the constructor then sets it to the same
     * capability set.
     */
    public HeadsetSource(Context context) {
        this.context = context;
        capabilities.clear();
        capabilities.addAll(computeCapabilities((IActivityType) null));
        activeValues.clear();
        activeValues.addAll(capabilities);
    }

    private Set<ValueType> computeCapabilities(IActivityType activityType) {
        // With a stored product id of 0 only connection status and battery are offered. Otherwise
        // the capability lookup is keyed by the stored product id and version plus the activity
        // type, which the constructor passes as null.
        int productId = ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid();
        Set<ValueType> valueTypes;
        if (productId != 0) {
            String version = ModelRegistry.settingsStore.getHeadsetSettings().getVersion();
            valueTypes = CapabilityManager.getInstance().getActivityValueTypes(productId, version, activityType);
        } else {
            valueTypes = new HashSet<>(Arrays.asList(new ValueType[] {
                    ValueType.HEADSET_CONNECTION_STATUS,
                    ValueType.BATTERY}
            ));
        }
        Logger.verbose("CAPS", valueTypes.toString() + ":" + activityType);
        activeValues.clear();
        activeValues.addAll(valueTypes);
        return valueTypes;
    }

    @Override
    public Set<ValueType> getValues() {
        return capabilities;
    }

    @Override
    public Set<ValueType> getValuesFor(IActivityType activityType) {
        return computeCapabilities(activityType);
    }

    @Override
    public void subscribe(ValueUpdateListener listener, Set<ValueType> valueTypes) {
        // Delegates first, so isSubscribed already sees the new listener when collection is
        // started or stopped.
        super.subscribe(listener, valueTypes);
        updateDataCollection();
    }

    @Override
    public void unsubscribe(ValueUpdateListener listener) {
        super.unsubscribe(listener);
        updateDataCollection();
    }

    @Override
    public void onSessionStart(SessionDefinition sessionDefinition) {
        // Does nothing until data collection has fetched a headset. Otherwise the progress
        // baseline is reset, so the new session's first progress update only records it.
        if ( headset != null ) {
            headset.updateHeadsetValues(true);
            lastProgress = null;
        }
    }

    @Override
    public void onSessionStateChanged(SessionDefinition sessionDefinition, SessionState sessionState) {
        // Only repetition-counting headsets in circuit-training sessions react. RESUMING
        // configures arc sounds for the active exercise, IDLE and PAUSING clear them with a null
        // target and index -1, and other states are ignored.
        if ( headset != null && capabilities.contains(ValueType.AUTO_REPETITION_COUNT)) {
            if (sessionDefinition != null && sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
                TargetTypeCircuitTraining target = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;
                switch (sessionState) {
                    case RESUMING:
                        headset.configureArcSounds(target, target.getActiveExerciseIdx());
                        break;
                    case IDLE:
                    case PAUSING:
                        headset.configureArcSounds(null, -1);
                        break;
                    default:
                        // NOP - ignoring currently irrelevant state changes
                }
            }
        }
    }

    @Override
    public void onSessionProgress(SessionDefinition sessionDefinition, SessionState sessionState, SessionProgress sessionProgress) {
        // Runs only in ACTIVE state. Forced usage, or an exercise step change while the target's
        // exercise step number equals 3, configures sounds for the active exercise; any other step
        // or exercise-step change configures the target with index -1. Nothing is sent on the
        // first update after a reset, because there is no previous progress to compare.
        if ( headset != null && capabilities.contains(ValueType.AUTO_REPETITION_COUNT) && sessionState == SessionState.ACTIVE ) {
            if (sessionDefinition != null && sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
                TargetTypeCircuitTraining target = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;
                if (lastProgress != null ) {
                    boolean stepChanged = lastProgress.mCurrentStepNo != sessionProgress.mCurrentStepNo;
                    boolean exercisesStepChanged = lastProgress.mCurrentExerciseStepNo != sessionProgress.mCurrentExerciseStepNo;
                    boolean isInBodyExerciseState = target.exerciseStepNumber() == 3;
                    boolean forceUsage = sessionProgress.mForceUsage;
                    if (forceUsage || (exercisesStepChanged && isInBodyExerciseState)) {
                        headset.configureArcSounds(target, target.getActiveExerciseIdx());
                    } else if ( stepChanged || exercisesStepChanged) {
                        headset.configureArcSounds(target, -1);
                    }
                }
                // A new SessionProgress built from the current one is kept as the baseline for the
                // next comparison.
                lastProgress = new SessionProgress(sessionProgress);
            }
        }
    }

    private void startDataCollection() {
        Logger.verbose("", "startDataCollection");
        // The shared Headset is fetched lazily and dropped on stop, so each start obtains it
        // again.
        if ( headset == null) {
            headset = Headset.getInstance();
        }
        headset.connect();
        headset.addDataListener(this);
        collecting = true;
    }

    private void stopDataCollection() {
        Logger.verbose("", "stopDataCollection");
        // With no headset held this does nothing, so updateDataCollection may call it whenever no
        // subscriber remains.
        if ( headset != null ) {
            headset.removeDataListener(this);
            headset.release();
            headset = null;
            collecting = false;
        }
    }

    private void updateDataCollection() {
        if ( isSubscribed() ) {
            if (!collecting) {
                startDataCollection();
            }
        } else {
            stopDataCollection();
        }
    }

    @Override
    public void refresh() {
        // Resends body configuration built from a newly created heart rate profile; ignored while
        // no headset is held.
        if (headset != null) {
            headset.sendBodyConfigOnConnect(HeartRateProfile.create());
        }
    }

    private float convertSpeed(int speed) {
        // Takes speed in thousandths of a mile per hour (1609.344 m per mile) and returns metres
        // per second. For example, 10000 gives about 4.47.
        return (float) (((double) speed * 1609.344f)/ 1000.0/ 3600.0);
    }

    private SessionMetrics buildValues(com.cylarex.jabraservice.Headset hes) {
        // The fit check runs once per update, before the type loop. If the headset lacks the
        // FIT_OK capability, the result is false and the validator is not advanced, so heart rate,
        // calorie and VO2 values are never set.
        boolean fitOk = validateFitOk(hes.bodyMonitorDataFitOk);
        int signalQuality = hes.bodyMonitorDataSignQuality;
        SessionMetrics notification = new SessionMetrics();
        // Types in the inherited values set, as last given to setRequiredValues, are left out of
        // this message.
        Set<ValueType> valueTypes = new HashSet<>(activeValues);
        valueTypes.removeAll(values);
        notification.setHeadsetIdentity(headset.getIdentity());
        setSecondaryEarbudState(hes, notification);
        for ( ValueType type : valueTypes ) {
            switch ( type ) {
                case HR:
                    if (fitOk) {
                        notification.setHr(hes.bodyMonitorDataHeartRate);
                    }
                    break;
                case CALORIESRATE:
                    if (fitOk) {
                        notification.setCaloriesRate((float) hes.bodyMonitorDataCaloriesRate);
                    }
                    break;
                case CALORIES:
                    if (fitOk) {
                        notification.setCalories(hes.bodyMonitorDataCaloriesTotal);
                    }
                    break;
                case VO2:
                    // The raw VO2 is divided by 10, so 425 becomes 42.5.
                    if (fitOk) {
                        notification.setVo2(hes.bodyMonitorDataVo2 / 10f);
                    }
                    break;
                case BATTERY:
                    notification.setBattery(hes.batteryPercent);
                    break;
                case HEADSET_VERSION:
                    notification.setHeadsetVersion(hes.version);
                    break;
                case HEADSET_SERIAL:
                    notification.setHeadsetSerial(hes.serial);
                    break;
                case HEADSET_PID:
                    notification.setHeadsetPid(hes.pid);
                    break;
                case HEADSET_LANGUAGE:
                    notification.setHeadsetLanguage(hes.availableLanguages);
                    break;
                case SIGNAL_QUALITY:
                    notification.setSignalQuality(signalQuality);
                    break;
                case FIT_OK:
                    notification.setFitOk(fitOk);
                    break;
                case STEPRATE:
                    notification.setStepRate(hes.bodyMonitorDataStepRate);
                    break;
                // Cadence is read from the same step-rate field as STEPRATE.
                case CYCLING_CADENCE:
                    notification.setCyclingCadence(hes.bodyMonitorDataStepRate);
                    break;
                case DISTANCE:
                    notification.setDistance((double) hes.bodyMonitorDataTotalDistance);
                    break;
                case SPEED:
                    notification.setSpeed(convertSpeed(hes.bodyMonitorDataSpeed));
                    break;
                case AUTO_REPETITION_COUNT:
                    notification.setRepetitionCount(hes.bodyMonitorDataRepetitionCount);
                    break;
                default:
                    // NOP
            }
        }
        return notification;
    }

    /**
     * Maps earbud support and connection to a state. No support reports CONNECTED and unknown
     * support reports UNBOUND. With support, the secondary connection gives CONNECTED, CONNECTING
     * or otherwise NOTCONNECTED, and any other support value leaves UNBOUND.
     */
    private void setSecondaryEarbudState(com.cylarex.jabraservice.Headset hes, SessionMetrics notification) {
        IHeadsetData.STATE state = IHeadsetData.STATE.UNBOUND;
        switch (hes.secondaryEarbudConnectionSupport) {
            case NO:
                state = IHeadsetData.STATE.CONNECTED;
                break;

            case UNKNOWN:
                state = IHeadsetData.STATE.UNBOUND;
                break;

            case YES:
                switch (hes.secondaryEarbudConnection) {
                    case CONNECTED:
                        state = IHeadsetData.STATE.CONNECTED;
                        notification.setSecondaryEarbudConnectionState(state);
                        return;
                    case CONNECTING:
                        state = IHeadsetData.STATE.CONNECTING;
                        notification.setSecondaryEarbudConnectionState(state);
                        return;
                    default:
                        state = IHeadsetData.STATE.NOTCONNECTED;
                        notification.setSecondaryEarbudConnectionState(state);
                        return;
                }
        }
        notification.setSecondaryEarbudConnectionState(state);
    }

    /**
     * Identity is attached only when valid, and for a changed headset the message marks the
     * capabilities as changed.
     */
    private SessionMetrics buildStateUpdate(IHeadsetData.STATE state, boolean newHeadset) {
        SessionMetrics notification = new SessionMetrics();
        notification.setHeadsetConnectionState(state);
        HeadsetIdentity identity = headset.getIdentity();
        if (identity.valid) {
            notification.setHeadsetIdentity(identity);
        }
        if (newHeadset) {
            notification.markHeadsetCapabilitiesChanged();
        }
        return notification;
    }

    private boolean validateFitOk(int fitOk) {
        // The validator's start time is refreshed from the headset's last body-monitor sync on
        // every call, before the capability check.
        fitValidator.setStartTime(headset.getBodyMonitorSettings().getLastSyncTime());
        return capabilities.contains(ValueType.FIT_OK) && fitValidator.update(fitOk == 1);
    }

    @Override
    public void onStateChanged2(IHeadsetData.STATE state, HeadsetIdentity identity) {
        Logger.verbose("", ":onStateChanged(" + state + ")");
        boolean newHeadset = false;
        switch (state) {
            case CONNECTED:
                // The product id and version pair is compared with the last known one before it
                // and the identity are written to the headset settings.
                ProductIdAndVersion pidAndVers = new ProductIdAndVersion(identity.pid, identity.version);
                newHeadset = CapabilityManager.getInstance().isChangedFromLastKnown(pidAndVers);
                Logger.debug("Storing ", pidAndVers.toString() + " changed=" + newHeadset);
                ModelRegistry.settingsStore.getHeadsetSettings().setProductIdAndVersion(pidAndVers);
                ModelRegistry.settingsStore.getHeadsetSettings().setIdentity(identity);
                // Capabilities are rebuilt only for a changed headset. During a non-idle session,
                // activeValues follows the session's activity type via computeCapabilities, which
                // also writes activeValues itself; when idle it takes all capabilities.
                if ( newHeadset) {
                    capabilities.clear();
                    capabilities.addAll(CapabilityManager.getInstance().getValueTypes(pidAndVers));
                    activeValues.clear();
                    if (ModelRegistry.sessionController.getState() != SessionState.IDLE) {
                        SessionDefinition sessionDefinition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
                        activeValues.addAll(computeCapabilities(sessionDefinition.mActivityType));
                    } else {
                        activeValues.addAll(capabilities);
                    }
                }
                break;
            case NOTCONNECTED:
            case CONNECTING:
            case UNBOUND:
                // NOP
        }
        SessionMetrics notification = buildStateUpdate(state, newHeadset);
        // A disconnect also reports the secondary earbud as not connected in the same message.
        if (state == IHeadsetData.STATE.NOTCONNECTED) {
            notification.setSecondaryEarbudConnectionState(IHeadsetData.STATE.NOTCONNECTED);
        }
        if ( newHeadset) {
            // A new headset resets the panel value types for this context.
            PanelSelection.resetPanelValueTypes(context);
        }
        // State is stored before the message goes out; from then on onHeadsetUpdated publishes
        // data only if it is CONNECTED.
        this.state = state;
        publish(notification);
    }

    @Override
    public void onHeadsetUpdated(com.cylarex.jabraservice.Headset hes) {
        // Headset data is dropped in every state other than CONNECTED.
        switch (state) {
            case CONNECTED:
                publish(buildValues(hes));
                break;
            case CONNECTING:
            case UNBOUND:
            case NOTCONNECTED:
        }
    }

    @Override
    public void onFirmwareUpdateInfo(FirmwareUpdateInfo info) {
        // NOP
    }
}
