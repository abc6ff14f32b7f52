package com.britetix.sport.core.ui.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.britetix.sport.core.model.SessionListener;
import com.britetix.sport.core.model.SessionUpdate;

/**
 * Base for panels that react to session updates. Every constructor builds the same listener, which
 * forwards to onStatusUpdate. Callers register the listener obtained from getStatusDataSubscriber.
 */
public abstract class StatusPanel extends RelativeLayout {

	private SessionListener subscriber;

	public StatusPanel(Context context) {
		super(context);
		subscriber = new SessionListener() {

			@Override
			public void onUpdate(SessionUpdate status) {
				onStatusUpdate(status);
			}

			@Override
			public boolean callBackOnMainThread() {
				// Updates are requested on the main thread so onStatusUpdate can change views
				// directly.
				return true;
			}
		};
	}

	public StatusPanel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		subscriber = new SessionListener() {

			@Override
			public void onUpdate(SessionUpdate status) {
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
		subscriber = new SessionListener() {

			@Override
			public void onUpdate(SessionUpdate status) {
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
		subscriber = new SessionListener() {

			@Override
			public void onUpdate(SessionUpdate status) {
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
	protected abstract void onStatusUpdate(SessionUpdate status);

	/**
	 * Returns the same listener instance for the whole life of the panel.
	 */
	public SessionListener getStatusDataSubscriber() {
		return subscriber;
	}

}
