/*
 * Active screen for the fitness level test with a vertical heart-rate tracker: an arrow moves up a
 * bar as heart rate nears the profile maximum, and blinks in some session phases. It builds its
 * own layout, and while resumed it has its own heart-rate listener on the data manager.
 * updateProgress and onTrackChanged come from the parent's session listener. onViewReady passes
 * the default metrics through the listener and clears the last phase, so the next track update is
 * applied.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.targettype.TargetTypeFitnessLevelTest;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.FitnessTestProgressBar;
import com.britetix.sport.core.ui.panel.PanelViewFactory;
import com.britetix.sport.core.ui.panel.ValuePanelView;
import com.britetix.sport.util.AppLocale;

import java.util.Collections;

public class Vo2MaxTestFragment extends FitnessTestActiveFragment {

    /**
     * Worked out again on every updateProgress call from the session definition.
     */
    private long targetValue;
    /**
     * MIN_VALUE means no phase seen yet, and it is also the phase that hides the arrow.
     */
    private int lastPhase = Integer.MIN_VALUE;
    private View trackerContainer;
    private View arrow;
    private int arrowWidth;
    private int arrowHeight;
    private ValuePanelView panel;
    private View trackerBar;
    private Animation blinkAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Does not call the parent's onCreateView, so it sets up the progress bar and value panel
        // itself.
        final View view = inflater.inflate(R.layout.fragment_fitness_test_active_vo2max, container, false);
        progressBar = (FitnessTestProgressBar) view.findViewById(R.id.progressBar);
        progressBar.addSegment(ContextCompat.getColor(getContext(), R.color.vo2max_test_bar), 1.0f, "");
        progressBar.setProgressColor(ContextCompat.getColor(getContext(), R.color.vo2max_test_progress));

        trackerContainer = view.findViewById(R.id.trackerContainer);
        trackerBar = view.findViewById(R.id.trackerBar);
        trackerContainer.setVisibility(View.VISIBLE);
        arrow = view.findViewById(R.id.arrow);
        arrowWidth = getResources().getDimensionPixelSize(R.dimen.interval_progress_arrow_width);
        arrowHeight = getResources().getDimensionPixelSize(R.dimen.interval_progress_arrow_height);

        // Always a heart-rate panel, whatever getValueType returns.
        panel = PanelViewFactory.create(view.getContext(), R.layout.layout_panel_large, ValueType.HR);
        panel.onUpdate(ValueFormatter.defaultMetrics);
        panel.findViewById(R.id.optionArrowImageView).setVisibility(View.GONE);

        ViewGroup valuePanelLayout = (ViewGroup) view.findViewById(R.id.valuePanelLayout);
        valuePanelLayout.removeAllViews();
        valuePanelLayout.addView(panel);

        // Fades alpha between 0.3 and 1 over 300 ms, back and forth without end, for as long as it
        // is set on the arrow.
        blinkAnimation = new AlphaAnimation(0.3f, 1.0f);
        blinkAnimation.setDuration(300);
        blinkAnimation.setRepeatCount(Animation.INFINITE);
        blinkAnimation.setRepeatMode(Animation.REVERSE);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Matches the subscription made in onResume; super.onPause has already removed the
        // parent's session listener.
        ModelRegistry.dataManager.unsubscribe(listener);
    }

    @Override
    public void onResume() {
        super.onResume();
        ModelRegistry.dataManager.subscribeWithValueTypes(listener, Collections.singleton(ValueType.HR));
    }

    @Override
    protected void onViewReady(View view) {
        listener.onUpdate(ValueFormatter.defaultMetrics);
        lastPhase = Integer.MIN_VALUE;
    }

    /**
     * Update progressbar - only called when this fragment is in focus.
     *
     * @param progress
     */
    @Override
    protected void updateProgress(float progress) {
        // The cast expects the definition's target type to be TargetTypeFitnessLevelTest. Example:
        // a target of 600.4 rounds to 600, and progress 0.5 then gives 300, shown as
        // formatDuration(300) / formatDuration(600).
        targetValue = Math.round(((TargetTypeFitnessLevelTest)sessionDefinition.mTargetType).getControllingTarget().getTargetValue().doubleValue());
        int currentDuration = Math.round(targetValue * progress);
        final String progressString = String.format(AppLocale.getLocale(),
                "%s / %s", ValueFormatter.formatDuration((long) currentDuration),
                ValueFormatter.formatDuration(targetValue));

        progressBar.setProgress(progress, progressString);
    }

    @Override
    protected void onTrackChanged(int newPhase) {
        // A repeated phase changes nothing, but lastPhase is still stored below.
        if (newPhase != lastPhase) {
            int oldVisibility = arrow.getVisibility();
            Animation animation = arrow.getAnimation();
            int newVisibility = View.VISIBLE;
            Animation newAnimation = null;
            // MIN_VALUE hides the arrow, -1 and 1 show it blinking, and 0 shows it steady.
            switch (newPhase) {
                case Integer.MIN_VALUE:
                    newVisibility = View.INVISIBLE;
                    break;
                case -1:
                case 1:
                    newAnimation = blinkAnimation;
                    break;

                case 0:
                    break;

                default:
                    // unknown phase: keep the arrow as it is
                    newVisibility = oldVisibility;
                    newAnimation = animation;
                    break;
            }
            // Visibility and animation are set only when they change, so an unchanged blink is not
            // replaced.
            if (newVisibility != oldVisibility) {
                arrow.setVisibility(newVisibility);
            }
            if (newAnimation != animation) {
                arrow.setAnimation(newAnimation);
            }
        }
        lastPhase = newPhase;
    }

    private ValueUpdateListener listener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics exerciseValues) {
            int max = ModelRegistry.settingsStore.getProfileSettings().getMaxHeartRate();
            // A maximum of zero or less skips the update, which avoids dividing by zero.
            if (exerciseValues.hasValue(ValueType.HR) && max > 0) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arrow.getLayoutParams();
                // Size is reapplied from the dimension resources each time, as the params object
                // is reused.
                layoutParams.height = arrowHeight;
                layoutParams.width = arrowWidth;
                float progress = exerciseValues.getHr() * 1.0f / max;
                float clippedProgress = Math.max(0f, Math.min(1.0f, progress));
                // Example: HR 150 and max 200 give 0.75, and a 400 px bar gives topMargin
                // round(400 × 0.25) = 100. HR above max clips to 1, giving margin 0. Before layout
                // the bar height is 0, so the margin is 0.
                layoutParams.topMargin = Math.round((1.0f * trackerBar.getHeight()) * (1.0f - clippedProgress));
                arrow.setLayoutParams(layoutParams);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return true;
        }
    };

    @Override
    public int getTitleResId() {
        return R.string.title_fitness_level_test;
    }

    @Override
    protected boolean requiresSessionDefinition() {
        // onCreate throws without a session definition, and updateProgress reads its target.
        return true;
    }

}
