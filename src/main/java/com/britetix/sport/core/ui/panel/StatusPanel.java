/*
 * An abstract RelativeLayout for panels that show live session data. Each constructor builds one
 * listener that forwards every update to the subclass's onStatusUpdate. Subclasses say which value
 * types they need through getValueTypes, and getStatusDataSubscriber hands the listener to whoever
 * registers it. The visible flag follows the visibility passed to onVisibilityChanged, so
 * subclasses can check it while handling updates.
 */
package com.britetix.sport.core.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;

import java.util.Set;

public abstract class StatusPanel extends RelativeLayout {

	/**
	 * Built once per instance in whichever constructor runs, and never replaced afterwards.
	 */
	private ValueUpdateListener subscriber;

	/**
	 * False while the panel or a parent is not VISIBLE.
	 */
	protected boolean visible = true;

	public StatusPanel(Context context) {
		super(context);
		subscriber = new ValueUpdateListener() {

			@Override
			public void onUpdate(SessionMetrics status) {
				onStatusUpdate(status);
			}

			@Override
			public boolean callBackOnMainThread() {
				// Tells the publisher that this listener wants its callbacks on the main thread,
				// so onStatusUpdate may touch views directly.
				return true;
			}
		};
	}

	public StatusPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		subscriber = new ValueUpdateListener() {

			@Override
			public void onUpdate(SessionMetrics status) {
				onStatusUpdate(status);
			}

			@Override
			public boolean callBackOnMainThread() {
				return true;
			}
		};
	}

	public StatusPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		subscriber = new ValueUpdateListener() {

			@Override
			public void onUpdate(SessionMetrics status) {
				onStatusUpdate(status);
			}

			@Override
			public boolean callBackOnMainThread() {
				return true;
			}
		};
	}

	@TargetApi(21)
	public StatusPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		subscriber = new ValueUpdateListener() {

			@Override
			public void onUpdate(SessionMetrics status) {
				onStatusUpdate(status);
			}

			@Override
			public boolean callBackOnMainThread() {
				return true;
			}
		};
	}

	/**
	 * Called by the panel's subscriber with each status update.
	 */
	protected abstract void onStatusUpdate(SessionMetrics status);

	/**
	 * Subclasses return the set of value types the panel displays.
	 */
	public abstract Set<ValueType> getValueTypes();

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Takes the visibility from the latest call, whether the change was on this panel or on an
		// ancestor (changedView).
		visible = visibility == VISIBLE;
	}

	/**
	 * Returns the same listener object on every call, so the object used to subscribe can later be
	 * used to unsubscribe.
	 */
	public ValueUpdateListener getStatusDataSubscriber() {
		return subscriber;
	}

}
