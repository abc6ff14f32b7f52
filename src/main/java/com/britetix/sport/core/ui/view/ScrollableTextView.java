package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Simple extension of {@link v} that implements
 * animated auto-scrolling when content exceeds width.
 * Scrolling is only started when the text content exceeds
 * the current width.
 * <p>
 * With regards to padding: No support for padding exeeding
 * into the scroll area. That it, padding will always be
 * additive.
 */
public class ScrollableTextView extends AppCompatTextView {

	public ScrollableTextView(Context context) {
		super(context);
		init();
	}

	private void startScroll(final int distance) {
		final Animation oldAnimation = getAnimation();

		// The animation is restarted only when none is running or its duration differs, because
		// onLayout calls this on every pass and an unconditional restart would reset the scroll.
		if (!(oldAnimation != null && oldAnimation.getDuration() == distance * 20)) {
			clearAnimation();

			Animation animation = new Animation() {
				@Override
				protected void applyTransformation(float interpolatedTime, Transformation transformation) {
					super.applyTransformation(interpolatedTime, transformation);
					scrollTo((int) (interpolatedTime * distance), 0);
				}
			};

			// The speed is 20 ms per pixel, so 150 px of overflow scrolls in 3000 ms, after a 4000
			// ms start delay, and then bounces back.
			animation.setDuration(distance * 20);
			animation.setStartOffset(4000);
			animation.setRepeatMode(Animation.REVERSE);
			animation.setRepeatCount(Animation.INFINITE);

			startAnimation(animation);
		}
	}

	private void init() {
		// The text is kept on one line without an ellipsis, so the overflow can be scrolled into
		// view.
		setHorizontallyScrolling(true);
		setEllipsize(null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		int contentWidth = right - left;

		// A zero width before the first real layout is skipped.
		if (contentWidth > 0) {
			// The padding is added to the text width, so padding counts toward the overflow. For
			// example, 300 px of text with 10 px padding in a 250 px view scrolls 70 px.
			float textDimension = Layout.getDesiredWidth(getText(), getPaint())
				+ getPaddingLeft() + getPaddingRight();

			if (textDimension > contentWidth) {
				startScroll((int) textDimension - contentWidth);
			} else {
				clearAnimation();
			}
		}
	}

	public ScrollableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ScrollableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public ScrollableTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init();
	}
}
