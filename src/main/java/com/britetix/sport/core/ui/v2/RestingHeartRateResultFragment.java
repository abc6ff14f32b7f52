/*
 * Result screen for a resting heart rate session: the panel shows the rounded test result, and the
 * classification texts come from FitnessResult using the session's gender. When no test result is
 * stored, the panel shows a placeholder and the label shows the failed-test text.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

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

public class RestingHeartRateResultFragment extends FitnessTestResultFragment {


    @Override
    protected void setUpViews(View v) {
        super.setUpViews(v);
    }

    @Override
    protected ValueType getMainValueType() {
        return ValueType.AVG_HR;
    }

    @Override
    protected Set<ValueType> getRequiredValueTypes() {
        // No SESSION_STATE here, unlike the other result screens; once bindValueList drops
        // timestamp and duration, HR is the only type that can become a chart.
        return new HashSet<>(Arrays.asList(ValueType.HR, ValueType.TIMESTAMP, ValueType.DURATION));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void bindResult(SessionMetrics sessionMetrics, PersonalData personalData) {
        // Sets the header text on each bind.
        headerText.setText(R.string.text_resting_heart_rate_5);
        dateTimeText.setText(sessionMetrics.hasValue(ValueType.TIMESTAMP) ? ValueFormatter.formatDateTime(new Date(sessionMetrics.getTimestamp())) : "?");

        if (sessionMetrics.hasValue(ValueType.TEST_RESULT)) {
            // The result is rounded to the nearest whole number, so 61.5 is shown and classified
            // as 62.
            final int result = Math.round(sessionMetrics.getTestResult());
            PersonalData.GENDER gender = personalData.getGender();
            // Both texts are taken from the same gender and rounded result.
            final String classificationLabelStr = FitnessResult.getLevelLabel(gender, result);
            final String classificationValueStr = FitnessResult.getLevelTextByBounds(getActivity(), personalData.getGender(), result);

            ((TextView) resultPanel.findViewById(R.id.panelValue)).setText(Integer.toString(result));

            // The bounds text becomes the label, followed by a colon, and getLevelLabel's text
            // becomes the value.
            classificationLabel.setText(classificationValueStr + ":");
            classificationValue.setText(classificationLabelStr);
        } else {
            ((TextView) resultPanel.findViewById(R.id.panelValue)).setText(ValueFormatter.placeholderText(ValueType.AVG_HR));

            classificationLabel.setText(
                    R.string.text_test_failed
            );
            classificationValue.setText("");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_resting_heart_rate_result;
    }


}
