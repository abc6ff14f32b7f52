/*
 * Turns a list of exercises into the grouped data behind the exercise list. It builds one header
 * group, titled with the uppercased exercises string, holding one child per exercise with its
 * localized name. replaceExercises first discards the earlier groups, so each call replaces the
 * whole content.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.support.v4.util.Pair;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.CircuitTrainingExercise;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;
import com.britetix.sport.util.headset.CapabilityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ExerciseListAdapter extends ExerciseAdapterListener {
    private Context context;

    /**
     * Child row data: the exercise plus its name already resolved from the string resource, so
     * binding needs no further lookup.
     */
    public static final class ExerciseItem extends ExerciseAdapterListener.ExpandableChildItem {
        public final CircuitTrainingExercise exercise;
        public final CharSequence exerciseName;

        ExerciseItem(long headerId, CircuitTrainingExercise exercise, CharSequence exerciseName, int flags) {
            super(headerId, flags);

            this.exercise = exercise;
            this.exerciseName = exerciseName;
        }
    }

    public static final class ExerciseHeader extends ExerciseAdapterListener.ExpandableGroupItem {
        ExerciseHeader(long headerId, String groupText,int flags) {
            super(headerId, groupText, flags, false);
        }
    }

    public ExerciseListAdapter(Context context) {
        super();

        this.context = context;
    }

    public void replaceExercises(final List<CircuitTrainingExercise> newExercises) {
        groups.clear();

        // Uppercasing with Locale.US keeps the header independent of the device locale, where
        // rules such as the Turkish dotted i would change letters.
        final String headerExercises = context.getString(R.string.ct_exercises_header).toUpperCase(Locale.US);

        CapabilityManager.getInstance().getSelectedExercises(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED);

        // The header uses id 0 and flags 0. Each child id is taken from this header's nextChildId,
        // in list order.
        final ExpandableGroupItem exercises = new ExerciseHeader(
                0L,
                headerExercises,
                0);

        // Children keep the input order, so any sorting is left to the caller.
        final List<ExpandableChildItem> exerciseItems = new ArrayList<>(newExercises.size());

        for (CircuitTrainingExercise exercise: newExercises) {
            final String exerciseName = context.getString(ExerciseCatalogue.getNameResource(exercise.mId));

            final ExpandableChildItem item = new ExerciseItem(
                    exercises.nextChildId(),
                    exercise,
                    exerciseName,
                    0);

            exerciseItems.add(item);
        }

        groups.add(new Pair<>(exercises, exerciseItems));
    }
}
