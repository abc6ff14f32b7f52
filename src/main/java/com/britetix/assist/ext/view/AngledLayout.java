package com.britetix.assist.ext.view;

import com.britetix.sport.R;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * An {@link android.view.ViewGroup} that lays out a single view rotated by a multiple of 90
 * degrees.  Angles are rounded towards zero to the nearest multiple of 90.  Positive angles
 * rotate the view counter-clockwise.
 *
 * Touch events are mapped into the coordinate space of the rotated child before they are
 * dispatched.
 */
public class AngledLayout extends ViewGroup {

    /**
     * Stored already normalized: always a multiple of 90, and negative when set from a negative
     * value.
     */
    private int angle;

    /**
     * Set in onLayout to rotate by +angle about the centre. It is the identity until the first
     * layout, so touches pass through unchanged until then.
     */
    private final Matrix rotationMatrix = new Matrix();

    private final Rect clipRect = new Rect();

    private final RectF unrotatedBounds = new RectF();

    private final RectF rotatedBounds = new RectF();

    // temporary storage used when routing touches to the child views
    private final float[] rawTouchPoint = new float[2];

    private final float[] mappedTouchPoint = new float[2];

    private boolean layoutDirty = true;

    public AngledLayout(Context context) {
        this(context, null);
    }

    public AngledLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AngledLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // With no attributes the angle stays 0.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AngledLayout);
            angle = normalizeAngle(a.getInt(R.styleable.AngledLayout_angle, 0));
            a.recycle();

            // onDraw is not called by default when extending ViewGroup because the default
            // behavior is to assume that onDraw doesn't need to be called unless it has children.
            setWillNotDraw(false);
        }
    }

    // rounds the angle towards zero to a multiple of 90 degrees
    private static int normalizeAngle(int angle) {
        // Integer division truncates towards zero, so 135 gives 90, -135 gives -90, and 89 gives
        // 0.
        return 90 * (angle / 90);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.save();
        // Canvas.rotate turns clockwise for positive degrees, so the angle is negated to make
        // positive angles counter-clockwise.
        canvas.rotate(-angle, getWidth() / 2.0F, getHeight() / 2.0F);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        rawTouchPoint[0] = event.getX();
        rawTouchPoint[1] = event.getY();
        // Maps the touch from this layout's space into the child's unrotated space with the same
        // matrix used to place the child.
        rotationMatrix.mapPoints(mappedTouchPoint, rawTouchPoint);

        event.setLocation(mappedTouchPoint[0], mappedTouchPoint[1]);
        boolean result = super.dispatchTouchEvent(event);
        // Puts the original coordinates back so that whoever dispatched the event still sees it in
        // this layout's space.
        event.setLocation(rawTouchPoint[0], rawTouchPoint[1]);

        return result;
    }

    public int getAngle() {
        return angle;
    }

    public View getView() {
        return this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // The child's dirty rect is in unrotated coordinates, so the whole layout is invalidated
        // to be sure the rotated area is redrawn.
        invalidate();
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // need to calculate the expected clip rect, which is the bounding box of the rotated
        // view
        if (layoutDirty || changed) {
            RectF unrotated = unrotatedBounds;
            RectF rotated = rotatedBounds;
            // Example: a 100x200 layout rotated 90 about (50, 100) gives rotated bounds (-50, 50,
            // 150, 150). The child is then 200x100, matching the swapped measurement.
            unrotated.set(0, 0, r - l, b - t);
            rotationMatrix.setRotate(angle, unrotated.centerX(), unrotated.centerY());
            rotationMatrix.mapRect(rotated, unrotated);
            rotated.round(clipRect);

            layoutDirty = false;
        }

        View view = getView();
        if (view != null) {
            view.layout(clipRect.left, clipRect.top, clipRect.right, clipRect.bottom);
        }
    }

    @Override
    protected void onMeasure(int wSpec, int hSpec) {
        View view = getView();

        if (view != null) {
            // For 90 and 270 degrees the width and height are swapped
            if (Math.abs(angle % 180) == 90) {
                measureChild(view, hSpec, wSpec);
                setMeasuredDimension(
                        resolveSize(view.getMeasuredHeight(), wSpec),
                        resolveSize(view.getMeasuredWidth(), hSpec));
            } else {
                measureChild(view, wSpec, hSpec);
                setMeasuredDimension(
                        resolveSize(view.getMeasuredWidth(), wSpec),
                        resolveSize(view.getMeasuredHeight(), hSpec));
            }
        } else {
            super.onMeasure(wSpec, hSpec);
        }
    }

    public void setAngle(int angle) {
        angle = normalizeAngle(angle);
        // Only a change after rounding triggers a relayout, so setting 100 when the angle is 90
        // does nothing.
        if (this.angle != angle) {
            this.angle = angle;
            this.layoutDirty = true;
            requestLayout();
        }
    }
}
