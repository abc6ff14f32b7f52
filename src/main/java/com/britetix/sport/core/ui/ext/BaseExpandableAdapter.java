/*
 * Presents the groups and children of an ExerciseAdapterListener through the advrecyclerview
 * expandable adapter. Counts, stable ids and items are read from groupAdapter on every call. Each
 * group's clickable flag decides both whether the group can expand or collapse and whether its
 * indicator shows. Child selection is held in the child items; toggleChildSelection and
 * clearSelection change it and then rebind every row. An optional enabledOverride forces the
 * enabled state of item views when they are bound or attached, and creating holders and binding
 * their content is left to subclasses.
 */
package com.britetix.sport.core.ui.ext;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.GroupViewHolder;

public abstract class BaseExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter<GVH, CVH> {

    /**
     * Protected, so subclass binding code can read them; each setter below replaces the earlier
     * value.
     */
    protected OnGroupItemClickListener itemClickListener;
    protected OnItemClickListener childClickListener;
    protected OnItemLongClickListener childLongClickListener;
    /**
     * Source of all counts, ids and items; no copy of the data is kept here, so changes to it show
     * on the next call.
     */
    protected ExerciseAdapterListener groupAdapter;
    /**
     * Tri-state: null means no override, while true or false is forced through setEnabled on child
     * views at bind and on every view at attach.
     */
    protected Boolean enabledOverride;

    protected BaseExpandableAdapter(ExerciseAdapterListener adapter) {
        this.groupAdapter = adapter;
        // Ids come from getGroupId() and getChildId(), so group and child ids must stay the same for an item across
        // updates.
        setHasStableIds(true);
    }

    @Override
    public void onBindGroupViewHolder(GVH holder, int groupPosition, int viewType) {
        ExerciseAdapterListener.ExpandableGroupItem groupItem = groupAdapter.getGroup(groupPosition);

        // group header clickable?
        holder.itemView.setClickable(groupItem.clickable);
        // Holders of other types get only the clickable setting, since the indicator logic needs
        // GroupViewHolder's fields.
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder groupHolder = (GroupViewHolder) holder;
            groupHolder.indicator.setVisibility(groupItem.clickable ? View.VISIBLE : View.GONE);

            // The icon is replaced only when the high bit of the flags is set; bit value 4 then
            // picks ic_expendable_top, otherwise ic_expendable_down. With the high bit clear the
            // indicator keeps the image it already had.
            int expandStateFlags = groupHolder.getExpandStateFlags();
            if ((0x80000000 & expandStateFlags) != 0) {
                // Change indicator icon
                if ((expandStateFlags & 4) != 0) {
                    groupHolder.indicator.setImageResource(R.drawable.ic_expendable_top);
                } else {
                    groupHolder.indicator.setImageResource(R.drawable.ic_expendable_down);
                }
            }
        }
    }

    @Override
    public int getGroupCount() {
        return groupAdapter.getGroupCount();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return groupAdapter.getChildrenCount(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupAdapter.getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groupAdapter.getChild(groupPosition, childPosition).getId();
    }

    public Boolean getEnabledOverride() {
        return enabledOverride;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        ExerciseAdapterListener.ExpandableChildItem child = groupAdapter.getChild(groupPosition, childPosition);
        return child.isSelectable();
    }

    public void toggleChildSelection(int groupPosition, int childPosition) {
        ExerciseAdapterListener.ExpandableChildItem child = groupAdapter.getChild(groupPosition, childPosition);

        // Non-selectable children are ignored, and notifyDataSetChanged() is not called for them.
        if (child.isSelectable()) {
            child.setChecked(!child.isChecked());
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindChildViewHolder(CVH holder, int groupPosition, int childPosition, int viewType) {
        if (enabledOverride != null) {
            holder.itemView.setEnabled(enabledOverride);
        }
    }

    /**
     * Unchecks every child whether or not it is selectable, then rebinds all rows once, after the
     * loops rather than per child.
     */
    public void clearSelection() {
        // reset state
        for (int groupPosition = 0; groupPosition < groupAdapter.getGroupCount(); groupPosition++) {
            for (int childPosition = 0; childPosition < groupAdapter.getChildrenCount(groupPosition); childPosition++) {
                groupAdapter.getChild(groupPosition, childPosition).setChecked(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Runs for group and child holders alike, so the override also reaches group views, which
     * onBindGroupViewHolder never touches.
     */
    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);

        Boolean overriddenEnabledState = getEnabledOverride();
        if (overriddenEnabledState != null) {
            holder.itemView.setEnabled(overriddenEnabledState);
        }
    }

    public void setOnChildClickListener(OnItemClickListener listener) {
        this.childClickListener = listener;
    }

    public void setOnChildLongClickListener(OnItemLongClickListener listener) {
        this.childLongClickListener = listener;
    }

    public void setOnItemClickListener(OnGroupItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Only the group's clickable flag decides; touch coordinates and direction are ignored, so a
     * non-clickable group can neither expand nor collapse through this check.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GVH holder, int groupPosition, int x, int y, boolean expand) {
        ExerciseAdapterListener.ExpandableGroupItem groupItem = groupAdapter.getGroup(groupPosition);
        return groupItem.clickable;
    }

    /**
     * notifyDataSetChanged makes every child rebind, so onBindChildViewHolder applies the new
     * value; with null, views keep the enabled state they last had.
     */
    public void setEnabledOverride(Boolean enabled) {
        this.enabledOverride = enabled;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 0;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    public interface OnGroupItemClickListener {
        void onItemClick(View v, int groupPosition, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View vew, int groupPosition, int childPosition);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int groupPosition, int childPosition);
    }

    public interface OnGroupLongClickListener {
        boolean onGroupLongClick(View v);
    }

    public interface OnGroupClickListener {
        void onGroupClick(View v);
    }

    public interface OnChildClickListener {
        void onChildClick(View v);
    }

    public interface OnChildLongClickListener {
        boolean onChildLongClick(View v);
    }
}
