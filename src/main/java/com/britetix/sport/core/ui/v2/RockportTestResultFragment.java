/*
 * Result screen for a Rockport test: the panel shows the stored test result with one decimal under
 * the ml_kg_min unit label. The classification comes from FitnessResult, using the session's
 * gender and the age from the profile settings. Without a test result, the panel shows dashes and
 * the label shows the failed-test text.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class RockportTestResultFragment extends FitnessTestResultFragment {

    @Override
    protected void setUpViews(View v) {
        // super must run first, because it creates the panel whose unit text is replaced here.
        super.setUpViews(v);

        ((TextView)resultPanel.findViewById(R.id.panelUnit)).setText(R.string.ml_kg_min);
    }

    @Override
    protected ValueType getMainValueType() {
        // The panel is built for average heart rate, but its unit and value text are then
        // overwritten with the test result.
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
        headerText.setText(R.string.text_rockport_test_3);
        dateTimeText.setText(sessionMetrics.hasValue(ValueType.TIMESTAMP) ? ValueFormatter.formatDateTime(new Date(sessionMetrics.getTimestamp())) : "?");

        if (sessionMetrics.hasValue(ValueType.TEST_RESULT)) {
            // The value is kept as a float and shown with one decimal, so 42.36 appears as 42.4.
            final float result = sessionMetrics.getTestResult();

            // Age comes from the current profile settings, not the session, while gender comes
            // from the session's personal data.
            final int age = ModelRegistry.settingsStore.getProfileSettings().getAge();

            ((TextView) resultPanel.findViewById(R.id.panelValue)).setText(String.format(AppLocale.getLocale(), "%.1f", result));

            // formatVo2Range gives the range text shown as the value, and getLevelTextForAge gives
            // the level shown as the label with a colon.
            final String classificationValueStr = FitnessResult.formatVo2Range(personalData.getGender(), age, result);
            final String classificationLabelStr = FitnessResult.getLevelTextForAge(getActivity(), personalData.getGender(), age, result);

            classificationLabel.setText(classificationLabelStr + ":");
            classificationValue.setText(classificationValueStr);
        } else {
            ((TextView) resultPanel.findViewById(R.id.panelValue)).setText("---");

            classificationLabel.setText(
                    R.string.text_test_failed
            );

            classificationValue.setText("");
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.title_rockport_test_result;
    }
}
