/*
 * Shows workout results as an expandable list. Each group header gets its title plus a 1-based
 * number, and each child row lists an exercise with its target, its actual result and an extra
 * value. Data come through the ExerciseAdapterListener given to the constructor, and child items
 * are cast to CircuitTrainingSectionAdapter.CircuitTrainingItem. Row taps go from
 * ResultViewHolder.onClick through the holder's click listener to the inherited itemClickListener,
 * which gets the row's group and child positions.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

public class CrossTrainingResultAdapter extends BaseExpandableAdapter<CrossTrainingResultAdapter.CrossTrainingHeaderViewHolder, CrossTrainingResultAdapter.ResultViewHolder> {

    public CrossTrainingResultAdapter(ExerciseAdapterListener adapter) {
        super(adapter);
    }

    @Override
    public ResultViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        final View v = inflater.inflate(R.layout.layout_cross_training_result_list_item, parent, false);
        return new ResultViewHolder(v);
    }

    @Override
    public CrossTrainingHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new CrossTrainingHeaderViewHolder(parent);
    }

    @Override
    public void onBindGroupViewHolder(final CrossTrainingHeaderViewHolder holder, final int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);

        final ExerciseAdapterListener.ExpandableGroupItem item = groupAdapter.getGroup(groupPosition);
        // Positions start at 0, so group 0 reads as the title followed by 1, and group 2 as the
        // title followed by 3.
        holder.titleView.setText(item.title + " " + (groupPosition + 1));
    }

    @Override
    public void onBindChildViewHolder(final ResultViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);

        final CircuitTrainingSectionAdapter.CircuitTrainingItem item = (CircuitTrainingSectionAdapter.CircuitTrainingItem) groupAdapter.getChild(groupPosition, childPosition);
        holder.nameView.setText(item.exerciseName);
        holder.targetValueView.setText(item.targetValue);
        holder.targetUnitView.setText(item.targetUnit);

        // With no actual value, both result fields are set to the empty string resource, so a
        // recycled row never keeps the previous row's result.
        if (!item.actualValue.isEmpty()) {
            holder.resultValueView.setText(item.actualValue);
            holder.resultUnitView.setText(item.actualUnit);
        } else {
            holder.resultValueView.setText(R.string.empty_string);
            holder.resultUnitView.setText(R.string.empty_string);
        }

        holder.durationView.setText(item.extraValue);


        // A new listener is set on each bind so that the positions it reports belong to the item
        // now shown.
        holder.setClickListener(new BaseExpandableAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(View v) {
                if (itemClickListener != null)
                    itemClickListener.onItemClick(v, groupPosition, childPosition);
            }
        });
    }


    public static class CrossTrainingHeaderViewHolder extends GroupViewHolder {
        public CrossTrainingHeaderViewHolder(ViewGroup itemView) {
            super(itemView);
        }
    }

    /**
     * Registers itself as the row's click handler and passes each tap to whatever child listener
     * the last bind set; with none set, the tap is ignored.
     */
    public static class ResultViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public final TextView nameView;
        public final TextView targetValueView;
        public final TextView targetUnitView;
        public final TextView resultValueView;
        public final TextView resultUnitView;
        public final TextView durationView;

        public ResultViewHolder(View v) {
            super(v);

            final ViewGroup container = (ViewGroup) v.findViewById(R.id.container);
            this.nameView = (TextView) itemView.findViewById(R.id.exerciseNameTextView);
            this.targetValueView = (TextView) itemView.findViewById(R.id.targetValueTextView);
            this.targetUnitView = (TextView) itemView.findViewById(R.id.targetValueUnitTextView);
            this.resultValueView = (TextView) itemView.findViewById(R.id.resultValueTextView);
            this.resultUnitView = (TextView) itemView.findViewById(R.id.resultValueUnitTextView);
            this.durationView = (TextView) itemView.findViewById(R.id.durationValueTextView);

            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if (clickListener != null)
                clickListener.onChildClick(view);
        }
    }
}
