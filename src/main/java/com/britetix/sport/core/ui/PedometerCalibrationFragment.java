/*
 * An abstract fitness-test page that explains pedometer calibration. It fills two text views from
 * string resource ids passed in the arguments and picks the second sentence by the unit system in
 * use.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.ui.v2.FitnessTestBaseFragment;

/**
 * Fragment that shows an introductory text for calibration of pedometer.
 */
public abstract class PedometerCalibrationFragment extends FitnessTestBaseFragment {

    /**
     * Expects the arguments to hold all three resource ids. The second sentence uses the mile text
     * when the unit system is imperial and the kilometre text otherwise.
     */
    protected void showDescription(View v) {
        int resId = getArguments().getInt("pedometer_description_id");
        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setText(resId);

        TextView secondPartTextView = ((TextView) v.findViewById(R.id.testDescriptionSentence2TextView));
        if (UnitSystem.isImperial()) {
            int id = getArguments().getInt("pedometer_mile_description_id");
            String text = getString(id);
            secondPartTextView.setText(text);
        } else {
            int id = getArguments().getInt("pedometer_kilometer_description_id");
            String text = getString(id);
            secondPartTextView.setText(text);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The description is filled right after inflation, so the arguments must already be set
        // when the view is created.
        View view = inflater.inflate(R.layout.fragment_pedometer_calibration_setup, container, false);
        showDescription(view);
        return view;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_pedometer_calibrating;
    }

}
