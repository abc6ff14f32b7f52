/*
 * Base for expandable lists in which only children are dragged. It stores tap and long-press
 * listeners for subclasses and forwards selection calls to BaseExpandableAdapter. It also fixes
 * the group drag callbacks so groups never start, drop or move. The child start, range and move
 * callbacks are not defined here, so a concrete subclass supplies them. After any child drag the
 * whole list is rebound.
 */
package com.britetix.sport.core.ui.ext;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;

/**
 * Expandable adapter whose children can be dragged: item tap and long-press listeners, selection
 * helpers, and defaults for the drag callbacks (groups do not move, children may drop anywhere
 * the subclass lets them start).
 */
public abstract class DraggableExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder>
        extends BaseExpandableAdapter<GVH, CVH> implements ExpandableDraggableItemAdapter<GVH, CVH> {

    protected OnItemClickListener itemClickListener;
    protected OnItemLongClickListener itemLongClickListener;

    protected DraggableExpandableAdapter(ExerciseAdapterListener provider) {
        super(provider);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public boolean isSelectable(int groupPosition, int childPosition) {
        return isChildSelectable(groupPosition, childPosition);
    }

    /**
     * Toggles rather than sets, so calling it twice on the same child leaves it as it was.
     */
    public void setSelected(int groupPosition, int childPosition) {
        toggleChildSelection(groupPosition, childPosition);
    }

    @Override
    public boolean onCheckGroupCanStartDrag(GVH holder, int groupPosition, int x, int y) {
        return false;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(GVH holder, int groupPosition) {
        return null;
    }

    @Override
    public void onMoveGroupItem(int fromGroupPosition, int toGroupPosition) {
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingGroupPosition, int dropGroupPosition) {
        return false;
    }

    @Override
    public boolean onCheckChildCanDrop(int draggingGroupPosition, int draggingChildPosition, int dropGroupPosition, int dropChildPosition) {
        // Every drop target is allowed; the only limit is which children a subclass lets start a
        // drag.
        return true;
    }

    @Override
    public void onGroupDragStarted(int groupPosition) {
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) {
    }

    @Override
    public void onGroupDragFinished(int fromGroupPosition, int toGroupPosition, boolean result) {
    }

    @Override
    public void onChildDragFinished(int fromGroupPosition, int fromChildPosition, int toGroupPosition, int toChildPosition, boolean result) {
        // Runs whether or not the drop was applied, rebinding every row to match the data.
        notifyDataSetChanged();
    }
}
