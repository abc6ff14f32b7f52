/*
 * Creates a calibration result fragment whose arguments carry the next session id, the session
 * definition class and the calibration flag. onCreate then restores that flag into the inherited
 * calibrationFailed field.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.core.model.SessionDefinition;

public class CalibrationResultFragment extends CalibrationResultFragmentBase {

	public static CalibrationResultFragmentBase createInstance(long nextSessionId, boolean calibrationFailed,
			Class<? extends SessionDefinition> sessionDefinitionClass) {

		Bundle args = new Bundle();
		// The calibrationFailed flag is stored under the calibration_success key, and
		// onCreate reads it back.
		args.putBoolean("com.britetix.sport:calibration_success", calibrationFailed);
		// Class objects are Serializable, so the definition class can travel in the bundle.
		args.putSerializable("session_definition", sessionDefinitionClass);
		args.putLong("session_id", nextSessionId);

		CalibrationResultFragment fragment = new CalibrationResultFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// If the key is missing, the default true marks the calibration as failed.
		calibrationFailed = args.getBoolean("com.britetix.sport:calibration_success", true);
	}

}
