package com.britetix.sport.core.ui.ext;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;

/**
 * Fixed answers for four interface methods: the drop and drag checks always return false and the range is always
 * null, whatever the arguments. Subclasses override any of them to change that.
 */
public abstract class DefaultExpandableAdapter<GVH extends RecyclerView.ViewHolder, CVH extends RecyclerView.ViewHolder> extends BaseExpandableAdapter<GVH, CVH>
        implements com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter<GVH, CVH> {

    protected DefaultExpandableAdapter(ExerciseAdapterListener adapter) {
        super(adapter);
    }

    @Override
    public boolean onCheckChildCanDrop(int groupPosition, int childPosition, int toGroupPosition, int toChildPosition) {
        return false;
    }

    @Override
    public boolean onCheckGroupCanStartDrag(GVH holder, int groupPosition, int x, int y) {
        return false;
    }

    @Override
    public boolean onCheckGroupCanDrop(int groupPosition, int toGroupPosition) {
        return false;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(GVH holder, int groupPosition) {
        return null;
    }

}
