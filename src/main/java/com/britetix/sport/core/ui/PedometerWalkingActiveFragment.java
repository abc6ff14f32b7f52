/*
 * Gives the walking calibration step its own fragment class that behaves exactly as
 * PedometerSettingsFragment.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.SessionDefinition;

/**
 * Walking calibration in progress; a page of its own for the page name.
 */
public class PedometerWalkingActiveFragment extends PedometerSettingsFragment {

    public static PedometerWalkingActiveFragment newInstance(int mileDescResId, int kmDescResId,
                                                             Class<? extends SessionDefinition> sDef) {
        PedometerWalkingActiveFragment fragment = new PedometerWalkingActiveFragment();
        // Builds a parent instance only to take its argument bundle, so this subclass gets the
        // same arguments the parent factory would set.
        fragment.setArguments(PedometerSettingsFragment.newInstance(mileDescResId, kmDescResId, sDef).getArguments());
        return fragment;
    }
}
