/*
 * Squares a FrameLayout after normal measuring. It cuts the longer content side down to the
 * shorter one and then adds the padding back on each side.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Layout keeping its content area (inside the padding) square (1:1),
 * using the smaller of the measured content width and height
 */
public class SquareLayout extends FrameLayout {

	public SquareLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		int contentWidth = width - getPaddingLeft() - getPaddingRight();
		int contentHeight = height - getPaddingTop() - getPaddingBottom();

		// Example: a measured size of 300x200 with 10 px padding on each side gives content
		// 280x180, a size of 180 and a final size of 200x200.
		int size = contentWidth > contentHeight ? contentHeight: contentWidth;

		// Children keep the sizes they got from super.onMeasure. Only this layout's own measured
		// size is reduced.
		setMeasuredDimension(getPaddingLeft() + size + getPaddingRight(),
							 getPaddingTop() + size + getPaddingBottom());
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi (Build.VERSION_CODES.LOLLIPOP)
	public SquareLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}
}
