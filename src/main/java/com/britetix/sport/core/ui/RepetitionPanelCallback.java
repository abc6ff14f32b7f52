/*
 * Picker callback for correcting a past exercise's repetition count. It accepts only non-negative
 * values. When the chosen count differs from the stored one, it writes the count into the result's
 * aggregated data and persists it. On success, SetRepetitionsCallback then updates the displayed
 * value.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.core.model.ExerciseResult;
import com.britetix.sport.core.ui.panel.NumberPickerFragment;
import com.britetix.sport.core.ui.panel.PickerDialogFragment;

class RepetitionPanelCallback implements NumberPickerFragment.PickerCallback {
    final ExerciseResultCallback resultCallback;
    final ExerciseResult result;
    final PickerDialogFragment tabletPanel;

    RepetitionPanelCallback(ExerciseResultCallback resultCallback, ExerciseResult result, PickerDialogFragment tabletPanel) {
        this.resultCallback = resultCallback;
        this.result = result;
        this.tabletPanel = tabletPanel;
    }

    @Override
    public boolean validate(float value) {
        // The float is truncated to int. An equal count skips the save, and a negative value is
        // rejected without changing anything.
        if (value >= 0) {
            if (result.aggregatedData.getRepetitionCount() != (int) value) {
                result.aggregatedData.setRepetitionCount((int) value);
                resultCallback.tapListener.fragment.persistenceManager.updateSubsession(
                        resultCallback.sessionId,
                        resultCallback.index,
                        result.aggregatedData,
                        new SetRepetitionsCallback(this, value)
                );
            }
        }

        return value >= 0;
    }

    @Override
    public String formatAnnotation(float annotationValue) {
        // The confirm button is enabled only for non-negative values.
        tabletPanel.setConfirmEnabled(annotationValue >= 0);
        return null;
    }
}
