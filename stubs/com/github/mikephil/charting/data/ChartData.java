// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends IDataSet> {
    protected final List<T> dataSets = new ArrayList<>();

    public ChartData(List<? extends T> sets) {
        dataSets.addAll(sets);
    }

    @SafeVarargs
    public ChartData(T... sets) {
        this(Arrays.asList(sets));
    }

    @SuppressWarnings("unchecked")
    public void addDataSet(IDataSet set) {
        // A null set is added as is; the library ignores it.
        dataSets.add((T) set);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    /** Null for an index outside the data sets. */
    public T getDataSetByIndex(int index) {
        return index >= 0 && index < dataSets.size() ? dataSets.get(index) : null;
    }

    public void setDrawValues(boolean enabled) {
        for (T set : dataSets) {
            ((BaseDataSet<?>) set).setDrawValues(enabled);
        }
    }

    public void setValueTextColor(int color) {
        for (T set : dataSets) {
            ((BaseDataSet<?>) set).setValueTextColor(color);
        }
    }
}
