/*
 * Logs elapsed times at verbose level for a labelled span of code, measured from construction. lap
 * reports the time since the previous lap or start together with the running total. stop reports
 * the total only.
 */
package com.britetix.sport.util;

import android.os.SystemClock;

public class Stopwatch {
	final String label;
	final long startNanos;
	long lastLapNanos;

	public Stopwatch(String label) {
		this.label = label;
		// elapsedRealtimeNanos is monotonic and keeps counting in deep sleep, so wall clock
		// changes do not distort the timings.
		final long nanoTime = SystemClock.elapsedRealtimeNanos();
		this.startNanos = nanoTime;
		this.lastLapNanos = nanoTime;

		Logger.verbose("STOPWATCH", label + " START");
	}

	public void stop() {
		final long nanoTime = SystemClock.elapsedRealtimeNanos();
		final long totalMicros = (nanoTime - startNanos) / 1_000;
		// Integer division truncates: 1,500,000 ns gives 1500 us and 1 ms.
		final long totalMillis = (nanoTime - startNanos) / 1_000_000;
		Logger.verbose("STOPWATCH", label + " STOP, total time : " + totalMicros + " us ( " + totalMillis + " ms)");
	}

	public void lap(String lapLabel) {
		final long nanoTime = SystemClock.elapsedRealtimeNanos();
		final long lapTimeMicros = (nanoTime - lastLapNanos) / 1_000;
		final long lapTimeMillis = (nanoTime - lastLapNanos) / 1_000_000;
		final long totalMicros = (nanoTime - startNanos) / 1_000;
		final long totalMillis = (nanoTime - startNanos) / 1_000_000;

		final StringBuilder msg = new StringBuilder();
		msg.append(label).append(" LAP [").append(lapLabel).append("] ")
				.append(" lap time : ").append(lapTimeMicros).append(" us ( ").append(lapTimeMillis).append(" ms)")
				.append(", total time: ").append(totalMicros).append(" us ( ").append(totalMillis).append(" ms)")
		;
		Logger.verbose("STOPWATCH", msg.toString());

		// Moving the lap mark after logging makes the next lap start here, and stop leaves it
		// unchanged.
		lastLapNanos = nanoTime;
	}

}
