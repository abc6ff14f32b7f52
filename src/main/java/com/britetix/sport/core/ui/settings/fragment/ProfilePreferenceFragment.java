/*
 * Edits the user's profile as a preference screen: birth date, height, weight, gender, unit
 * system, and resting and maximum heart rate. onCreate looks up each entry and seeds its range and
 * value from the profile settings in ModelRegistry.settingsStore. It also links the heart rate
 * entries so that the maximum's lower bound follows the resting rate. Taps go through
 * onDisplayPreferenceDialog, which opens a custom picker and refreshes the entry's display through
 * a ValueSupplier callback. The max heart rate switch is handled in configurePreference, which
 * either opens the manual dialog or resets to the automatic value.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.settings.BirthDatePicker;
import com.britetix.sport.core.ui.settings.BirthDatePreference;
import com.britetix.sport.core.ui.settings.CustomSwitchPreference;
import com.britetix.sport.core.ui.settings.GenderPicker;
import com.britetix.sport.core.ui.settings.HeightPicker;
import com.britetix.sport.core.ui.settings.HeightPreference;
import com.britetix.sport.core.ui.settings.NumberPickerPreference;
import com.britetix.sport.core.ui.settings.UnitsPicker;
import com.britetix.sport.core.ui.settings.WeightPicker;

import java.util.Date;

public class ProfilePreferenceFragment extends BaseSettingsFragment {

	private BirthDatePreference birthDatePreference;
	private HeightPreference heightPreference;
	private NumberPickerPreference weightPreference;
	private NumberPickerPreference genderPreference;
	private NumberPickerPreference unitSystemPreference;
	private CustomSwitchPreference maxHeartRateSwitch;
	private NumberPickerPreference maxHeartRatePreference;
	/**
	 * A fresh PersonalData shared by the birth date, height, weight and gender pickers; the units
	 * picker does not receive it.
	 */
	private PersonalData personalData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		personalData = new PersonalData();

		birthDatePreference = (BirthDatePreference) findPreferenceById(R.string.profile_birth_date_key);
		// The stored birth date is turned into a millisecond timestamp for the preference.
		birthDatePreference.setTimeMillis(Long.valueOf(ModelRegistry.settingsStore.getProfileSettings().getBirthDate()));

		heightPreference = (HeightPreference) findPreferenceById(R.string.profile_height_key);
		heightPreference.updateSummary();

		weightPreference = (NumberPickerPreference) findPreferenceById(R.string.profile_weight_key);
		weightPreference.setMinValue(getResources().getInteger(R.integer.settings_min_weight));
		weightPreference.setMaxValue(getResources().getInteger(R.integer.settings_max_weight));
		weightPreference.setValueWithUnit(ModelRegistry.settingsStore.getProfileSettings().getWeight(), R.string.kg);

		genderPreference = (NumberPickerPreference) findPreferenceById(R.string.profile_gender_key);
		// The range runs from the FEMALE ordinal to the MALE ordinal, so the value held here is
		// the gender's ordinal, not the enum itself.
		genderPreference.setMinValue(PersonalData.GENDER.FEMALE.ordinal());
		genderPreference.setMaxValue(PersonalData.GENDER.MALE.ordinal());
		genderPreference.setValueWithLabels(ModelRegistry.settingsStore.getProfileSettings().getGender().ordinal(), getResources().getStringArray(R.array.dialog_gender_options));

		unitSystemPreference = (NumberPickerPreference) findPreferenceById(R.string.profile_unit_system_key);
		String[] unitSystems = getResources().getStringArray(R.array.unitsMetric);
		// One value for each label string, and the current value is the unit system's ordinal.
		unitSystemPreference.setValueCount(unitSystems.length);
		unitSystemPreference.setValueWithLabels(UnitSystem.getUnits().ordinal(), unitSystems);

		maxHeartRatePreference = (NumberPickerPreference) findPreferenceById(R.string.profile_maximum_heart_rate_key);
		maxHeartRatePreference.setMinValue(ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate()); //set the min to be the resting HR (cannot be lower)
		maxHeartRatePreference.setMaxValue(getResources().getInteger(R.integer.settings_max_heart_rate));

		int maxHR = ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate();
		maxHeartRatePreference.setValueWithUnit(maxHR, R.string.bpm_l);

		maxHeartRateSwitch = (CustomSwitchPreference) findPreferenceById(R.string.profile_maximum_heart_rate_switch_key);
		// Runs only after the switch lookup above, because updateMaxHeartRate reads both the
		// switch and the max entry.
		updateMaxHeartRate();
		maxHeartRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Any manual change to the max first calls resetMaxHeartRate on the profile
				// settings; returning true lets the preference accept newValue.
				ModelRegistry.settingsStore.getProfileSettings().resetMaxHeartRate();
				return true;
			}
		});

		final NumberPickerPreference restingHeartRatePreference = (NumberPickerPreference) findPreferenceById(R.string.profile_resting_heart_rate_key);
		restingHeartRatePreference.setMinValue(getResources().getInteger(R.integer.settings_min_heart_rate));
		restingHeartRatePreference.setMaxValue(getResources().getInteger(R.integer.settings_max_heart_rate));
		restingHeartRatePreference.setValueWithUnit(ModelRegistry.settingsStore.getProfileSettings().getRestingHeartRate(), R.string.bpm_l);
		restingHeartRatePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				// Keeps the max entry's lower bound equal to the new resting rate. For example, a
				// resting rate of 62 means the max picker cannot go below 62. This assumes
				// newValue arrives as an Integer.
				maxHeartRatePreference.setMinValue((int) newValue);
				return true;
			}
		});

		// When the device cannot supply HR, the manual max and resting heart rate entries are removed.
		if (!isValueTypeSupported(ValueType.HR)) {
			// The whole max heart rate category is removed, and the resting entry is removed from
			// the personal data group.
			removePreference(R.string.profile_maximum_heart_rate_category_key);
			removeGroupPreferencesByKey(getString(R.string.profile_persondata_category_key),
						new int[]{R.string.profile_resting_heart_rate_key});
		}

	}

	/**
	 * The max entry is editable only while the switch is unchecked, meaning manual mode; the value
	 * is then re-read from settings so that a recalculated value is shown.
	 */
	private void updateMaxHeartRate() {
		maxHeartRatePreference.setEnabled(!maxHeartRateSwitch.isChecked());
		int maxHR = ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate();
		maxHeartRatePreference.setValue(maxHR);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_profile);
	}

	@Override
	public void onDisplayPreferenceDialog(final Preference preference) {
		final String key = preference.getKey();
		// Each branch matches the key against a string resource; keys that match none of them fall
		// through to the default dialog handling in super.
		if (getString(R.string.profile_birth_date_key).equals(key)) {
			new BirthDatePicker(personalData, new ValueSupplier<Date>() {
				@Override
				public void supply(Date date) {
					birthDatePreference.setDate(date);
					// An automatic max heart rate follows the age
					updateMaxHeartRate();
				}
			}).show(getContext(), getFragmentManager());
		} else if (getString(R.string.profile_height_key).equals(key)) {
			new HeightPicker(personalData, new ValueSupplier<Integer>() {
				@Override
				public void supply(Integer height) {
					heightPreference.updateSummary();
				}
			}).show(getContext(), getFragmentManager());
		} else if (getString(R.string.profile_weight_key).equals(key)) {
			new WeightPicker(personalData, new ValueSupplier<Integer>() {
				@Override
				public void supply(Integer weight) {
					weightPreference.setValue(weight);
				}
			}).show(getContext(), getFragmentManager());
		} else if (getString(R.string.profile_gender_key).equals(key)) {
			new GenderPicker(personalData, new ValueSupplier<PersonalData.GENDER>() {
				@Override
				public void supply(PersonalData.GENDER gender) {
					genderPreference.setValue(gender.ordinal());
				}
			}).show(getContext(), getFragmentManager());
		} else if (getString(R.string.profile_unit_system_key).equals(key)) {
			// A unit change also refreshes the weight and height summaries, since those show
			// values in the chosen units.
			new UnitsPicker(new ValueSupplier<UnitSystem.UNITS>() {
				@Override
				public void supply(UnitSystem.UNITS units) {
					unitSystemPreference.setValue(units.ordinal());
					unitSystemPreference.updateSummary();
					weightPreference.updateSummary();
					heightPreference.updateSummary();
				}
			}).show(getContext(), getFragmentManager());
		} else {
			super.onDisplayPreferenceDialog(preference);
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {
		if (key.equals(getString(R.string.profile_maximum_heart_rate_switch_key))) {
			// A missing stored value defaults to true, so an unset switch counts as automatic.
			boolean isAuto = Boolean.valueOf(PreferencesHelper.getDefaultPreferences().getBoolean(key, true));
			if (!isAuto) {
				// Toggling user setting, open dialog for input
				maxHeartRatePreference.setEnabled(true);
				// The entry must be enabled first, because updateMaxHeartRate disables it while
				// the switch is checked.
				onDisplayPreferenceDialog(maxHeartRatePreference);
			} else {
				// Automatic, set to default and update dependencies.
				ModelRegistry.settingsStore.getProfileSettings().resetMaxHeartRate();
				updateMaxHeartRate();
			}
		}
	}

}
