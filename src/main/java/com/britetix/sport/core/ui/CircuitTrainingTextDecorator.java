/*
 * Prefixes circuit-training names with an icon when the last connected product supports their
 * exercises. The exercise list comes from CapabilityManager once at construction and again only
 * when refresh is called. Every decorate method first asks CircuitCapabilityChecker and returns
 * the name unchanged when the check fails. The icons are loaded and sized once per decorator.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.util.StringUtils;
import com.britetix.sport.util.headset.CapabilityManager;

import java.util.List;

public class CircuitTrainingTextDecorator {

    private final Drawable selectedIcon;
    private final Drawable unselectedIcon;
    private final CircuitCapabilityChecker capabilityChecker;

    public CircuitTrainingTextDecorator(Context context) {
        selectedIcon = android.support.v7.content.res.AppCompatResources.getDrawable(context, 2131230950);
        // Bounds are set to the drawable's intrinsic size so that it has a non-empty drawing
        // rectangle when placed into text.
        selectedIcon.setBounds(0, 0, selectedIcon.getIntrinsicWidth(), selectedIcon.getIntrinsicHeight());

        unselectedIcon = android.support.v7.content.res.AppCompatResources.getDrawable(context, 2131230949);
        unselectedIcon.setBounds(0, 0, unselectedIcon.getIntrinsicWidth(), unselectedIcon.getIntrinsicHeight());

        capabilityChecker = new CircuitCapabilityChecker();
    }

    public CharSequence decorateCircuit(TargetTypeCircuitTraining target, CharSequence originalTargetName) {
        // The decorate methods always pass selected=true. The unselected icon is only reached by
        // calling applyIcon directly with false.
        return hasCircuitCapability(target) ? applyIcon(false, originalTargetName, true) : originalTargetName;
    }

    /**
     * Re-reads the last connected product's exercises. Results of the checks below stay stale
     * until this is called.
     */
    public void refresh() {
        capabilityChecker.reloadExercises();
    }

    public CharSequence decorateCircuitItem(TargetTypeCircuitTraining target, int itemIndex, CharSequence originalItemName) {
        return hasItemCapability(target, itemIndex) ? applyIcon(false, originalItemName, true) : originalItemName;
    }

    public CharSequence decorateExercise(ExerciseCatalogue.ID exerciseId, ValueType valueType, CharSequence originalName) {
        return hasExerciseCapability(exerciseId, valueType) ? applyIcon(false, originalName, true) : originalName;
    }

    public CharSequence applyIcon(boolean larger, CharSequence text, boolean selected) {
        return StringUtils.buildIconText(larger, selected ? selectedIcon : unselectedIcon, text.toString(), " ");
    }

    public boolean hasCircuitCapability(TargetTypeCircuitTraining target) {
        return capabilityChecker.hasAvailableExercise(target);
    }

    public boolean hasItemCapability(TargetTypeCircuitTraining targetTypeCircuitTraining, int itemIdx) {
        return capabilityChecker.isItemAvailable(targetTypeCircuitTraining, itemIdx);
    }

    public boolean hasExerciseCapability(ExerciseCatalogue.ID exerciseId, ValueType valueType) {
        return capabilityChecker.isExerciseAvailable(exerciseId, valueType);
    }

    public boolean hasExerciseSupport(ExerciseCatalogue.ID exerciseId) {
        // Checks only that the exercise is in the last connected list, ignoring the value type and
        // the training setting.
        return capabilityChecker.isInLastConnected(exerciseId);
    }

    public int getCapabilityMode() {
        return capabilityChecker.getMode();
    }

    /**
     * Holds a snapshot of the last connected product's exercise IDs and a mode value derived from
     * whether that list is empty.
     */
    public static class CircuitCapabilityChecker {
        private List<ExerciseCatalogue.ID> exerciseIds;
        private int mode;

        public CircuitCapabilityChecker() {
            reloadExercises();
        }

        /**
         * Returns true if at least one item passes isItemAvailable. Once one passes, the
         * short-circuit skips further checks, and an empty target gives false.
         */
        public boolean hasAvailableExercise(TargetTypeCircuitTraining target) {
            int itemCount = target.size();
            boolean aAvailableExercise = false;
            for (int i = 0; i < itemCount; i++) {
                aAvailableExercise = aAvailableExercise || isItemAvailable(target, i);
            }
            return aAvailableExercise;
        }

        public void reloadExercises() {
            List<ExerciseCatalogue.ID> exerciseIds = CapabilityManager.getInstance().getSelectedExercises(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED);
            // The list must not be null here; an empty list sets mode 4 and any other list sets
            // mode 2.
            if (exerciseIds.isEmpty()) {
                mode = 4;
            } else {
                mode = 2;
            }
            this.exerciseIds = exerciseIds;
        }

        public boolean isItemAvailable(TargetTypeCircuitTraining target, int itemIdx) {
            return isExerciseAvailable(target.getExerciseId(itemIdx), target.getControllingTarget(itemIdx).getTargetValueType());
        }

        public boolean isExerciseAvailable(ExerciseCatalogue.ID exerciseId, ValueType valueType) {
            // All three must hold: the exercise is in the snapshot, the target counts repetitions,
            // and the exercise is enabled in training settings.
            boolean is = exerciseIds.contains(exerciseId) && valueType == ValueType.REPETITION_COUNT && ModelRegistry.settingsStore.getTrainingSettings().isExerciseEnabled(exerciseId);
            return is;
        }

        public boolean isRepetitionAvailable(ExerciseCatalogue.ID exerciseId) {
            return isExerciseAvailable(exerciseId, ValueType.REPETITION_COUNT);
        }

        public int getMode() {
            return mode;
        }

        public boolean isInLastConnected(ExerciseCatalogue.ID exerciseId) {
            return exerciseIds.contains(exerciseId);
        }
    }
}
