/*
 * Couples a row of SeekBars, one per equalizer band, to an EqGraphView that draws gridlines, a
 * line through the thumbs and a base line. init must run first to supply the view, bars, height,
 * padding and colors. setupSeekBars and drawGuides then build the bars and the line list whose
 * layout the listener and updateGraph rely on. User drags are kept inside the padded range,
 * mirrored into the thumb line and reported through EqGraphCallback as a unit-scale value, while
 * setTargetValues and the animate methods move the bars in code.
 */
package com.britetix.assist.ext.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.PointF;
import android.graphics.PorterDuff.Mode;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import java.util.ArrayList;
import java.util.List;

public class EqGraphController {
	private EqGraphView graphView;
	private SeekBar[] seekBars;
	private int padding;
	private int thumbColor;
	private int lineColor;
	private int gridColor;
	private int height;
	private float[] targetValues;
	private float[] baseValues;
	private EqGraphCallback callback;
	/**
	 * Shared by every bar. It finds which bar moved, keeps user drags inside [padding, max -
	 * padding] and moves that bar's point on the thumb line. For user input it also passes the
	 * band index and its unit value to the callback.
	 */
	private final OnSeekBarChangeListener seekBarListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar sbar) {
		}

		@Override
		public void onProgressChanged(SeekBar sbar, int progress, boolean fromUser) {
			int b = 0;
			float value = 0.5f;
			for (int i = 0; i < seekBars.length; i++) {
				SeekBar seekBar = seekBars[i];

				if (seekBar == sbar) {
					// Clamping calls setProgress again, so the progress read below is already the
					// clamped one.
					if (fromUser && seekBar.getProgress() < padding) {
						seekBar.setProgress(padding);
					} else if (fromUser && seekBar.getProgress() > seekBar.getMax() - padding) {
						seekBar.setProgress(seekBar.getMax() - padding);
					}

					// drawGuides puts the vertical gridlines first and then the horizontal
					// gridline, so the thumb line sits at index length + 1. This check skips the
					// update before the guides exist.
					if (graphView.getNumberOfLines() >= seekBars.length + 2) {
						ArcStyle line = graphView.getLine(seekBars.length + 1);
						List<PointF> lp = line.getPoints();
						// With one point per bar, (size - length + 1) / 2 is 0, so bar i maps to
						// point i.
						PointF pslider = lp.get((lp.size() - seekBars.length + 1) / 2 + i);

						// Scales progress to the view height, which equals the raw progress only
						// when max equals height.
						float y = ((float) seekBar.getProgress() / (float) seekBar.getMax()) * height;
						pslider.set(pslider.x, y);
					}

					b = i;
					value = toValue(seekBar);
				}
			}

			graphView.postInvalidate();

			/*
			 * eq calculator takes x values in [0,1]
			 */
			if (fromUser) {
				final float xValue = value;
				final int band = b;
				// Posting defers the callback to the view's message queue, so it runs after this
				// listener returns.
				graphView.post(new Runnable() {

					@Override
					public void run() {
						if (callback != null) {
							callback.onBandChanged(band, xValue);
						}
					}
				});
			}
		}
	};

	public EqGraphController(EqGraphCallback callback) {
		this.callback = callback;
	}

	/**
	 * One point per band at x = 1..length, with the raw progress as y, drawn in the thumb color.
	 */
	private List<ArcStyle> buildProgressLine() {
		List<ArcStyle> lines = new ArrayList<ArcStyle>();
		List<PointF> progress = new ArrayList<PointF>();
		for (int i = 0; i < seekBars.length; i++) {
			SeekBar seekBar = seekBars[i];
			progress.add(new PointF(i + 1, seekBar.getProgress()));
		}

		ArcStyle line = new ArcStyle(progress);
		line.setColor(thumbColor);
		line.setStrokeWidth(5f);
		line.setRounded(true);
		lines.add(line);
		return lines;
	}

	/**
	 * Trims the list back to the guides and the thumb line, which drops a base line left by an
	 * earlier call. It then adds a fresh base line built from baseValues, so repeated calls do not
	 * stack lines. baseValues must already be set, and setTargetValues sets it when it is null.
	 */
	private void updateGraph() {

		if (graphView.getNumberOfLines() > seekBars.length + 2) {
			List<ArcStyle> lineStyles = new ArrayList<ArcStyle>();
			for (int i = 0; i < seekBars.length + 2; i++) {
				lineStyles.add(graphView.getLine(i));
			}

			graphView.setLines(lineStyles);
		}

		List<PointF> progress = new ArrayList<PointF>();
		for (int i = 0; i < seekBars.length; i++) {
			progress.add(new PointF(i + 1, toProgress(baseValues[i])));
		}

		ArcStyle line = new ArcStyle(progress);
		line.setColor(lineColor);
		line.setStrokeWidth(5f);
		line.setRounded(true);
		graphView.addLine(line);
		graphView.postInvalidate();

	}

	public void setBaseValues(float[] baseValues) {
		this.baseValues = baseValues;
	}

	public float[] getBaseValues() {
		return baseValues;
	}

	public void animateToCenter() {

		// Ends true only if every bar sits exactly at max / 2.
		boolean atCenter = false;
		// Go through the Data Points
		for (int i = 0; i < seekBars.length; i++) {
			// Still at Center ?
			if (seekBars[i].getProgress() == seekBars[i].getMax() / 2) {
				atCenter = true;
			} else {
				atCenter = false;
				break;
			}
		}
		for (int i = 0; i < seekBars.length; i++) {

			final int band = i;

			// Each band gets its own set, started independently with a 450 ms overshoot.
			AnimatorSet bouncer = new AnimatorSet();
			List<Animator> animators = new ArrayList<Animator>();
			ValueAnimator anim;
			int endValue = seekBars[i].getMax() / 2;
			if (atCenter && seekBars[i].getProgress() == endValue) {

				int progress = seekBars[i].getProgress();

				int expand = i % 2 == 0 ? 21 : 18;

				// Integer division: with a center of 100, 100 / 20 = 5 gives 105 for even bands
				// and 90 for odd ones, a small bounce out and back to center.
				int p1 = progress / 20 * expand;
				int p2 = endValue;
				anim = ValueAnimator.ofInt(seekBars[i].getProgress(), p1, p2);

			} else {
				int p2 = endValue;
				anim = ValueAnimator.ofInt(seekBars[i].getProgress(), p2);
			}
			anim.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					final int progress = (Integer) animation.getAnimatedValue();
					seekBars[band].setProgress(progress);
				}
			});

			animators.add(anim);
			bouncer.playTogether(animators);
			bouncer.setDuration(450L);

			bouncer.setInterpolator(new OvershootInterpolator());

			bouncer.start();

		}
	}

	public void setupSeekBars() {
		OnSeekBarChangeListener sbListener = seekBarListener;
		for (int i = 0; i < seekBars.length; i++) {

			SeekBar seekBar = seekBars[i];
			seekBar.setOnSeekBarChangeListener(sbListener);
			seekBar.setProgress(seekBar.getMax() / 2);
			// A transparent color with SRC_IN hides the progress track, leaving only the thumb
			// visible.
			seekBar.getProgressDrawable().setColorFilter(0, Mode.SRC_IN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				seekBar.getThumb().setColorFilter(thumbColor, Mode.SRC_IN);
			}
			seekBar.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					int action = event.getAction();
					// Stops a scrolling parent from taking the drag while the finger is down. The
					// event is then handed to the bar itself and consumed.
					switch (action) {
					case MotionEvent.ACTION_DOWN:
						// disable scroll on touch
						v.getParent().requestDisallowInterceptTouchEvent(true);
						break;
					case MotionEvent.ACTION_UP:
						// reenable scroll
						v.getParent().requestDisallowInterceptTouchEvent(false);
						break;
					}
					v.onTouchEvent(event);
					return true;
				}
			});
		}
	}

	/**
	 * Must run before setupSeekBars, drawGuides and the animate methods, since each of them reads
	 * these fields.
	 */
	public void init(EqGraphView graphView, SeekBar[] seekBars, int height, int padding, int thumbColor, int lineColor, int gridColor) {
		this.seekBars = seekBars;
		this.graphView = graphView;
		this.height = height;
		this.padding = padding;
		this.thumbColor = thumbColor;
		this.lineColor = lineColor;
		this.gridColor = gridColor;
	}

	public float[] getTargetValues() {
		return targetValues;
	}

	/**
	 * Vertical gridlines go at x = 1..length, from padding to height - padding, and each is
	 * inserted at the front. The horizontal gridline at max / 2 comes next, and the thumb line
	 * ends up last at index length + 1.
	 */
	public void drawGuides() {
		List<ArcStyle> lines = buildProgressLine();
		List<PointF> gridLine = new ArrayList<PointF>();
		// add horizontal gridline
		int progress = seekBars[0].getMax() / 2;

		gridLine.add(new PointF(0f, progress));
		gridLine.add(new PointF(seekBars.length + 2, progress));
		ArcStyle gLine = new ArcStyle(gridLine);
		gLine.setColor(gridColor);
		gLine.setStrokeWidth(.5f);
		lines.add(0, gLine);

		// add vertical gridlines
		for (int i = 0; i < seekBars.length; i++) {

			List<PointF> gridLine0 = new ArrayList<PointF>();
			gridLine0.add(new PointF(i + 1, padding));
			gridLine0.add(new PointF(i + 1, height - padding));
			ArcStyle gLine0 = new ArcStyle(gridLine0);
			gLine0.setColor(gridColor);
			gLine0.setStrokeWidth(.5f);
			lines.add(0, gLine0);
		}
		graphView.setLines(lines);
	}

	/**
	 * Stores the caller's array itself, and the first call also makes it the base array. Only the
	 * first min(points, bars) bars move, so extra points are ignored.
	 */
	public void setTargetValues(float[] points) {

		int n = Math.min(points.length, seekBars.length);
		this.targetValues = points;

		if (baseValues == null) {
			setBaseValues(points);
		}
		for (int i = 0; i < n; i++) {
			int progress = toProgress(points[i]);
			seekBars[i].setProgress(progress);
		}
	}

	/**
	 * Resets every bar to center, then animates all bars together to their targets. With
	 * overshoot, a longer anticipate-overshoot run redraws the base line at the end; without it, a
	 * short eased run redraws it at the start. In both cases the callback is told when the set
	 * ends.
	 */
	public void animateToTargets(final boolean overshoot) {

		AnimatorSet bouncer = new AnimatorSet();
		List<Animator> animators = new ArrayList<Animator>();

		for (int i = 0; i < seekBars.length; i++) {
			seekBars[i].setEnabled(true);
			seekBars[i].setProgress(seekBars[i].getMax() / 2);
			ValueAnimator anim;
			int endValue = toProgress(targetValues[i]);

			// A centered target on an inner bar would not move, so it bounces instead: with a
			// center of 100, 100 / 50 = 2 gives 104 or 94 before it returns.
			if (endValue == seekBars[i].getMax() / 2 && i != 0 && i != seekBars.length - 1) {

				int progress = endValue;
				int expand = i % 2 == 0 ? 52 : 47;

				int p1 = progress / 50 * expand;
				int p2 = endValue;
				anim = ValueAnimator.ofInt(seekBars[i].getProgress(), p1, p2);

			} else {
				anim = ValueAnimator.ofInt(seekBars[i].getProgress(), endValue);
			}
			final int seekbar = i;
			anim.addUpdateListener(new AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					final int progress = (Integer) animation.getAnimatedValue();
					seekBars[seekbar].setProgress(progress);
				}
			});
			animators.add(anim);
		}
		bouncer.playTogether(animators);

		if (overshoot) {
			bouncer.setDuration(900);
			bouncer.setInterpolator(new AnticipateOvershootInterpolator(2.5f));
			bouncer.setStartDelay(200);
		} else {
			bouncer.setDuration(300);
			bouncer.setInterpolator(new AccelerateDecelerateInterpolator());
			bouncer.setStartDelay(250);
		}

		bouncer.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationStart(Animator animation) {
				if (!overshoot) {
					updateGraph();
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (overshoot) {
					updateGraph();
				}
				for (int e = 0; e < seekBars.length; e++) {
					seekBars[e].setEnabled(true);
				}
				if (callback != null) {
					callback.onAnimationFinished();
				}
			}
		});
		bouncer.start();
	}

	/**
	 * Maps a unit value into [padding, height - padding]: with height 200 and padding 10, 0.25
	 * gives round(180 * 0.25) + 10 = 55.
	 */
	private int toProgress(float value) {
		return Math.round((height - padding * 2) * value) + padding;

	}

	/**
	 * Return the x value in [0,1] corresponding to the discrete progress,
	 * leaving out the padding at both ends of the seek bar.
	 */
	private float toValue(SeekBar seekBar) {
		// Inverse of toProgress when max equals height: (55 - 10) / 180 = 0.25.
		float yProgress = (seekBar.getProgress() - padding) / (float) (seekBar.getMax() - padding * 2);
		return yProgress;
	}

	/**
	 * onBandChanged fires only for user drags and is posted to the view. onAnimationFinished fires
	 * at the end of each animateToTargets run.
	 */
	public static interface EqGraphCallback {
		/**
		 * 
		 * @param band
		 *            index of the seek bar
		 * @param value
		 *            on unit scale
		 */
		public void onBandChanged(int band, float value);

		public void onAnimationFinished();
	}
}
