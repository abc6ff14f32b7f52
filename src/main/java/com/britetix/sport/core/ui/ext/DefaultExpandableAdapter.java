package com.britetix.sport.core.ui.ext;

import android.support.v7.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.d.k;

/**
 * Fixed answers for the interface methods. b, c and d always return false and f always returns
 * null, whatever the arguments. Subclasses override any of them to change that.
 */
public abstract class DefaultExpandableAdapter<GVH extends RecyclerView.c0, CVH extends RecyclerView.c0> extends BaseExpandableAdapter<GVH, CVH>
        implements com.h6ah4i.android.widget.advrecyclerview.expandable.c<GVH, CVH> {

    protected DefaultExpandableAdapter(ExerciseAdapterListener adapter) {
        super(adapter);
    }

    @Override
    public boolean b(int groupPosition, int childPosition, int toGroupPosition, int toChildPosition) {
        return false;
    }

    @Override
    public boolean c(GVH holder, int groupPosition, int x, int y) {
        return false;
    }

    @Override
    public boolean d(int groupPosition, int toGroupPosition) {
        return false;
    }

    @Override
    public k f(GVH holder, int groupPosition) {
        return null;
    }

}
