/*
 * Configures voice readouts: a time interval picker where 0 means off, a distance interval picker
 * over a resource list, per-metric readout toggles pruned by supported value types, and an
 * autopause sensitivity list kept only when the build flag is on. onCreate builds and prunes the
 * entries. configurePreference keeps the readout switch and the sensitivity summary in step with
 * the stored settings.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;

import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.settings.CustomSwitchPreference;
import com.britetix.sport.core.ui.settings.NumberPickerPreference;

public class VoiceReadoutsPreferenceFragment extends BaseSettingsFragment {

	private CustomSwitchPreference useReadoutSwitch;
	private ListPreference autopauseSensitivityPreference;

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_voice_readouts);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final NumberPickerPreference timePreference =
				(NumberPickerPreference) findPreferenceById(R.string.training_voice_readout_time_interval_key);
		timePreference.setPlainValue(true);
		int maxValue = getResources().getInteger(R.integer.training_voice_readout_time_interval_max_value);
		timePreference.setMinValue(0);
		timePreference.setMaxValue(maxValue);
		// Holds one label for each value from 0 to the maximum, so each index equals its minutes.
		// For example, a maximum of 10 gives 11 labels: "off" at 0, then "1" to "10".
		String[] timeOptions = new String[maxValue + 1];
		timeOptions[0] = getString(R.string.dialog_read_out_every_duration_off);

		for (int i = 1; i < timeOptions.length; ++i) {
			timeOptions[i] = Integer.toString(i);
		}

		useReadoutSwitch = (CustomSwitchPreference) findPreferenceById(R.string.training_voice_readout_use_readout_key);
		
		// The stored time interval is used as an index into these labels.
		timePreference.setValueWithLabelsAndUnit(ModelRegistry.settingsStore.getVoiceReadoutSettings().getTimeInterval(), timeOptions, R.string.minutes);

		String[] distanceOptions = getResources().getStringArray(R.array.dialog_read_out_every_distance_array);

		final NumberPickerPreference distancePreference =
				(NumberPickerPreference) findPreferenceById(R.string.training_voice_readout_distance_interval_key);
		distancePreference.setPlainValue(true);
		// The value is an index into distanceOptions, not a distance; the unit label is kilometers
		// for Metric and miles for any other system.
		distancePreference.setValueWithLabelsAndUnit(
				ModelRegistry.settingsStore.getVoiceReadoutSettings().getDistanceIntervalIndex(),
				distanceOptions,
				UnitSystem.getUnits() == UnitSystem.UNITS.Metric ? R.string.kilometer : R.string.miles);
		distancePreference.setMinValue(0);
		// The range covers exactly the label indexes, 0 to length minus 1.
		distancePreference.setMaxValue(distanceOptions.length - 1);

		// Readouts for value types the device cannot supply are removed from the cardio category.
		if (!isValueTypeSupported(ValueType.FB_ETE_TRAINING_EFFECT)) {
			removeGroupPreferencesByKey(getString(R.string.training_voice_readout_cardio_category_key),
							new int[]{R.string.training_voice_readout_training_effect_key});
		}
		if (!isValueTypeSupported(ValueType.HR)) {
			removeGroupPreferencesByKey(getString(R.string.training_voice_readout_cardio_category_key),
							new int[]{
								R.string.training_voice_readout_heart_rate_zone_key,
								R.string.training_voice_readout_avg_heart_rate_key,
								R.string.training_voice_readout_current_heart_rate_key});
		}
		if (!isValueTypeSupported(ValueType.STEPRATE)) {
			removeGroupPreferencesByKey(getString(R.string.training_voice_readout_cardio_category_key),
							new int[]{R.string.training_voice_readout_current_cadence_key});
		}
		if (!isValueTypeSupported(ValueType.FIT_OK)) {
			removeGroupPreferencesByKey(getString(R.string.training_voice_readout_cardio_category_key),
							new int[]{R.string.training_voice_readout_sensor_status_key});
		}

		autopauseSensitivityPreference = (ListPreference) findPreferenceById(R.string.general_autopause_sensitivity_key);

		// The sensitivity entry is kept only when the build feature flag is on.
		if (!BuildConfig.FEATURE_AUTOPAUSE_SENSITIVITY) {
			removePreference(R.string.general_autopause_sensitivity_key);
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {
		if (key.equals(getString(R.string.training_voice_readout_use_readout_key))) {
			// The switch mirrors the stored isUseReadout value.
			useReadoutSwitch.setChecked(ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());
		} else if (key.equals(getString(R.string.general_autopause_sensitivity_key))) {
			// The summary shows the label of the selected entry.
			autopauseSensitivityPreference.setSummary(autopauseSensitivityPreference.getEntry());
		}
	}
}
