/*
 * Factory for a CalibrationProgressFragment subclass that packs two description string resource
 * ids, one for miles and one for kilometres, and a SessionDefinition class into the fragment
 * arguments.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;

import com.britetix.sport.core.model.SessionDefinition;

public class PedometerSettingsFragment extends CalibrationProgressFragment {

    public static PedometerSettingsFragment newInstance(int mileDescResId, int kmDescResId,
                                                        Class<? extends SessionDefinition> sDef) {

        Bundle args = new Bundle();
        args.putInt("pedometer_mile_description_id", mileDescResId);
        args.putInt("pedometer_kilometer_description_id", kmDescResId);
        // A Class object is serializable, so it can travel in the Bundle.
        args.putSerializable("session_definition", sDef);

        PedometerSettingsFragment fragment = new PedometerSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
