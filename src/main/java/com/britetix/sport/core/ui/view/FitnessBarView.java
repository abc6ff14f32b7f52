/*
 * Draws a horizontal scale of seven coloured bars, one per level, and can mark one level. A
 * triangular notch is clipped out of the top of the selected bar, and when the label is shown, a
 * box in that bar's colour above it holds valueText. applyAttributes, called by every constructor,
 * reads the notch size, label flag and text size and builds one bar Paint and one text Paint per
 * level. In the layout editor it uses built-in colours instead of resources. setBar and setValue
 * change the selection and the label and request a redraw from any thread.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.StyleableIds;

/**
 * Colors and text size are taken from resources:
 * <ul>
 * <li>R.array.fitness_level_bar
 * <li>R.array.fitness_level_text
 * <li>android:textSize
 * </ul>
 */
public class FitnessBarView extends View {

    /**
     * Both colour arrays must hold at least this many entries, or building the paints fails.
     */
    private static final int LEVELS = 7;

    /**
     * Color values loaded from array resources.
     */
    private int[] barColors;
    private int[] textColors;

    private final Paint[] barPaints = new Paint[LEVELS];
    private final Paint[] textPaints = new Paint[LEVELS];

    private final Rect textBounds = new Rect();
    /**
     * -1 means no selection; any index outside 0..LEVELS-1 draws the bars with no notch or label.
     */
    private int selectedLevel = -1;

    private final Path clipPath = new Path();

    /**
     * Value for the currently selected level.
     */
    private String valueText = "42.3";

    private boolean showSelectedLabel = true;

    private float textSize = 12;

    /**
     * Notch width and depth as percentages of one bar's width and of the bar height.
     */
    private int notchWidthPercent = 50;
    private int notchHeightPercent = 50;

    /**
     * Initializes from styled attributes and loads the array-resources defining
     * colors for bars and text.
     */
    private void applyAttributes(final Context context, final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray a = context.obtainStyledAttributes(attrs,
                    StyleableIds.FitnessBarView, 0, 0);

            // Indices into StyleableIds.FitnessBarView: 0 is notch height, 1 is notch width and 2
            // is the label flag. They must follow that array's order.
            showSelectedLabel = a.getBoolean(2, showSelectedLabel);
            this.notchHeightPercent = a.getInteger(0, notchHeightPercent);
            this.notchWidthPercent = a.getInteger(1, notchWidthPercent);

            a.recycle();

            final TypedArray t = context.obtainStyledAttributes(attrs,
                    new int[] { android.R.attr.textSize }, 0, 0);
            textSize = t.getDimension(0, textSize);
            t.recycle();

        }

        // Fixed colours are used when the view is drawn in the layout editor.
        if (isInEditMode()) {
            barColors = new int[] { 0xFF000000, 0xFF666666, 0xFFCCCCCC,
                    0xFF99CC99, 0xFF99CC66, 0xFF66CC33, 0xFF00CC00 };

            textColors = new int[] { 0xFFFFFFFF,
                    0xFFFFFFFF,
                    0xFF000000,
                    0xFF000000,
                    0xFF000000,
                    0xFF000000,
                    0xFF000000
            };
        } else {
            final Resources res = getResources();
            barColors = res.getIntArray(R.array.fitness_level_bar);
            textColors = res.getIntArray(R.array.fitness_level_text);
        }
        for (int i = 0; i < LEVELS; i++) {
            barPaints[i] = new Paint();
            barPaints[i].setStyle(Paint.Style.FILL);
            barPaints[i].setColor(barColors[i]);

            textPaints[i] = new Paint();
            textPaints[i].setStyle(Paint.Style.FILL);
            textPaints[i].setColor(textColors[i]);
            textPaints[i].setTextSize(textSize);
        }
    }

    /**
     * Draws one bar per level, with a notch cut into the selected one.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        final int width = getWidth();
        final int height = getHeight();

        // Divide width into levels
        final float viewWidth = width - getPaddingLeft() - getPaddingRight();
        final float bin = viewWidth / (float) LEVELS;
        final int bottom;
        final int top;
        // With the label shown, the bars take the lower half and the label box the upper half,
        // with about 2 px between them around height/2.
        if (showSelectedLabel) {
            bottom = height - getPaddingBottom();
            top = (height / 2) + 1 + getPaddingTop();

        } else {
            bottom = height - getPaddingBottom();
            top = getPaddingTop();
        }

        if (selectedLevel >= 0 && selectedLevel < LEVELS) {
            // The notch's top edge spans the middle half of the selected bin. Example: bin 100,
            // level 2 and no padding give a=225 and b=275.
            final int a = Math.round(selectedLevel * bin + bin / 4f)
                    + getPaddingLeft();
            final int b = Math.round((selectedLevel + 1) * bin - bin / 4f)
                    + getPaddingLeft();

            clipPath.reset();

            clipPath.moveTo(a, top);
            clipPath.lineTo(b, top);

            // With notchWidthPercent 50, both points move 25 px inward to 250, so the apex sits at
            // the bin centre. Its depth is notchHeightPercent of the bar height: 50% of 100 px
            // bars is 50 px below top.
            final int al = a + Math.round(notchWidthPercent * bin / 100f / 2f);
            final int bl = b - Math.round(notchWidthPercent * bin / 100f / 2f);
            clipPath.lineTo((al + bl) / 2,
                    Math.round(top + (bottom - top) * notchHeightPercent / 100f));
            clipPath.close();
            // DIFFERENCE removes the triangle from everything drawn afterwards. The label box lies
            // above top, so only the selected bar loses the notch.
            canvas.clipPath(clipPath, Region.Op.DIFFERENCE);
        }

        // Draw each level
        for (int i = 0; i < LEVELS; ++i) {
            // Edges are rounded from float multiples of bin, so neighbouring bars share an edge
            // and the last bar ends at the right padding.
            final int l = Math.round(i * bin) + getPaddingLeft(), r = Math
                    .round((i + 1) * bin) + getPaddingLeft();
            canvas.drawRect(l, top, r, bottom, barPaints[i]);
        }

        if (selectedLevel >= 0 && selectedLevel < LEVELS
                && showSelectedLabel) {
            final int a = Math.round(selectedLevel * bin) + getPaddingLeft();
            final int b = Math.round((selectedLevel + 1) * bin)
                    + getPaddingLeft();
            final int top1 = getPaddingTop();
            final int bottom1 = (height / 2) - 1 - getPaddingBottom();
            // The label box repeats the selected bar's colour across the full bin width.
            canvas.drawRect(a, top1, b, bottom1, barPaints[selectedLevel]);
            textPaints[selectedLevel].getTextBounds(valueText, 0, valueText.length(), textBounds);
            // Subtracting the bounds' exact centre centres the text in the box instead of placing
            // its baseline there.
            canvas.drawText(valueText, (a + b) / 2 - textBounds.exactCenterX(),
                    (top1 + bottom1) / 2 - textBounds.exactCenterY(), textPaints[selectedLevel]);
        }
    }

    /**
     * Sets the currently selected bar.
     */
    public void setBar(final int index) {
        this.selectedLevel = index;
        // postInvalidate lets callers on any thread update the view.
        postInvalidate();
    }

    /**
     * Sets text to the currently selected bar.
     */
    public void setValue(final String text) {
        this.valueText = text;
        postInvalidate();
    }

    public FitnessBarView(final Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public FitnessBarView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public void setShowSelectedLabel(final boolean showSelectedLabel) {
        this.showSelectedLabel = showSelectedLabel;
        postInvalidate();
    }

    public FitnessBarView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);

        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FitnessBarView(final Context context, final AttributeSet attrs,
            final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }
}
