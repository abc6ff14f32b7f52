/*
 * Drives the headset settings screen: voice and caller-ID prompts, hear-through, side tone, music
 * equalizer, pedometer calibration and the firmware and headset-language section. onCreate looks
 * up the preferences, hides those the last connected product's capabilities lack, fills the mode
 * and level lists from capability values and does a first firmware refresh. Between onStart and
 * onStop the fragment keeps four live links: a connection-status subscription that finishes the
 * activity on disconnect, a headset data listener, a one-second polling runnable, and a
 * shared-preference listener that mirrors stored values into the switches and lists. Firmware
 * state decides whether the progress row is hidden or shows running, complete or failed, and
 * clicks or language changes open a download dialog, the update activity or the support page.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.versioncheck.FirmwareLanguage;
import com.britetix.sport.core.model.versioncheck.FirmwareOtaUpdateProgress;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateScheduler;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.model.versioncheck.FirmwareVersion;
import com.britetix.sport.core.ui.FirmwareUpdateActivity;
import com.britetix.sport.core.ui.PedometerCalibrationActivity;
import com.britetix.sport.core.ui.Throttle;
import com.britetix.sport.core.ui.equalizer.MusicEqualizerActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.settings.CustomSwitchPreference;
import com.britetix.sport.core.ui.settings.ProgressBarPreference;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetDataAdapter;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.SettingType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The preference tree comes from R.xml.pref_device in onCreatePreferences, and onCreate reads that
 * tree, so lookups and casts there assume the XML holds each key with the matching preference
 * type.
 */
public class HeadsetPreferenceFragment extends BaseSettingsFragment {

    /**
     * Polling period for refreshRunnable, 1000 ms.
     */
    private static final long REFRESH_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);
    private static final String TAG = "HeadsetPreferenceFragment";

    private ProgressBarPreference firmwareProgressPreference;
    private CustomSwitchPreference voicePromptsPreference;
    private CustomSwitchPreference callerIdPreference;
    private Preference walkingCalibrationPreference;
    private Preference runningCalibrationPreference;
    private HeadsetIdentity headsetIdentity;
    private PreferenceGroup firmwareCategory;
    private Preference firmwarePreference;
    private ListPreference languagePreference;
    private CustomSwitchPreference hearThroughPreference;
    private CustomSwitchPreference sideTonePreference;
    private ListPreference hearThroughModePreference;
    private ListPreference sideToneLevelPreference;
    private Preference hearThroughTeaserPreference;
    private Preference sideToneTeaserPreference;
    private PreferenceGroup hearThroughCategory;
    private PreferenceGroup sideToneCategory;
    private PreferenceGroup equalizerCategory;
    /**
     * One instance is handed to four switches through setThrottle, so they share it rather than
     * each holding its own; toMillis on a millisecond value leaves 800 unchanged.
     */
    private Throttle throttle = new Throttle(TimeUnit.MILLISECONDS.toMillis(800));
    /**
     * A Handler built with no arguments binds to the Looper of the thread that constructs the
     * fragment, so refreshRunnable runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Self-rescheduling poll that keeps the firmware section current while the screen is shown.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFragmentActive()) {
                // It reposts itself before refreshing, so the loop keeps going every second; once
                // isFragmentActive is false it stops reposting, and onStop also removes any
                // pending post.
                handler.postDelayed(this, REFRESH_INTERVAL_MS);
                refreshFirmwareState();
            }
        }
    };

    /**
     * The FirmwareUpdateInfo argument is ignored; refreshFirmwareState rereads the state from
     * Headset. Because it touches preferences, the refresh is routed through runOnUiThread.
     */
    private IHeadsetData headsetDataListener = new HeadsetDataAdapter() {
        @Override
        public void onFirmwareUpdateInfo(FirmwareUpdateInfo firmwareUpdateInfo) {
            // Read before the check; isFragmentActive only passes when this activity is non-null,
            // so the later call on it has an activity to use.
            final Activity activity = getActivity();
            if (isFragmentActive()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        HeadsetPreferenceFragment.this.refreshFirmwareState();
                    }
                });
            }
        }
    };

    /**
     * Subscribed in onStart for HEADSET_IDENTITY and HEADSET_CONNECTION_STATUS; updates that carry
     * no connection status are ignored.
     */
    private final ValueUpdateListener connectionStatusListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics metrics) {
            if (!metrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
                // Not what we were looking for.
                return;
            }

            // Any state other than CONNECTED closes the hosting activity, so the screen never
            // stays open for a disconnected headset.
            if (metrics.getHeadsetConnectionState() != IHeadsetData.STATE.CONNECTED) {
                // If headset is not connected anymore, finish this activity
                getActivity().finish();
            }
        }

        // Returning true asks for this callback on the main thread, where finishing the activity
        // belongs.
        @Override
        public boolean callBackOnMainThread() {
            return true;
        }

    };

    /**
     * Copies stored values into the hear-through and side-tone widgets for the four keys it knows;
     * any other key is ignored. Missing values fall back to false for switches and an empty string
     * for lists. The two sync methods also call it directly to seed the widgets.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener headsetPreferenceListener =
            new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                    if (key.equals(getString(R.string.settings_general_device_hear_through_key))) {
                        hearThroughPreference.setChecked(prefs.getBoolean(key, false));
                    } else if (key.equals(getString(R.string.settings_general_device_hear_through_mode_key))) {
                        hearThroughModePreference.setValue(prefs.getString(key, ""));
                    } else if (key.equals(getString(R.string.settings_general_device_side_tone_key))) {
                        sideTonePreference.setChecked(prefs.getBoolean(key, false));
                    } else if (key.equals(getString(R.string.settings_general_device_side_tone_level_key))) {
                        sideToneLevelPreference.setValue(prefs.getString(key, ""));
                    }
                }
            };

    /**
     * Current OTA download state, read fresh from the Headset singleton on every call.
     */
    private FirmwareOtaUpdateProgress getOtaUpdateProgress() {
        return Headset.getInstance().getOtaProgress();
    }

    /**
     * Reports whether the headset's current OTA progress is completed; updateFirmwareProgress uses
     * it to keep showing the complete state when no newer or required firmware exists.
     */
    private boolean isOtaUpdating() {
        return Headset.getInstance().getOtaProgress().isCompleted();
    }

    /**
     * Guard before posting work or touching views: needs an attached activity that is not
     * finishing, and a fragment that is visible, added and not detached. If the fragment is
     * hidden, the polling loop stops reposting.
     */
    private boolean isFragmentActive() {
        Activity activity = getActivity();
        return activity != null &&
                !activity.isFinishing() &&
                isVisible() &&
                isAdded() &&
                !isDetached();
    }

    /**
     * Only called when the last connected product has the MUSIC_EQUALIZER capability; a click
     * opens the equalizer activity and returning true marks the click handled.
     */
    private void setupMusicEqualizer() {
        Preference e = findPreferenceById(R.string.settings_general_device_simple_music_equalizer_key);
        e.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                 @Override
                 public boolean onPreferenceClick(Preference pref) {
                     MusicEqualizerActivity.launch(getContext());
                     return true;
                 }
             }
        );
    }

    /**
     * Builds the mode list from the capability's hear-through codes: 0 maps to the mixed label and
     * 1 to the on label, stored as decimal strings. Any other code is logged and skipped, so
     * entries and values stay the same length. For example, codes in the order 1, 0 give entries
     * on and mixed with values "1" and "0".
     */
    private void setupHearThroughPreferences() {
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();

        final Collection<Integer> selectedSettingValues = CapabilityManager.getInstance().getSelectedSettingValues(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, SettingType.HEAR_THROUGH_MODES);
        for (Integer hearThrough : selectedSettingValues) {
            switch (hearThrough) {
                case 0:
                    entries.add(getString(R.string.settings_general_device_hear_through_mixed));
                    values.add(Integer.toString(hearThrough));
                    break;
                case 1:
                    entries.add(getString(R.string.settings_general_device_hear_through_on));
                    values.add(Integer.toString(hearThrough));
                    break;
                default:
                    Logger.error(TAG, "HearThrough mode code unknown (" + hearThrough + ")");
                    break;
            }
        }
        hearThroughModePreference.setEntries(entries.toArray(new CharSequence[entries.size()]));
        hearThroughModePreference.setEntryValues(values.toArray(new CharSequence[values.size()]));
        // The summary shows the label for the stored value; getEntry gives null when the stored
        // value is not among the new values.
        hearThroughModePreference.setSummary(hearThroughModePreference.getEntry());

        // Both listeners accept every change, so the preference framework stores the new value
        // unchanged.
        hearThroughPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        hearThroughModePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // The teaser row only opens a help dialog with the question and answer strings; returning
        // true consumes the click.
        hearThroughTeaserPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogUtils.showAlert(
                        HeadsetPreferenceFragment.this.getContext(),
                        R.string.settings_general_device_hear_through_help_question,
                        R.string.settings_general_device_hear_through_help_question_answer
                );
                return true;
            }
        });
    }

    /**
     * Same pattern as hear-through, for side-tone levels: 0 is low, 1 medium and 2 high, with
     * values as decimal strings. Unknown codes are logged and dropped; codes 0 and 2 give values
     * "0" and "2" with the low and high labels.
     */
    private void setupSideTonePreferences() {
        List<CharSequence> entries = new ArrayList<>();
        List<CharSequence> values = new ArrayList<>();

        final Collection<Integer> selectedSettingValues = CapabilityManager.getInstance().getSelectedSettingValues(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, SettingType.SIDE_TONE_LEVELS);
        for (Integer sideTone : selectedSettingValues) {
            switch (sideTone) {
                case 0:
                    entries.add(getString(R.string.settings_general_device_side_tone_level_low));
                    values.add(Integer.toString(sideTone));
                    break;
                case 1:
                    entries.add(getString(R.string.settings_general_device_side_tone_level_medium));
                    values.add(Integer.toString(sideTone));
                    break;
                case 2:
                    entries.add(getString(R.string.settings_general_device_side_tone_level_high));
                    values.add(Integer.toString(sideTone));
                    break;
                default:
                    Logger.error(TAG, "HearThrough mode code unknown (" + sideTone + ")");
                    break;
            }
        }
        sideToneLevelPreference.setEntries(entries.toArray(new CharSequence[entries.size()]));
        sideToneLevelPreference.setEntryValues(values.toArray(new CharSequence[values.size()]));
        sideToneLevelPreference.setSummary(sideToneLevelPreference.getEntry());
        // With no level codes the level list is hidden, while the side-tone switch stays as set by
        // onCreate.
        sideToneLevelPreference.setVisible(!selectedSettingValues.isEmpty());

        sideTonePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        // Accepts every level change; configurePreference refreshes the summary label for this
        // key.
        sideToneLevelPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                return true;
            }
        });

        sideToneTeaserPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                DialogUtils.showAlert(
                        HeadsetPreferenceFragment.this.getContext(),
                        R.string.settings_general_device_side_tone_help_question,
                        R.string.settings_general_device_side_tone_help_question_answer
                );
                return true;
            }
        });
    }

    /**
     * Shown when a user action would start a second download while one is running.
     */
    private void showOtaDownloadingToast() {
        Toast.makeText(getContext(), R.string.fw_update_ota_already_downloading, Toast.LENGTH_LONG).show();
    }

    /**
     * Called from onStart, so calibration rows reflect the current session and stored calibration
     * each time the screen returns.
     */
    private void refreshCalibrationPreferences() {
        boolean sessionRunning = isSessionRunning();
        // The auto and both manual calibration rows are hidden while a session runs, or when
        // STEPRATE is not among the value types the data manager lists for false.
        if (sessionRunning || !ModelRegistry.dataManager.getValueTypesFor(false).contains(ValueType.STEPRATE)) {
            hidePreferences(new int[]{R.string.general_pedometer_auto_calibration_key, R.string.manualCalibrationWalkingKey, R.string.manualCalibrationRunningKey});
        }

        // The fields are refilled here, and the auto-calibration change listener in onCreate only
        // acts once both are non-null.
        walkingCalibrationPreference = findPreferenceById(R.string.manualCalibrationWalkingKey);
        if (walkingCalibrationPreference != null) {
            walkingCalibrationPreference.setSummary(getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isWalkManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isWalkAutoCalibrated()));
            // Enabled only when auto calibration is off and the row is already enabled. Because of
            // the AND, a row disabled here stays disabled until the auto-calibration listener
            // enables it again.
            walkingCalibrationPreference.setEnabled(!ModelRegistry.settingsStore.getCalibrationSettings().isAutoCalibrationEnabled() && walkingCalibrationPreference.isEnabled());
        }

        runningCalibrationPreference = findPreferenceById(R.string.manualCalibrationRunningKey);
        if (runningCalibrationPreference != null) {
            runningCalibrationPreference.setSummary(getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isRunManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isRunAutoCalibrated()));
            runningCalibrationPreference.setEnabled(!ModelRegistry.settingsStore.getCalibrationSettings().isAutoCalibrationEnabled() && runningCalibrationPreference.isEnabled());
        }
    }

    /**
     * Rebuilds the firmware section from the headset's current update info and identity. The
     * version summary, language list, progress row and click handlers are only set when both are
     * valid; otherwise only the progress row is hidden. It runs from onCreate, from every poll and
     * from the firmware info callback.
     */
    private void refreshFirmwareState() {
        final FirmwareUpdateInfo updateInfo = Headset.getInstance().getFirmwareUpdateInfo();
        // Stored in a field because isUpdateRequired, isNewerThanHeadsetFirmware and the click
        // listeners read it later.
        headsetIdentity = Headset.getInstance().getIdentity();
        if (updateInfo.isValid() && headsetIdentity.valid) {
            // The current language comes from the stored connected-language LCID, not from the
            // list's own value.
            final FirmwareLanguage language = new FirmwareLanguage(ModelRegistry.settingsStore.getHeadsetSettings().getConnectedLanguage());

            firmwarePreference.setSummary(headsetIdentity.version);

            languagePreference.setSummary(new Locale(language.getIsoCode()).getDisplayLanguage());
            // Left disabled when the update info offers no languages, so the picker cannot open on
            // an empty list.
            languagePreference.setEnabled(!updateInfo.languages.isEmpty());

            List<CharSequence> entries = new ArrayList<>();
            List<CharSequence> values = new ArrayList<>();
            // Entries are display names made from each language's ISO code; values are LCIDs as
            // decimal strings, kept index-aligned.
            for (FirmwareLanguage availableLanguage : updateInfo.languages) {
                entries.add(new Locale(availableLanguage.getIsoCode()).getDisplayLanguage());
                values.add(Integer.toString(availableLanguage.getLcid()));
            }
            languagePreference.setEntries(entries.toArray(new CharSequence[entries.size()]));
            languagePreference.setEntryValues(values.toArray(new CharSequence[values.size()]));

            // Selects the stored language if it is offered. If not, setValueIndex is skipped and
            // the list keeps whatever value it had.
            int selectedIndex = values.indexOf(Integer.toString(language.getLcid()));
            if (selectedIndex >= 0) {
                languagePreference.setValueIndex(selectedIndex);
            }

            updateFirmwareProgress(updateInfo);

            // The listeners are replaced on each refresh, so they always capture the latest
            // updateInfo.
            firmwareProgressPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(final Preference preference) {
                    // The selection pairs the update info with the stored connected language and
                    // the headset serial.
                    final FirmwareUpdateSelection selection = new FirmwareUpdateSelection(updateInfo, new FirmwareLanguage(ModelRegistry.settingsStore.getHeadsetSettings().getConnectedLanguage()), headsetIdentity.serial);
                    // The OTA branches are checked in order: a running download shows a toast; a
                    // completed one opens the update activity with its stored selection; an error
                    // retries the stored selection with no dialog; anything else asks through the
                    // download dialog. Without OTA, the support page opens instead.
                    if (updateInfo.supportsOta) {
                        FirmwareOtaUpdateProgress otaUpdateProgress = getOtaUpdateProgress();
                        if (otaUpdateProgress.isUpdating()) {
                            showOtaDownloadingToast();
                        } else if (otaUpdateProgress.isCompleted()) {
                            Intent activityIntent = FirmwareUpdateActivity.createIntent(getContext(), otaUpdateProgress.getSelection());
                            getActivity().startActivity(activityIntent);
                        } else if (otaUpdateProgress.hasError()) {
                            FirmwareUpdateSelection storedSelection = otaUpdateProgress.getSelection();
                            if (storedSelection != null) {
                                startFirmwareDownload(storedSelection);
                            }
                        } else {
                            showDownloadDialog(selection);
                        }
                    } else {
                        launchFirmwareUpdate(selection);
                    }
                    // Returning false leaves the click unhandled, so the preference's default
                    // click handling still runs.
                    return false;
                }
            });

            languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Acts only when the chosen LCID differs from the stored connected language;
                    // picking the current language does nothing.
                    if (Integer.valueOf(newValue.toString()) != ModelRegistry.settingsStore.getHeadsetSettings().getConnectedLanguage()) {
                        FirmwareLanguage language = new FirmwareLanguage(Integer.valueOf(newValue.toString()));
                        final FirmwareUpdateSelection selection = new FirmwareUpdateSelection(updateInfo, language, headsetIdentity.serial);
                        if (updateInfo.supportsOta) {
                            FirmwareOtaUpdateProgress otaUpdateProgress = getOtaUpdateProgress();
                            if (otaUpdateProgress.isUpdating()) {
                                showOtaDownloadingToast();
                            } else if (otaUpdateProgress.isCompleted() && language.equals(otaUpdateProgress.getSelection().getLanguage())) {
                                Intent activityIntent = FirmwareUpdateActivity.createIntent(getContext(), otaUpdateProgress.getSelection());
                                getActivity().startActivity(activityIntent);
                            } else {
                                showDownloadDialog(selection);
                            }
                        } else {
                            launchFirmwareUpdate(selection);
                        }
                    }
                    // Returning false rejects the change, so the list never stores the pick
                    // itself; the next refresh reselects the stored connected language.
                    return false;
                }
            });
        } else {
            setFirmwareProgressVisible(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The preference tree must already exist here, because every lookup below reads it.
        super.onCreate(savedInstanceState);

        // All four throttled switches share the one throttle instance.
        voicePromptsPreference = (CustomSwitchPreference) findPreferenceById(R.string.settings_general_device_voice_prompts_key);
        voicePromptsPreference.setThrottle(throttle);
        callerIdPreference = (CustomSwitchPreference) findPreferenceById(R.string.settings_general_device_voice_prompts_caller_id_key);
        callerIdPreference.setThrottle(throttle);

        hearThroughCategory = (PreferenceGroup) findPreferenceById(R.string.settings_general_device_hear_through_category_key);
        sideToneCategory = (PreferenceGroup) findPreferenceById(R.string.settings_general_device_side_tone_category_key);
        firmwareCategory = (PreferenceGroup) findPreferenceById(R.string.settings_general_device_firmware_category_key);
        equalizerCategory = (PreferenceGroup) findPreferenceById(R.string.settings_general_device_music_equalizer_category_key);

        // Hear-through and side-tone rows are looked up inside their categories, so keys must sit
        // under those groups in the XML.
        hearThroughPreference = (CustomSwitchPreference) hearThroughCategory.findPreference(getString(R.string.settings_general_device_hear_through_key));
        hearThroughPreference.setThrottle(throttle);

        hearThroughModePreference = (ListPreference) hearThroughCategory.findPreference(getString(R.string.settings_general_device_hear_through_mode_key));
        hearThroughModePreference.setSummary(hearThroughModePreference.getEntry());

        hearThroughTeaserPreference = hearThroughCategory.findPreference(getString(R.string.settings_general_device_hear_through_teaser_key));

        sideTonePreference = (CustomSwitchPreference) sideToneCategory.findPreference(getString(R.string.settings_general_device_side_tone_key));
        sideTonePreference.setThrottle(throttle);

        sideToneLevelPreference = (ListPreference) sideToneCategory.findPreference(getString(R.string.settings_general_device_side_tone_level_key));
        sideToneLevelPreference.setSummary(sideToneLevelPreference.getEntry());

        sideToneTeaserPreference = sideToneCategory.findPreference(getString(R.string.settings_general_device_side_tone_teaser_key));

        Preference walking = findPreferenceById(R.string.manualCalibrationWalkingKey);
        // Both manual calibration rows open the same activity; only the "testdefinition" extra
        // differs, 1 for walking and 2 for running.
        Intent intent = new Intent(getActivity(), PedometerCalibrationActivity.class);
        intent.putExtra("testdefinition", 1);
        walking.setIntent(intent);

        walking.setSummary(getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isWalkManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isWalkAutoCalibrated()));

        Preference running = findPreferenceById(R.string.manualCalibrationRunningKey);
        Intent runningIntent = new Intent(getActivity(), PedometerCalibrationActivity.class);
        runningIntent.putExtra("testdefinition", 2);
        running.setIntent(runningIntent);

        running.setSummary(getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isRunManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isRunAutoCalibrated()));

        Preference autoCalibrate = findPreferenceById(R.string.general_pedometer_auto_calibration_key);
        // Builds a two-line status, walking line then running line, each from getCalibrationStatus
        // formatted in the app locale.
        String summary = String.format(AppLocale.getLocale(), getString(R.string.calibration_status_walking_head), getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isWalkManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isWalkAutoCalibrated())) + "\n" + String.format(AppLocale.getLocale(), getString(R.string.calibration_status_running_head), getCalibrationStatus(ModelRegistry.settingsStore.getCalibrationSettings().isRunManualCalibrated(), ModelRegistry.settingsStore.getCalibrationSettings().isRunAutoCalibrated()));
        // Appended to the XML summary after a blank line; the result is base text, blank line,
        // walking status, newline, running status.
        autoCalibrate.setSummary(autoCalibrate.getSummary() + "\n\n" + summary);
        autoCalibrate.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object object) {
                // The new checked value is inverted: turning auto calibration on disables both
                // manual rows and turning it off enables them. It only acts once
                // refreshCalibrationPreferences has set both fields in onStart.
                boolean value = !(Boolean) object;
                if (runningCalibrationPreference != null && walkingCalibrationPreference != null) {
                    runningCalibrationPreference.setEnabled(value);
                    walkingCalibrationPreference.setEnabled(value);
                }
                return true;
            }
        });

        firmwarePreference = firmwareCategory.findPreference(getString(R.string.settings_general_device_firmware_key));
        // Stored version shown first; refreshFirmwareState replaces it with the identity version
        // when update info and identity are valid.
        firmwarePreference.setSummary(ModelRegistry.settingsStore.getHeadsetSettings().getConnectedVersion());

        firmwareProgressPreference = (ProgressBarPreference) firmwareCategory.findPreference(getString(R.string.settings_general_device_firmware_progress_key));

        languagePreference = (ListPreference) firmwareCategory.findPreference(getString(R.string.settings_general_device_language_key));
        int lang = ModelRegistry.settingsStore.getHeadsetSettings().getConnectedLanguage();
        // Summary is the display name of the stored language LCID, turned into an ISO code through
        // FirmwareLanguage.
        languagePreference.setSummary(new Locale(new FirmwareLanguage(lang).getIsoCode()).getDisplayLanguage());


        // Each capability check looks at the last connected product; missing features are hidden
        // rather than removed.
        if (!CapabilityManager.getInstance().hasSelectedSettings(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, new SettingType[]{SettingType.VOICE_PROMPTS})) {
            voicePromptsPreference.setVisible(false);
        }

        if (!CapabilityManager.getInstance().hasSelectedSettings(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, new SettingType[]{SettingType.CALLER_ID_PROMPTS})) {
            callerIdPreference.setVisible(false);
        }

        // Hides every child of the category but not the category itself; updateGroupVisibility
        // runs afterwards.
        if(!CapabilityManager.getInstance().hasSelectedSettings(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, new SettingType[]{SettingType.HEAR_THROUGH_MODES})) {
            for (int i = 0; i < hearThroughCategory.getPreferenceCount(); i++) {
                hearThroughCategory.getPreference(i).setVisible(false);
            }
        } else {
            setupHearThroughPreferences();
        }

        if (!CapabilityManager.getInstance().hasSelectedSettings(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, new SettingType[]{SettingType.SIDE_TONE})) {
            for (int i = 0; i < sideToneCategory.getPreferenceCount(); i++) {
                sideToneCategory.getPreference(i).setVisible(false);
            }
        } else {
            setupSideTonePreferences();
        }

        if (!CapabilityManager.getInstance().hasSelectedSettings(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, new SettingType[]{SettingType.MUSIC_EQUALIZER})) {
            for (int i = 0; i < equalizerCategory.getPreferenceCount(); i++) {
                equalizerCategory.getPreference(i).setVisible(false);
            }
        } else {
            setupMusicEqualizer();
        }

        // Runs after all capability hiding, so updateGroupVisibility sees the final visibility of
        // each child.
        refreshFirmwareState();
        updateGroupVisibility();
        applyCustomCategoryLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Calibration and all listeners are set up here and undone in onStop, so they are only
        // live while the screen is started.
        refreshCalibrationPreferences();
        ModelRegistry.dataManager.subscribeWithValueTypes(connectionStatusListener, new HashSet<>(Arrays.asList(
                ValueType.HEADSET_IDENTITY,
                ValueType.HEADSET_CONNECTION_STATUS
        )));

        Headset.getInstance().addDataListener(headsetDataListener);
        // Posting at once gives an immediate refresh; the runnable then repeats every second.
        handler.post(refreshRunnable);

        SharedPreferences p = PreferencesHelper.getPreferences(getContext());
        // Seeds the widgets from stored values before the listener is registered, so changes made
        // while stopped still show.
        syncHearThroughPreferences(p);
        syncSideTonePreferences(p);

        p.registerOnSharedPreferenceChangeListener(headsetPreferenceListener);
    }

    @Override
    public void onStop() {
        // Mirrors onStart: stops polling and drops each subscription and listener, so no callback
        // reaches a stopped fragment.
        super.onStop();
        handler.removeCallbacks(refreshRunnable);
        ModelRegistry.dataManager.unsubscribe(connectionStatusListener);
        Headset.getInstance().removeDataListener(headsetDataListener);
        PreferencesHelper.getPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(headsetPreferenceListener);
    }

    /**
     * Marks the bar complete; the title differs for OTA and manual updates, and the summary names
     * the selection, or is cleared when there is none.
     */
    private void showFirmwareCompleteState(FirmwareUpdateInfo updateInfo, FirmwareOtaUpdateProgress updateProgress) {
        firmwareProgressPreference.setComplete();
        firmwareProgressPreference.setTitle(updateInfo.supportsOta ? R.string.settings_general_device_firmware_progress_complete_ota : R.string.settings_general_device_firmware_progress_complete_manual);
        if (updateProgress.getSelection() != null) {
            String version = getString(R.string.settings_general_device_firmware_progress_version, FirmwareUpdateSelection.describeSelection(updateProgress.getSelection()));
            firmwareProgressPreference.setSummary(version);
        } else {
            firmwareProgressPreference.setSummary((CharSequence) null);
        }
    }

    /**
     * Picks the progress row state. Invalid info hides it. When the offered version is newer than
     * the headset's, or the scheduler reports an update, the row is shown with the OTA state.
     * Otherwise it is shown in the complete state only when the OTA progress is completed. For
     * example, headset 1.2 with info 1.3 counts as newer.
     */
    private void updateFirmwareProgress(FirmwareUpdateInfo updateInfo) {
        FirmwareOtaUpdateProgress updateProgress;

        if (!updateInfo.isValid()) {
            setFirmwareProgressVisible(false);
        } else if (isNewerThanHeadsetFirmware(updateInfo) || isUpdateRequired(updateInfo)) {
            updateProgress = getOtaUpdateProgress();
            setFirmwareProgressVisible(true);
            // Running is checked first, then completed; both the error case and the remaining idle
            // case use the failed layout.
            if (updateProgress.isUpdating()) {
                updateFirmwareRunningProgress(updateProgress);
            } else if (updateProgress.isCompleted()) {
                showFirmwareCompleteState(updateInfo, updateProgress);
            } else if (updateProgress.hasError()) {
                showFirmwareFailedState(updateInfo, updateProgress);
            } else {
                showFirmwareFailedState(updateInfo, updateProgress);
            }
        } else {
            if (isOtaUpdating()) {
                updateProgress = getOtaUpdateProgress();
                setFirmwareProgressVisible(true);
                showFirmwareCompleteState(updateInfo, updateProgress);
            } else {
                setFirmwareProgressVisible(false);
            }
        }
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String rootKey) {
        // Inflates the screen; onCreate depends on these keys being present.
        addPreferencesFromResource(R.xml.pref_device);
    }

    @Override
    protected void configurePreference(String key, Preference preference) {
        // Keeps the two list summaries in step with the chosen entry label for the hear-through
        // mode and side-tone level keys; other keys are left alone.
        if (key.equals(getString(R.string.settings_general_device_hear_through_mode_key))) {
            String currentSelection = hearThroughModePreference.getEntry().toString();
            String newValue = ((ListPreference) preference).getEntry().toString();
            hearThroughModePreference.setSummary(newValue);
        } else if (key.equals(getString(R.string.settings_general_device_side_tone_level_key))) {
            String newValue = ((ListPreference) preference).getEntry().toString();
            sideToneLevelPreference.setSummary(newValue);
        }
    }

    /**
     * Uses the headsetIdentity field set by the latest refreshFirmwareState.
     */
    private boolean isUpdateRequired(final FirmwareUpdateInfo updateInfo) {
        return FirmwareUpdateScheduler.getInstance().isUpdateAvailable(updateInfo, headsetIdentity);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // The language picker is blocked with a toast while an OTA download runs; every other
        // dialog, and this one when idle, goes to the default handling.
        if (preference.getKey().equals(getString(R.string.settings_general_device_language_key))) {
            if (getOtaUpdateProgress().isUpdating()) {
                showOtaDownloadingToast();
                return;
            }
        }
        super.onDisplayPreferenceDialog(preference);
    }

    private void showFirmwareFailedState(FirmwareUpdateInfo updateInfo, FirmwareOtaUpdateProgress updateProgress) {
        // Resets the bar to 0; the summary holds the selection's version line and the failure text
        // on separate lines, or is cleared when there is no selection.
        firmwareProgressPreference.setProgress(0);
        firmwareProgressPreference.setTitle(R.string.settings_general_device_firmware_progress_failed_title);
        if (updateProgress.getSelection() != null) {
            String version = getString(R.string.settings_general_device_firmware_progress_version, FirmwareUpdateSelection.describeSelection(updateProgress.getSelection()));
            String failed = getString(R.string.settings_general_device_firmware_progress_failed_desc);
            firmwareProgressPreference.setSummary(version + "\n" + failed);
        } else {
            firmwareProgressPreference.setSummary((CharSequence) null);
        }
    }

    /**
     * The message names the selection; Download starts it and Cancel has no listener, so the
     * dialog just closes.
     */
    private void showDownloadDialog(final FirmwareUpdateSelection selection) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(getString(R.string.fw_update_ota_download_dialog_text, FirmwareUpdateSelection.describeSelection(selection)));
        builder.setPositiveButton(R.string.dialog_button_download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startFirmwareDownload(selection);
            }
        });
        builder.setNegativeButton(R.string.dialog_button_cancel, null);
        DialogUtils.showBuilderDialog(builder);
    }

    /**
     * Used when a firmware download is in progress.
     */
    private void updateFirmwareRunningProgress(FirmwareOtaUpdateProgress updateProgress) {
        // Called from updateFirmwareProgress while a download is running.
        firmwareProgressPreference.setTitle(R.string.settings_general_device_firmware_progress_running);
        if (updateProgress.getSelection() != null) {
            // Scales the overall progress by the bar's max and truncates to an int. For example,
            // max 100 and overall 0.426 give 42, while anything that rounds below 1 shows an
            // indeterminate bar instead.
            int progressValue = (int) (firmwareProgressPreference.getMax() * updateProgress.getOverallProgress());
            if (progressValue < 1) {
                firmwareProgressPreference.setIndeterminate(true);
            } else {
                firmwareProgressPreference.setIndeterminate(false);
                firmwareProgressPreference.setProgress(progressValue);
            }
            String version = getString(R.string.settings_general_device_firmware_progress_version, FirmwareUpdateSelection.describeSelection(updateProgress.getSelection()));
            firmwareProgressPreference.setSummary(version);
        } else {
            // Without a selection there is nothing to describe, so the bar spins and the summary
            // is cleared.
            firmwareProgressPreference.setIndeterminate(true);
            firmwareProgressPreference.setSummary((CharSequence) null);
        }
    }

    /**
     * Feeds both side-tone keys through the change listener to copy their stored values into the
     * widgets.
     */
    private void syncSideTonePreferences(SharedPreferences p) {
        headsetPreferenceListener.onSharedPreferenceChanged(p, getString(R.string.settings_general_device_side_tone_key));
        headsetPreferenceListener.onSharedPreferenceChanged(p, getString(R.string.settings_general_device_side_tone_level_key));
    }

    private void startFirmwareDownload(FirmwareUpdateSelection firmwareUpdateSelection) {
        // The update notification is dismissed before the request, whether or not the request is
        // accepted.
        NotificationController.getInstance().dismissUpdateNotification(getContext(), true);
        // Only when the headset accepts the request is the selection marked dismissed in the
        // scheduler, notifications allowed again and the progress row redrawn; on refusal nothing
        // further happens.
        if (Headset.getInstance().requestFirmwareUpdate(firmwareUpdateSelection)) {
            FirmwareUpdateScheduler.getInstance().onUpdateDismissed(firmwareUpdateSelection);
            FirmwareUpdateScheduler.getInstance().allowNotification();
            updateFirmwareProgress(Headset.getInstance().getFirmwareUpdateInfo());
        }
    }

    /**
     * Treats the progress row as present only when it is the category's first child, so the check
     * depends on that position. It is added only when absent and removed through the base helper
     * only when present, so repeated calls do nothing.
     */
    private void setFirmwareProgressVisible(boolean displayed) {
        Preference firstPref = firmwareCategory.getPreference(0);
        if (displayed) {
            if (!firstPref.getKey().equals(firmwareProgressPreference.getKey())) {
                firmwareCategory.addPreference(firmwareProgressPreference);
            }
        } else {
            if (firstPref.getKey().equals(firmwareProgressPreference.getKey())) {
                removeGroupPreferences(firmwareCategory.getKey(), new Preference[]{firmwareProgressPreference});
            }
        }
    }

    private boolean isNewerThanHeadsetFirmware(final FirmwareUpdateInfo updateInfo) {
        // Compares the offered version with the headset's; a positive result means the offer is
        // newer, as with 1.3 against 1.2.
        return updateInfo.version.compareTo(new FirmwareVersion(headsetIdentity.version)) > 0;
    }

    private void launchFirmwareUpdate(FirmwareUpdateSelection selection) {
        // Used when the update does not support OTA: opens the update's support URL in a viewer
        // and dismisses the update notification.
        Intent intent = AppUtils.createViewIntentFromUrl(selection.getInfo().supportUrl);
        NotificationController.getInstance().dismissUpdateNotification(getContext(), true);
        getActivity().startActivity(intent);
    }

    private String getCalibrationStatus(boolean manuallyCalibrated, boolean calibrated) {
        // Manual calibration takes priority. (true, x) gives manually calibrated, (false, true)
        // gives the auto-calibration string and (false, false) gives not calibrated.
        return getString(manuallyCalibrated ? R.string.calibration_status_manually_calibrated : (calibrated ? R.string.calibration_autocalibration_toggle_head : R.string.calibration_status_not_calibrated));
    }

    private void syncHearThroughPreferences(SharedPreferences p) {
        // Feeds both hear-through keys through the change listener to copy their stored values
        // into the widgets.
        headsetPreferenceListener.onSharedPreferenceChanged(p, getString(R.string.settings_general_device_hear_through_key));
        headsetPreferenceListener.onSharedPreferenceChanged(p, getString(R.string.settings_general_device_hear_through_mode_key));
    }
}
