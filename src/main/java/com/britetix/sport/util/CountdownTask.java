/*
 * Wraps Android's CountDownTimer so only one countdown runs at a time, forwarding ticks and
 * completion to the subclass and tracking whether a countdown is active.
 */
package com.britetix.sport.util;

import android.os.CountDownTimer;

public abstract class CountdownTask {

	private CountDownTimer countDownTimer;
    private boolean isRunning=false;

    public abstract void onFinish();
	public abstract void onTick(long millisRemaining);

    public boolean isRunning() {
        return isRunning;
    }

	public boolean start(long millisInFuture, long countDownInterbal) {
		// A second start while one is running is refused with false rather than restarting.
		if (isRunning ) {
			return false;
		}
        isRunning = true;
		countDownTimer = new CountDownTimer(millisInFuture, countDownInterbal) {
			public void onFinish() {
                // Cleared before the subclass callback runs, so its onFinish may start a new
                // countdown.
                isRunning = false;
				countDownTimer = null;
				CountdownTask.this.onFinish();
			}
			public void onTick(long millisUntilFinished) {
                isRunning = true;
				CountdownTask.this.onTick(millisUntilFinished);
			}
		};
		countDownTimer.start();
		return true;
	}
}
