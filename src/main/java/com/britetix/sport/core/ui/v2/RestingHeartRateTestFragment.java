/*
 * Live progress screen for a resting heart rate test: one timed step whose length comes from a
 * valid duration target in the session definition, or 120 when there is none. Each progress
 * fraction is shown on the bar together with the elapsed and total time.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.ui.format.ValueFormatter;

public class RestingHeartRateTestFragment extends FitnessTestActiveFragment {

    /**
     * The default is used when the session target is not a valid duration.
     */
    private long targetDuration = 120;

    @Override
    protected void onViewReady(View v) {
        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setText(
                getString(R.string.text_resting_heart_rate_3)
        );

        v.findViewById(R.id.testDescriptionSentence1TextView).setVisibility(View.VISIBLE);

        final ITargetType controllingTarget = sessionDefinition.mTargetType;

        // The target must be a duration and valid; any other target keeps the default.
        if (controllingTarget instanceof TargetTypeDuration) {
            if (controllingTarget.isValid()) {
                targetDuration = ((TargetTypeDuration) controllingTarget).getTargetValue().longValue();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean requiresSessionDefinition() {
        return true;
    }

    @Override
    protected void updateProgress(float progress) {

        // For example, progress 0.25 of 120 gives 30, which is shown as the formatted 30 over the
        // formatted 120.
        long timeDone = Math.round(targetDuration * progress);
        progressBar.setProgress(progress, ValueFormatter.formatDuration(timeDone) + " / "
                + ValueFormatter.formatDuration(targetDuration));
    }

    @Override
    public int getTitleResId() {
        return R.string.title_resting_heart_rate_test;
    }
}
