/*
 * Line chart that also keeps a side table of int values keyed by index, written by putValue and
 * read back by getValue.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseIntArray;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.utils.Utils;

public class JSLALineChart extends LineChart {

	private SparseIntArray valueMap = new SparseIntArray();

	public JSLALineChart(Context context) {
		super(context);
	}

	public void putValue(int index, int value) {
		valueMap.put(index, value);
	}

	/**
	 * @return width of the Y axis labels in DP
	 */
	public float getYAxisRequiredWidthInDp() {
		// Measures the space the left axis labels need using the left-axis renderer's label paint,
		// then converts that pixel width to dp.
		return Utils.convertPixelsToDp(getAxisLeft().getRequiredWidthSpace(getRendererLeftYAxis().getPaintAxisLabels()));
	}

	/**
	 * An index that was never put yields 0, not null, because SparseIntArray.get defaults to 0.
	 */
	public Integer getValue(int index) {
		return valueMap.get(index);
	}

	public JSLALineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JSLALineChart(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
}
