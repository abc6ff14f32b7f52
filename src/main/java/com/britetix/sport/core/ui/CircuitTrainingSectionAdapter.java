/*
 * Turns a flat list of circuit-training exercise results into expandable groups, one per set, each
 * holding one display row per exercise. buildItems decodes each result's type field as a flat
 * index that gives both the set and the exercise position. It looks up that exercise's controlling
 * target in the TargetTypeCircuitTraining and formats target, actual and extra strings according
 * to the target's value type. Groups go into the inherited groups collection, which is cleared at
 * the start of each build so that each call replaces the previous content.
 */
package com.britetix.sport.core.ui;

import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ExerciseResult;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.core.ui.format.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class CircuitTrainingSectionAdapter extends ExerciseAdapterListener {

    private Context context;

    public CircuitTrainingSectionAdapter(Context context) {
        super();
        this.context = context;
    }

    /**
     * Build up the items in the listView
     *
     * @param target       the target type with exercises
     * @param exerciseList the list of exercise results
     */
    public void buildItems(TargetTypeCircuitTraining target, List<ExerciseResult> exerciseList) {

        // A null target returns before groups is cleared, so the previously built groups stay in
        // place.
        if (target == null) {
            return;
        }
        groups.clear();
        String setLabel = context.getString(R.string.ct_set_label);

        target.getNumberOfSets();
        // Each result's index is split by this count, so it must be non-zero whenever exerciseList
        // has entries.
        int numberOfExercises = target.size();

        int previousSetNumber = -1;

        ExpandableGroupItem group = null;
        List<ExpandableChildItem> children = new ArrayList<ExpandableChildItem>();

        for (ExerciseResult exerciseResult : exerciseList) {

            int arrayIndex = exerciseResult.type;

            // For example, with 4 exercises per set an index of 9 gives set 9/4 = 2 and exercise
            // 9%4 = 1, the second exercise of the third set.
            int setNumber = arrayIndex / numberOfExercises;
            int exerciseNumber = arrayIndex % numberOfExercises;

            // A group is only closed when the set number changes, so results must arrive with each
            // set's entries next to each other; otherwise the same set number would produce
            // several separate groups.
            if (setNumber != previousSetNumber) { // the items in the previous set are known, release previous set
                if (group != null) {
                    // A set in which every exercise was skipped for lacking a controlling target
                    // produces no group at all.
                    if (!children.isEmpty()) {
                        groups.add(new android.support.v4.util.Pair(group, children));
                    }
                }
                // The group id is the set number, and every group gets the same set label text.
                group = new CircuitTrainingSection(setNumber, setLabel, 0);
                children = new ArrayList<ExpandableChildItem>();
                previousSetNumber = setNumber;
            }

            TargetTypeLimit individualTargetType = target.getControllingTarget(exerciseNumber);
            if (individualTargetType == null) { // skip exercises without a controlling target
                continue;
            }
            ValueType exerciseValueType = individualTargetType.getTargetValueType();
            String exerciseName = context.getString(ExerciseCatalogue.getNameResource(target.getExerciseId(exerciseNumber)));
            String targetValue = "";
            String targetUnit = context.getString(ValueFormatter.metricUnitRes(exerciseValueType));
            String actualValue = "";
            // The actual unit matches the target unit unless the DURATION case replaces it.
            String actualUnit = targetUnit;
            String extraValue = "";

            switch (exerciseValueType) {
                case REPETITION_COUNT:
                    targetValue = Integer.toString(individualTargetType.getTargetValue().intValue());
                    actualValue = Integer.toString(exerciseResult.aggregatedData.getRepetitionCount());
                    extraValue = ValueFormatter.formatDuration(exerciseResult.aggregatedData.getDuration());
                    break;
                case DURATION:
                    targetValue = ValueFormatter.formatDuration(individualTargetType.getTargetValue().longValue());
                    extraValue = ValueFormatter.formatDuration(exerciseResult.aggregatedData.getDuration());

                    // For a timed exercise the actual column shows the repetitions done, with the
                    // repetitions unit, and is left blank with no unit when none were counted.
                    int repetitions = exerciseResult.aggregatedData.getRepetitionCount();
                    actualValue = repetitions > 0 ? Integer.toString(repetitions) : "";
                    actualUnit = repetitions > 0 ? context.getString(R.string.ct_exec_repetitions_unit) : "";

                    break;
                case DISTANCE:
                    targetValue = ValueFormatter.formatDistanceKm(individualTargetType.getTargetValue().doubleValue());
                    actualValue = ValueFormatter.formatDistanceKm(exerciseResult.aggregatedData.getDistance());
                    extraValue = ValueFormatter.formatDuration(exerciseResult.aggregatedData.getDuration());
                    break;
                // Any other value type leaves every value blank, so the row shows only the name
                // and the unit.
                default:
                    break;
            }

            // The extra duration text is blanked when the result recorded no duration, even though
            // it was formatted above.
            if (!exerciseResult.aggregatedData.hasValue(ValueType.DURATION)) {
                extraValue = "";
            }

            ExpandableChildItem item = new CircuitTrainingItem(group.nextChildId(), exerciseName, targetValue, targetUnit, actualValue, actualUnit, extraValue, 0);
            children.add(item);
        }
        // Close last set
        if (group != null) {
            if (!children.isEmpty()) {
                groups.add(new android.support.v4.util.Pair(group, children));
            }
        }
    }

    /**
     * Holds one exercise row as preformatted strings; an empty string means that column has
     * nothing for this exercise's value type.
     */
    public static final class CircuitTrainingItem extends ExpandableChildItem {
        public final String exerciseName;

        public final String targetValue;

        public final String targetUnit;

        public final String actualValue;

        public final String actualUnit;

        public final String extraValue;

        /**
         * Initiate the data
         */
        CircuitTrainingItem(long parentId, String exerciseName, String targetValue, String targetUnit, String actualValue, String actualUnit, String extraValue, int viewType) {
            super(parentId, viewType);
            this.exerciseName = exerciseName;
            this.targetValue = targetValue;
            this.targetUnit = targetUnit;
            this.actualValue = actualValue;
            this.actualUnit = actualUnit;
            this.extraValue = extraValue;
        }
    }

    /**
     * A group header for one set, whose id is the set number and whose name is the shared set
     * label.
     */
    public static final class CircuitTrainingSection extends ExpandableGroupItem {
        /**
         * Initiate the section value
         */
        CircuitTrainingSection(long id, String name, int viewType) {
            super(id, name, viewType, false);
        }
    }
}
