// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedChart extends BarLineChartBase<CombinedData> {
    public enum DrawOrder { BAR, LINE }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
    }

    @Override
    protected List<? extends IDataSet> drawnDataSets() {
        List<IDataSet> sets = new ArrayList<>();
        for (DrawOrder order : drawOrder) {
            for (IDataSet set : mData.getDataSets()) {
                if ((set instanceof BarDataSet) == (order == DrawOrder.BAR)) {
                    sets.add(set);
                }
            }
        }
        return sets;
    }
}
