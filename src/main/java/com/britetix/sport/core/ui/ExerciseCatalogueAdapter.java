/*
 * Binds the exercises grouped by an ExerciseListAdapter into expandable list rows, reusing the
 * circuit training exercise row holder. Group rows show a title. Each child row shows the
 * exercise's catalogue icon, its name, and its default target formatted as a value and a unit.
 * Taps on a row or its info icon are forwarded with the child position and the exercise id, and
 * the listeners are read only when a tap occurs.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.session.targettype.CircuitTrainingExercise;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.format.ValueFormatter;

/**
 * The exercise catalogue of ExerciseListAdapter as an expandable list: icon, name and default
 * target of each exercise. A tap on a row picks the exercise, a tap on its info icon asks for the
 * exercise info.
 */
public class ExerciseCatalogueAdapter extends BaseExpandableAdapter<GroupViewHolder, CircuitTrainingAdapter.ExerciseViewHolder> {

    public interface OnExerciseClickListener {
        void onExerciseClick(View view, int exercisePosition, ExerciseCatalogue.ID id);
    }

    public interface OnExerciseInfoClickListener {
        void onExerciseInfoClick(View view, int exercisePosition, ExerciseCatalogue.ID id);
    }

    /**
     * Used both to inflate rows and to format target values.
     */
    private final Context context;
    private OnExerciseClickListener exerciseClickListener;
    private OnExerciseInfoClickListener exerciseInfoClickListener;

    public ExerciseCatalogueAdapter(Context context, ExerciseListAdapter exercises) {
        super(exercises);
        this.context = context;
    }

    public void setOnExerciseClickListener(OnExerciseClickListener listener) {
        exerciseClickListener = listener;
    }

    public void setOnExerciseInfoClickListener(OnExerciseInfoClickListener listener) {
        exerciseInfoClickListener = listener;
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public CircuitTrainingAdapter.ExerciseViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The row layout is shared with the circuit training list; it is inflated from the
        // adapter's context, not the parent's.
        return new CircuitTrainingAdapter.ExerciseViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_exercise_list_item, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);
        holder.titleView.setText(groupAdapter.getGroup(groupPosition).title);
    }

    @Override
    public void onBindChildViewHolder(CircuitTrainingAdapter.ExerciseViewHolder holder, int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
        ExerciseListAdapter.ExerciseItem item = (ExerciseListAdapter.ExerciseItem) groupAdapter.getChild(groupPosition, childPosition);
        final CircuitTrainingExercise exercise = item.exercise;

        // The drag handle is hidden, so catalogue rows cannot be reordered.
        holder.dragLayout.setVisibility(View.GONE);
        holder.icon.setImageResource(ExerciseCatalogue.getIconResource(exercise.mId));
        holder.nameView.setText(item.exerciseName);
        // Value and unit both come from the exercise's default target type: the text from the
        // target itself, the unit from its target value type.
        holder.targetValueView.setText(ValueFormatter.formatTargetValue(context, exercise.mDefaultTargetType, false));
        holder.targetUnitView.setText(ValueFormatter.metricUnitRes(exercise.mDefaultTargetType.getTargetValueType()));
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (exerciseClickListener != null) {
                    // Only the child position is passed, not the group, so the same position can
                    // come from different groups; the id identifies the exercise.
                    exerciseClickListener.onExerciseClick(v, childPosition, exercise.mId);
                }
            }
        });
        // The holder may have no info icon; in that case only the row tap is wired.
        if (holder.infoIcon != null) {
            holder.infoIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (exerciseInfoClickListener != null) {
                        exerciseInfoClickListener.onExerciseInfoClick(v, childPosition, exercise.mId);
                    }
                }
            });
        }
    }
}
