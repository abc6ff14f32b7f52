/*
 * Gives the walking calibration result its own fragment class that behaves exactly as
 * CalibrationResultFragment.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.SessionDefinition;

/**
 * Walking calibration result; a page of its own for the page name.
 */
public class PedometerWalkingResultFragment extends CalibrationResultFragment {

    public static CalibrationResultFragmentBase createInstance(long nextSessionId, boolean calibrationFailed,
            Class<? extends SessionDefinition> sessionDefinitionClass) {
        PedometerWalkingResultFragment fragment = new PedometerWalkingResultFragment();
        // Takes the arguments the parent factory puts on its own instance, so the next session id,
        // the failure flag and the session definition class reach this subclass unchanged.
        fragment.setArguments(CalibrationResultFragment.createInstance(nextSessionId, calibrationFailed,
                sessionDefinitionClass).getArguments());
        return fragment;
    }
}
