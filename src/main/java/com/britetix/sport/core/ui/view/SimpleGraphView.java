/*
 * Stripped-down GraphView that changes only setup. It uses its own layout, hides the average, and
 * turns off both Y axes and the X axis.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.britetix.sport.R;

public class SimpleGraphView extends GraphView {
	public SimpleGraphView(Context context, ChartObserver chartObserver) {
		super(context, chartObserver);
	}

	public SimpleGraphView(Context context, AttributeSet attrs, ChartObserver chartObserver) {
		super(context, attrs, chartObserver);
	}

	public SimpleGraphView(Context context, AttributeSet attrs, int defStyleAttr, ChartObserver chartObserver) {
		super(context, attrs, defStyleAttr, chartObserver);
	}

	public SimpleGraphView(Context context) {
		super(context);
	}

	public SimpleGraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimpleGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void setup(ChartObserver chartObserver) {
		// Select the layout
		layoutId = R.layout.view_simple_graph;
		// Both fields are set before super.setup so the parent's setup runs with them. lineChart
		// is touched only after super.setup returns.
		showAverage = false;

		super.setup(chartObserver);

		// With every axis disabled, only the plotted data remains.
		lineChart.getAxisLeft().setEnabled(false);
		lineChart.getAxisRight().setEnabled(false);
		lineChart.getXAxis().setEnabled(false);
	}
}
