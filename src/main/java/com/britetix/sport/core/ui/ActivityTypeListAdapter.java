/*
 * Binds the sections of ActivityTypeSectionAdapter to rows built on the platform's activated list
 * item layout, so a highlighted row comes from setActivated. isSelected or isCurrent on each item
 * decides the highlight, and the row icon comes from ValueFormatter for the item's type.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;
import com.britetix.sport.core.ui.format.ValueFormatter;

/**
 * Expandable list of ActivityTypeSectionAdapter: icon and name per type, activated while current
 * or selected for deletion. Taps and long presses report group and child position.
 */
public class ActivityTypeListAdapter extends BaseExpandableAdapter<GroupViewHolder, ActivityTypeListAdapter.TypeViewHolder> {

    public ActivityTypeListAdapter(ActivityTypeSectionAdapter adapter) {
        super(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnChildClickListener(listener);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        setOnChildLongClickListener(listener);
    }

    /**
     * Passes to the base class's toggleChildSelection; the highlight depends on what isSelected
     * reports for the item at its next bind.
     */
    public void toggleSelection(int groupPosition, int childPosition) {
        toggleChildSelection(groupPosition, childPosition);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public TypeViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // The background of simple_list_item_activated_1 reflects the activated state, which bind
        // sets.
        return new TypeViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_activated_1, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);
        holder.titleView.setText(groupAdapter.getGroup(groupPosition).title);
    }

    @Override
    public void onBindChildViewHolder(TypeViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
        ActivityTypeSectionAdapter.ActivityTypeItem item =
                (ActivityTypeSectionAdapter.ActivityTypeItem) groupAdapter.getChild(groupPosition, childPosition);
        holder.textView.setText(item.activityType);
        // Puts the icon for the item's type on the left; 0 in the other three slots means no
        // drawable there.
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(ValueFormatter.activityIconResOf(item.type), 0, 0, 0);
        // A row is highlighted when it is picked for deletion or when it is the type in use.
        // Example: the entry in section 0 is the selected type itself, so it is always current and
        // always highlighted.
        holder.itemView.setActivated(item.isSelected() || item.isCurrent());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });
        // Returns the listener's answer. Without a listener it returns false, so the press is not
        // consumed and a click may follow on release.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return childLongClickListener != null && childLongClickListener.onItemLongClick(v, groupPosition, childPosition);
            }
        });
    }

    public static class TypeViewHolder extends BaseItemViewHolder {
        public final TextView textView;

        public TypeViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
