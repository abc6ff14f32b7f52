/*
 * Subclass of PedometerCalibrationFragment that adds only a static factory. The factory packs
 * three description string ids and a SessionDefinition subclass into the fragment's arguments.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.core.model.SessionDefinition;

public class SessionDescriptionFragment extends PedometerCalibrationFragment {

    /**
     * The class object is stored as a Serializable, which java.lang.Class implements; the three
     * ids are stored unchanged, including zero.
     */
    public static SessionDescriptionFragment create(int descId, int mileDescId, int kmDescId, Class<? extends SessionDefinition> sessionDescriptionClass) {
        Bundle bundle = new Bundle();
        bundle.putInt("pedometer_description_id", descId);
        bundle.putInt("pedometer_mile_description_id", mileDescId);
        bundle.putInt("pedometer_kilometer_description_id", kmDescId);
        bundle.putSerializable("session_definition", sessionDescriptionClass);

        SessionDescriptionFragment fragment = new SessionDescriptionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
