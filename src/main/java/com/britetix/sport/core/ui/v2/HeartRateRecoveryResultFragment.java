/*
 * Result screen for a heart rate recovery session: it hides the header and the value panel and
 * shows only the date and a two-way classification of the stored test result. Heart rate samples
 * are loaded for the chart list.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class HeartRateRecoveryResultFragment extends FitnessTestResultFragment {
    @Override
    protected void setUpViews(View v) {
        super.setUpViews(v);

        // These are hidden after super.setUpViews has built the panel, so this test shows no
        // summary number.
        headerText.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
    }

    @Override
    protected ValueType getMainValueType() {
        return ValueType.AVG_HR;
    }

    @Override
    protected Set<ValueType> getRequiredValueTypes() {
        return new HashSet<>(Arrays.asList(ValueType.HR, ValueType.TIMESTAMP, ValueType.DURATION, ValueType.SESSION_STATE));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindResult(SessionMetrics sessionMetrics, PersonalData personalData) {
        // Shows a question mark when the aggregates carry no timestamp.
        dateTimeText.setText(sessionMetrics.hasValue(ValueType.TIMESTAMP) ? ValueFormatter.formatDateTime(new Date(sessionMetrics.getTimestamp())) : "?");

        if (sessionMetrics.hasValue(ValueType.TEST_RESULT)) {
            // The result is rounded to an int, and FitnessResult.isAdult picks which of the two
            // stress texts the label shows; the value text is left empty.
            final int result = Math.round(sessionMetrics.getTestResult());
            final boolean stressed = FitnessResult.isAdult(result);
            classificationLabel.setText(stressed ?
                    getString(R.string.recov_result_stress)
                    : getString(R.string.recov_result_no_stress)
            );

            classificationValue.setText("");
        } else {
            // Without a test result, the label shows the failed-test text instead of a
            // classification.
            String resultText = getString(R.string.text_test_failed);

            classificationLabel.setText(resultText);
            classificationValue.setText("");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_heart_rate_recovery_result;
    }

    @Override
    protected boolean requiresSessionDefinition() {
        return true;
    }
}
