/*
 * Marker for a highlighted chart entry that shows the entry's y value, formatted as a duration, in
 * the tvContent text of its layout.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.format.ValueFormatter;

/**
 * Simple object marker for chart rendering
 */
public class ChartMarkerView extends MarkerView {

    private TextView contentView;


    public ChartMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        contentView = (TextView) findViewById(R.id.tvContent);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the marker left by half its width and up by its full height, so it sits centered
        // above the touched point.
        return new MPPointF(-(getWidth() / 2), -getHeight());
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The float y is truncated to a whole long before formatting, so 90.7 becomes 90.
        contentView.setText(ValueFormatter.formatDuration((long) e.getY()));
        super.refreshContent(e, highlight);
    }
}
