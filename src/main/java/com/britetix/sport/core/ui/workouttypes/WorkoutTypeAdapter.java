/*
 * Feeds an expandable RecyclerView list of workout types from WorkoutTypeDataProvider and reports
 * taps as ClickableItem values through ItemClickListener. Groups whose clickable flag is true use
 * view type 0: they show an expand arrow and may expand or collapse. Other groups use view type 1
 * with a single-item layout; they cannot expand, show a description, and report their own item
 * when tapped. Every child uses one view type and always reports its item. Stable ids come from
 * the provider's items.
 */
package com.britetix.sport.core.ui.workouttypes;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;

class WorkoutTypeAdapter
        extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter<WorkoutTypeAdapter.GroupViewHolder, WorkoutTypeAdapter.ItemViewHolder> {
    private WorkoutTypeDataProvider dataProvider;
    private ItemClickListener itemClickListener;

    /**
     * The listener may be null, in which case taps are ignored (see the checks in the click
     * handlers).
     */
    public WorkoutTypeAdapter(WorkoutTypeDataProvider dataProvider, ItemClickListener listener) {
        this.dataProvider = dataProvider;
        this.itemClickListener = listener;

        // ExpandableItemAdapter requires stable ID, and also
        // have to implement the getGroupItemId()/getChildItemId() methods appropriately.
        setHasStableIds(true);
    }

    @Override
    public int getChildCount(int groupPosition) {
        return dataProvider.getChildrenCount(groupPosition);
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // 0 and 1 are the only group view types; onCreateGroupViewHolder and onBindGroupViewHolder
        // branch on these same values.
        return dataProvider.getGroup(groupPosition).clickable ? 0 : 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return dataProvider.getGroup(groupPosition).getId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return dataProvider.getChild(groupPosition, childPosition).getId();
    }

    @Override
    public int getGroupCount() {
        return dataProvider.getGroupCount();
    }


    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the single-item layout and SingleGroupViewHolder, which looks up its title
        // under a different id.
        if (viewType == 1) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_workout_type_single_group_item, parent, false);
            return new SingleGroupViewHolder(v);
        }
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_expandable_group_list_item, parent, false);
        return new GroupViewHolder(v);
    }


    @Override
    public ItemViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_workout_type_list_item, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder holder, final int groupPosition, int viewType) {
        // group data
        final WorkoutTypeDataProvider.GroupItem groupItem =
                (WorkoutTypeDataProvider.GroupItem) dataProvider.getGroup(groupPosition);

        // set text
        holder.titleView.setText(groupItem.getTitleResId());
        holder.itemView.setClickable(true);

        // Only non-clickable groups get a description and a click listener. Type 0 and type 1
        // holders are never exchanged, so a type-0 holder never carries a listener set here.
        if (!groupItem.clickable) {
            holder.descriptionView.setText(groupItem.getDescription());
            // Visibility is set in both branches because holders are recycled; without the reset,
            // a GONE from an earlier bind would hide a description that is not empty.
            if (holder.descriptionView.getText().length() == 0) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
            }

            // A new listener is attached on every bind, replacing the one from the recycled
            // holder, so a tap reports the group bound now.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(groupItem.getClickableItem());
                    }
                }
            });
        }

        // set the expand/collapse arrow
        if (viewType != 1) {
            // Only expandable groups have an arrow to update, and when the update flag is not set
            // the current image stays as it is.
            final int expandState = holder.getExpandStateFlags();

            // expand state was updated
            if ((expandState & 0x80000000) != 0) {
                // group is expanded
                if ((expandState & 4) != 0) {
                    holder.arrowView.setImageResource(2131230951);
                } else {
                    holder.arrowView.setImageResource(2131230953);
                }
            }
        }
    }

    @Override
    public void onBindChildViewHolder(ItemViewHolder holder, final int groupPosition, int childPosition, int viewType) {
        // The child is cast to TargetItem, the only child type the provider creates; its
        // description resource is read from the same child.
        final WorkoutTypeDataProvider.TargetItem childItem =
                (WorkoutTypeDataProvider.TargetItem) dataProvider.getChild(groupPosition, childPosition);
        holder.titleView.setText(childItem.getTitleResId());
        holder.descriptionView.setText(
                ((WorkoutTypeDataProvider.TargetItem) dataProvider.getChild(groupPosition, childPosition)).getDescriptionResId());
        // Recycled holders need visibility reset both ways, as for groups.
        if (holder.descriptionView.getText().length() == 0)
        {
            holder.descriptionView.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
        }
        holder.itemView.setClickable(true);
        // The listener is replaced on every bind so a tap reports the child shown now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(childItem.getClickableItem());
                }
            }
        });
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(GroupViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Only groups with the clickable flag may expand or collapse; the others act on taps
        // through their own listener.
        return dataProvider.getGroup(groupPosition).clickable;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // All children share one layout, so the type is always 0.
        return 0;
    }

    /**
     * Receives the ClickableItem of the tapped group or child.
     */
    interface ItemClickListener {
        void onItemClick(WorkoutTypeDataProvider.ClickableItem item);
    }

    /**
     * Holds the title and description views that each holder type fills from its own layout.
     */
    public static class BaseViewHolder extends com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder {
        protected TextView titleView;
        protected TextView descriptionView;

        public BaseViewHolder(View v) {
            super(v);
        }
    }

    public static class GroupViewHolder extends BaseViewHolder {
        protected ImageView arrowView;

        /**
         * Views are looked up by id in the expandable group layout, where the title is
         * textTextView.
         */
        public GroupViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.textTextView);
            descriptionView = v.findViewById(R.id.descriptionTextView);
            arrowView = v.findViewById(R.id.arrowImageView);
            v.findViewById(R.id.separatorLine);
        }
    }

    /**
     * The parent constructor runs its lookups first; the single layout's title then replaces
     * titleView. arrowView is never used for type 1, because binding skips the arrow for that view
     * type.
     */
    public static class SingleGroupViewHolder extends GroupViewHolder {
        public SingleGroupViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.titleTextView);
            descriptionView = v.findViewById(R.id.descriptionTextView);
        }
    }

    /**
     * Child rows use the same title and description ids as the single group layout.
     */
    public static class ItemViewHolder extends BaseViewHolder {
        public ItemViewHolder(View v) {
            super(v);
            titleView = v.findViewById(R.id.titleTextView);
            descriptionView = v.findViewById(R.id.descriptionTextView);
        }
    }
}
