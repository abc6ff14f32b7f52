/*
 * Renders the fitness test list as expandable rows, reading headers and items from the inherited
 * groupAdapter. Each child row gets an icon, title and description. A tap on a child is forwarded
 * to the adapter's child click listener with its group and child positions. The child cast expects
 * the group data to come from FitnessTestSectionAdapter.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;
import com.britetix.sport.core.ui.ext.ExerciseAdapterListener;

public class FitnessTestAdapter extends BaseExpandableAdapter<FitnessTestAdapter.FitnessTestHeaderViewHolder, FitnessTestAdapter.FitnessTestViewHolder> {

    public FitnessTestAdapter(ExerciseAdapterListener listener) {
        super(listener);
    }

    @Override
    public FitnessTestViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.layout_fitness_test_list_item, parent, false);
        return new FitnessTestViewHolder(view);
    }

    @Override
    public FitnessTestHeaderViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // The group holder builds its own view from the parent, so no layout is inflated here.
        FitnessTestHeaderViewHolder holder = new FitnessTestHeaderViewHolder(parent);
        return holder;
    }

    @Override
    public void onBindGroupViewHolder(FitnessTestHeaderViewHolder holder, int groupPosition, int viewType) {
        // The base bind runs first so inherited group handling is applied before the title is set.
        super.onBindGroupViewHolder(holder, groupPosition, viewType);

        ExerciseAdapterListener.ExpandableGroupItem item = this.groupAdapter.getGroup(groupPosition);
        holder.titleView.setText(item.title);
    }

    @Override
    public void onBindChildViewHolder(FitnessTestViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);

        // The cast assumes every child was created by FitnessTestSectionAdapter.setFitnessTests.
        FitnessTestSectionAdapter.FitnessTestItem item = (FitnessTestSectionAdapter.FitnessTestItem) this.groupAdapter.getChild(groupPosition, childPosition);
        holder.iconView.setImageResource(item.imageResId);
        holder.titleView.setText(item.title);
        holder.descriptionView.setText(item.description);

        // A new listener is set on each bind, capturing the positions that row has at bind time.
        holder.setClickListener(new OnChildClickListener() {
            @Override
            public void onChildClick(View v) {
                // No listener is required; taps are dropped when none is set.
                if (FitnessTestAdapter.this.childClickListener != null) {
                    FitnessTestAdapter.this.childClickListener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });
    }

    static public class FitnessTestViewHolder extends BaseItemViewHolder implements View.OnClickListener {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView descriptionView;

        public FitnessTestViewHolder(View itemView) {
            super(itemView);

            this.iconView = (ImageView) itemView.findViewById(R.id.iconImageView);
            this.titleView = (TextView) itemView.findViewById(R.id.titleTextView);
            this.descriptionView = (TextView) itemView.findViewById(R.id.descriptionTextView);

            // The whole row is the click target; onClick passes taps on to whatever listener the
            // bind step installed.
            itemView.setOnClickListener(this);
        }

        @Override
        public final void onClick(View view) {
            if(this.clickListener != null) {
                this.clickListener.onChildClick(view);
            }
        }
    }

    static public class FitnessTestHeaderViewHolder extends GroupViewHolder {

        public FitnessTestHeaderViewHolder(ViewGroup parent) {
            super(parent);
        }
    }
}
