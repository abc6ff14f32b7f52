/*
 * Fills the navigation drawer list from a list of NavigationItem entries, where a null entry
 * becomes a separator line and a non-null entry becomes an icon and title row. getItemViewType
 * decides between the two, and getView, isEnabled and getViewTypeCount all follow that decision.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;

import java.util.List;

public class NavigationDrawerAdapter extends ArrayAdapter<NavigationItem> {

    private int itemLayoutId;

    private Context context;

    private List<NavigationItem> items;

    private LayoutInflater inflater;

    public NavigationDrawerAdapter(Context context, List<NavigationItem> objects) {
        super(context, R.layout.layout_navigation_drawer_item, objects);
        this.context = context;
        this.items = objects;
        this.itemLayoutId = R.layout.layout_navigation_drawer_item;
        // The context must be an Activity, because its layout inflater is taken through a cast.
        this.inflater = (LayoutInflater) ((Activity) this.context).getLayoutInflater();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks a separator; getView and isEnabled both use this check.
        return items.get(position) == null ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int rowType = getItemViewType(position);

        View rowView;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (rowType == 0) {
            rowView = this.inflater.inflate(R.layout.layout_navigation_drawer_separator_line, parent, false);
        } else {
            rowView = this.inflater.inflate(itemLayoutId, parent, false);
        }

        if (rowType != 0) {
            NavigationItem item = this.items.get(position);

            ImageView itemIconImageView = (ImageView) rowView.findViewById(R.id.itemIconImageView);
            // An icon resource of 0 means no icon, which leaves the layout's own image in place.
            if (item.getIconRes() != 0) {
                itemIconImageView.setImageResource(item.getIconRes());
            }

            TextView itemTitleTextView = (TextView) rowView.findViewById(R.id.itemTitleTextView);
            itemTitleTextView.setText(item.getTitle());

        }
        return rowView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Separator lines cannot be selected.
        return getItemViewType(position) != 0;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two values, 0 and 1, that getItemViewType returns.
        return 2;
    }
}
