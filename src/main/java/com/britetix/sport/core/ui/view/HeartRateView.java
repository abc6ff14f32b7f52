/*
 * Animates a heart image as a beat. One static AnimatorSet scales every attached instance between
 * 1 and 0.7 on both axes, so all hearts on screen pulse in step. Views join the shared set on
 * attach and leave it on detach. setHeartRate retimes that single animation so one cycle lasts one
 * beat.
 */
package com.britetix.sport.core.ui.view;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.animation.BounceInterpolator;

import java.util.HashSet;
import java.util.Set;

public class HeartRateView extends AppCompatImageView {

	/**
	 * Shared by all instances. It is built once in the static initializer and started only by
	 * setHeartRate.
	 */
	private static AnimatorSet scaleAnimator = new AnimatorSet();
	/**
	 * The last applied rate after rounding. It is 0 until the first positive rate arrives, so the
	 * animation never starts before that.
	 */
	private static int currentHeartRate = 0;
	private static Set<HeartRateView> attachedViews = new HashSet<HeartRateView>();

	// Build the animation of the heart beating.
	static {
		ValueAnimator animX = ValueAnimator.ofFloat(1f, 0.7f);
		ValueAnimator animY = ValueAnimator.ofFloat(1f, 0.7f);
		animX.setRepeatCount(ValueAnimator.INFINITE);
		animY.setRepeatCount(ValueAnimator.INFINITE);
		animX.setRepeatMode(ValueAnimator.RESTART);
		animY.setRepeatMode(ValueAnimator.RESTART);

		animX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				// Each frame writes the same scale to every view in the set, so only attached
				// views are moved.
				Float animX = (Float) valueAnimator.getAnimatedValue();
				for (HeartRateView view : attachedViews) {
					view.setScaleX(animX);
				}
			}
		});

		animY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator) {
				Float animY = (Float) valueAnimator.getAnimatedValue();
				for (HeartRateView view : attachedViews) {
					view.setScaleY(animY);
				}
			}
		});

		scaleAnimator.setInterpolator(new BounceInterpolator());
		scaleAnimator.playTogether(animY, animX);
	}

	public HeartRateView(Context context) {
		super(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedViews.add(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attachedViews.remove(this);
	}

	public HeartRateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHeartRate(int hr) {
		// Rounds the current HR to nearest 10.
		hr = Math.round(hr / 10f) * 10;

		// Example: 74 rounds to 70, 75 rounds to 80 and 4 rounds to 0. A rounded rate of 0 or
		// below, or one equal to the current rate, leaves the animation untouched. At 70 one cycle
		// lasts 60000 / 70 = 857 ms.
		if (hr > 0 && hr != currentHeartRate) {
			// Set the duration of the animation equal to the time per beat.
			long time = 1000 * 60 / hr;

			if (scaleAnimator.isRunning()) {
				scaleAnimator.end();
			}

			scaleAnimator.setDuration(time);
			scaleAnimator.start();
			currentHeartRate = hr;
		}
	}

	public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public HeartRateView(Context context, AttributeSet attrs, int defStyleAttr,
						 int defStyleRes) {
		super(context, attrs, defStyleAttr);
	}
}
