/*
 * Draws a horizontal bar split into weighted colored segments, each labeled above with a downward
 * arrow at its left edge, plus a progress fill over the bar with an upward arrow and an optional
 * label below its end. Sizes come from styled attributes or density-scaled defaults in init.
 * updateLayout turns the padding, measured width, text size, spacings, segment weights and
 * progress fraction into cached y positions and rectangles, and onDraw only reads that cached
 * geometry. Each setter that changes geometry calls updateLayout, and so do measure and size
 * changes.
 */
package com.britetix.sport.core.ui.panel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Display progressbar with column segments.
 */
public class FitnessTestProgressBar extends View {
    /**
     * One column of the bar: its fill paint or optional drawable, its weight relative to the other
     * segments, its label, and bounds that updateLayout recomputes.
     */
    private class Segment {
        Paint paint;
        Drawable drawable;
        RectF bounds;
        String label;
        float weight;

        @SuppressWarnings("SameParameterValue")
        public Segment(final int color, final float weight, final String label) {
            paint = new Paint();
            paint.setColor(color);
            this.label = label;
            this.weight = weight;
            bounds = new RectF();
        }
    }

    // presets for brick shape painting
    private Paint progressPaint;
    private float density = (float) 1.0;
    /**
     * Measured width minus left and right padding; before the first measure it is zero or
     * negative, and onDraw skips everything but the background when it is negative.
     */
    private float barWidth;
    /**
     * Sum of all segment weights; each segment is barWidth times its weight over this sum wide.
     */
    private float totalWeight;
    /**
     * Baseline of the segment labels, one text size below the top padding.
     */
    private float textY;
    /**
     * barTop and labelY are derived in updateLayout from the text size, paddings, arrow size and
     * arrow adjustments.
     */
    private float barTop;
    private float labelY;
    /**
     * Progress fill, from the left padding to barWidth times progress, as tall as the bar.
     */
    private RectF barRect;
    private float progress;
    private float brickPadBot;
    private float brickPadTop;
    private float brickHeight;
    /**
     * Both the half-width of each arrow's base and the arrow's height.
     */
    private float arrowSize;
    /**
     * Extra gaps added between the top arrows and the bar and between the bar and the bottom
     * arrow; they stay 0 when no attributes are read.
     */
    private float arrowAdjustTop = (float) 0.0;
    private float arrowAdjustBot = (float) 0.0;
    private List<Segment> segments = new ArrayList<>();
    private Paint textPaint;
    private Path arrowTopPath;
    private Path arrowBottomPath;
    /**
     * Text drawn under the progress end; null draws none.
     */
    private String progressLabel = null;
    private Drawable barBackground;
    /**
     * When set, drawn in place of progressPaint to fill the progress rectangle.
     */
    private NinePatchDrawable progressDrawable = null;

    public FitnessTestProgressBar(final Context context) {
        super(context);
        init(context, null);
    }

    public FitnessTestProgressBar(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        // Without a context no attributes can be resolved, so every size falls back to the
        // defaults in init.
        if (getContext() == null) {
            init(context, null);
        } else {
            // init reads the result by position, so the order of
            // StyleableIds.FitnessTestProgressBar must match the indices 0 to 7 used there.
            final TypedArray attributes = getContext().obtainStyledAttributes(attrs,
                                                                              StyleableIds.FitnessTestProgressBar,
                                                                              defStyle,
                                                                              0);
            init(context, attributes);
            // Recycled only after init has copied every value it needs.
            attributes.recycle();
        }
    }

    public FitnessTestProgressBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (getContext() == null) {
            init(context, null);
        } else {
            final TypedArray attributes = getContext().obtainStyledAttributes(attrs, StyleableIds.FitnessTestProgressBar, 0, 0);

            //noinspection ConstantConditions
            init(context, attributes);
            attributes.recycle();
        }
    }

    /**
     * textPaint and progressPaint are copies of tPaint, so both start anti-aliased with fill
     * style. textPaint also fills the arrows, so arrows share the text color.
     */
    private void init(final Context context, final TypedArray a) {
        density = getResources().getDisplayMetrics().density;

        final Paint tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tPaint.setAntiAlias(true);
        tPaint.setColor(Color.GREEN);
        tPaint.setStyle(Paint.Style.FILL);

        arrowTopPath = new Path();
        arrowTopPath.setFillType(Path.FillType.EVEN_ODD);
        arrowBottomPath = new Path();
        arrowBottomPath.setFillType(Path.FillType.EVEN_ODD);

        final Typeface plain = Typeface.create(getResources().getString(R.string.font_default_fontFamily), Typeface.NORMAL);

        textPaint = new Paint(tPaint);
        textPaint.setTypeface(plain);

        progressPaint = new Paint(tPaint);
        progressPaint.setColor(Color.rgb(158, 211, 222));

        barRect = new RectF();

        int defaultTextColor = android.support.v4.content.ContextCompat.getColor(context, R.color.default_dark_text_color);
        // Index 7 is the text color, 6 the text size, 5 and 4 the top and bottom brick padding, 3
        // the brick height, 2 the arrow size, 1 and 0 the top and bottom arrow adjustments. Each
        // falls back to the same default as the branch below.
        if (a != null) {
            // init from attributes when available
            setTextColor(a.getColor(7, defaultTextColor));
            setTextSize(a.getDimension(6, density * 16.0f));
            brickPadTop = a.getDimension(5, density * 0.0f);
            brickPadBot = a.getDimension(4, density * 0.0f);
            brickHeight = a.getDimension(3, density * 40.0f);
            arrowSize = a.getDimension(2, density * 8.0f);
            arrowAdjustTop = a.getDimension(1, 0);
            arrowAdjustBot = a.getDimension(0, 0);
        } else {
            setTextColor(defaultTextColor);
            setTextSize(density * 16.0f);
            // arrowAdjustTop and arrowAdjustBot keep their field value of 0 in this branch.
            brickPadTop = density * 0.0f;
            brickPadBot = density * 0.0f;
            brickHeight = density * 40.0f;
            arrowSize = density * 8.0f;
        }

        // The view is not measured yet, so updateLayout sees width 0 and barWidth becomes minus
        // the horizontal padding.
        barWidth = 0;
        totalWeight = 0;

        updateLayout();

        // Only in the layout editor preview: four equal segments and 20% progress so there is
        // something to render.
        if (isInEditMode()) {
            addSegment(0xffffffff, 1.0f, "White");
            addSegment(0xff008000, 1.0f, "Green");
            addSegment(0xff000080, 1.0f, "Blue");
            addSegment(0x00ffffff, 1.0f, "Transp");
            setProgress(0.2f, "Sample progress");
        }
    }

    /**
     * Vertical layout with text size 16, top padding 0, brick pads 0, arrow 8, adjustments 0 and
     * brick 40: textY is 16, barTop is 16 + 0 + 1 + 0 + 8 = 25, and labelY is 25 + 40 + 0 + 8 + 0
     * + 16 = 89. Geometry is recomputed, but nothing is invalidated here.
     */
    public void updateLayout() {

        final int w = getMeasuredWidth();

        for (Segment s : segments) {
            if (s.label != null && !s.label.isEmpty()) {
                break;
            }
        }

        final float textSize = textPaint.getTextSize();
        barWidth = w - (getPaddingLeft() + getPaddingRight());

        textY = getPaddingTop() + textSize;
        barTop = textY + brickPadTop + 1.0f + arrowAdjustTop + arrowSize;
        labelY = barTop + brickHeight + arrowAdjustBot + arrowSize + brickPadBot + textPaint.getTextSize();
        // The fill width comes from the stored progress, so a width change keeps the same
        // fraction.
        barRect.set(getPaddingLeft(),
                    barTop,
                    getPaddingLeft() + barWidth * progress,
                    barTop + brickHeight);

        // The background spans the full bar width and is resized only once the width is positive.
        if (barBackground != null && barWidth > 0) {
            barBackground.setBounds(getPaddingLeft(),
                                    (int) barTop,
                                    w - getPaddingRight(),
                                    (int) (barTop + brickHeight));
        }

        // The total is summed again here, so the running total kept by addSegment and
        // clearSegments is replaced by an exact sum.
        totalWeight = 0;
        for (Segment s : segments) {
            totalWeight += s.weight;
        }

        // Each segment starts after the weights of those before it. With barWidth 300 and weights
        // 1, 1, 2 (total 4), the second segment spans 75 to 150 and the third 150 to 300, offset
        // by the left padding.
        float before = 0;
        for (Segment s : segments) {
            // Bounds start collapsed at the left padding and keep zero width while barWidth is not
            // positive.
            s.bounds.set(getPaddingLeft(),
                         barTop,
                         getPaddingLeft(),
                         barTop + brickHeight);

            if (barWidth > 0) {
                s.bounds.left += barWidth * (before / totalWeight);
                s.bounds.right += barWidth * ((before + s.weight) / totalWeight);
            }
            before += s.weight;
        }
    }

    /**
     * Draws in layers: background, then each segment with its top arrow and label, then the
     * progress fill over the segments, then its bottom arrow and label.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (barBackground != null) {
            barBackground.draw(canvas);
        }
        if (barWidth < 0) {
            return;
        }

        for (final Segment s : segments) {
            // Labels start at the segment's left edge but shift left so they end no later than the
            // bar's right edge. With padding 0, barWidth 300, a segment at 250 and a label 80
            // wide, the shift is 300 - 330 = -30, so the label starts at 220.
            float labelOfs = s.bounds.left + Math.min(0, getPaddingLeft() + barWidth - (s.bounds.left + textPaint.measureText(s.label)));

            if (s.drawable != null) {
                s.drawable.setBounds((int) s.bounds.left,
                                     (int) s.bounds.top,
                                     (int) s.bounds.right,
                                     (int) s.bounds.bottom);
                s.drawable.draw(canvas);
            } else {
                canvas.drawRect(s.bounds, s.paint);
            }

            // The top arrow is a triangle with its base arrowSize above the bar and its tip on the
            // bar top at the segment's left edge.
            final float labelTopY = s.bounds.top - arrowSize;
            final float labelLeftX = s.bounds.left;
            arrowTopPath.reset();
            arrowTopPath.moveTo(labelLeftX - arrowSize, labelTopY);
            arrowTopPath.lineTo(labelLeftX + arrowSize, labelTopY);
            arrowTopPath.lineTo(labelLeftX, s.bounds.top);
            arrowTopPath.close();
            canvas.drawPath(arrowTopPath, textPaint);

            canvas.drawText(s.label, labelOfs, textY, textPaint);
        }

        if (progressDrawable != null) {
            final int x1 = Math.round(barRect.left);
            int x2 = Math.round(barRect.right);
            // The nine-patch always gets at least one pixel of width, e.g. at progress 0 when both
            // edges round to the same x.
            if (x2 <= x1) {
                x2 = x2 + 1;
            }
            progressDrawable.setBounds(x1, (int) barRect.top, x2, (int) barRect.bottom);
            progressDrawable.draw(canvas);
        } else {
            canvas.drawRect(barRect, progressPaint);
        }

        // The bottom arrow mirrors the top ones: its tip touches the bar bottom at the progress
        // end and its base lies arrowSize below.
        final float labelBottomY = barRect.bottom + arrowSize;
        final float labelRightX = barRect.right;

        arrowBottomPath.reset();
        arrowBottomPath.moveTo(labelRightX - arrowSize, labelBottomY);
        arrowBottomPath.lineTo(labelRightX + arrowSize, labelBottomY);
        arrowBottomPath.lineTo(labelRightX, barRect.bottom);
        arrowBottomPath.close();
        canvas.drawPath(arrowBottomPath, textPaint);

        // The label is centered on the progress end, then kept inside the bar. With barWidth 300,
        // progress 0.05 and a label 60 wide, the start is 15 - 30 = -15, raised to 0. At progress
        // 0.98 it is 294 - 30 = 264, lowered by 24 to 240 so the label ends at 300.
        if (progressLabel != null) {
            final float labelAdj = textPaint.measureText(progressLabel);
            float labelOfs = barWidth * progress - labelAdj / 2.0f;
            labelOfs -= Math.min(0, labelOfs);
            labelOfs += Math.min(0, barWidth - (labelOfs + labelAdj));

            canvas.drawText(progressLabel, getPaddingLeft() + labelOfs, labelY, textPaint);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Layout depends on the measured width, so it is recomputed after every measure pass.
        updateLayout();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Recomputed for the final size, which can differ from the measured one.
        updateLayout();
    }

    /**
     * Set position adjustment for bottom arrow.
     *
     * @param adj Adjustment.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setArrowAdjustBot(final float adj) {
        // Like the other geometry setters, this stores the value and recomputes the layout without
        // requesting a redraw.
        arrowAdjustBot = adj;
        updateLayout();
    }

    /**
     * Set position adjustment for top arrow.
     *
     * @param adj Adjustment.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setArrowAdjustTop(final float adj) {
        arrowAdjustTop = adj;
        updateLayout();
    }

    /**
     * Set background Drawable.
     *
     * @param bd Background Drawable.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBarBg(final Drawable bd) {
        barBackground = bd;
        updateLayout();
    }

    /**
     * Set brick height (total segment height).
     *
     * @param px Height in pixels.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBrickHeight(final float px) {
        brickHeight = px;
        updateLayout();
    }

    /**
     * Set padding between the bottom arrow and the progress label.
     *
     * @param px Padding in pixels.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBrickPadBot(final float px) {
        brickPadBot = px;
        updateLayout();
    }

    /**
     * Set padding between the segment labels and the top arrows.
     *
     * @param px Padding in pixels.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setBrickPadTop(final float px) {
        brickPadTop = px;
        updateLayout();
    }

    /**
     * Set progress paint color.
     *
     * @param color 0xAARRGGBB
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setProgressColor(final int color) {
        // Used only while no progress drawable is set.
        progressPaint.setColor(color);
    }

    /**
     * Set progress paint.
     *
     * @param drawable Drawable to be painted for progress direction.
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setProgressDrawable(final NinePatchDrawable drawable) {
        progressDrawable = drawable;
        updateLayout();
    }

    /**
     * Set text and arrow color.
     *
     * @param color 0xAARRGGBB
     */
    public void setTextColor(final int color) {
        // Colors the labels and all arrows, since both are drawn with textPaint.
        textPaint.setColor(color);
    }

    /**
     * Set font size for labels.
     *
     * @param px Font size in pixels (not SP!)
     */
    @SuppressWarnings("UnusedDeclaration")
    public void setTextSize(final float px) {
        textPaint.setTextSize(px);

        // Text size moves the label baselines and the bar's vertical position, hence the relayout.
        updateLayout();
    }

    /**
     * Set progress.
     *
     * @param value    Fraction to display, [0, 1]
     * @param subLabel SubLabel to display
     */
    public void setProgress(final float value, final String subLabel) {
        // Out-of-range values are clamped, e.g. 1.4 becomes 1 and -0.2 becomes 0.
        progress = Math.min(Math.max(value, (float) 0.0), (float) 1.0);
        progressLabel = subLabel;
        // Before a positive width is known, only the fraction and label are stored and
        // updateLayout sizes the fill later. Only this branch requests a redraw.
        if (barWidth > 0) {
            barRect.right = getPaddingLeft() + barWidth * progress;
            invalidate();
        }
    }

    /**
     * Clear all segments.
     */
    public void clearSegments() {
        segments.clear();
        totalWeight = 0;

        updateLayout();
    }

    /**
     * Add Segment.
     *
     * @param color  Color of this segment
     * @param weight Relative weight, used as size of this segment in relation to other segments
     * @param label  Label for this segment
     */
    @SuppressWarnings("UnusedDeclaration")
    public void addSegment(final int color, final float weight, final String label) {
        // Only the ratios between weights matter, since each width is weight over the total; the
        // layout is recomputed right away.
        final Segment s = new Segment(color, weight, label);
        segments.add(s);
        totalWeight += weight;

        updateLayout();
    }

}
