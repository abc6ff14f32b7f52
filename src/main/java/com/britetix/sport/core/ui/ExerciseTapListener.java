/*
 * Click handler on the progress value of a CircuitTrainingFragment. For a past exercise whose
 * controlling target counts repetitions, it computes the result's flat index and asks the
 * fragment's persistence manager for it. The answer goes to ExerciseResultCallback, which opens
 * the correction picker.
 */
package com.britetix.sport.core.ui;

import android.view.View;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;

class ExerciseTapListener implements View.OnClickListener {
    final CircuitTrainingFragment fragment;

    ExerciseTapListener(CircuitTrainingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SessionDefinition definition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        if (definition != null) {
            ITargetType target = definition.mTargetType;
            if (target instanceof TargetTypeCircuitTraining) {
                TargetTypeCircuitTraining circuitTrainingTarget = (TargetTypeCircuitTraining) target;
                // Only past exercises have a stored result; taps on the active or upcoming
                // exercises do nothing.
                if (fragment.exerciseIndex < circuitTrainingTarget.getActiveExerciseIdx()) {
                    TargetTypeSimple exerciseOnTarget = circuitTrainingTarget.getControllingTarget(fragment.exerciseIndex);
                    if (exerciseOnTarget == null) {
                        return;
                    }
                    ValueType valueType = exerciseOnTarget.getTargetValueType();
                    if (valueType == ValueType.REPETITION_COUNT) {
                        final long sessionId = ModelRegistry.sessionController.getCurrentSessionId();
                        // Same flat indexing as in updateProgress: for example, set 2 of a
                        // 4-exercise circuit, exercise 1, gives 2*4+1 = 9.
                        final int index = circuitTrainingTarget.getActiveSetIdx() * circuitTrainingTarget.size() + fragment.exerciseIndex;
                        fragment.persistenceManager.loadSessionsRange(
                                sessionId,
                                index,
                                new ExerciseResultCallback(this, index, sessionId));
                    }
                }
            }
        }

    }
}
