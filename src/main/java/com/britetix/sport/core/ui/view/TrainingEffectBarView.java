/*
 * Draws a training effect from 0 to 5 as a stack of colored segments that grows upward from the
 * bottom. onMeasure fixes the view size and derives segmentHeight from the segment count.
 * setTrainingEffect stores a value and schedules a redraw, and onDraw paints one segment per whole
 * point.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.StyleableIds;

public class TrainingEffectBarView extends View {

	/**
	 * These fallback colors remain only in the layout editor. onDraw reads indexes 1 to 5, so any
	 * replacement array needs at least six entries.
	 */
	private int[] effectColors = { Color.BLACK, 0xff99CCCC, 0xff66CCCC, 0xff336666, 0xff003333, 0xff993333 };
	private Paint paint = new Paint();
	private float trainingEffect = 5f;
	private int segmentCount = 5;
	private float segmentHeight;
	/**
	 * -1 means no cap on that side.
	 */
	private float maxWidth = -1f;
	private float maxHeight = -1f;

	public TrainingEffectBarView(Context context) {
		super(context);
		readAttributes(context, null);
	}

	private void readAttributes(Context context, AttributeSet attrs) {

		if (attrs != null) {
			TypedArray array = context.getTheme()
					.obtainStyledAttributes(attrs, StyleableIds.TrainingEffectBarView, 0, 0);

			maxHeight = array.getDimension(0, -1f);
			maxWidth = array.getDimension(1, -1f);
			// Indexes 0, 1 and 2 are read as max height, max width and segment count. When
			// attributes are given, a missing count falls back to 1.
			segmentCount = array.getInt(2, 1);
		}

		if (!isInEditMode()) {
			effectColors = getContext().getResources().getIntArray(R.array.training_effect);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		double floor = Math.floor(trainingEffect);

		// Only whole points are drawn: a value of 3.7 gives segments 1 to 3, each in the color of
		// its own index.
		for (int i = 1; i <= floor; i++) {
			paint.setColor(effectColors[i]);
			canvas.drawRect(getPaddingLeft(), getHeight() - i * segmentHeight + getPaddingTop(),
							getWidth() - getPaddingRight(),
							getHeight() - (i - 1) * segmentHeight - getPaddingBottom(),
							paint);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int leftPadding = getPaddingLeft();
		int rightPadding = getPaddingRight();
		int topPadding = getPaddingTop();
		int bottomPadding = getPaddingBottom();

		// The spec's mode is ignored. Padding is added to the spec's size, the result is capped by
		// maxWidth and maxHeight, and then it is set as an exact size.
		int width = MeasureSpec.getSize(widthMeasureSpec) + leftPadding + rightPadding;
		int height = MeasureSpec.getSize(heightMeasureSpec) + topPadding + bottomPadding;

		if (maxWidth != -1 && width > maxWidth) {
			width = Math.round(maxWidth);
		}

		if (maxHeight != -1 && height > maxHeight) {
			height = Math.round(maxHeight);
		}

		setMeasuredDimension(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
							 MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));

		// Integer division truncates: a height of 103 with 5 segments gives a segmentHeight of 20.
		segmentHeight = height / segmentCount;
	}

	public void setTrainingEffect(float trainingEffect) {

		// Values outside 0 to 5 are ignored and the previous value is kept.
		if (trainingEffect >= 0 && trainingEffect <= 5f) {
			this.trainingEffect = trainingEffect;
			postInvalidate();
		}
	}

	public TrainingEffectBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public TrainingEffectBarView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(context, attrs);
	}

	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	public TrainingEffectBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		readAttributes(context, attrs);
	}
}
