/*
 * Inflates a fixed layout into a vertical card and fills its text and bar views from setters
 * called by the host. The visibility setters return the panel so the calls can be chained.
 * setHistorical must come before setClassification, because the wording is picked when the text is
 * set. setPlanEnabled and the canPlan flag from setChangeSentence together decide whether a tap on
 * the change sentence opens the training plan screen.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.TrainingPurposeViewerActivity;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.view.FitnessBarView;

/**
 * Fitness level card: header, classification, level bar with the VO2max, unit, 28-day change and
 * accuracy tip. Fitness classes run from 1 to 7.
 */
public class FitnessLevelPanel extends LinearLayout {

    private final TextView headerView;
    private final TextView classificationView;
    private final FitnessBarView barView;
    private final TextView unitView;
    private final TextView changeView;
    private final TextView accuracyTipView;
    private boolean historical;
    private boolean planEnabled;
    private boolean canPlan;

    public FitnessLevelPanel(Context context) {
        this(context, null);
    }

    public FitnessLevelPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this panel makes the inflated views its children, which the findViewById
        // calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.layout_fitness_level_panel, this, true);
        headerView = (TextView) findViewById(R.id.panelHeader);
        classificationView = (TextView) findViewById(R.id.tvClassificationSentence);
        barView = (FitnessBarView) findViewById(R.id.bar);
        unitView = (TextView) findViewById(R.id.value1UnitTextView);
        changeView = (TextView) findViewById(R.id.tvChangeSentence);
        accuracyTipView = (TextView) findViewById(R.id.tvAccuracyTip);
        changeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are read at tap time, so later setter calls take effect without a new
                // listener.
                if (planEnabled && canPlan) {
                    getContext().startActivity(new Intent(getContext(), TrainingPurposeViewerActivity.class));
                }
            }
        });
    }

    /**
     * GONE rather than INVISIBLE, so a hidden part frees its space in the vertical layout.
     */
    private FitnessLevelPanel show(View view, boolean visible) {
        view.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public FitnessLevelPanel setHeaderVisible(boolean visible) {
        return show(headerView, visible);
    }

    public FitnessLevelPanel setClassificationVisible(boolean visible) {
        return show(classificationView, visible);
    }

    public FitnessLevelPanel setBarVisible(boolean visible) {
        return show(barView, visible);
    }

    public FitnessLevelPanel setUnitVisible(boolean visible) {
        return show(unitView, visible);
    }

    public FitnessLevelPanel setChangeVisible(boolean visible) {
        return show(changeView, visible);
    }

    public FitnessLevelPanel setAccuracyTipVisible(boolean visible) {
        return show(accuracyTipView, visible);
    }

    /**
     * A historical result is worded as a past one; set it before setClassification.
     */
    public void setHistorical(boolean historical) {
        this.historical = historical;
    }

    public void setClassification(int fitnessClass, double vo2Max) {
        String name = ValueFormatter.fitnessClassShortName(getContext(), fitnessClass);
        // The class name is formatted into the sentence, worded for the past when historical was
        // set earlier.
        classificationView.setText(getContext().getString(historical
                ? R.string.fitness_level_panel_classification_historical : R.string.fitness_level_panel_classification, name));
        // Classes 1 to 7 map to bar positions 0 to 6.
        barView.setBar(fitnessClass - 1);
        // The VO2max is shown with one decimal place.
        barView.setValue(ValueFormatter.formatFixedDecimals((float) vo2Max, 1));
    }

    /**
     * A tap on the change sentence then opens the training plan screen, if a plan can be made.
     */
    public void setPlanEnabled(boolean enabled) {
        planEnabled = enabled;
    }

    /**
     * Sentence on the 28-day change of the fitness level, with the guidance for its direction.
     */
    public void setChangeSentence(float increase28d, int workoutsPerWeek, boolean canPlan) {
        // The sentence shows the size of the change, rounded: -2.6 gives 3 with the decrease
        // wording. A small nonzero change such as -0.3 still picks the decrease wording, with 0 as
        // its number.
        int change = Math.round(Math.abs(increase28d));
        int sentence = increase28d > 0 ? R.string.fitness_level_panel_increase_sentence
                : increase28d < 0 ? R.string.fitness_level_panel_decrease_sentence : R.string.fitness_level_panel_stable_sentence;
        // Guidance follows the same three-way sign choice, and its text is formatted with
        // workoutsPerWeek.
        int guidance = increase28d > 0 ? R.string.fitness_level_panel_guidance_sentence_I
                : increase28d < 0 ? R.string.fitness_level_panel_guidance_sentence_D : R.string.fitness_level_panel_guidance_sentence_N;
        changeView.setText(getContext().getString(sentence, change) + " " + getContext().getString(guidance, workoutsPerWeek));
        // Kept for the tap listener, which sees only the value from the latest call.
        this.canPlan = canPlan;
    }

    public void setAccuracyTip(int resId) {
        accuracyTipView.setText(resId);
    }

    public void setAccuracyTip(String tip) {
        accuracyTipView.setText(tip);
    }
}
