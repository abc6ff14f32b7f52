// Stand-in for MPAndroidChart v3 (com.github.mikephil.charting): only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BaseDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.renderer.YAxisRenderer;

import java.util.ArrayList;
import java.util.List;

/** Draws its data sets plainly: bars and lines in the data set colours, against an x axis and two y axes. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet>> extends Chart<T> {
    /**
     * Fixed at 0.85 x units, which is MPAndroidChart's default bar width. The library lets
     * BarData.setBarWidth change it, but this class never reads a width from the data.
     */
    private static final float BAR_WIDTH = 0.85f;
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final YAxisRenderer leftRenderer;
    private boolean drawGridBackground;
    /**
     * The gesture flags from here to doubleTapToZoom are only stored and never read in this class,
     * so the drag, pinch, scale and double-tap setters change nothing. In MPAndroidChart these
     * flags switch the chart's touch gestures.
     */
    private boolean dragEnabled = true;
    private boolean pinchZoom;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean doubleTapToZoom = true;
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;
    private float visibleXRangeMinimum;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom;

    public BarLineChartBase(Context context) {
        this(context, null);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        leftRenderer = new YAxisRenderer(textPaint.getTextSize());
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return leftRenderer;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setVisibleXRangeMinimum(float range) {
        visibleXRangeMinimum = range;
    }

    @Override
    public void setData(ChartData data) {
        super.setData(data);
        calcMinMax();
    }

    /** The data sets in the order they are drawn. */
    protected List<? extends IDataSet> drawnDataSets() {
        return mData.getDataSets();
    }

    /** Hands the axes the range of the data; bars take half a bar width each side and reach down to 0. */
    protected void calcMinMax() {
        if (mData == null) {
            return;
        }
        float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE;
        float[][] y = {{Float.MAX_VALUE, -Float.MAX_VALUE}, {Float.MAX_VALUE, -Float.MAX_VALUE}};
        for (IDataSet s : mData.getDataSets()) {
            BaseDataSet<?> set = (BaseDataSet<?>) s;
            float half = set instanceof BarDataSet ? BAR_WIDTH / 2f : 0f;
            float[] r = y[set.getAxisDependency().ordinal()];
            for (Entry e : set.getEntries()) {
                xMin = Math.min(xMin, e.getX() - half);
                xMax = Math.max(xMax, e.getX() + half);
                r[0] = Math.min(r[0], half > 0 ? Math.min(0f, e.getY()) : e.getY());
                r[1] = Math.max(r[1], half > 0 ? Math.max(0f, e.getY()) : e.getY());
            }
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 1f;
        }
        // In MPAndroidChart, setVisibleXRangeMinimum only limits how far the user can zoom in.
        // Here it widens the x axis instead: a single line entry at x 3 with a minimum of 10 asks
        // the axis for 3 to 13.
        xAxis.calculate(xMin, Math.max(xMax, xMin + visibleXRangeMinimum));
        for (int i = 0; i < 2; i++) {
            float[] r = y[i][0] <= y[i][1] ? y[i] : y[1 - i][0] <= y[1 - i][1] ? y[1 - i] : new float[]{0f, 1f};
            (i == 0 ? axisLeft : axisRight).calculate(r[0], r[1]);
        }
    }

    private float px(float x) {
        return left + (x - xAxis.mAxisMinimum) / (xAxis.mAxisMaximum - xAxis.mAxisMinimum) * (right - left);
    }

    private float py(float y, YAxis.AxisDependency dependency) {
        YAxis axis = getAxis(dependency);
        float f = (y - axis.mAxisMinimum) / (axis.mAxisMaximum - axis.mAxisMinimum);
        return axis.isInverted() ? top + f * (bottom - top) : bottom - f * (bottom - top);
    }

    @Override
    protected float valueForTouchX(float px) {
        return xAxis.mAxisMinimum + (px - left) / Math.max(right - left, 1f) * (xAxis.mAxisMaximum - xAxis.mAxisMinimum);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcMinMax();
        float textSize = textPaint.getTextSize();
        Paint labelPaint = leftRenderer.getPaintAxisLabels();
        left = extraLeftOffset + (axisLeft.isEnabled() ? axisLeft.getRequiredWidthSpace(labelPaint) : 4f);
        right = getWidth() - (axisRight.isEnabled() ? axisRight.getRequiredWidthSpace(labelPaint) : 4f);
        boolean xBottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float legendSpace = legend.isEnabled() ? textSize * 1.8f : 0f;
        float xSpace = xAxis.isEnabled() ? textSize * 1.8f : 0f;
        top = textSize + (xBottom ? 0f : xSpace);
        bottom = getHeight() - legendSpace - (xBottom ? xSpace : 4f);
        if (right <= left || bottom <= top) {
            return;
        }
        paint.setPathEffect(null);
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }
        drawAxes(canvas, labelPaint, xBottom);
        List<? extends IDataSet> sets = drawnDataSets();
        for (IDataSet set : sets) {
            if (set instanceof BarDataSet) {
                drawBars(canvas, (BarDataSet) set);
            } else if (set instanceof LineDataSet) {
                drawLine(canvas, (LineDataSet) set);
            }
        }
        drawHighlights(canvas);
        if (legend.isEnabled()) {
            drawLegend(canvas);
        }
    }

    private void drawAxes(Canvas canvas, Paint labelPaint, boolean xBottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        float textSize = textPaint.getTextSize();
        if (xAxis.isEnabled()) {
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            float lineY = xBottom ? bottom : top;
            float textY = xBottom ? bottom + textSize * 1.3f : top - textSize * 0.5f;
            for (float v : xAxis.getLabelValues()) {
                float x = px(v);
                String label = xAxis.getFormattedLabel(v);
                float half = textPaint.measureText(label) / 2f;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(label, x, textY, textPaint);
                if (xAxis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(px(v), top, px(v), bottom, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(left, lineY, right, lineY, paint);
            }
        }
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.isEnabled()) {
                continue;
            }
            boolean isLeft = axis == axisLeft;
            labelPaint.setColor(axis.getTextColor());
            labelPaint.setTextAlign(isLeft ? Paint.Align.RIGHT : Paint.Align.LEFT);
            for (float v : axis.getLabelValues()) {
                float y = py(v, axis.getAxisDependency());
                canvas.drawText(axis.getFormattedLabel(v), isLeft ? left - 5f : right + 5f, y + labelPaint.getTextSize() / 3f, labelPaint);
                if (axis.isDrawGridLinesEnabled()) {
                    paint.setColor(Color.LTGRAY);
                    canvas.drawLine(left, y, right, y, paint);
                }
            }
            if (axis.isDrawAxisLineEnabled()) {
                paint.setColor(Color.GRAY);
                canvas.drawLine(isLeft ? left : right, top, isLeft ? left : right, bottom, paint);
            }
        }
    }

    private void drawBars(Canvas canvas, BarDataSet set) {
        YAxis.AxisDependency dependency = set.getAxisDependency();
        float zero = py(0f, dependency);
        for (int i = 0; i < set.getEntries().size(); i++) {
            BarEntry e = set.getEntries().get(i);
            float x0 = px(e.getX() - BAR_WIDTH / 2f), x1 = px(e.getX() + BAR_WIDTH / 2f);
            paint.setStyle(Paint.Style.FILL);
            if (drawBarShadow) {
                paint.setColor(Color.rgb(215, 215, 215));
                canvas.drawRect(x0, top, x1, bottom, paint);
            }
            float[] stack = e.getYVals();
            if (stack == null) {
                paint.setColor(set.getColor(i));
                canvas.drawRect(x0, Math.min(zero, py(e.getY(), dependency)), x1, Math.max(zero, py(e.getY(), dependency)), paint);
            } else {
                float base = 0f;
                for (int k = 0; k < stack.length; k++) {
                    paint.setColor(set.getColor(k));
                    float a = py(base, dependency), b = py(base + stack[k], dependency);
                    canvas.drawRect(x0, Math.min(a, b), x1, Math.max(a, b), paint);
                    base += stack[k];
                }
            }
            if (set.getBarBorderWidth() > 0f) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(set.getBarBorderWidth());
                paint.setColor(set.getBarBorderColor());
                canvas.drawRect(x0, Math.min(zero, py(e.getY(), dependency)), x1, Math.max(zero, py(e.getY(), dependency)), paint);
            }
            if (set.isDrawValuesEnabled()) {
                float y = py(e.getY(), dependency);
                drawValue(canvas, set, e, px(e.getX()), drawValueAboveBar ? y - 4f : y + textPaint.getTextSize() + 2f);
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        if (entries.isEmpty()) {
            return;
        }
        YAxis.AxisDependency dependency = set.getAxisDependency();
        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            if (i == 0) {
                path.moveTo(px(e.getX()), py(e.getY(), dependency));
            } else {
                path.lineTo(px(e.getX()), py(e.getY(), dependency));
            }
        }
        // The fill uses the line colour at alpha 85. MPAndroidChart fills with the data set's own
        // fill colour and fill alpha, and only that alpha defaults to 85.
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(entries.get(entries.size() - 1).getX()), bottom);
            fill.lineTo(px(entries.get(0).getX()), bottom);
            fill.close();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(set.getColor());
        paint.setStrokeWidth(set.getLineWidth());
        paint.setPathEffect(set.getDashPathEffect());
        canvas.drawPath(path, paint);
        paint.setPathEffect(null);
        paint.setStyle(Paint.Style.FILL);
        for (Entry e : entries) {
            float x = px(e.getX()), y = py(e.getY(), dependency);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                // Circles are always 4 px with a 2 px hole. MPAndroidChart sizes them from the
                // data set's circle radius and hole radius, given in dp.
                canvas.drawCircle(x, y, 4f, paint);
                if (set.isDrawCircleHoleEnabled()) {
                    paint.setColor(Color.WHITE);
                    canvas.drawCircle(x, y, 2f, paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                drawValue(canvas, set, e, x, y - 6f);
            }
        }
    }

    private void drawValue(Canvas canvas, BaseDataSet<?> set, Entry e, float x, float y) {
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Values always show with one decimal here, where MPAndroidChart formats them with the
        // data set's value formatter.
        canvas.drawText(String.format("%.1f", e.getY()), x, y, textPaint);
    }

    /** A line across the chart at each highlighted x, and the marker at the highlighted value. */
    private void drawHighlights(Canvas canvas) {
        if (highlights == null) {
            return;
        }
        for (Highlight h : highlights) {
            IDataSet set = mData.getDataSetByIndex(h.getDataSetIndex());
            if (set == null) {
                continue;
            }
            float x = px(h.getX());
            YAxis.AxisDependency dependency = ((BaseDataSet<?>) set).getAxisDependency();
            paint.setStyle(Paint.Style.STROKE);
            if (set instanceof LineDataSet) {
                paint.setColor(((LineDataSet) set).getHighLightColor());
                paint.setStrokeWidth(((LineDataSet) set).getHighlightLineWidth());
            } else {
                // A bar highlight is a black 1 px line here. MPAndroidChart instead redraws the
                // highlighted bar in the data set's highlight colour and alpha.
                paint.setColor(Color.BLACK);
                paint.setStrokeWidth(1f);
            }
            canvas.drawLine(x, top, x, bottom, paint);
            Entry e = set.getEntryForXValue(h.getX(), h.getY());
            if (marker != null && e != null) {
                marker.refreshContent(e, h);
                marker.draw(canvas, x, py(e.getY(), dependency));
            }
        }
    }

    private void drawLegend(Canvas canvas) {
        List<LegendEntry> entries = new ArrayList<>();
        if (legend.getCustom() != null) {
            for (LegendEntry e : legend.getCustom()) {
                entries.add(e);
            }
        } else {
            for (IDataSet s : mData.getDataSets()) {
                BaseDataSet<?> set = (BaseDataSet<?>) s;
                if (set.getLabel() != null && !set.getLabel().isEmpty()) {
                    LegendEntry e = new LegendEntry();
                    e.label = set.getLabel();
                    e.formColor = set.getColor();
                    entries.add(e);
                }
            }
        }
        float size = textPaint.getTextSize();
        float width = 0f;
        for (LegendEntry e : entries) {
            width += size * 1.5f + textPaint.measureText(e.label != null ? e.label : "") + size;
        }
        Legend.LegendHorizontalAlignment alignment = legend.getHorizontalAlignment();
        float x = alignment == Legend.LegendHorizontalAlignment.LEFT ? left
                : alignment == Legend.LegendHorizontalAlignment.RIGHT ? right - width : (getWidth() - width) / 2f;
        float y = legend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP ? size : getHeight() - size * 0.5f;
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (LegendEntry e : entries) {
            paint.setColor(e.formColor);
            canvas.drawRect(x, y - size * 0.8f, x + size * 0.8f, y, paint);
            x += size * 1.5f;
            String label = e.label != null ? e.label : "";
            canvas.drawText(label, x, y, textPaint);
            x += textPaint.measureText(label) + size;
        }
    }
}
