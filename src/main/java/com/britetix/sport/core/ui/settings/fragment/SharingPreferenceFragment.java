/*
 * Builds the sharing screen from its XML resource, attaches an explanation dialog to the teaser
 * entry, and prunes entries in onCreate once onCreatePreferences has supplied the hierarchy.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.DialogUtils;

/**
 * Sharing options; heart rate, fitness level and training effect entries are removed when the
 * matching value type is not supported.
 */
public class SharingPreferenceFragment extends BaseSettingsFragment {

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_sharing);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tapping the teaser shows an alert titled with the teaser text and the full explanation
		// as its body; returning true marks the click as handled.
		findPreferenceById(R.string.social_sharing_explanation_teaser_key).setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				DialogUtils.showAlert(preference.getContext(), R.string.social_sharing_explanation_teaser,
							R.string.social_sharing_explanation);
				return true;
			}
		});

		// A missing HR value type removes both the max and the average heart rate sharing entries.
		if (!isValueTypeSupported(ValueType.HR)) {
			removePreference(R.string.share_max_heart_rate_key);
			removePreference(R.string.share_avg_heart_rate_key);
		}
		if (!isValueTypeSupported(ValueType.FB_COACH_FITNESS_LEVEL_CLASS)) {
			removePreference(R.string.share_fitness_level_key);
		}
		if (!isValueTypeSupported(ValueType.FB_ETE_TRAINING_EFFECT)) {
			removePreference(R.string.share_training_effect_key);
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {

	}

}
