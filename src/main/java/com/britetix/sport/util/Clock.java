/*
 * Supplies a monotonic time for elapsed-time measurement. On Android it uses
 * SystemClock.elapsedRealtime in milliseconds, and otherwise System.nanoTime in nanoseconds, so a
 * reading is only comparable with other readings from the same source.
 */
package com.britetix.sport.util;

import android.os.Build;
import android.os.SystemClock;

public class Clock {

	private static final TimeSource defaultSource = selectSource();
	private static TimeSource overrideSource = null;

	public static long currentTime() {
		// An override source, when set, replaces the default for every read.
		if ( overrideSource == null ) {
			return defaultSource.currentTime();
		} else {
			return overrideSource.currentTime();
		}
	}

	private static TimeSource selectSource() {
		try {
			// Probing for android.os.Build lets this run on a plain JVM; a missing class or an
			// SDK_INT of 0 falls back to nanoTime.
			Class.forName("android.os.Build");
			if ( Build.VERSION.SDK_INT != 0 ) {
				return new ElapsedRealtimeSource();
			}
		} catch ( ClassNotFoundException ignored ) {}
		return new NanoTimeSource();
	}

	private static class NanoTimeSource implements TimeSource {
		@Override
		public long currentTime() {
			return System.nanoTime();
		}
	}

	private static class ElapsedRealtimeSource implements TimeSource {
		@Override
		public long currentTime() {
			return SystemClock.elapsedRealtime();
		}
	}

	public static interface TimeSource {
		public long currentTime();
	}

}
