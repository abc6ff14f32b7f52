/*
 * Builds the GPS settings screen from a static XML resource, then appends one switch per custom
 * activity once the persistence manager returns them. Each switch starts from the default shared
 * preferences, and toggling it writes the new state back through the same manager.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.preference.Preference;

import com.britetix.sport.R;
import com.britetix.sport.core.model.LabelledFlag;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.settings.CustomSwitchPreference;

import java.util.List;

public class GpsPreferenceFragment extends BaseSettingsFragment {

	private PersistenceManager activityStore;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final SharedPreferences prefs = PreferencesHelper.getDefaultPreferences();
		
		// A no-argument Handler binds to the current thread's looper, so callbacks are posted back
		// to it.
		activityStore = ModelRegistry.persistenceFactory.createManager(new Handler());
		activityStore.getCustomActivities(new PersistenceManagerListenerAdapter() {
			@Override
			public void onCustomActivitiesRetrieved(
					List<LabelledFlag> customActivities) {
				// One switch per custom activity, keyed and titled by its label
				for (LabelledFlag customActivityPref: customActivities) {
					addPreferencesFromResource(R.xml.prefs_custom_switch);
					// Each inflation adds a switch under the placeholder key, so it must be
					// rekeyed below before the next iteration looks up the new one.
					CustomSwitchPreference activitySwitch = (CustomSwitchPreference) findPreferenceById(R.string.settings_temp_no_key);
					// Defaults to true, so an activity with no stored value shows as enabled.
					activitySwitch.setChecked(prefs.getBoolean(customActivityPref.label, true));
					activitySwitch.setEnabled(!isSessionRunning());
					activitySwitch.setKey(customActivityPref.label);
					activitySwitch.setTitle(customActivityPref.label);
					activitySwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
						@Override
						public boolean onPreferenceChange(Preference preference, Object newValue) {
							activityStore.setCustomActivityEnabled(preference.getKey(), (Boolean) newValue, new PersistenceManagerListenerAdapter());
							// Returning true lets the switch keep and store the new value under
							// its key.
							return true;
						}
					});
				}
			}
		});
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState,
			String rootKey) {
		addPreferencesFromResource(R.xml.pref_gps);
	}

	@Override
	protected void configurePreference(String key, Preference preference) {
		
	}
	
}
