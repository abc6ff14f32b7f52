/*
 * Fills a calibration result page on top of the fitness test result screen. The boolean argument
 * read in onCreate chooses between failure and success texts in setUpViews, and the graph, result
 * and classification views are hidden. No result values are bound and no value types are
 * requested, so the page shows only its fixed texts.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.v2.FitnessTestResultFragment;

import java.util.Set;

/**
 * Shows the result of pedometer calibration.
 */
public abstract class CalibrationResultFragmentBase extends FitnessTestResultFragment {

    /**
     * Set in onCreate from the argument under the key ending in calibration_success; a true value
     * selects the failure header and message in setUpViews.
     */
    protected boolean calibrationFailed;

    @Override
    protected void setUpViews(View view) {

        // Texts are chosen from calibrationFailed.
        if (calibrationFailed) {
            ((TextView) view.findViewById(R.id.tvResultHeader)).setText(R.string.calibration_failed_text);
            ((TextView) view.findViewById(R.id.tvDateTime)).setText(R.string.calibration_failed_head);
        } else {
            ((TextView) view.findViewById(R.id.tvDateTime)).setText(R.string.calibration_success_head);
            ((TextView) view.findViewById(R.id.tvResultHeader)).setText(R.string.calibration_result_text);
        }

        // hide unneeded parts
        view.findViewById(R.id.graph_reycler_view).setVisibility(View.GONE);// graph container
        view.findViewById(R.id.resultContainer).setVisibility(View.GONE);
        // classification container
        view.findViewById(R.id.tvResultLabelClassification).setVisibility(View.GONE);
        view.findViewById(R.id.tvResultValueClassification).setVisibility(View.GONE);
    }

    @Override
    protected void bindResult(final SessionMetrics lastSession, final PersonalData pd) {
    }

    @Override
    protected ValueType getMainValueType() {
        return null;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_pedometer_calibrating;
    }

    @Override
    protected Set<ValueType> getRequiredValueTypes() {
        // No extra value types are requested for the result.
        return null;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        // getArguments() must be non-null here, because the argument is read from it right after
        // this call.
        super.onCreate(savedInstanceState);

        // Missing argument defaults to true.
        calibrationFailed = getArguments().getBoolean("com.britetix.sport:calibration_success", true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opacity is reset to full each time the screen resumes.
        getView().setAlpha(1);
    }
}
