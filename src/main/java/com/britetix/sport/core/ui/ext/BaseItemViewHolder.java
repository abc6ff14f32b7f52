/*
 * Extends the advrecyclerview expandable view holder with four callback slots, two for group
 * clicks and long clicks and two for child clicks and long clicks. The holder only stores them in
 * protected fields, where subclass code can read them to dispatch events. Each setter is final and
 * replaces the earlier value.
 */
package com.britetix.sport.core.ui.ext;

import android.view.View;

public abstract class BaseItemViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
    protected BaseExpandableAdapter.OnGroupClickListener groupClickListener;
    protected BaseExpandableAdapter.OnGroupLongClickListener groupLongClickListener;
    protected BaseExpandableAdapter.OnChildClickListener clickListener;
    protected BaseExpandableAdapter.OnChildLongClickListener longClickListener;

    public BaseItemViewHolder(View view) {
        super(view);
    }

    public final void setOnGroupClickListener(BaseExpandableAdapter.OnGroupClickListener groupClickListener) {
        this.groupClickListener = groupClickListener;
    }

    public final void setOnGroupLongClickListener(BaseExpandableAdapter.OnGroupLongClickListener groupLongClickListener) {
        this.groupLongClickListener = groupLongClickListener;
    }

    public final void setClickListener(BaseExpandableAdapter.OnChildClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final void setLongClickListener(BaseExpandableAdapter.OnChildLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
