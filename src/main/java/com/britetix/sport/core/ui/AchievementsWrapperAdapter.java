/*
 * Adapts the groups and records of PersonalBestAdapter to views: headers show the group title, and
 * each record shows one line of text in simple_list_item_1.
 */
package com.britetix.sport.core.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.ext.BaseItemViewHolder;

/**
 * Expandable list of the personal-best records of PersonalBestAdapter; a tap on a record reports
 * its group and child position.
 */
public class AchievementsWrapperAdapter extends BaseExpandableAdapter<GroupViewHolder, AchievementsWrapperAdapter.RecordViewHolder> {

    public AchievementsWrapperAdapter(PersonalBestAdapter adapter) {
        super(adapter);
    }

    /**
     * Alias of setOnChildClickListener, so the listener receives taps on records.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        setOnChildClickListener(listener);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return new GroupViewHolder(parent);
    }

    @Override
    public RecordViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, int groupPosition, int viewType) {
        super.onBindGroupViewHolder(holder, groupPosition, viewType);
        holder.titleView.setText(groupAdapter.getGroup(groupPosition).title);
    }

    @Override
    public void onBindChildViewHolder(RecordViewHolder holder, final int groupPosition, final int childPosition, int viewType) {
        super.onBindChildViewHolder(holder, groupPosition, childPosition, viewType);
        // Precondition: every child of the wrapped adapter is a PersonalBestAdapter.RecordItem,
        // since the child is cast before its text is read.
        holder.textView.setText(((PersonalBestAdapter.RecordItem) groupAdapter.getChild(groupPosition, childPosition)).text);
        // A new listener on every bind captures the positions of that bind, so a recycled view
        // reports the record it now shows; with no listener set, a tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (childClickListener != null) {
                    childClickListener.onItemClick(v, groupPosition, childPosition);
                }
            }
        });
    }

    /**
     * Keeps the text1 view of the built-in one-line layout so that binding needs no lookup.
     */
    public static class RecordViewHolder extends BaseItemViewHolder {
        public final TextView textView;

        public RecordViewHolder(View view) {
            super(view);
            textView = (TextView) view.findViewById(android.R.id.text1);
        }
    }
}
