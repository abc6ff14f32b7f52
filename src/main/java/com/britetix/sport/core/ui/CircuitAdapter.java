/*
 * Binds the circuits and headers held by a CircuitTrainingSectionBuilder into an expandable list.
 * Group rows show a title. Child rows show the decorated circuit name, the duration text and an
 * activated state taken from the item's selection. Click and long-click handlers are installed at
 * every bind and read the listener fields only when they fire, so listeners set after binding
 * still take effect.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;

/**
 * Expandable list of the circuits of CircuitTrainingSectionBuilder: name (with the ARC mark where
 * the headset supports it) and estimated duration. Child taps and long presses report group and
 * child position; a tap on a clickable header reports the header id.
 */
public class CircuitAdapter extends BaseExpandableAdapter<GroupViewHolder, CircuitAdapter.CircuitViewHolder> {

    /**
     * Turns a circuit and its name into the text shown in a child row.
     */
    private final CircuitTrainingTextDecorator decorator;
    private OnGroupItemClickListener groupItemClickListener;

    public CircuitAdapter(CircuitTrainingTextDecorator decorator, CircuitTrainingSectionBuilder sections) {
        super(sections);
        this.decorator = decorator;
    }

    /**
     * The base adapter stores the child listeners; these setters forward to it.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnChildClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        setOnChildLongClickListener(listener);
    }

    public void setOnGroupItemClickListener(OnGroupItemClickListener listener) {
        groupItemClickListener = listener;
    }

    /**
     * Delegates to the base adapter; the row's activated look follows the item's isSelected when
     * the row is next bound.
     */
    public void toggleItemSelection(int groupPosition, int childPosition) {
        toggleChildSelection(groupPosition, childPosition);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public CircuitViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The platform two-line activated layout supplies text1 for the name, text2 for the
        // duration, and an activated background for selected rows.
        return new CircuitViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_2, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, final int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);
        // The group id, not the position, decides whether the header reacts to taps, so headers
        // can move without changing which one is clickable.
        final long groupId = groupAdapter.getGroup(groupPosition).getId();
        holder.titleView.setText(groupAdapter.getGroup(groupPosition).title);
        // Only the teaser header (id 2) has no children; a tap on it is reported.
        holder.itemView.setOnClickListener(groupId != 2 ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (groupItemClickListener != null) {
                    groupItemClickListener.onItemClick(v, groupPosition, groupId);
                }
            }
        });
    }

    @Override
    public void onBindChildViewHolder(CircuitViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
        // Every child in these groups is expected to be a CircuitItem; any other item type fails
        // this cast with ClassCastException.
        CircuitTrainingSectionBuilder.CircuitItem item =
                (CircuitTrainingSectionBuilder.CircuitItem) groupAdapter.getChild(groupPosition, childPosition);
        holder.nameView.setText(decorator.decorateCircuit(item.circuit, item.name));
        holder.durationView.setText(item.durationText);
        // Setting activated on every bind keeps a recycled row from showing the previous row's
        // selection.
        holder.itemView.setActivated(item.isSelected());
        // A new listener is made on every bind so it captures this row's positions; the listener
        // field is checked only when the tap happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when there is no listener, so the long press is not consumed and
                // the view's default handling continues.
                return childLongClickListener != null && childLongClickListener.onItemLongClick(v, groupPosition, childPosition);
            }
        });
    }

    public static class CircuitViewHolder extends BaseItemViewHolder {
        public final TextView nameView;
        public final TextView durationView;

        public CircuitViewHolder(View view) {
            super(view);
            // text1 and text2 are the two text views of the inflated platform layout.
            nameView = (TextView) view.findViewById(android.R.id.text1);
            durationView = (TextView) view.findViewById(android.R.id.text2);
        }
    }
}
