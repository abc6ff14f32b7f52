/*
 * Wraps the app's SharedPreferences in typed groups of settings, each an inner class reached
 * through a getter on the outer object. The groups cover profile, session scope and goals, voice
 * readouts, headset identity, calibration, equalizer and flags. Every group reads the outer
 * preferences, resources, context and main-thread handler, and init must set these before any
 * other call; methods that call assertInitialized fail fast otherwise. Most values are read with a
 * default from app resources or a constant, and written with apply. Session definitions per scope
 * are stored as class name plus Gson JSON and kept in a static cache, and their changes are
 * announced to listeners on the main thread.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Base64;
import android.util.SparseArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.autopause.IAutoPauser;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.targettype.CircuitCatalogue;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.ui.SessionDefinitionListener;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.UptimeClock;
import com.britetix.sport.util.gson.TargetTypeGson;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductIdAndVersion;
import com.britetix.sport.util.headset.SampleBuffer;
import com.britetix.sport.wrapper.firstbeat.BodyProfile;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Settings for: Personal data, Preferences, and more.
 */
public final class SettingsManager {

    /**
     * Preference key names: stored data lives under these exact strings, so renaming one orphans
     * earlier values and the getter falls back to its default. Some serve as prefixes with a
     * suffix appended, such as the fitness-test group key plus a group name, or the
     * completed-exercise base plus a group id.
     */
    private static final String KEY_FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATE = "FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATE";
    private static final String KEY_FIRST_APP_START = "FIRST_APP_START";
    private static final String KEY_EXERCISES_COMPLETED_KEY_BASE = "EXERCISES_COMPLETED_KEY_BASE";
    private static final String KEY_FIRST_START = "FIRST_START";
    private static final String KEY_PROMPTED_FOR_FIRST_START = "PROMPTED_FOR_FIRST_START";
    private static final String KEY_PROMPT_FOR_FIRST_START = "PROMPT_FOR_FIRST_START";
    private static final String KEY_SHOW_TOUR_GUIDE = "SHOW_TOUR_GUIDE";
    private static final String KEY_ARC_ENABLED = "ARC_ENABLED_";
    private static final String KEY_PREFERENCES_MUSIC_STARTED_BY_US = "PREFERENCES_MUSIC_STARTED_BY_US";
    private static final String KEY_PREFERENCES_DISTANCE_GOAL_PICKER_VALUE_F = "PREFERENCES_DISTANCE_GOAL_PICKER_VALUE_F";
    private static final String KEY_PREFERENCES_LAST_INTERVAL_TARGET = "PREFERENCES_LAST_INTERVAL_TARGET";
    private static final String KEY_PREFERENCES_MAP_TYPE = "PREFERENCES_MAP_TYPE";
    private static final String KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_NAME = "PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_NAME";
    private static final String KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_PACKAGE_NAME = "PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_PACKAGE_NAME";
    private static final String KEY_SELECTED_SCOPE = "SELECTED_SCOPE";
    private static final String KEY_PREFERENCES_TARGET_CADENCE_PICKER_VALUE = "PREFERENCES_TARGET_CADENCE_PICKER_VALUE";
    private static final String KEY_PREFERENCES_TARGET_HEART_RATE_ZONE_PICKER_VALUE = "PREFERENCES_TARGET_HEART_RATE_ZONE_PICKER_VALUE";
    private static final String KEY_PREFERENCES_TIME_GOAL_PICKER_VALUE = "PREFERENCES_TIME_GOAL_PICKER_VALUE";
    private static final String KEY_TIME_OF_FIRST_VO2MAX_TEST_REMINDER = "TIME_OF_FIRST_VO2MAX_TEST_REMINDER";
    private static final String KEY_PREFERENCES_TRAININGEFFECT_GOAL_PICKER_VALUE = "PREFERENCES_TRAININGEFFECT_GOAL_PICKER_VALUE";
    private static final String KEY_APP_RATED = "APP_RATED";
    private static final String KEY_SESSION_COMPRESSION_LAST_RULE_VERSION = "SESSION_COMPRESSION_LAST_RULE_VERSION";
    private static final String KEY_SESSION_COMPRESSION_LAST_ID = "SESSION_COMPRESSION_LAST_ID";
    private static final String KEY_PREFERENCES_CALORIE_BURN_GOAL_PICKER_VALUE = "PREFERENCES_CALORIE_BURN_GOAL_PICKER_VALUE";
    private static final String KEY_PREFERENCES_PACE_GOAL_PICKER_VALUE_D = "PREFERENCES_PACE_GOAL_PICKER_VALUE_D";
    private static final String KEY_FITNESS_TEST_SCOPE_CLASS = "FITNESS_TEST_SCOPE_CLASS";

    /**
     * Calibration key suffixes. CalibrationSettings prefixes each with the current headset pid, so
     * a pid of 7 gives "7runcalibrationautovalue", and each headset product id keeps its own
     * calibration values.
     */
    private static final String KEY_CALIBRATION_RUN_AUTO_IS_CALIBRATED_VALUE = "runcalibrationautocalibratedvalue";
    private static final String KEY_CALIBRATION_WALK_AUTO_IS_CALIBRATED_VALUE = "walkcalibrationautocalibratedvalue";
    private static final String KEY_CALIBRATION_RUN_MANUAL_IS_CALIBRATED_VALUE = "runcalibrationmanualcalibratedvalue";
    private static final String KEY_CALIBRATION_WALK_MANUAL_IS_CALIBRATED_VALUE = "walkcalibrationmanualcalibratedvalue";
    private static final String KEY_CALIBRATION_RUN_AUTO_VALUE = "runcalibrationautovalue";
    private static final String KEY_CALIBRATION_WALK_AUTO_VALUE = "walkcalibrationautovalue";
    private static final String KEY_CALIBRATION_RUN_MANUAL_VALUE = "runcalibrationmanualvalue";
    private static final String KEY_CALIBRATION_WALK_MANUAL_VALUE = "walkcalibrationmanualvalue";

    /**
     * Static, so it is shared by all manager instances; it maps a scope id to its loaded
     * SessionDefinition. loadSessionDefinition fills it lazily, saveSessionDefinition and
     * setSessionDefinition replace entries, and SessionSettings.reset clears it.
     */
    private static final SparseArray<SessionDefinition> sessionDefinitionCache = new SparseArray<>();
    /**
     * Maps each scope id to the four keys under which that scope's activity and target types are
     * saved as class name and JSON. The fitness-test scope has only null keys; its definition is
     * saved by class name under KEY_FITNESS_TEST_SCOPE_CLASS through setSessionDefinition.
     */
    public static final SparseArray<SessionScopeKeys> scopeKeys = new SparseArray<>();
    /**
     * Set only by init with a non-null context; until then these stay null and no settings group
     * that reads them can work.
     */
    private SharedPreferences preferences;
    private Resources resources;
    private Context context;
    /**
     * Handler on the main looper; notifyListeners posts through it, so listener callbacks run on
     * the main thread.
     */
    private Handler mainHandler;

    /**
     * The groups hold no preferences of their own and read the outer fields, so they work only
     * after init. Of them, only ProfileSettings, AudioDurationSettings, SessionSettings and
     * EqualizerSettings keep mutable in-memory state.
     */
    private final ProfileSettings profileSettings = new ProfileSettings();
    private final TrainingSettings trainingSettings = new TrainingSettings();
    private final ExerciseCompletionSettings exerciseCompletionSettings = new ExerciseCompletionSettings();
    private final SessionSettings sessionSettings = new SessionSettings();
    private final VoiceReadoutSettings voiceReadoutSettings = new VoiceReadoutSettings();
    private final HeadsetSettings headsetSettings = new HeadsetSettings();
    private final AudioDurationSettings audioDurationSettings = new AudioDurationSettings();
    private final FlagSettings featureFlagSettings = new FlagSettings();
    private final ShareSettings shareSettings = new ShareSettings();
    private final EqualizerSettings equalizerSettings = new EqualizerSettings();
    private final FitnessTestSettings fitnessTestSettings = new FitnessTestSettings();
    private final CalibrationSettings calibrationSettings = new CalibrationSettings();

    static {
        // Registers each scope's key set once, at class load, under the ScopeType ids. A changed
        // key name makes earlier saved session choices unreadable, and the defaults are used
        // instead.
        scopeKeys.put(ScopeType.RUNNING_RECOMMENDED, new SessionScopeKeys("RECOMMENDED_SCOPE_ACTVITY_TYPE_CLASS",
                "RECOMMENDED_SCOPE_ACTVITY_TYPE_JSON", "RECOMMENDED_SCOPE_WORKOUT_TYPE", "RECOMMENDED_SCOPE_TARGET_TYPE"));
        scopeKeys.put(ScopeType.RUNNING_CARDIO, new SessionScopeKeys("CARDIO_SCOPE_ACTVITY_TYPE_CLASS",
                "CARDIO_SCOPE_ACTVITY_TYPE_JSON", "CARDIO_SCOPE_WORKOUT_TYPE", "CARDIO_SCOPE_TARGET_TYPE"));
        scopeKeys.put(ScopeType.CROSS_TRAINING, new SessionScopeKeys("CROSSTRAING_SCOPE_ACTVITY_TYPE_CLASS",
                "CROSSTRAING_SCOPE_ACTVITY_TYPE_JSON", "CROSSTRAING_SCOPE_WORKOUT_TYPE", "CROSSTRAING_SCOPE_TARGET_TYPE"));
        scopeKeys.put(ScopeType.FITNESS_TEST, new SessionScopeKeys(null, null, null, null));
    }

    /**
     * Uses context as the marker of a completed init. It throws an AssertionError explicitly, not
     * through an assert statement, so the check runs even when Java assertions are disabled.
     */
    private void assertInitialized() {
        if (context == null) {
            throw new AssertionError("SettingsManager is not properly initialized");
        }
    }

    public FitnessTestSettings getFitnessTestSettings() {
        return fitnessTestSettings;
    }

    public ExerciseCompletionSettings getExerciseCompletionSettings() {
        return exerciseCompletionSettings;
    }

    public CalibrationSettings getCalibrationSettings() {
        return calibrationSettings;
    }

    public ProfileSettings getProfileSettings() {
        return profileSettings;
    }

    public ShareSettings getShareSettings() {
        return shareSettings;
    }

    public TrainingSettings getTrainingSettings() {
        return trainingSettings;
    }

    /**
     * Binds the manager to a context: resources, the main preferences file and a main-looper
     * handler are taken from it, and the default birth date is computed. A null context is ignored
     * and leaves the manager uninitialized, so later assertInitialized calls throw. A second call
     * rebinds these fields but leaves the caches as they are.
     */
    public void init(Context context) {
        if (context != null) {
            this.context = context;
            resources = this.context.getResources();
            preferences = PreferencesHelper.getPreferences(context);
            PreferencesHelper.getPanelPreferences(context);
            mainHandler = new Handler(Looper.getMainLooper());
            // Must come after the resources assignment, because initBirthDate reads the default
            // age from resources.
            profileSettings.initBirthDate();
        }
    }

    public VoiceReadoutSettings getVoiceReadoutSettings() {
        return voiceReadoutSettings;
    }

    public AudioDurationSettings getAudioDurationSettings() {
        return audioDurationSettings;
    }

    public EqualizerSettings getEqualizerSettings() {
        return equalizerSettings;
    }

    public HeadsetSettings getHeadsetSettings() {
        return headsetSettings;
    }

    public FlagSettings getFlagSettings() {
        return featureFlagSettings;
    }

    /**
     * Pair of registerOnSharedPreferenceChangeListener; pass the same instance that was
     * registered.
     */
    public void unregisterOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * Tells whether an expand state was ever stored for this group, which lets callers tell an
     * explicit choice apart from the expanded default of isFitnessTestGroupExpanded.
     */
    public boolean hasFitnessTestGroupExpandState(String group) {
        String key = KEY_FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATE + group;
        return preferences.contains(key);
    }

    public SessionSettings getSessionSettings() {
        return sessionSettings;
    }

    /**
     * The listener hears every change to this preferences file, whichever settings group wrote it.
     * SharedPreferences keeps no strong reference to it, so the caller must hold one for as long
     * as it should receive changes.
     */
    public void registerOnSharedPreferenceChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        preferences.registerOnSharedPreferenceChangeListener(listener);
    }

    /**
     * The key is the fixed prefix plus the group string, so a group "cardio" is stored under
     * FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATEcardio.
     */
    public void setFitnessTestGroupExpanded(String group, boolean expanded) {
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(KEY_FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATE + group, expanded);
        edit.apply();
    }

    /**
     * A group with no stored state reads as expanded.
     */
    public boolean isFitnessTestGroupExpanded(String group) {
        String key = KEY_FITNESS_TEST_GROUP_EXPAND_COLLAPSE_STATE + group;
        return preferences.getBoolean(key, true);
    }

    /**
     * Integer scope ids. They are stored in preferences under KEY_SELECTED_SCOPE and used as
     * SparseArray keys, so their values must not change. A stored -1, or any other id, falls to
     * RUNNING_CARDIO in resolveScope.
     */
    private static final class ScopeType {
        static final int RUNNING_RECOMMENDED = 1;
        static final int RUNNING_CARDIO = 2;
        static final int CROSS_TRAINING = 3;
        static final int FITNESS_TEST = 4;
    }

    public final class ShareSettings {

        /**
         * The argument is a string resource id whose text is the preference key, not the key
         * itself. A missing preference reads the shared default bool resource.
         */
        public boolean isShareEnabled(int key) {
            String keyRes = resources.getString(key);
            return preferences.getBoolean(keyRes, resources.getBoolean(R.bool.share_settings_default_value));
        }
    }

    /**
     * Keeps two sets of headset values: a plain pid and version, and the connected pid, version,
     * serial, language, SKU and variant type written by setIdentity. Unset strings read as empty
     * and unset ints as 0.
     */
    public final class HeadsetSettings {

        /**
         * Writes the pid and version under the plain headset keys, separate from the
         * connected-headset keys that setIdentity fills. The pid stored here is also the prefix of
         * every CalibrationSettings key.
         */
        public void setProductIdAndVersion(ProductIdAndVersion productIdAndVersion) {
            setHeadsetPid(productIdAndVersion.productId);
            setVersion(productIdAndVersion.version);
        }

        /**
         * Changing this pid switches CalibrationSettings to a different set of stored calibration
         * values at once.
         */
        public void setHeadsetPid(int pid) {
            preferences.edit().putInt(resources.getString(R.string.headset_pid_key), pid).apply();
        }

        public String getConnectedSerial() {
            return preferences.getString(resources.getString(R.string.headset_serial_connected_key), "");
        }

        public String getSku() {
            return preferences.getString(resources.getString(R.string.headset_sku_key), "");
        }

        public String getVariantType() {
            return preferences.getString(resources.getString(R.string.headset_varianttype_key), "");
        }

        public String getConnectedVersion() {
            return preferences.getString(resources.getString(R.string.headset_version_connected_key), "");
        }

        /**
         * 0 when no pid is stored; calibration keys then begin with "0".
         */
        public int getHeadsetPid() {
            return preferences.getInt(resources.getString(R.string.headset_pid_key), 0);
        }

        public String getVersion() {
            return preferences.getString(resources.getString(R.string.headset_version_key), "");
        }

        private void setConnectedSerial(String serial) {
            preferences.edit().putString(resources.getString(R.string.headset_serial_connected_key), serial).apply();
        }

        private void setSku(String sku) {
            preferences.edit().putString(resources.getString(R.string.headset_sku_key), sku).apply();
        }

        private void setVariantType(String variantType) {
            preferences.edit().putString(resources.getString(R.string.headset_varianttype_key), variantType).apply();
        }

        public int getConnectedPid() {
            return preferences.getInt(resources.getString(R.string.headset_pid_connected_key), 0);
        }

        private void setConnectedLanguage(int language) {
            preferences.edit().putInt(resources.getString(R.string.headset_language_connected_key), language).apply();
        }

        public void setConnectedPid(int pid) {
            preferences.edit().putInt(resources.getString(R.string.headset_pid_connected_key), pid).apply();
        }

        public void setVersion(String version) {
            preferences.edit().putString(resources.getString(R.string.headset_version_key), version).apply();
        }

        /**
         * Copies each identity field into its own preference with a separate apply, so the six
         * values are not written as one edit, and a reader between the calls can see some new
         * values next to old ones.
         */
        public void setIdentity(HeadsetIdentity currentlyConnectedIdentity) {
            setConnectedPid(currentlyConnectedIdentity.pid);
            setConnectedVersion(currentlyConnectedIdentity.version);
            setConnectedSerial(currentlyConnectedIdentity.normalizedSerial);
            setConnectedLanguage(currentlyConnectedIdentity.availableLanguages);
            setSku(currentlyConnectedIdentity.sku);
            setVariantType(currentlyConnectedIdentity.variantType);

        }

        /**
         * Returns the int that setIdentity copied from availableLanguages, or 0 if none was
         * stored.
         */
        public int getConnectedLanguage() {
            return preferences.getInt(resources.getString(R.string.headset_language_connected_key), 0);
        }

        public void setConnectedVersion(String version) {
            preferences.edit().putString(resources.getString(R.string.headset_version_connected_key), version).apply();
        }
    }

    /**
     * Stores how long an audio readout lasts per session, readout name and percent already played,
     * and prunes entries of old sessions.
     */
    public final class AudioDurationSettings {

        /**
         * Guards the scan over all preferences so it runs at most once per manager instance. After
         * the first call, later calls are ignored even when they pass a newer threshold.
         */
        private boolean cleanedUp = false;

        /**
         * The key is the resource prefix followed directly by session id, readout name and percent
         * with no separators, for example prefix + 42 + "intro" + 50. A return of 0 means no
         * duration is stored.
         */
        public long getAudioDuration(long sessionId, String readout, int percentAlreadyPlayed) {
            String key = resources.getString(R.string.audio_duration_key)
                    + sessionId + readout + percentAlreadyPlayed;
            return preferences.getLong(key, 0);
        }

        /**
         * The key must be built in the same order as in getAudioDuration, or the value is never
         * found again; the filename here takes the place of the readout name there.
         */
        public void setAudioDuration(long duration, long sessionId, String filename, int percentAlreadyPlayed) {
            preferences.edit().putLong(resources.getString(R.string.audio_duration_key) + sessionId + filename + percentAlreadyPlayed, duration).apply();
        }

        /**
         * Removes every audio-duration key whose session id is below the given id.
         */
        public void clearStaleAudioDurations(long oldestSessionToKeep) {
            if (cleanedUp) {
                return;
            }

            // Find relevant keys to remove
            List<String> keysToDelete = findStaleKeys(oldestSessionToKeep, preferences.getAll().keySet());

            // Delete them
            SharedPreferences.Editor editor = preferences.edit();
            for (String key : keysToDelete) {
                editor.remove(key);
            }

            // One apply for all removals, so the deletions land together.
            editor.apply();

            // Set even when nothing matched, so an empty scan also counts as done.
            cleanedUp = true;
        }

        /**
         * Parses the session id from each key and collects keys older than the threshold; it works
         * on any key collection passed in. find searches anywhere in the key. The trailing
         * non-digit run forces the lazy digit group to take every leading digit: with prefix P and
         * key P42intro50, group 1 is 42, so the key is deleted when the threshold is 100 and kept
         * when it is 40. Keys with no digits followed by a non-digit after the prefix are skipped.
         */
        List<String> findStaleKeys(final long oldestSessionToKeep, Collection<String> preferenceKeys) {
            // Get regexp to parse audio duration key
            String patternString = resources.getString(R.string.audio_duration_key) + "(\\d+?)\\D+";
            Pattern pattern = Pattern.compile(patternString);

            // Collected keys to delete
            List<String> keysToDelete = new ArrayList<>(100);

            // Loop and fill up the keys to delete
            for (String key : preferenceKeys) {
                // Null keys are skipped, since Pattern.matcher throws on null input.
                if (key == null) continue;
                Matcher matcher = pattern.matcher(key);
                if (matcher.find()) {
                    String sessionIdString = matcher.group(1);
                    try {
                        // A digit run too long for a long throws NumberFormatException; the trace
                        // is printed and that key is kept.
                        long sessionId = Long.valueOf(sessionIdString);
                        if (sessionId < oldestSessionToKeep) {
                            keysToDelete.add(key);
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
            return keysToDelete;
        }
    }

    /**
     * Feature flags stored as booleans; any flag never written reads as enabled.
     */
    public class FlagSettings {

        /**
         * Same as isFlagEnabled, except the key is the text of a string resource.
         */
        public boolean isFlagEnabledByResource(int id) {
            String string = resources.getString(id);
            return preferences.getBoolean(string, true);
        }

        public boolean isFlagEnabled(String key) {
            return preferences.getBoolean(key, true);
        }

        public void setFlag(String key, boolean value) {
            preferences.edit().putBoolean(key, value).apply();
        }
    }

    /**
     * Decides whether an exercise counts as completed, either from a per-group counter or because
     * more than a day has passed since the recorded first app start.
     */
    public final class ExerciseCompletionSettings {

        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms; once this much time has passed since the first app
         * start, every exercise counts as completed.
         */
        private final long oneDayMillis = TimeUnit.DAYS.toMillis(1);

        private long getFirstAppStart() {
            return preferences.getLong(KEY_FIRST_APP_START, 0);
        }

        private long getTimeSinceFirstStart() {
            // Wall-clock time minus the recorded first start. If no start was recorded it reads as
            // 0, and the result is the full wall-clock time.
            return UptimeClock.wallTimeMillis() - getFirstAppStart();
        }

        private int getCompletedCount(String exerciseGroupId) {
            return preferences.getInt(completedKey(exerciseGroupId), 0);
        }

        /**
         * The count starts at 0 for an unknown group, so the first call stores 1, which already
         * satisfies hasCompletedExercise.
         */
        public void incrementCompletedCount(String exerciseGroupId) {
            int count = getCompletedCount(exerciseGroupId);
            count++;
            preferences.edit().putInt(completedKey(exerciseGroupId), count).apply();
        }

        private boolean isFirstStart() {
            // 0 marks a first app start that was never recorded.
            return getFirstAppStart() == 0;
        }

        private String completedKey(String exerciseGroupId) {
            // Group id "abs", for example, gives the key EXERCISES_COMPLETED_KEY_BASE_abs.
            return KEY_EXERCISES_COMPLETED_KEY_BASE + "_" + exerciseGroupId;
        }

        /**
         * True after at least one completion in the group, or once more than a day has passed
         * since the first app start. Before initFirstStart has run, the start reads as 0, so the
         * elapsed time is huge and this returns true.
         */
        public boolean hasCompletedExercise(String exerciseGroupId) {
            boolean completionFromSessions = getCompletedCount(exerciseGroupId) >= 1;
            boolean completionFromAppStart = getTimeSinceFirstStart() > oneDayMillis;

            return completionFromSessions || completionFromAppStart;
        }

        private void setFirstAppStart(long wallTimeMillis) {
            preferences.edit().putLong(KEY_FIRST_APP_START, wallTimeMillis).apply();
        }

        /**
         * Records the first start only once; later calls keep the original time, because the
         * stored value is no longer 0.
         */
        public void initFirstStart(long wallTimeMillis) {
            if (isFirstStart()) {
                setFirstAppStart(wallTimeMillis);
            }
        }
    }

    /**
     * Each readout switch or value takes both its key and its default from app resources, so
     * defaults can vary by resource configuration.
     */
    public final class VoiceReadoutSettings {

        public boolean isWorkoutSummaryReadoutEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_workout_summary_key),
                    resources.getBoolean(R.bool.training_voice_readout_workout_default_value));
        }

        public void setUseReadout(boolean value) {
            preferences.edit().putBoolean(resources.getString(R.string.training_voice_readout_use_readout_key), value).apply();
        }

        /**
         * Returns the stored position among the distance-interval choices; getDistanceInterval
         * turns it into the value itself.
         */
        public int getDistanceIntervalIndex() {
            return preferences.getInt(resources.getString(R.string.training_voice_readout_distance_interval_key),
                    resources.getInteger(R.integer.training_voice_readout_distance_interval_default_value));
        }

        /**
         * Returns the stored int directly, without the array lookup that getDistanceInterval
         * applies.
         */
        public int getTimeInterval() {
            return preferences.getInt(resources.getString(R.string.training_voice_readout_time_interval_key),
                    resources.getInteger(R.integer.training_voice_readout_time_interval_default_value));
        }

        public int getVolume() {
            return preferences.getInt(resources.getString(R.string.training_voice_readout_volume_key),
                    resources.getInteger(R.integer.training_voice_readout_volume_default_value));
        }

        public boolean isUseReadout() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_use_readout_key),
                    resources.getBoolean(R.bool.training_voice_readout_use_readout_default_value));
        }

        public boolean isCountdownEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_countdown_key),
                    resources.getBoolean(R.bool.training_voice_readout_countdown_default_value));
        }

        public boolean isDistanceEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_distance_key),
                    resources.getBoolean(R.bool.training_voice_readout_distance_default_value));
        }

        public boolean isDurationEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_duration_key),
                    resources.getBoolean(R.bool.training_voice_readout_duration_default_value));
        }

        public boolean isGoalGuideEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_goal_guide_key),
                    resources.getBoolean(R.bool.training_voice_readout_goal_guide_default_value));
        }

        public boolean isAchievementsEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_achievements_key),
                    resources.getBoolean(R.bool.training_voice_readout_achievements_default_value));
        }

        public boolean isAvgHeartRateEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_avg_heart_rate_key),
                    resources.getBoolean(R.bool.training_voice_readout_avg_heart_rate_default_value));
        }

        public boolean isAvgPaceEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_avg_pace_key),
                    resources.getBoolean(R.bool.training_voice_readout_avg_pace_default_value));
        }

        public boolean isAvgSpeedEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_avg_speed_key),
                    resources.getBoolean(R.bool.training_voice_readout_avg_speed_default_value));
        }

        public boolean isCaloriesEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_calories_key),
                    resources.getBoolean(R.bool.training_voice_readout_calories_default_value));
        }

        public boolean isCrossStartPauseStopEnabled() {
            return preferences.getBoolean(resources.getString(R.string.cross_training_voice_readout_start_pause_stop_key),
                    resources.getBoolean(R.bool.cross_training_voice_readout_start_pause_stop_default_value));
        }

        public boolean isCrossWorkoutSummaryEnabled() {
            return preferences.getBoolean(resources.getString(R.string.cross_training_voice_readout_workout_summary_key),
                    resources.getBoolean(R.bool.cross_training_voice_readout_workout_summary_default_value));
        }

        public boolean isCurrentCadenceEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_current_cadence_key),
                    resources.getBoolean(R.bool.training_voice_readout_current_cadence_default_value));
        }

        public boolean isCurrentHeartRateEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_current_heart_rate_key),
                    resources.getBoolean(R.bool.training_voice_readout_current_heart_rate_default_value));
        }

        public boolean isCurrentPaceEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_current_pace_key),
                    resources.getBoolean(R.bool.training_voice_readout_current_pace_default_value));
        }

        public boolean isCurrentSpeedEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_current_speed_key),
                    resources.getBoolean(R.bool.training_voice_readout_current_speed_default_value));
        }

        public boolean isHeartRateZoneEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_heart_rate_zone_key),
                    resources.getBoolean(R.bool.training_voice_readout_heart_rate_zone_default_value));
        }

        public boolean isSensorStatusEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_sensor_status_key),
                    resources.getBoolean(R.bool.training_voice_readout_sensor_status_default_value));
        }

        public boolean isSplitPaceEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_split_pace_key),
                    resources.getBoolean(R.bool.training_voice_readout_split_pace_default_value));
        }

        public boolean isSplitSpeedEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_split_speed_key),
                    resources.getBoolean(R.bool.training_voice_readout_split_speed_default_value));
        }

        public boolean isStartPauseStopEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_start_pause_stop_key),
                    resources.getBoolean(R.bool.training_voice_readout_start_pause_stop_default_value));
        }

        public boolean isTrainingEffectEnabled() {
            return preferences.getBoolean(resources.getString(R.string.training_voice_readout_training_effect_key),
                    resources.getBoolean(R.bool.training_voice_readout_training_effect_default_value));
        }

        /**
         * Uses the stored index into the interval range array: index 2 returns the array's third
         * element. The index must lie within the array's bounds.
         */
        public int getDistanceInterval() {
            int index = preferences.getInt(resources.getString(R.string.training_voice_readout_distance_interval_key),
                    resources.getInteger(R.integer.training_voice_readout_distance_interval_default_value));

            return resources.getIntArray(R.array.training_voice_readout_distance_interval_range)[index];
        }

        /**
         * Writes the same key that getVolume reads.
         */
        public void setVolume(int value) {
            preferences.edit().putInt(resources.getString(R.string.training_voice_readout_volume_key), value).apply();
        }
    }

    /**
     * Holds the selected scope, each scope's session definition, the workout goal pickers, and
     * first-start, music and compression markers. Changes to the scope or to a definition are
     * announced to SessionDefinitionListeners through the main handler.
     */
    public class SessionSettings {

        /**
         * Copy-on-write, so listeners can add or remove themselves while the notify task iterates;
         * adding the same listener twice keeps one entry.
         */
        private Set<SessionDefinitionListener> listeners = new CopyOnWriteArraySet<>();

        SessionSettings() {
        }

        /**
         * -1 means nothing is cached and the scope is read from preferences. setSelectedScope
         * stores its argument here unresolved, and getSelectedScope returns it as it is while it
         * is 0 or more.
         */
        public int cachedScope = -1;

        /** Drops the cached scope and session definitions, so they are read again from the preferences. */
        public void reset() {
            cachedScope = -1;
            // The definition cache is static, so this clears it for every manager instance, not
            // just this one.
            sessionDefinitionCache.clear();
        }

        /**
         * Runs on the main thread. It reads the selected definition when it runs, not when it was
         * posted, so a coalesced notification delivers the latest state.
         */
        private Runnable notifyListenersTask = new Runnable() {
            @Override
            public void run() {
                SessionDefinition selectedSessionDefinition = getSessionDefinition();

                for (SessionDefinitionListener listener : listeners) {
                    listener.onSessionDefinitionSelected(selectedSessionDefinition);
                }
            }
        };

        /**
         * isFirstStart reads true until something stores false here.
         */
        public void setFirstStart(boolean value) {
            preferences.edit().putBoolean(KEY_FIRST_START, value).apply();
        }

        public void setPromptedForFirstStart(boolean value) {
            preferences.edit().putBoolean(KEY_PROMPTED_FOR_FIRST_START, value).apply();
        }

        public void setPromptForFirstStart(boolean value) {
            preferences.edit().putBoolean(KEY_PROMPT_FOR_FIRST_START, value).apply();
        }

        public void setShowTourGuide(boolean value) {
            preferences.edit().putBoolean(KEY_SHOW_TOUR_GUIDE, value).apply();
        }

        public void setMusicStartedByUs(boolean value) {
            preferences.edit().putBoolean(KEY_PREFERENCES_MUSIC_STARTED_BY_US, value).apply();
        }

        /**
         * A stored value wins; otherwise the int default resource is widened to long.
         */
        public long getDistanceGoal() {
            assertInitialized();
            return preferences.getLong(
                    KEY_PREFERENCES_DISTANCE_GOAL_PICKER_VALUE_F,
                    (long) resources.getInteger(R.integer.default_distance_in_m));
        }

        public boolean isFirstStart() {
            return preferences.getBoolean(KEY_FIRST_START, true);
        }

        public boolean isPromptedForFirstStart() {
            return preferences.getBoolean(KEY_PROMPTED_FOR_FIRST_START, false);
        }

        /**
         * With nothing stored, the JSON "{}" is parsed. Any exception while parsing returns a
         * freshly built TargetTypeInterval instead of throwing.
         */
        public TargetTypeInterval getLastIntervalTarget() {
            String json = preferences.getString(KEY_PREFERENCES_LAST_INTERVAL_TARGET, "{}");
            TargetTypeInterval defaultValue = new TargetTypeInterval();
            try {
                return TargetTypeGson.getInstance().fromJson(json, TargetTypeInterval.class);
            } catch (Exception e) {
                // Fail-safe
                return defaultValue;
            }
        }

        /**
         * 1 is the map type when none is stored.
         */
        public int getMapType() {
            return preferences.getInt(KEY_PREFERENCES_MAP_TYPE, 1);
        }

        public boolean isPromptForFirstStart() {
            return preferences.getBoolean(KEY_PROMPT_FOR_FIRST_START, false);
        }

        /**
         * Returns the installed app label of the chosen music package. With no package stored, or
         * with one the package manager no longer finds, the generic select-music string is
         * returned.
         */
        public String getSelectedMusicPlayerLabel() {
            String selectedMusicPlayer = getSelectedMusicPackage();
            if (TextUtils.isEmpty(selectedMusicPlayer)) {
                return resources.getString(R.string.select_music);
            }
            PackageManager packageManager = context.getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(
                        selectedMusicPlayer
                        , 0);
                return packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (PackageManager.NameNotFoundException e) {
                // An uninstalled player lands here; the stored package name is left in place.
                Logger.warn("", "Error when trying to get media player package info. Will default to no selected.", e);
            }

            return resources.getString(R.string.select_music);
        }

        public String getSelectedMusicPlayerName() {
            return preferences.getString(KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_NAME, "");
        }

        public String getSelectedMusicPackage() {
            return preferences.getString(KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_PACKAGE_NAME, "");
        }

        /**
         * Prefers the in-memory scope. Otherwise it reads the stored scope (-1 when absent) and
         * passes it through resolveScope, so an absent or disallowed value comes back as
         * RUNNING_CARDIO. The resolved value is not written back to cachedScope.
         */
        public int getSelectedScope() {
            final int selectedScope;
            if (cachedScope >= 0) {
                selectedScope = cachedScope;
            } else {
                selectedScope = resolveScope(preferences.getInt(KEY_SELECTED_SCOPE, -1));
            }
            return selectedScope;
        }

        public boolean isShowTourGuide() {
            return preferences.getBoolean(KEY_SHOW_TOUR_GUIDE, true);
        }

        public int getCadenceGoal() {
            assertInitialized();
            return preferences.getInt(KEY_PREFERENCES_TARGET_CADENCE_PICKER_VALUE, resources.getInteger(R.integer.default_cadence_in_steps_per_min));
        }

        public int getHeartRateZoneGoal() {
            assertInitialized();
            return preferences.getInt(KEY_PREFERENCES_TARGET_HEART_RATE_ZONE_PICKER_VALUE, resources.getInteger(R.integer.default_heart_rate_zone));
        }

        public long getTimeGoal() {
            assertInitialized();
            return preferences.getLong(KEY_PREFERENCES_TIME_GOAL_PICKER_VALUE, resources.getInteger(R.integer.default_duration_in_seconds));
        }

        /**
         * -1 means no reminder time is stored; clearVo2MaxReminderTime removes the key to return
         * to that state.
         */
        public long getVo2MaxReminderTime() {
            return preferences.getLong(KEY_TIME_OF_FIRST_VO2MAX_TEST_REMINDER, -1);
        }

        public float getTrainingEffectGoal() {
            assertInitialized();
            // The default resource holds the goal times ten as an int, so a resource value of 30
            // gives 3.0f.
            return preferences.getFloat(KEY_PREFERENCES_TRAININGEFFECT_GOAL_PICKER_VALUE, (float) (resources.getInteger(R.integer.default_training_effect_goal_x10))/10);
        }

        /**
         * Resolving an already resolved scope gives the same scope, so the check only trips on a
         * raw value cached by setSelectedScope. For example, cached 3 with cross training no
         * longer permitted resolves to 2; the selection is then reset to -1, which also notifies
         * listeners.
         */
        public void validateSelectedScope() {
            int selectedScope = getSelectedScope();
            int resolvedScope = resolveScope(selectedScope);
            if (selectedScope != resolvedScope) {
                // Reset selected scope
                setSelectedScope(-1);
            }
        }

        public boolean isAppRated() {
            return preferences.getBoolean(KEY_APP_RATED, false);
        }

        /**
         * Maps a stored or requested scope to one the current product permissions allow.
         * RUNNING_RECOMMENDED needs FIRSTBEAT_FULL and CROSS_TRAINING needs CROSS_TRAINING, and
         * both fall back to RUNNING_CARDIO without it. FITNESS_TEST and RUNNING_CARDIO pass
         * through, and any other value, -1 included, becomes RUNNING_CARDIO.
         */
        private int resolveScope(int renderedScope) {
            final int scope;
            switch (renderedScope) {
                case ScopeType.RUNNING_RECOMMENDED:
                    if (isFirstbeatSelected()) {
                        scope = ScopeType.RUNNING_RECOMMENDED;
                    } else {
                        scope = ScopeType.RUNNING_CARDIO;
                    }
                    break;
                case ScopeType.RUNNING_CARDIO:
                    scope = ScopeType.RUNNING_CARDIO;
                    break;
                case ScopeType.CROSS_TRAINING:
                    if (isCrossTrainingSelected()) {
                        scope = ScopeType.CROSS_TRAINING;
                    } else {
                        scope = ScopeType.RUNNING_CARDIO;
                    }
                    break;
                case ScopeType.FITNESS_TEST:
                    scope = ScopeType.FITNESS_TEST;
                    break;
                default:
                    scope = ScopeType.RUNNING_CARDIO;
            }
            return scope;
        }

        /**
         * Asks CapabilityManager whether the last selected product carries FIRSTBEAT_FULL. The
         * answer follows product selection, so resolveScope can give different results for the
         * same input over time.
         */
        private boolean isFirstbeatSelected() {
            return CapabilityManager.getInstance().hasSelectedPermissionArray(
                    CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_FULL);
        }

        private boolean isCrossTrainingSelected() {
            return CapabilityManager.getInstance().hasSelectedPermissionArray(
                    CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.CROSS_TRAINING);
        }

        /**
         * The key is the scope id followed by _FITTING_CHECKS, so scope 3 uses "3_FITTING_CHECKS"
         * and each scope keeps its own count.
         */
        public void setFittingChecks(int scope, int value) {
            preferences.edit().putInt(String.valueOf(scope) + "_FITTING_CHECKS", value).apply();
        }

        public void setSelectedMusicPackage(String value) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_PACKAGE_NAME, value);
            edit.apply();
        }

        public void setSelectedMusicPlayerName(String value) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(KEY_PREFERENCES_SELECTED_MUSIC_PLAYER_FOR_MUSIC_NAME, value);
            edit.apply();
        }

        /**
         * Loads the scope's definition, from the cache when present, and returns its activity
         * type. An unknown scope id reaches getDefaultSessionDefinition2 and throws
         * IllegalArgumentException.
         */
        public IActivityType getActivityTypeForScope(int scope) {
            return getSessionDefinitionForScope(scope).mActivityType;
        }

        public ITargetType getTargetTypeForScope(int scope) {
            return getSessionDefinitionForScope(scope).mTargetType;
        }

        public void setMapType(int mapType) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(KEY_PREFERENCES_MAP_TYPE, mapType);
            edit.apply();
        }

        public void setDistanceGoal(long value) {
            assertInitialized();

            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(KEY_PREFERENCES_DISTANCE_GOAL_PICKER_VALUE_F, value);
            edit.apply();
        }

        /**
         * Stores the raw value, then sets the cache and posts a notification. The value is not
         * passed through resolveScope here; validateSelectedScope compares it with its resolved
         * form.
         */
        public void setSelectedScope(int value) {
            preferences.edit().putInt(KEY_SELECTED_SCOPE, value).apply();
            cachedScope = value;
            notifyListeners();
        }

        public void setHeartRateZoneGoal(int value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();

            edit.putInt(KEY_PREFERENCES_TARGET_HEART_RATE_ZONE_PICKER_VALUE, value);
            edit.apply();
        }

        public void setTimeGoal(long value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(KEY_PREFERENCES_TIME_GOAL_PICKER_VALUE, value);
            edit.apply();
        }

        public void setTrainingEffectGoal(float value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putFloat(KEY_PREFERENCES_TRAININGEFFECT_GOAL_PICKER_VALUE, value);
            edit.apply();
        }

        /**
         * Uses the selected scope, resolved or cached, and loads its definition, from the static
         * cache when present.
         */
        public SessionDefinition getSessionDefinition() {
            final int scope = getSelectedScope();
            SessionScopeKeys scopeKeys = SettingsManager.scopeKeys.get(scope);

            return loadSessionDefinition(scope, scopeKeys);
        }

        /**
         * Builds a fresh default for the cardio scope and ignores what the user saved for it;
         * getCardioActivityType does the same for the activity type.
         */
        public ITargetType getCardioTargetType() {
            return getDefaultTargetType(ScopeType.RUNNING_CARDIO);
        }

        public IActivityType getCardioActivityType() {
            return getDefaultActivityType(ScopeType.RUNNING_CARDIO);
        }

        /**
         * Returns the last compressed id only while the rule version is unchanged. With version 3
         * and id 500 stored, version 3 gets 500 but version 4 gets -1, so a new rule version
         * starts over. With nothing stored the version reads 0, so a caller on version 0 gets the
         * stored id, or -1 when none is stored.
         */
        public long getLastCompressionId(int currentRuleVersion) {
            int compressionRuleVersion = preferences.getInt(KEY_SESSION_COMPRESSION_LAST_RULE_VERSION, 0);
            if (compressionRuleVersion == currentRuleVersion) {
                return preferences.getLong(KEY_SESSION_COMPRESSION_LAST_ID, -1);
            }
            return -1;
        }

        public void setCadenceGoal(int value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putInt(KEY_PREFERENCES_TARGET_CADENCE_PICKER_VALUE, value);
            edit.apply();
        }

        public boolean isMusicStartedByUs() {
            return preferences.getBoolean(KEY_PREFERENCES_MUSIC_STARTED_BY_US, false);
        }

        public void setVo2MaxReminderTime(long wallTimeMillis) {
            preferences.edit().putLong(KEY_TIME_OF_FIRST_VO2MAX_TEST_REMINDER, wallTimeMillis).apply();
        }

        /**
         * 0 when no count is stored for the scope.
         */
        public int getFittingChecks(int scope) {
            return preferences.getInt(String.valueOf(scope) + "_FITTING_CHECKS", 0);
        }

        /**
         * Replaces only the activity type of the scope's definition and keeps its target type and
         * class; null becomes the scope's default activity type. For the running and
         * cross-training scopes the class is ignored and a plain SessionDefinition is built, then
         * saved, cached and announced.
         */
        public void setActivityTypeOrDefault(int scope, IActivityType activityType) {
            assertInitialized();
            if (activityType == null) {
                activityType = getDefaultActivityType(scope);
            }

            SessionDefinition sessionDefinition = getSessionDefinitionForScope(scope);
            sessionDefinition = instantiateSessionDefinition(scope, sessionDefinition.getClass(), activityType, sessionDefinition.mTargetType);
            saveSessionDefinition(scope, sessionDefinition);
        }

        /**
         * Unlike setTargetTypeOrDefault, a null target is not replaced, and a plain
         * SessionDefinition is built whatever class the current definition has.
         */
        public void setTargetType(int scope, ITargetType targetType) {
            assertInitialized();
            SessionDefinition sessionDefinition = getSessionDefinitionForScope(scope);
            saveSessionDefinition(scope, new SessionDefinition(sessionDefinition.mActivityType, targetType));
        }

        /**
         * Builds a new default definition on each call and returns its target.
         */
        public ITargetType getDefaultTargetType(int scope) {
            SessionDefinition sessionDefinition = getDefaultSessionDefinition2(scope);
            return sessionDefinition.mTargetType;
        }

        public void setTargetTypeOrDefault(int scope, ITargetType targetType) {
            assertInitialized();
            if (targetType == null) {
                targetType = getDefaultTargetType(scope);
            }

            SessionDefinition sessionDefinition = getSessionDefinitionForScope(scope);
            sessionDefinition = instantiateSessionDefinition(scope, sessionDefinition.getClass(), sessionDefinition.mActivityType, targetType);
            saveSessionDefinition(scope, sessionDefinition);
        }

        public long getCalorieGoal() {
            assertInitialized();
            return preferences.getLong(KEY_PREFERENCES_CALORIE_BURN_GOAL_PICKER_VALUE, resources.getInteger(R.integer.default_calorie_burn));
        }

        public void setCalorieGoal(long value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(KEY_PREFERENCES_CALORIE_BURN_GOAL_PICKER_VALUE, value);
            edit.apply();
        }

        public IActivityType getDefaultActivityType(int scope) {
            return getDefaultSessionDefinition2(scope).mActivityType;
        }

        /**
         * The default resource is divided by 60f, so a resource value of 360 gives 6.0.
         */
        public float getPaceGoal() {
            return preferences.getFloat(KEY_PREFERENCES_PACE_GOAL_PICKER_VALUE_D, resources.getInteger(R.integer.default_pace_in_secs_per_km) / 60f);
        }

        /**
         * Serialized with the same Gson instance that getLastIntervalTarget parses with, so both
         * sides use one format.
         */
        public void setLastIntervalTarget(TargetTypeInterval targetType) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(KEY_PREFERENCES_LAST_INTERVAL_TARGET, TargetTypeGson.getInstance().toJson(targetType));
            edit.apply();
        }

        public void setPaceGoal(float value) {
            assertInitialized();
            SharedPreferences.Editor edit = preferences.edit();
            edit.putFloat(KEY_PREFERENCES_PACE_GOAL_PICKER_VALUE_D, value);
            edit.apply();
        }

        /**
         * The listener receives the next posted notification; nothing is delivered when it
         * registers.
         */
        public void addListener(SessionDefinitionListener sessionDefinitionListener) {
            listeners.add(sessionDefinitionListener);
        }

        /**
         * Version and id go through one editor and are applied together, so getLastCompressionId
         * does not see one without the other.
         */
        public void setLastCompression(int compressionRuleVersion, long lastCompressionStamp) {
            assertInitialized();
            preferences.edit()
                    .putInt(KEY_SESSION_COMPRESSION_LAST_RULE_VERSION, compressionRuleVersion)
                    .putLong(KEY_SESSION_COMPRESSION_LAST_ID, lastCompressionStamp)
                    .apply();
        }

        /**
         * Removing during a notification is allowed. An iteration already running works on a
         * snapshot and can still call the removed listener once.
         */
        public void removeListener(SessionDefinitionListener sessionDefinitionListener) {
            listeners.remove(sessionDefinitionListener);
        }

        public void clearVo2MaxReminderTime() {
            preferences.edit().remove(KEY_TIME_OF_FIRST_VO2MAX_TEST_REMINDER).apply();
        }

        public void setAppRated(boolean value) {
            preferences.edit().putBoolean(KEY_APP_RATED, value).apply();
        }

        /**
         * Stores only the class name of a fitness-test definition, not its state;
         * loadSessionDefinition later recreates it through the no-argument constructor. Null
         * removes the name and caches null, so the next load goes back to preferences and yields
         * the default class.
         */
        public void setSessionDefinition(SessionDefinition sessionDefinition) {
            SharedPreferences.Editor edit = preferences.edit();
            if (sessionDefinition != null) {
                String name = sessionDefinition.getClass().getCanonicalName();
                edit.putString(KEY_FITNESS_TEST_SCOPE_CLASS, name);
            } else {
                edit.remove(KEY_FITNESS_TEST_SCOPE_CLASS);
            }
            edit.apply();

            sessionDefinitionCache.put(ScopeType.FITNESS_TEST, sessionDefinition);
            notifyListeners();
        }

        /**
         * Like getSessionDefinition, but the scope is given by the caller rather than taken from
         * the selection.
         */
        public SessionDefinition getSessionDefinitionForScope(int scope) {
            SessionScopeKeys scopeKeys = SettingsManager.scopeKeys.get(scope);
            return loadSessionDefinition(scope, scopeKeys);
        }

        /**
         * Writes the scope's four keys in one apply: the canonical class name and Gson JSON of the
         * activity type, and the same for the target type. It then caches the definition and
         * notifies listeners. Both types must be non-null, since their classes are read.
         */
        private void saveSessionDefinition(int scope, SessionDefinition sessionDefinition) {
            SessionScopeKeys scopeKeys = SettingsManager.scopeKeys.get(scope);

            SharedPreferences.Editor edit = preferences.edit();

            edit.putString(scopeKeys.activityClassKey, sessionDefinition.mActivityType.getClass().getCanonicalName());
            edit.putString(scopeKeys.activityJsonKey, TargetTypeGson.getInstance().toJson(sessionDefinition.mActivityType));

            edit.putString(scopeKeys.targetClassKey, sessionDefinition.mTargetType.getClass().getCanonicalName());
            edit.putString(scopeKeys.targetJsonKey, TargetTypeGson.getInstance().toJson(sessionDefinition.mTargetType));

            edit.apply();

            sessionDefinitionCache.put(scope, sessionDefinition);
            notifyListeners();
        }

        /**
         * Reads the cache first. On a miss, the scope's default is built up front and used as the
         * per-field fallback. The result, stored or default, is cached, so preferences are read
         * once per scope until reset or a save replaces the entry.
         */
        private SessionDefinition loadSessionDefinition(int scope, SessionScopeKeys scopeKeys) {
            SessionDefinition cachedSessionDefinition = sessionDefinitionCache.get(scope);
            if (cachedSessionDefinition != null) {
                return cachedSessionDefinition;
            }

            SessionDefinition defaultSessionDefinition = getDefaultSessionDefinition2(scope);
            SessionDefinition loadedSessionDefinition;

            switch (scope) {
                case ScopeType.RUNNING_RECOMMENDED:
                    loadedSessionDefinition = buildSessionDefinition(scope, scopeKeys,
                            defaultSessionDefinition.mActivityType, defaultSessionDefinition.mTargetType);
                    break;
                case ScopeType.RUNNING_CARDIO:
                    loadedSessionDefinition = buildSessionDefinition(scope, scopeKeys,
                            defaultSessionDefinition.mActivityType, defaultSessionDefinition.mTargetType);
                    break;
                case ScopeType.CROSS_TRAINING:
                    // Without a stored target class nothing else is read: the whole default
                    // definition is used, including its activity type.
                    if (preferences.contains(scopeKeys.targetClassKey)) {
                        loadedSessionDefinition = buildSessionDefinition(scope, scopeKeys,
                                defaultSessionDefinition.mActivityType, defaultSessionDefinition.mTargetType);
                    } else {
                        loadedSessionDefinition = defaultSessionDefinition;
                    }
                    break;
                case ScopeType.FITNESS_TEST:
                    try {
                        // When nothing is stored, the class name of the default instance is used.
                        Class<?> clzz = Class.forName(preferences
                                .getString(KEY_FITNESS_TEST_SCOPE_CLASS
                                        , defaultSessionDefinition.getClass().getCanonicalName()));
                        // The types are passed as null because instantiateSessionDefinition
                        // ignores them for this scope. A class that cannot be found or created, or
                        // that is not a SessionDefinition, leads to the default below.
                        loadedSessionDefinition = instantiateSessionDefinition(scope, (Class<SessionDefinition>) clzz, null, null);
                    } catch (ReflectiveOperationException | ClassCastException ignored) {
                        // Or use default
                        loadedSessionDefinition = defaultSessionDefinition;
                    }
                    break;
                default:
                    loadedSessionDefinition = defaultSessionDefinition;
                    break;
            }
            sessionDefinitionCache.put(scope, loadedSessionDefinition);
            return loadedSessionDefinition;
        }

        /**
         * Each type is loaded on its own, so a damaged activity entry falls back to its default
         * while a good target entry is still used.
         */
        private SessionDefinition buildSessionDefinition(int scope,
                                                         SessionScopeKeys scopeKeys,
                                                         IActivityType defaultActivityType,
                                                         ITargetType defaultTargetType) {
            IActivityType loadedActivityType = loadActivityType(scopeKeys, defaultActivityType);
            ITargetType loadedTargetType = loadTargetType(scopeKeys, defaultTargetType);
            return instantiateSessionDefinition(scope, SessionDefinition.class, loadedActivityType, loadedTargetType);
        }

        /**
         * Reads the class name (defaulting to the default target's class) and the JSON (defaulting
         * to "{}"), resolves the class with Class.forName and lets Gson fill it. Any exception,
         * such as an unknown class, bad JSON or a type that is not an ITargetType, returns the
         * default target.
         */
        private ITargetType loadTargetType(SessionScopeKeys scopeKeys, ITargetType defaultTargetType) {
            String targetClassName = preferences.getString(scopeKeys.targetClassKey, defaultTargetType.getClass().getCanonicalName());
            String targetJson = preferences.getString(scopeKeys.targetJsonKey, "{}");
            try {
                Class<?> clzz = Class.forName(targetClassName);

                return (ITargetType) TargetTypeGson.getInstance().fromJson(targetJson, clzz);
            } catch (Exception e) {
                return defaultTargetType;
            }
        }

        /**
         * Mirrors loadTargetType for the activity keys, with the same fallback to the default on
         * any exception.
         */
        private IActivityType loadActivityType(SessionScopeKeys scopeKeys, IActivityType defaultActivityType) {
            String activityClassName = preferences.getString(scopeKeys.activityClassKey,
                    defaultActivityType.getClass().getCanonicalName());
            String activityJson = preferences.getString(scopeKeys.activityJsonKey, "{}");
            try {
                Class<?> clzz = Class.forName(activityClassName);

                return (IActivityType) TargetTypeGson.getInstance().fromJson(activityJson, clzz);
            } catch (Exception e) {
                return defaultActivityType;
            }
        }

        /**
         * Central factory. For the running and cross-training scopes the class argument is ignored
         * and a plain SessionDefinition of the two types is built. For fitness test the types are
         * ignored and the class is created by reflection. Any other scope ends in the
         * IllegalArgumentException below.
         */
        private SessionDefinition instantiateSessionDefinition(
                int scope, Class<? extends SessionDefinition> clzz, IActivityType newAt, ITargetType newTt) {
            switch (scope) {
                case ScopeType.RUNNING_RECOMMENDED:
                case ScopeType.RUNNING_CARDIO:
                case ScopeType.CROSS_TRAINING:
                    return new SessionDefinition(newAt, newTt);
                case ScopeType.FITNESS_TEST: {
                    // A plain SessionDefinition is replaced by the default fitness test type
                    if (SessionDefinition.class.getCanonicalName().equals(clzz.getCanonicalName())) {
                        clzz = (Class<? extends SessionDefinition>) getDefaultSessionDefinition2(ScopeType.FITNESS_TEST).getClass();
                    }

                    try {
                        // Class.newInstance needs an accessible no-argument constructor; without
                        // one a ReflectiveOperationException is thrown and handled below.
                        return clzz.newInstance();
                    } catch (ReflectiveOperationException e) {
                        e.printStackTrace();
                        // Or use default
                        Class<? extends SessionDefinition> defaultClzz = (Class<? extends SessionDefinition>) getDefaultSessionDefinition2(ScopeType.FITNESS_TEST).getClass();
                        // Retries with the default class. Because that class is not the plain
                        // SessionDefinition, the retry goes straight to newInstance.
                        return instantiateSessionDefinition(scope, defaultClzz, newAt, newTt);
                    }
                }
            }

            throw new IllegalArgumentException("Unexpected argument, createNewSessionDefinition() called with: "
                    + "scope = [" + scope + "], clzz = [" + clzz + "], newAt = [" + newAt + "], newTt = [" + newTt + "]");
        }

        /**
         * Builds new default objects on each call: a recommended-workout target for
         * RUNNING_RECOMMENDED, just-track-me for RUNNING_CARDIO, the first catalogue circuit for
         * CROSS_TRAINING, and a SessionTypeCooperTest for FITNESS_TEST. Unknown scopes throw
         * IllegalArgumentException, so the scope-based loaders throw too.
         */
        private SessionDefinition getDefaultSessionDefinition2(int scope) {
            switch (scope) {
                case ScopeType.RUNNING_RECOMMENDED:
                    return instantiateSessionDefinition(scope, SessionDefinition.class, new ActivityTypeRunning(), new TargetTypeRecommendedWorkout());
                case ScopeType.RUNNING_CARDIO:
                    return instantiateSessionDefinition(scope, SessionDefinition.class, new ActivityTypeRunning(), new TargetTypeJustTrackMe());
                case ScopeType.CROSS_TRAINING:
                    TargetTypeCircuitTraining targetType = CircuitCatalogue.getCircuit(CircuitCatalogue.ID.BRITETIX_CIRCUIT_1);
                    // The circuit's display name comes from string resources, so it follows the
                    // active locale; this step needs init to have set resources.
                    targetType.setName(resources.getString(CircuitCatalogue.getNameResource(CircuitCatalogue.ID.BRITETIX_CIRCUIT_1)));
                    return instantiateSessionDefinition(scope, SessionDefinition.class, new ActivityTypeCrossTraining(), targetType);
                case ScopeType.FITNESS_TEST:
                    return instantiateSessionDefinition(scope, SessionTypeCooperTest.class, null, null);
                default:
                    throw new IllegalArgumentException("Unknown scope, getDefaultSessionDefinition() called with: "
                            + "scope = [" + scope + "]");
            }
        }


        /**
         * Removing a pending task before posting merges bursts of changes into one callback. For
         * example, saving a definition and then changing the scope before the main thread runs
         * delivers a single notification. mainHandler exists only after init.
         */
        private void notifyListeners() {
            mainHandler.removeCallbacks(notifyListenersTask);
            mainHandler.post(notifyListenersTask);
        }
    }

    /**
     * Holds the four preference key names of one scope: class and JSON for its activity type, and
     * class and JSON for its target type.
     */
    private static class SessionScopeKeys {

        String activityClassKey;
        String activityJsonKey;
        String targetClassKey;
        String targetJsonKey;

        public SessionScopeKeys(String activityClassKey, String activityJsonKey, String targetClassKey, String targetJsonKey) {
            this.activityClassKey = activityClassKey;
            this.activityJsonKey = activityJsonKey;
            this.targetClassKey = targetClassKey;
            this.targetJsonKey = targetJsonKey;
        }
    }

    public final class TrainingSettings {

        /**
         * A stored choice wins; with none stored the countdown is on.
         */
        public boolean isCountdownEnabled() {
            assertInitialized();
            return preferences.getBoolean(resources.getString(R.string.general_countdown_key), true);
        }

        /**
         * Stored as a string holding the enum index, so "2" selects the third Sensitivity
         * constant, and a missing value reads "0". Text that is not a number, or an index outside
         * the enum, is caught and yields OFF.
         */
        public IAutoPauser.Sensitivity getAutoPauseSensitivity() {
            IAutoPauser.Sensitivity sensitivity = IAutoPauser.Sensitivity.OFF;
            try {
                String pref = preferences.getString(resources.getString(R.string.general_autopause_sensitivity_key), "0");
                int sensIx = Integer.valueOf(pref);
                sensitivity = IAutoPauser.Sensitivity.values()[sensIx];
            } catch (Exception e) {
                // fail-safe
            }

            return sensitivity;
        }

        /**
         * An exercise is enabled unless its enum name is in the disabled set; an absent or empty
         * set enables all.
         */
        public boolean isExerciseEnabled(ExerciseCatalogue.ID exerciseID) {
            final String searchElement = exerciseID.name();
            Set<String> disabled = getDisabledExercises();

            return !disabled.contains(searchElement);
        }

        /**
         * A missing key yields an empty set. The returned set must not be modified under the
         * SharedPreferences contract.
         */
        private Set<String> getDisabledExercises() {
            String disabledExerciseSettingKey = resources.getString(R.string.general_disabled_exercises_key);
            return preferences.getStringSet(disabledExerciseSettingKey, new HashSet<String>());
        }

        /**
         * Writes back a new HashSet rather than the instance getStringSet returned. Enabling an
         * already enabled exercise, or disabling a disabled one, leaves the contents unchanged but
         * still writes them.
         */
        public void setExerciseEnabled(ExerciseCatalogue.ID exerciseId, boolean isEnabled) {
            // Disable by adding to string set, enable by removing from it.
            Set<String> disabledExercisesSet = new HashSet<>(getDisabledExercises());
            if (isEnabled) {
                disabledExercisesSet.remove(exerciseId.name());
            } else {
                disabledExercisesSet.add(exerciseId.name());
            }
            String disabledExerciseSettingKey = resources.getString(R.string.general_disabled_exercises_key);
            preferences.edit().putStringSet(disabledExerciseSettingKey, disabledExercisesSet).apply();

        }
    }

    /**
     * Personal data for heart-rate and coaching values. It keeps three in-memory caches: the max
     * heart rate, the computed age with its computation time, and a default birth date set by
     * init.
     */
    public class ProfileSettings {

        /**
         * Any value below 1 means not computed. getMaxHeartRate fills it, and resetMaxHeartRate or
         * setBirthDate clear it.
         */
        private int cachedMaxHeartRate = Integer.MIN_VALUE;
        /**
         * Default birth date in wall-clock milliseconds, set by initBirthDate; used only when no
         * birth date is stored.
         */
        private long cachedBirthDate;
        /**
         * Wall time of the last age computation. Its initial 0 makes the first getAge compute.
         */
        private long ageComputedAt;
        private int cachedAge;

        /**
         * Age-based estimate 192 − 0.007 × age², truncated to int: age 30 gives 192 − 6.3 = 185.7,
         * so 185; age 40 gives 180.8, so 180.
         */
        private int estimateMaxHeartRate() {
            final int age = getAge();
            return (int) (192.0f - 0.007f * (age * age));
        }

        private boolean isMale() {
            return getGender() == PersonalData.GENDER.MALE;
        }

        public void setHeight(int value) {
            assertInitialized();

            preferences.edit().putInt(resources.getString(R.string.profile_height_key), value).apply();
        }

        public long getCachedBirthDate() {
            return cachedBirthDate;
        }

        /**
         * 50 when nothing is stored.
         */
        public int getCoachActivityClass() {
            return preferences.getInt(resources.getString(R.string.profile_fb_coach_activity_class), 50);
        }

        /**
         * Recomputes the age at most once an hour from the stored or default birth date. Within
         * the hour the cached age is returned, unless setBirthDate has reset the timestamp.
         */
        public int getAge() {
            assertInitialized();

            long sinceLastComputed = UptimeClock.wallTimeMillis() - ageComputedAt;
            if (sinceLastComputed > DateUtils.HOUR_IN_MILLIS) {
                // Time to recalc

                Calendar ageToday = Calendar.getInstance();
                ageToday.setTimeInMillis(getBirthDate());

                Calendar today = Calendar.getInstance();

                int year = today.get(Calendar.YEAR);
                // Starts from the difference in calendar years and lowers it by one while the
                // birthday is still ahead this year: born in month 8, now month 3, 34 calendar
                // years apart gives 33.
                int age = year - ageToday.get(Calendar.YEAR);
                // Subtract a year if this year's birthday has not been reached yet
                if (today.get(Calendar.MONTH) < ageToday.get(Calendar.MONTH) ||
                        today.get(Calendar.MONTH) == ageToday.get(Calendar.MONTH) &&
                                today.get(Calendar.DATE) < ageToday.get(Calendar.DATE)) {
                    age--;
                }

                cachedAge = Math.round(age);
                // The timestamp is taken after the computation and opens the next one-hour window.
                ageComputedAt = UptimeClock.wallTimeMillis();
            }

            return cachedAge;
        }

        /**
         * Falls back to the default from initBirthDate, which is now moved back by the default age
         * in years.
         */
        public long getBirthDate() {
            assertInitialized();

            return preferences.getLong(resources.getString(R.string.profile_birth_date_key), getCachedBirthDate());
        }

        public void setRestingHeartRate(int value) {
            assertInitialized();

            preferences.edit().putInt(resources.getString(R.string.profile_resting_heart_rate_key), value).apply();
        }

        /**
         * Stored as the ordinal by setGender, and a missing value reads as MALE's ordinal; the
         * number is mapped back through GENDER.getTypes().
         */
        public PersonalData.GENDER getGender() {
            assertInitialized();

            int defaultValue = PersonalData.GENDER.MALE.ordinal();
            int savedValue = preferences.getInt(resources.getString(R.string.profile_gender_key), defaultValue);
            return PersonalData.GENDER.getTypes()[savedValue];
        }

        public int getHeight() {
            assertInitialized();

            // The default height depends on gender, so changing gender also changes what an unset
            // height reads as; getWeight works the same way.
            int managerID = isMale() ? R.integer.default_profile_male_height : R.integer.default_profile_female_height;
            int defaultValue = resources.getInteger(managerID);
            return preferences.getInt(resources.getString(R.string.profile_height_key), defaultValue);
        }

        /**
         * Returns the cached value when it is at least 1. Otherwise the age formula is used if the
         * calculated switch is on, which is the default. If the switch is off, the stored max is
         * used, or the formula when the stored max is below 1. setMaxHeartRate leaves the cache
         * alone, so a new stored value is read only after resetMaxHeartRate.
         */
        public int getMaxHeartRate() {
            assertInitialized();

            if (cachedMaxHeartRate < 1) {
                final boolean maximumHeartRateIsCalculated = preferences.getBoolean(
                        resources.getString(R.string.profile_maximum_heart_rate_switch_key), true);

                // If HR is "calculated", re-calc based on age (note - this HR has also age as fallback)
                int max;
                if (maximumHeartRateIsCalculated) {
                    // Always calculate the max HR
                    max = estimateMaxHeartRate();
                } else {
                    // Try and load the set HR
                    max = preferences.getInt(resources.getString(R.string.profile_maximum_heart_rate_key), 0);

                    // Fallback to calc if it wasnt set properly
                    if (max < 1) {
                        max = estimateMaxHeartRate();
                    }
                }

                // Once cached, the value does not follow the age as time passes until the cache is
                // reset.
                cachedMaxHeartRate = max;
            }

            return cachedMaxHeartRate;
        }

        /**
         * 0 when nothing is stored; hasMaxMet tells an absent value apart from a stored 0.
         */
        public float getMaxMet() {
            return preferences.getFloat(resources.getString(R.string.profile_fb_max_met), 0);
        }

        public int getCoachMonthlyLoad() {
            return preferences.getInt(resources.getString(R.string.profile_fb_coach_monthly_load), 0);
        }

        /**
         * Returns the resource default when unset; hasRestingHeartRate tells whether a value was
         * stored.
         */
        public int getRestingHeartRate() {
            assertInitialized();

            final int defaultValue = resources.getInteger(R.integer.default_profile_resting_heart_rate);
            return preferences.getInt(resources.getString(R.string.profile_resting_heart_rate_key), defaultValue);
        }

        public String getCoachPlanningPrefs() {
            return preferences.getString(resources.getString(R.string.profile_fb_coach_user_planning_prefs), "");
        }

        public String getCoachWeekdayActivitiesPrefs() {
            return preferences.getString(resources.getString(R.string.profile_fb_coach_user_planning_weekday_activities_prefs), "");
        }

        public int getWeight() {
            assertInitialized();

            int managerID = isMale() ? R.integer.default_profile_male_weight : R.integer.default_profile_female_weight;
            final int defaultValue = resources.getInteger(managerID);
            return preferences.getInt(resources.getString(R.string.profile_weight_key), defaultValue);
        }

        /**
         * The stored value is the wall time at which recovery ends. Returns the whole minutes
         * until then, 0 once that time has passed, capped at Short.MAX_VALUE (32767); an end 90.5
         * minutes ahead gives 90.
         */
        public short getRecoveryMinutes() {
            long now = UptimeClock.wallTimeMillis();
            final long recovery = preferences.getLong(resources.getString(R.string.profile_fb_resource_recovery), 0);
            long deltaInM = (recovery - now) / DateUtils.MINUTE_IN_MILLIS;
            return deltaInM <= 0 ? 0 : (short) Math.min((long) Short.MAX_VALUE, deltaInM);
        }

        public boolean hasMaxMet() {
            return preferences.contains(resources.getString(R.string.profile_fb_max_met));
        }

        /**
         * Default birth date: the same month, day and time of day as now, with the year set back
         * by the default age, for example 30 years back for a default of 30.
         */
        public void initBirthDate() {
            Calendar date = Calendar.getInstance();

            date.set(Calendar.YEAR, date.get(Calendar.YEAR) - resources.getInteger(R.integer.default_profile_age));

            cachedBirthDate = date.getTimeInMillis();
        }

        /**
         * Makes the next getMaxHeartRate recompute from preferences and age.
         */
        public void resetMaxHeartRate() {
            cachedMaxHeartRate = Integer.MIN_VALUE;
        }

        /**
         * Only a stored value above 0 counts; the Integer.MIN_VALUE default marks absence.
         */
        public boolean hasMaxHeartRateSet() {
            assertInitialized();
            final int savedMaxHeartRate = preferences.getInt(resources.getString(R.string.profile_maximum_heart_rate_key), Integer.MIN_VALUE);
            return savedMaxHeartRate > 0;
        }

        /**
         * The Integer.MIN_VALUE default separates absent from any stored number, so a stored 0
         * counts as set.
         */
        public boolean hasRestingHeartRate() {
            assertInitialized();
            final int savedRestingHeartRate = preferences.getInt(resources.getString(R.string.profile_resting_heart_rate_key), Integer.MIN_VALUE);
            return savedRestingHeartRate != Integer.MIN_VALUE;
        }

        public void setWeight(int value) {
            assertInitialized();

            preferences.edit().putInt(resources.getString(R.string.profile_weight_key), value).apply();
        }

        public void setCoachActivityClass(int activityClass) {
            preferences.edit().putInt(resources.getString(R.string.profile_fb_coach_activity_class), activityClass).apply();
        }

        public void setBirthDate(long value) {
            assertInitialized();

            // Force the age, and the max heart rate estimated from it, to be recomputed
            ageComputedAt = 0;
            resetMaxHeartRate();
            // Written after the caches are cleared; apply updates the in-memory map at once, so
            // the next getAge already reads the new value.
            preferences.edit().putLong(resources.getString(R.string.profile_birth_date_key), value).apply();
        }

        public void setCoachWeekdayActivitiesPrefs(String coachWeekdayActivitiesPrefs) {
            preferences.edit().putString(resources.getString(R.string.profile_fb_coach_user_planning_weekday_activities_prefs), coachWeekdayActivitiesPrefs).apply();
        }

        public void setCoachMonthlyLoad(int load) {
            preferences.edit().putInt(resources.getString(R.string.profile_fb_coach_monthly_load), load).apply();
        }

        public String getCoachInternalState() {
            return preferences.getString(resources.getString(R.string.profile_fb_coach_internal_state), "");
        }

        /**
         * Converts minutes left into an absolute end time, now + minutes × 60,000 ms, so
         * getRecoveryMinutes counts down by itself: storing 90 and reading 30 minutes later gives
         * 60.
         */
        public void setRecoveryMinutes(int minutes) {
            long now = UptimeClock.wallTimeMillis();

            long toWallTimeStamp = now + (minutes * DateUtils.MINUTE_IN_MILLIS);

            preferences.edit().putLong(resources.getString(R.string.profile_fb_resource_recovery), toWallTimeStamp).apply();
        }

        public void setCoachPlanningPrefs(String coachPlanningPrefs) {
            preferences.edit().putString(resources.getString(R.string.profile_fb_coach_user_planning_prefs), coachPlanningPrefs).apply();
        }

        /**
         * Stores the ordinal, so saved values keep their meaning only while the order of the
         * GENDER constants stays the same.
         */
        public void setGender(PersonalData.GENDER value) {
            assertInitialized();

            final int ordinal = value.ordinal();
            preferences.edit().putInt(resources.getString(R.string.profile_gender_key), ordinal).apply();
        }

        /**
         * Units are kept by UnitSystem, not in these preferences; the assert still requires init
         * first.
         */
        public void setUnits(UnitSystem.UNITS units) {
            assertInitialized();

            // Use the facade for units
            UnitSystem.saveUnits(units);
        }

        public void setMaxMet(float maxMet) {
            preferences.edit().putFloat(resources.getString(R.string.profile_fb_max_met), maxMet).apply();
        }

        public void setCoachInternalState(String coachInternalState) {
            preferences.edit().putString(resources.getString(R.string.profile_fb_coach_internal_state), coachInternalState).apply();
        }

        /**
         * Adapter that hands profile and coaching data to the BodyProfile interface. Each getter
         * reads current values on every call, so the object holds no snapshot; byte arrays are
         * kept as Base64 strings.
         */
        public BodyProfile createBodyProfile() {
            return new BodyProfile() {
                @Override
                public int getAge() {
                    return SettingsManager.this.getProfileSettings().getAge();
                }

                @Override
                public int getWeight() {
                    return SettingsManager.this.getProfileSettings().getWeight();
                }

                @Override
                public int getHeight() {
                    return SettingsManager.this.getProfileSettings().getHeight();
                }

                @Override
                public BodyProfile.Gender getGender() {
                    final PersonalData.GENDER gf = SettingsManager.this.getProfileSettings().getGender();
                    return gf == PersonalData.GENDER.FEMALE ? BodyProfile.Gender.FEMALE : BodyProfile.Gender.MALE;
                }

                @Override
                public float getMaxMet() {
                    return SettingsManager.this.getProfileSettings().getMaxMet();
                }

                @Override
                public int getResourceRecovery() {
                    // Whole minutes left, already capped at 32767 by getRecoveryMinutes, widened
                    // to int.
                    return SettingsManager.this.getProfileSettings().getRecoveryMinutes();
                }

                @Override
                public byte[] getPersistentData() {
                    // An empty or missing state yields null. Text that is not valid Base64 makes
                    // Base64.decode throw IllegalArgumentException, which also yields null.
                    try {
                        String coachStateString = SettingsManager.this.getProfileSettings().getCoachInternalState();

                        return (coachStateString == null || coachStateString.isEmpty()) ?
                                null : Base64.decode(coachStateString, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                }

                @Override
                public int getActivityClass() {
                    return SettingsManager.this.getProfileSettings().getCoachActivityClass();
                }

                @Override
                public int getMonthlyLoad() {
                    return SettingsManager.this.getProfileSettings().getCoachMonthlyLoad();
                }

                @Override
                public int getMinHr() {
                    // The resting heart rate serves as the minimum heart rate.
                    return SettingsManager.this.getProfileSettings().getRestingHeartRate();
                }

                @Override
                public int getMaxHr() {
                    return SettingsManager.this.getProfileSettings().getMaxHeartRate();
                }

                @Override
                public byte[] getSchedule() {
                    try {
                        String scheduleString = SettingsManager.this.getProfileSettings().getCoachPlanningPrefs();

                        return (scheduleString == null || scheduleString.isEmpty()) ?
                                null : Base64.decode(scheduleString, Base64.DEFAULT);
                    } catch (IllegalArgumentException e) {
                        return null;
                    }
                }

                @Override
                public boolean isLoggingEnabled() {
                    // True exactly when a max MET value has been stored.
                    return SettingsManager.this.getProfileSettings().hasMaxMet();
                }

                @Override
                public void setResourceRecovery(int weight) {
                    SettingsManager.this.getProfileSettings().setRecoveryMinutes(weight);
                }

                @Override
                public void setMonthlyLoad(int age) {
                    SettingsManager.this.getProfileSettings().setCoachMonthlyLoad(age);
                }

                @Override
                public void setActivityClass(int fbUserActivityClass) {
                    SettingsManager.this.getProfileSettings().setCoachActivityClass(fbUserActivityClass);
                }

                @Override
                public void setMaxHr(int idx) {
                    // Values below 1 are dropped by setMaxHeartRate, and the cached max is not
                    // cleared here.
                    SettingsManager.this.getProfileSettings().setMaxHeartRate(idx);
                }

                @Override
                public void setPersistentData(byte[] coachPersistentData) {
                    // Encoded with DEFAULT flags, the same flags that getPersistentData decodes
                    // with.
                    String coachStateString = android.util.Base64.encodeToString(coachPersistentData,
                            android.util.Base64.DEFAULT);
                    SettingsManager.this.getProfileSettings().setCoachInternalState(coachStateString);
                }

                @Override
                public void setMaxMet(float met) {
                    SettingsManager.this.getProfileSettings().setMaxMet(met);
                }

                @Override
                public void setSchedule(byte[] fbUserScheduleRaw) {
                    // Same Base64 round trip as setPersistentData, paired with getSchedule.
                    String coachPlanningString = android.util.Base64.encodeToString(fbUserScheduleRaw,
                            android.util.Base64.DEFAULT);
                    SettingsManager.this.getProfileSettings().setCoachPlanningPrefs(coachPlanningString);
                }
            };
        }

        public void setMaxHeartRate(int value) {
            // Values below 1 mean "not set" and are not stored.
            if (value >= 1) {
                assertInitialized();

                preferences.edit().putInt(resources.getString(R.string.profile_maximum_heart_rate_key), value).apply();
            }
        }
    }

    /**
     * Keeps the last fetched and applied equalizer buffers in memory only; preferences store only
     * the enabled switch and the wall times of request, fetch and apply. The buffers are null
     * until set.
     */
    public class EqualizerSettings {

        private SampleBuffer fetchedHeadsetValues;

        private SampleBuffer appliedHeadsetValues;

        public EqualizerSettings() {
        }

        public void setEqualizerEnabled(boolean value) {
            preferences.edit().putBoolean(resources.getString(R.string.band_equalizer_enabled_key), value).apply();
        }

        /**
         * Keeps the buffer and records the wall time it was applied.
         */
        public void setAppliedValues(SampleBuffer eq) {
            appliedHeadsetValues = eq;
            preferences.edit().putLong(resources.getString(R.string.band_equalizer_set_headset_values_key),
                    UptimeClock.wallTimeMillis()).apply();
        }

        public boolean isEqualizerEnabled() {
            return preferences.getBoolean(resources.getString(R.string.band_equalizer_enabled_key), false);
        }

        /**
         * Stores only the request time; no buffer is involved.
         */
        public void markHeadsetValuesRequested() {
            preferences.edit().putLong(resources.getString(R.string.band_equalizer_get_headset_values_key),
                    UptimeClock.wallTimeMillis()).apply();
        }

        public void setFetchedValues(SampleBuffer eq) {
            fetchedHeadsetValues = eq;
            preferences.edit().putLong(resources.getString(R.string.band_equalizer_headset_values_fetched_key),
                    UptimeClock.wallTimeMillis()).apply();
        }

        public SampleBuffer getAppliedValues() {
            return appliedHeadsetValues;
        }

        public SampleBuffer getFetchedValues() {
            return fetchedHeadsetValues;
        }
    }

    public class FitnessTestSettings {

        /**
         * Reminder switch for the fitness level test, with its default from a bool resource.
         */
        public boolean isFitnessTestReminderEnabled() {
            return preferences.getBoolean(resources.getString(R.string.settings_fitness_level_test_reminder_key),
                    resources.getBoolean(R.bool.vo2max_test_reminder_settings_default_value));
        }
    }

    /**
     * Run and walk calibration values, auto and manual, with their calibrated flags. Each is
     * stored under the current headset pid plus a suffix, and the pid is read on every call, so a
     * different stored pid selects a different set.
     */
    public final class CalibrationSettings {

        public boolean isRunAutoCalibrated() {
            return preferences.getBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_AUTO_IS_CALIBRATED_VALUE, false);
        }

        public boolean isWalkAutoCalibrated() {
            return preferences.getBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_AUTO_IS_CALIBRATED_VALUE, false);
        }

        public int getRunAutoValue(int defaultValue) {
            return preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_AUTO_VALUE, defaultValue);
        }

        public void setWalkManualCalibrated(boolean calibrated) {
            preferences.edit()
                    .putBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_MANUAL_IS_CALIBRATED_VALUE, calibrated)
                    .apply();
        }

        public boolean isWalkManualCalibrated() {
            return preferences.getBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_MANUAL_IS_CALIBRATED_VALUE, false);
        }

        public int getWalkManualValue(int defaultValue) {
            return preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_MANUAL_VALUE, defaultValue);
        }

        public void setRunAutoValue(int value) {
            preferences.edit().putInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_AUTO_VALUE, value).apply();
        }

        public void setWalkAutoValue(int value) {
            preferences.edit().putInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_AUTO_VALUE, value).apply();
        }

        public void setRunManualValue(int value) {
            preferences.edit().putInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_MANUAL_VALUE, value).apply();
        }

        public void setWalkManualValue(int value) {
            preferences.edit().putInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_MANUAL_VALUE, value).apply();
        }

        public void setRunAutoCalibrated(boolean calibrated) {
            preferences.edit().putBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_AUTO_IS_CALIBRATED_VALUE, calibrated).apply();
        }

        public void setWalkAutoCalibrated(boolean calibrated) {
            preferences.edit().putBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_AUTO_IS_CALIBRATED_VALUE, calibrated).apply();
        }

        public void setRunManualCalibrated(boolean calibrated) {
            preferences.edit().putBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_MANUAL_IS_CALIBRATED_VALUE, calibrated).apply();
        }

        public boolean isRunManualCalibrated() {
            return preferences.getBoolean(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_MANUAL_IS_CALIBRATED_VALUE, false);
        }

        public int getRunManualValue(int defaultValue) {
            return preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_MANUAL_VALUE, defaultValue);
        }

        /**
         * Chooses the auto or manual run value by the general auto-calibration switch. The switch
         * is off by default, so manual values are used unless it is turned on.
         */
        public int getRunValue(int defaultValue) {
            return isAutoCalibrationEnabled() ?
                    preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_AUTO_VALUE, defaultValue) :
                    preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_RUN_MANUAL_VALUE, defaultValue);
        }

        /**
         * Same choice as getRunValue, applied to the walk keys.
         */
        public int getWalkValue(int defaultValue) {
            return isAutoCalibrationEnabled() ?
                    preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_AUTO_VALUE, defaultValue) :
                    preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_MANUAL_VALUE, defaultValue);
        }

        public boolean isAutoCalibrationEnabled() {
            return preferences.getBoolean(resources.getString(R.string.general_pedometer_auto_calibration_key), false);
        }

        public int getWalkAutoValue(int defaultValue) {
            return preferences.getInt(headsetSettings.getHeadsetPid() + KEY_CALIBRATION_WALK_AUTO_VALUE, defaultValue);
        }

        /** Whether the user lets the headset count the exercise (Arc); on by default. */
        public boolean isArcEnabled(ExerciseCatalogue.ID exercise) {
            return preferences.getBoolean(KEY_ARC_ENABLED + exercise.name(), true);
        }

        public void setArcEnabled(ExerciseCatalogue.ID exercise, boolean enabled) {
            // The key is ARC_ENABLED_ plus the exercise enum name, with no headset pid prefix, so
            // the choice is shared across headsets.
            preferences.edit().putBoolean(KEY_ARC_ENABLED + exercise.name(), enabled).apply();
        }
    }

}
