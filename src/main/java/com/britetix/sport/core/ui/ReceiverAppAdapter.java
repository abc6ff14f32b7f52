/*
 * List adapter that shows an icon and a label for each app in a list of resolved intent targets,
 * with a null entry shown as "no music". Rows are recycled when a view is supplied.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.util.AppUtils;

import java.util.ArrayList;

public class ReceiverAppAdapter extends ArrayAdapter<ResolveInfo> {
    /**
     * The same list given to the ArrayAdapter super constructor. getView reads from it directly.
     */
    private ArrayList<ResolveInfo> resolveInfos;
    private LayoutInflater inflater;
    private Context context;

    public ReceiverAppAdapter(final Context context,
                          final ArrayList<ResolveInfo> resolveInfos) {
        super(context, R.layout.layout_media_player_selector_list_item, resolveInfos);

        this.context = context;
        this.resolveInfos = resolveInfos;

        this.inflater = (LayoutInflater)this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {

            // A recycled row is reused, so both the icon and the title are set again on every
            // call.
            if (view == null) {
                view = inflater.inflate(R.layout.layout_media_player_selector_list_item, parent, false);
            }

            ResolveInfo info = resolveInfos.get(position);

            // A null entry is a deliberate "no player" row, shown with a fixed icon and the
            // no_music text.
            if (info == null) {
                ImageView logo = (ImageView)view.findViewById(R.id.receiverAppImage);
                // Default icon when no player app is set
                logo.setImageResource(2131231021);

                TextView titleView = (TextView)view.findViewById(R.id.receiverAppName);
                titleView.setText(context.getString(R.string.no_music));
            } else {
                ImageView logo = (ImageView)view.findViewById(R.id.receiverAppImage);
                // The icon and label come from the package manager for the resolved app.
                logo.setImageDrawable(info.loadIcon(this.context.getPackageManager()));

                TextView titleView = (TextView)view.findViewById(R.id.receiverAppName);
                titleView.setText(AppUtils.getAppLabel(info, this.context.getPackageManager()));
            }

        } catch (Exception e) {
        }

        // Any exception during binding is swallowed, so the row is returned as it stood when the
        // exception occurred.
        return view;
    }
}
