/*
 * Result screen for the Cooper test. It fills the base class's header, date, result panel and
 * classification views from a finished session's metrics. When TEST_RESULT is present, bindResult
 * shows the distance and its fitness class, taken from gender, profile age and the distance.
 * Otherwise it shows a failed-test label.
 */
package com.britetix.sport.core.ui.v2;

import android.os.Bundle;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.FitnessResult;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CooperTestResultFragment extends FitnessTestResultFragment {

    @Override
    protected ValueType getMainValueType() {
        return ValueType.DISTANCE;
    }

    @Override
    protected Set<ValueType> getRequiredValueTypes() {
        return new HashSet<>(Arrays.asList(ValueType.PACE, ValueType.TIMESTAMP, ValueType.DURATION, ValueType.SESSION_STATE));
    }

    @Override
    protected void bindResult(SessionMetrics result, PersonalData personalData) {
        headerText.setText(R.string.text_cooper_test_3);
        // Shows "?" when the session has no timestamp.
        dateTimeText.setText(result.hasValue(ValueType.TIMESTAMP)?ValueFormatter.formatDateTime(new Date(result.getTimestamp())):"?");

        String classLabel;
        String classLabelText;

        if (result.hasValue(ValueType.TEST_RESULT)) {
            // Test passed and result is available
            float testResult = result.getTestResult();
            // Age comes from the stored profile settings, while gender comes from the personalData
            // argument.
            int age = ModelRegistry.settingsStore.getProfileSettings().getAge();
            ((TextView)resultPanel.findViewById(R.id.panelValue)).setText(ValueFormatter.formatDistance(testResult));
            ((TextView)resultPanel.findViewById(R.id.panelUnit)).setText(ValueFormatter.distanceUnitLabel());

            // The range string goes into the value view and the level text, with a colon added,
            // into the label view.
            classLabel = FitnessResult.formatDistanceRange(personalData.getGender(), age, testResult);
            classLabelText = FitnessResult.getLevelText(getActivity(), personalData.getGender(), age, testResult);
            classificationLabel.setText(classLabelText+":");
            classificationValue.setText(classLabel);
        }
        else {
            // Test failed
            ((TextView)resultPanel.findViewById(R.id.panelValue)).setText("---");
            // In the failed case the unit view is left untouched, and only the value shows dashes.
            classificationLabel.setText(getString(R.string.text_test_failed));
            classificationValue.setText("");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public int getTitleResId() {
        return R.string.title_cooper_test;
    }
}
