/*
 * Live progress screen for a heart rate recovery test made of two timed steps, a bench phase
 * followed by a stand-up phase. onViewReady reads both step lengths from the session's interval
 * target when it is valid and its first two limits are durations, and then draws a two-segment
 * progress bar. Progress fractions from updateProgress(float) and step changes from
 * onSessionProgress both feed the private updateProgress(), which places the current step's
 * progress on the whole bar.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.format.ValueFormatter;

public class HeartRateRecoveryTestFragment extends FitnessTestActiveFragment {
    /**
     * These defaults are used when the session target does not supply two durations, and they are
     * in the same unit that formatDuration receives.
     */
    private int benchDuration = 15 * 60;
    private int standUpDuration = 15;

    /**
     * The fraction of the current step done, from 0 to 1; onSessionProgress resets it to 0 when
     * the step number rises.
     */
    private float progress = 0.0f;
    private int currentStep = 0;

    /**
     * Maps step progress onto the bar: step 0 spans the bench share, and any later step spans the
     * stand-up share after it. With the defaults 900 and 15, range is 915. In step 1 at progress
     * 0.4, durationDone is 6 and the bar sits at 906/915, about 0.99, with the formatted 6 shown
     * over 15. In step 0 at progress 0.5, the bar sits at 450/915, about 0.49.
     */
    private void updateProgress() {
        float range = benchDuration + standUpDuration;

        float offset = currentStep == 0 ? 0.0f : benchDuration;
        long duration = currentStep == 0 ? benchDuration : standUpDuration;

        long durationDone = Math.round(progress * duration);

        progressBar.setProgress((offset + durationDone) / range,
                ValueFormatter.formatDuration(durationDone)
                        + "/" +
                        ValueFormatter.formatDuration(duration));
    }


    @Override
    protected void onViewReady(View v) {
        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setText(
                getString(R.string.text_heart_rate_recovery_1)
        );

        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setVisibility(View.VISIBLE);

        // The session definition is read here, so it must be set by the time the view is ready;
        // requiresSessionDefinition returns true for this screen.
        final ITargetType controllingTarget = sessionDefinition.mTargetType;

        if (controllingTarget instanceof TargetTypeInterval) {
            TargetTypeInterval targetTypeInterval = (TargetTypeInterval) controllingTarget;
            // At least two limits are needed, because the code reads indices 0 and 1.
            if (targetTypeInterval.isValid() && targetTypeInterval.size() >= 2) {
                TargetTypeLimit target1 = targetTypeInterval.getControllingTarget(0);
                TargetTypeLimit target2 = targetTypeInterval.getControllingTarget(1);

                // Both limits must be durations; otherwise the defaults stay in place.
                if (target1 instanceof TargetTypeDuration && target2 instanceof TargetTypeDuration) {
                    benchDuration = ((TargetTypeDuration) target1).getTargetValue().intValue();
                    standUpDuration = ((TargetTypeDuration) target2).getTargetValue().intValue();
                }
            }
        }

        // Cleared first, so segments from an earlier call are not kept alongside the new ones.
        progressBar.clearSegments();

        progressBar.addSegment(ContextCompat.getColor(getContext(), R.color.fitness_test_bar_1),
                benchDuration, getString(R.string.text_hrr_bench_excersise));

        progressBar.addSegment(ContextCompat.getColor(getContext(), R.color.fitness_test_bar_2),
                standUpDuration, getString(R.string.stand_up));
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
        this.progress = progress;
        updateProgress();
    }

    @Override
    protected void onSessionProgress(SessionProgress sessionProgress) {
        final int sequenceLength = sessionProgress.mSequenceLength;
        final int currentStepNo = sessionProgress.mCurrentStepNo;
        // Only a higher step number is taken. An equal or lower one keeps the current step and its
        // progress, but the bar is still redrawn.
        if (currentStepNo > currentStep) {
            progress = 0.0f;
            this.currentStep = currentStepNo;


        }
        updateProgress();
    }

    @Override
    public int getTitleResId() {
        return R.string.title_heart_rate_recovery_test;
    }
}
