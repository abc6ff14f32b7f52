/*
 * Shows the top-level settings list and keeps the headset entry enabled only while the headset
 * reports CONNECTED. The state is read once from Headset in onCreate, then kept current by a
 * listener that is subscribed to HEADSET_CONNECTION_STATUS between onStart and onStop. Both paths
 * end in updateConnectionState, which needs headsetPreference to be looked up first.
 */
package com.britetix.sport.core.ui.settings.fragment;

import android.os.Bundle;
import android.support.v7.preference.Preference;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;

public class MainSettingsFragment extends BaseSettingsFragment {
	private Preference headsetPreference;

	private final ValueUpdateListener connectionStatusListener = new ValueUpdateListener() {
		// Starts null, so the first reported state always passes the inequality check and is
		// applied; after that, repeated identical states are skipped.
		IHeadsetData.STATE lastConnectionState = null;

		@Override
		public void onUpdate(SessionMetrics metrics) {
			// Updates that carry no connection status are ignored.
			if (metrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
				final IHeadsetData.STATE state = metrics.getHeadsetConnectionState();
				if (state != lastConnectionState) {
					lastConnectionState = state;
					updateConnectionState(state);
				}
			}
		}
		@Override
		public boolean callBackOnMainThread() {
			return true;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		headsetPreference = findPreferenceById(R.string.settings_main_headset_key);
		updateConnectionState(Headset.getInstance().getState());
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with the unsubscribe in onStop, so updates arrive only while the fragment is
		// started.
		ModelRegistry.dataManager.subscribeWithValueTypes(connectionStatusListener, new HashSet<>(Arrays.asList(ValueType.HEADSET_CONNECTION_STATUS)));
	}

	@Override
	public void onStop() {
		super.onStop();
		ModelRegistry.dataManager.unsubscribe(connectionStatusListener);
	}

	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		addPreferencesFromResource(R.xml.pref_headers);
	}

	private void updateConnectionState(IHeadsetData.STATE state) {
		// Every state other than CONNECTED, such as a disconnected one, disables the entry and
		// shows the disconnected summary.
		switch (state) {
		case CONNECTED:
			headsetPreference.setEnabled(true);
			// The cast selects the CharSequence overload, so the summary is cleared.
			headsetPreference.setSummary((CharSequence) null);
			break;

		default:
			headsetPreference.setEnabled(false);
			headsetPreference.setSummary(R.string.settings_option_device_desc_disconnected);
			break;
		}
	}

	@Override
	protected void configurePreference(String key, Preference preference) {
	}

}
