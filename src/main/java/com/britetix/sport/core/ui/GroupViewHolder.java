/*
 * Row holder for a list group header. It inflates the header layout against the parent for correct
 * layout params but without attaching it, because the RecyclerView adds the row itself, and it
 * keeps the title and indicator views so binding needs no repeated lookups.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;

/**
 * Header row of an expandable list: a title and an expand indicator.
 */
public class GroupViewHolder extends BaseItemViewHolder {

    public final TextView titleView;
    public final ImageView indicator;

    public GroupViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_group_header, parent, false));
        titleView = (TextView) itemView.findViewById(R.id.headerText);
        indicator = (ImageView) itemView.findViewById(R.id.indicator);
    }
}
