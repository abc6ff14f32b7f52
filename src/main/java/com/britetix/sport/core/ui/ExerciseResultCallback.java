/*
 * Handles the stored result loaded for a past exercise after a tap on its progress value. If the
 * fragment is still attached and the result matches the requested index, it opens a repetition
 * picker seeded with the stored count. The picker is given a RepetitionPanelCallback, which
 * validates and saves the user's choice.
 */
package com.britetix.sport.core.ui;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ExerciseResult;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.panel.PickerDialogFragment;

class ExerciseResultCallback extends PersistenceManagerListenerAdapter {
    final ExerciseTapListener tapListener;
    final int index;
    final long sessionId;

    ExerciseResultCallback(ExerciseTapListener tapListener, int index, long sessionId) {
        this.tapListener = tapListener;
        this.index = index;
        this.sessionId = sessionId;
    }

    @Override
    public void onExerciseResultRetrieved(ExerciseResult exerciseResult) {
        if (tapListener.fragment.getActivity() == null || exerciseResult == null) {
            return;
        }
        // The result's type holds its flat index, so results for other indices are ignored.
        if (index == exerciseResult.type) {
            PickerDialogFragment tabletPanel = new PickerDialogFragment();
            tabletPanel.showPicker(
                    tapListener.fragment.getActivity(),
                    tapListener.fragment.getString(R.string.ct_reps_label),
                    ValueType.REPETITION_COUNT,
                    exerciseResult.aggregatedData.getRepetitionCount(),
                    false,
                    new RepetitionPanelCallback(this, exerciseResult, tabletPanel)
            );
        }
    }
}
