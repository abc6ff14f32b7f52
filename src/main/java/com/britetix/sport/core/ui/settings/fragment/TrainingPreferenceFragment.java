/*
 * Shows the training settings, opens the workout display editor from one entry, and removes
 * entries that the caller's configuration or the selected product's permissions do not allow. The
 * TrainingSettingsConfiguration is optional: without fragment arguments, or without the
 * parcelable, none of the configuration-based removals apply.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.WorkoutCardioActivity;
import com.britetix.sport.core.ui.start.TrainingSettingsConfiguration;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.PolicyPermission;

public class TrainingPreferenceFragment extends BaseSettingsFragment {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_trainings_settings);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findPreferenceById(R.string.display_editing_key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				// The true flag goes to WorkoutCardioActivity.createIntent; returning false leaves
				// the click unconsumed.
				final Intent intent = WorkoutCardioActivity.createIntent(getContext(), true);
				startActivity(intent);
				return false;
			}
		});

		TrainingSettingsConfiguration configuration =
				getArguments() != null ?
						(TrainingSettingsConfiguration) getArguments().getParcelable(TrainingSettingsConfiguration.extraKey) : null;

		if (configuration != null) {
			hideDisabledCategories(configuration);
		}

		// The presence check is needed because hideDisabledCategories may already have removed
		// this category when the settings step is off.
		if (!CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_SELECTED, PolicyPermission.FIRSTBEAT_LIMITED)
				&& findPreferenceById(R.string.settings_fitness_level_test_reminder_category_key) != null) {
			removePreference(R.string.settings_fitness_level_test_reminder_category_key);
		}
	}

	/**
	 * Each flag that is false removes exactly one entry, following the pairing written below.
	 */
	private void hideDisabledCategories(TrainingSettingsConfiguration configuration) {
		if (!configuration.isShowActivityStep()) {
			removePreference(R.string.music_editing_key);
		}

		if (!configuration.isQuickStart()) {
			removePreference(R.string.display_editing_key);
		}

		if (!configuration.isShowWorkoutStep()) {
			removePreference(R.string.voice_readouts_editing_key);
		}

		if (!configuration.isShowTargetStep()) {
			removePreference(R.string.gps_editing_key);
		}
		if (!configuration.isShowSettingsStep()) {
			removePreference(R.string.settings_fitness_level_test_reminder_category_key);
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {

	}
}
