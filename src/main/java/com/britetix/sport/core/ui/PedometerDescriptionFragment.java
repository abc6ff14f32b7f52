/*
 * Builds a fragment whose arguments carry three description resource ids, one general, one for
 * miles and one for kilometres, plus the session definition class. The keys used here are what the
 * reading code must match.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.core.model.SessionDefinition;

public class PedometerDescriptionFragment extends PedometerCalibrationFragment {

	public static PedometerDescriptionFragment createInstance(int descriptionId, int mileDescriptionId, int kmDescriptionId,
			Class<? extends SessionDefinition> sessionDefinitionClazz) {

		Bundle args = new Bundle();
		args.putInt("pedometer_description_id", descriptionId);
		args.putInt("pedometer_mile_description_id", mileDescriptionId);
		args.putInt("pedometer_kilometer_description_id", kmDescriptionId);
		// Class objects are Serializable, so the definition class fits in the bundle.
		args.putSerializable("session_definition", sessionDefinitionClazz);

		PedometerDescriptionFragment fragment = new PedometerDescriptionFragment();
		fragment.setArguments(args);
		return fragment;
	}

}
