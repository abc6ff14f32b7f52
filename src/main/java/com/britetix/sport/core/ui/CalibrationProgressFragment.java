/*
 * Turns the active fitness test screen into a pedometer calibration screen. It hides the
 * separators and the inherited progress bar, shows a large centred "calibrating" line and a
 * distance description chosen by unit system, and puts an animated dots view into the value panel.
 * It reports no value type, and its title is the calibrating string.
 */
package com.britetix.sport.core.ui;

import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.v2.FitnessTestActiveFragment;
import com.britetix.sport.core.ui.view.AnimatedDotsView;

/**
 * Shows progress of pedometer calibration.
 */
public abstract class CalibrationProgressFragment extends FitnessTestActiveFragment {



    @Override
    protected void onViewReady(View view) {

        view.findViewById(R.id.separatorLayout1).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.separatorLayout2).setVisibility(View.INVISIBLE);
        // This is the inherited progressBar field. The local progressBar declared further down
        // shadows it, so later lines here act only on the new dots view.
        progressBar.setVisibility(View.INVISIBLE);

        TextView tvSentence1 = (TextView)view.findViewById(R.id.testDescriptionSentence1TextView);
        tvSentence1.setText(R.string.settings_pedometer_calibrating);
        tvSentence1.setVisibility(View.VISIBLE);

        // The overload that takes a Context is needed below API 23, where the single-argument
        // setTextAppearance does not exist.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            tvSentence1.setTextAppearance(getActivity(), android.R.style.TextAppearance_Large);
        }else{
            tvSentence1.setTextAppearance(android.R.style.TextAppearance_Large);
        }
        tvSentence1.setGravity(Gravity.CENTER);

        TextView tvSentence2 = (TextView)view.findViewById(R.id.testDescriptionSentence2TextView);
        tvSentence2.setVisibility(View.VISIBLE);
        tvSentence2.setGravity(Gravity.CENTER);

        // Both argument keys hold string resource ids. getInt falls back to 0 when a key is
        // missing, and 0 is no valid resource id, so the key for the current unit system must be
        // supplied.
        if(UnitSystem.isImperial()) {
            tvSentence2.setText(getString(getArguments().getInt("pedometer_mile_description_id")));
        } else {
            tvSentence2.setText(getArguments().getInt("pedometer_kilometer_description_id"));
        }

        // AnimatedDotsView can be assigned to ProgressBar, so it stands in for the hidden bar. Its
        // centred layout params let it span the panel width.
        ProgressBar progressBar = new AnimatedDotsView(getActivity());
        progressBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        LinearLayout contentView = (LinearLayout) view.findViewById(R.id.content);
        contentView.setGravity(Gravity.CENTER_HORIZONTAL);
        contentView.requestLayout();

        ViewGroup vg_ValuePanel = (ViewGroup) view.findViewById(R.id.valuePanelLayout);
        // Sixty density-independent pixels converted to whole pixels; at density 2.0 the panel is
        // at least 120 px tall.
        vg_ValuePanel.setMinimumHeight(Math.round(60 * getResources().getDisplayMetrics().density));
        vg_ValuePanel.addView(progressBar);
        vg_ValuePanel.requestLayout();

    }

    @Override
    protected ValueType getValueType() {
        return null;
    }



    @Override
    public int getTitleResId() {
        return R.string.settings_pedometer_calibrating;
    }
}
