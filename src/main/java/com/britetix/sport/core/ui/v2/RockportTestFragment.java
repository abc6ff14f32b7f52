/*
 * Live progress screen for a Rockport test over a fixed distance. onViewReady takes the distance
 * from a valid distance target in the session and builds the two description sentences around it.
 * updateProgress turns the progress fraction into the distance covered, in yards for imperial
 * units and in metres otherwise.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

public class RockportTestFragment extends FitnessTestActiveFragment {

    /**
     * One mile in metres, which is replaced by a valid distance target from the session.
     */
    protected float targetDistance = 1609.344f;

    @Override
    protected void onViewReady(View v) {
        final ITargetType controllingTarget = sessionDefinition.mTargetType;
        if (controllingTarget instanceof TargetTypeDistance) {
            TargetTypeLimit limit = (TargetTypeDistance) controllingTarget;
            if (limit.isValid()) {
                targetDistance = limit.getTargetValue().floatValue();
            }
        }

        // Formatted through formatDistanceKm plus the distance unit label, so the sentence follows
        // whatever unit ValueFormatter picks for distances.
        String miles = ValueFormatter.formatDistanceKm(targetDistance) + getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE));
        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setText(
                getString(R.string.text_rockport_test_1, miles)
        );

        ((TextView) v.findViewById(R.id.testDescriptionSentence2TextView)).setText(
                getString(R.string.text_rockport_test_2)
        );

        ((TextView) v.findViewById(R.id.testDescriptionSentence1TextView)).setVisibility(View.VISIBLE);
        ((TextView) v.findViewById(R.id.testDescriptionSentence2TextView)).setVisibility(View.VISIBLE);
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
        // Rounded to whole metres before any unit change.
        int distanceDone = Math.round(targetDistance * progress);
        final String progressText;
        // The compound division converts metres to yards and casts the result back to int, which
        // truncates. At progress 0.5 of a mile, 805 m becomes 880 yd.
        if (UnitSystem.isImperial()) {
            // metres to yards
            distanceDone /= 0.9144f;
            progressText = String.format(
                    AppLocale.getLocale(),
                    "%d yd / %s %s",
                    distanceDone,
                    ValueFormatter.formatDistanceKm(targetDistance),
                    getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE))
            );
        }
        else {
            progressText = String.format(
                    AppLocale.getLocale(),
                    "%dm / %s%s",
                    distanceDone,
                    ValueFormatter.formatDistanceKm(targetDistance),
                    getString(ValueFormatter.metricUnitRes(ValueType.DISTANCE))
            );
        }
        // The bar takes the raw fraction; only the text depends on the unit system.
        progressBar.setProgress(progress, progressText);
    }

    @Override
    public int getTitleResId() {
        return R.string.title_rockport_test;
    }
}
