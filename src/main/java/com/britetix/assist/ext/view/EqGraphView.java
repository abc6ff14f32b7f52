/*
 * Draws each configured line as a smooth cubic Bézier curve through its data points. The data
 * range is set with setDataRange, and onSizeChanged passes the view size and padding to the nested
 * mapper, which turns data coordinates into pixels. On each draw, onDraw goes through the lines in
 * list order. For each one, drawLine sets up the shared Paint from that line's style, builds the
 * curve in the shared Path, strokes it, and then clears the Path.
 */
package com.britetix.assist.ext.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that draws a series of lines as smooth curves.
 *
 * The input is a series of points on a "graph."  The graph coordinates are mapped to view
 * coordinates and drawn to the canvas.
 */
public class EqGraphView extends View {

    /*
     * bezier curve tension parameter, 0 is straight lines, > 0 is curved lines
     */
    private static final float TENSION = 0.16f;

    /**
     * One Paint is shared by all lines, so applyLineStyle must run before each line is stroked.
     */
    private Paint paint = new Paint();

    /**
     * Reused for every line and reset after each drawPath, so the curves never build on one
     * another.
     */
    private Path path = new Path();

    protected CoordinateMapper mapper;

    private List<ArcStyle> lines = new ArrayList<>();

    private float density;

    public EqGraphView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EqGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EqGraphView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public EqGraphView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Stroke style is fixed here; the per-line width, colour, cap and path effect are applied
     * later in applyLineStyle.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        density = context.getResources().getDisplayMetrics().density;
        mapper = new CoordinateMapper();

        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    private void applyLineStyle(ArcStyle style) {
        paint.setStrokeWidth(scaleToPixels(density, style.getStrokeWidth()));
        paint.setColor(style.getColor());
        paint.setStrokeCap(style.isRounded() ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        paint.setPathEffect(style.getPathEffect());
    }

    public int getNumberOfLines() {
        return lines.size();
    }

    public ArcStyle getLine(int index) {
        return lines.get(index);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < lines.size(); i++) {
            drawLine(canvas, lines.get(i));
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Until the first size change the viewport is empty, so every mapped point collapses onto
        // its edge.
        mapper.setViewport(
                getWidth(),
                getHeight(),
                getPaddingLeft(),
                getPaddingTop(),
                getPaddingRight(),
                getPaddingBottom());
    }

    /**
     * The Y bounds are passed in swapped order, so dataBounds.top holds maxY and dataBounds.bottom
     * holds minY. Data heights therefore come out negative, which is why toScreenY takes Math.abs.
     */
    public void setDataRange(float minX, float maxX, float minY, float maxY) {
        mapper.setDataBounds(minX, maxY, maxX, minY);
    }

    public void setLines(List<ArcStyle> arcStyles) {
        lines.clear();
        lines.addAll(arcStyles);
    }

    public void addLine(ArcStyle eqLineStyle) {
        lines.add(eqLineStyle);
    }

    private void drawLine(Canvas canvas, ArcStyle style) {
        float prevX, prevY, prevPrevX, prevPrevY, curX, curY, nextX, nextY;
        applyLineStyle(style);

        PointF point;

        int numPoints = style.getPoints().size();
        // NaN marks a coordinate that has not been filled in yet.
        curX = curY = prevX = prevY = prevPrevX = prevPrevY = Float.NaN;

        for (int i = 0; i < numPoints; i++) {
            if (Float.isNaN(curX)) {
                point = (PointF) style.getPoints().get(i);
                curX = mapper.toScreenX(point.x);
                curY = mapper.toScreenY(point.y);
            }

            // On the first point there is no predecessor, so the previous point falls back to the
            // current one, which keeps the first tangent finite.
            if (Float.isNaN(prevX)) {
                if (i > 0) {
                    point = (PointF) style.getPoints().get(i - 1);
                    prevX = mapper.toScreenX(point.x);
                    prevY = mapper.toScreenY(point.y);
                } else {
                    prevX = curX;
                    prevY = curY;
                }
            }

            if (Float.isNaN(prevPrevX)) {
                if (i > 1) {
                    PointF ppPoint = (PointF) style.getPoints().get(i - 2);
                    prevPrevX = mapper.toScreenX(ppPoint.x);
                    prevPrevY = mapper.toScreenY(ppPoint.y);
                } else {
                    prevPrevX = prevX;
                    prevPrevY = prevY;
                }
            }

            // At the last point there is no successor, so the next point equals the current one,
            // and the closing tangent uses only curX - prevX.
            if (i < numPoints - 1) {
                point = (PointF) style.getPoints().get(i + 1);
                nextX = mapper.toScreenX(point.x);
                nextY = mapper.toScreenY(point.y);
            } else {
                nextX = curX;
                nextY = curY;
            }

            // Example in screen points (0,0), (10,10), (20,0): at i=1, prevPrev=prev=(0,0),
            // cur=(10,10) and next=(20,0). The control points are (0+0.16*10, 0+0.16*10) =
            // (1.6,1.6) and (10-0.16*20, 10-0.16*0) = (6.8,10).
            if (i == 0) {
                path.moveTo(curX, curY);
            } else {
                // control points follow the slope through the neighbouring points
                path.cubicTo(
                        prevX + TENSION * (curX - prevPrevX),
                        prevY + TENSION * (curY - prevPrevY),
                        curX - TENSION * (nextX - prevX),
                        curY - TENSION * (nextY - prevY),
                        curX,
                        curY);
            }

            // Shifts the window of points forward by one, so each point is mapped only once as
            // "next" after the first pass.
            prevPrevX = prevX;
            prevPrevY = prevY;
            prevX = curX;
            prevY = curY;
            curX = nextX;
            curY = nextY;
        }
        canvas.drawPath(path, paint);
        path.reset();
    }

    /**
     * A dp of 0 gives a stroke width of 0, which Paint draws as a hairline. Other values round
     * half up for positive inputs, e.g. 1.3dp at density 2.625 gives (int)(3.4125+0.5) = 3.
     */
    private static int scaleToPixels(float density, float dp) {
        if (dp == 0)
            return 0;
        else
            return (int)(dp * density + 0.5f);
    }

    /**
     * Mapper between the data coordinates supplied to the {@link com.britetix.assist.ext.view.EqGraphView}
     * and the view space of the Canvas.
     */
    private static class CoordinateMapper {
        /**
         * Holds the same bounds as contentRect, i.e. the view minus its padding.
         */
        private Rect viewport = new Rect();
        private Rect contentRect = new Rect();
        private RectF dataBounds = new RectF();

        public void setViewport(int width, int height, int paddingLeft, int paddingTop,
                                int paddingRight, int paddingBottom) {
            contentRect.set(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
            viewport.set(contentRect);
        }

        /**
         * Example: with minY 0, maxY 100 and a viewport from top 10 to bottom 210, y=25 becomes
         * 25*200/100 = 50, and then 210-50 = 160. Larger data Y therefore moves up the screen.
         */
        public float toScreenY(float y) {
            y -= dataBounds.bottom;

            float dataHeight = Math.abs(dataBounds.height());
            float viewportHeight = viewport.height();

            y *= viewportHeight / dataHeight;

            y = viewport.bottom - y;

            return y;
        }

        /**
         * Example: with minX 0, maxX 50 and a viewport from left 8 to right 108, x=10 becomes
         * 10*100/50 = 20, and then 20+8 = 28.
         */
        public float toScreenX(float x) {
            x -= dataBounds.left;

            float dataWidth = Math.abs(dataBounds.width());
            float viewportWidth = viewport.width();

            x *= viewportWidth / dataWidth;

            x += viewport.left;

            return x;
        }

        /**
         * Stores the values exactly as given, with no ordering check. setDataRange relies on this
         * to put maxY in top.
         */
        public void setDataBounds(float minX, float minY, float maxX, float maxY) {
            dataBounds.left = minX;
            dataBounds.top = minY;
            dataBounds.right = maxX;
            dataBounds.bottom = maxY;
        }
    }
}
