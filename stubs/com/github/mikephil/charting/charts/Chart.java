// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/** Keeps the data, the settings and the highlights, and turns touches into highlights. */
public abstract class Chart<T extends ChartData<? extends IDataSet>> extends ViewGroup {
    protected T mData;
    protected Description description = new Description();
    protected Legend legend = new Legend();
    protected XAxis xAxis = new XAxis();
    protected String noDataText = "No chart data available.";
    protected boolean touchEnabled = true;
    protected boolean highlightPerDragEnabled = true;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlights;
    protected MarkerView marker;
    protected float extraLeftOffset;
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        this(context, null);
    }

    public Chart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        textPaint.setTextSize(10f * getResources().getDisplayMetrics().density);
        textPaint.setColor(Color.BLACK);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @SuppressWarnings("unchecked")
    public void setData(ChartData data) {
        mData = (T) data;
        highlights = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    public void clear() {
        mData = null;
        highlights = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    /** Draws the data at once: the stand-in does not animate. */
    public void animateY(int durationMillis) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        highlightPerDragEnabled = enabled;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(MarkerView marker) {
        this.marker = marker;
    }

    public void setExtraLeftOffset(float offset) {
        // The offset is stored as given, with no conversion; the library converts it from dp to
        // pixels.
        extraLeftOffset = offset;
        invalidate();
    }

    /** Highlights the entry of the given data set nearest to x; an index outside the data clears the highlight. */
    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        IDataSet set = mData != null ? mData.getDataSetByIndex(dataSetIndex) : null;
        // Snaps to the entry nearest to x in this stub; the library finds an entry only at exactly
        // that x and clears the highlight otherwise.
        Entry e = set != null ? set.getEntryForXValue(x, Float.NaN) : null;
        if (e == null) {
            // No onNothingSelected callback is made here even when callListener is true, unlike
            // the library, which makes it when nothing gets highlighted.
            highlightValues(null);
            return;
        }
        Highlight h = new Highlight(e.getX(), e.getY(), dataSetIndex);
        highlightValues(new Highlight[]{h});
        if (callListener && selectionListener != null) {
            selectionListener.onValueSelected(e, h);
        }
    }

    public void highlightValues(Highlight[] values) {
        highlights = values;
        invalidate();
    }

    /** The x value at the given pixel of the view. */
    protected abstract float valueForTouchX(float px);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (!touchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        // Highlights on the press itself in this stub, with no pinch zoom or drag panning; the
        // library highlights on tap-up, and tapping the highlighted value again clears it.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && highlightPerDragEnabled)) {
            selectNearest(valueForTouchX(event.getX()));
        }
        return true;
    }

    private void selectNearest(float x) {
        Entry best = null;
        int bestIndex = -1;
        for (int i = 0; i < mData.getDataSets().size(); i++) {
            IDataSet set = mData.getDataSets().get(i);
            Entry e = ((BaseDataSet<?>) set).isHighlightEnabled() ? set.getEntryForXValue(x, Float.NaN) : null;
            // Only the x distance counts here; the library picks by the touch's pixel distance,
            // which includes y.
            if (e != null && (best == null || Math.abs(e.getX() - x) < Math.abs(best.getX() - x))) {
                best = e;
                bestIndex = i;
            }
        }
        if (best == null) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
        } else {
            highlightValue(best.getX(), bestIndex, true);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mData.getDataSets().isEmpty()) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            // The no-data text is drawn in black; the library's default colour for it is orange.
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            textPaint.setColor(description.getTextColor());
            canvas.drawText(description.getText(), getWidth() - 4f, getHeight() - 4f, textPaint);
        }
    }

    protected abstract void drawChart(Canvas canvas);
}
