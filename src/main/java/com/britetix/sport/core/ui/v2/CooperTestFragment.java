/*
 * Active screen for the Cooper test, showing progress as current out of target, both formatted as
 * durations. onViewReady runs once the view exists. It takes the target from a valid
 * TargetTypeDuration in the session definition and shows only the first description sentence.
 * updateProgress is driven by the parent's session listener and scales targetDistance by the
 * progress fraction.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

public class CooperTestFragment extends FitnessTestActiveFragment {

    /**
     * The default of 720 stays when the target type is not a TargetTypeDuration or is not valid.
     */
    protected long targetDistance = 720L;
    
    @Override
    protected void onViewReady(View view) {

        ITargetType targetType = sessionDefinition.mTargetType;
        if (targetType instanceof TargetTypeDuration) {
            TargetTypeLimit target = (TargetTypeDuration) targetType;
            if (target.isValid()) {
                targetDistance = target.getTargetValue().longValue();
            }
        }
            
        ((TextView) view.findViewById(R.id.testDescriptionSentence1TextView))
            .setText(getString(R.string.text_cooper_test_1));
        ((TextView) view.findViewById(R.id.testDescriptionSentence1TextView)).setVisibility(View.VISIBLE);
        
        ((TextView) view.findViewById(R.id.testDescriptionSentence2TextView))
        .setVisibility(View.GONE);

    }

    @Override
    public int getTitleResId() {
        return R.string.title_cooper_test;
    }

    @Override
    protected ValueType getValueType() {
        // Makes the parent build a distance panel instead of its default heart-rate one.
        return ValueType.DISTANCE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    /**
     * Update progressbar - only called when this fragment is in focus.
     *
     * @param progress
     */
    @Override
    protected void updateProgress(float progress) {
        
        // Example: targetDistance 720 and progress 0.25 give 180, and the label reads
        // formatDuration(180) / formatDuration(720).
        int currentDuration = Math.round(targetDistance * progress);
        final String progressString = String.format(AppLocale.getLocale(),
                "%s / %s", ValueFormatter.formatDuration((long) currentDuration),
                ValueFormatter.formatDuration(targetDistance));

        progressBar.setProgress(progress, progressString);
    }

    @Override
	protected boolean requiresSessionDefinition() {
		// Makes onCreate in the base class throw when no session definition can be built.
		return true;
	}
    
}
