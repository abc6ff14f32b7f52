package com.britetix.assist.ext.view;

/**
 * Helper class for calculating an equalizer.
 */
public class EqCalculator {

	public EqCalculator() {
	}

	/**
	 * Interpolates every segment at its x value. If all results agree within
	 * 0.002 of the first one and every x lies within the range of its
	 * segment, the shared result is returned, otherwise -1.
	 */
	public float solveSharedValue(float[][] segments, float[] xs) {
		boolean isShared = true;

		// Reading segments[0] and xs[0] first means an empty xs throws, and only the first
		// segment's value can ever be returned.
		float ys = interpolateSegment(segments[0][0], segments[0][1], segments[0][2], xs[0]);
		isShared &= xs[0] >= Math.min(segments[0][0], segments[0][2]) && xs[0] <= Math.max(segments[0][0], segments[0][2]);

		for (int i = 1; i < xs.length; i++) {
			float yi = interpolateSegment(segments[i][0], segments[i][1], segments[i][2], xs[i]);

			// The loop stops at the first segment that differs or lies outside its range.
			isShared &= !(Math.abs(ys - yi) > 0.002f);
			isShared &= !(xs[i] < Math.min(segments[i][0], segments[i][2]) || xs[i] > Math.max(segments[i][0], segments[i][2]));

			if (isShared == false) {
				break;
			}

		}

		if (isShared) {
			return ys;
		}

		// interpolateSegment clamps its result to [0,1], so -1 cannot be mistaken for a shared
		// value.
		return -1;
	}

	/**
	 * Maps a unit-scale value y3 back onto the segment from x1 to x3 whose
	 * midpoint value is y1. A value of 0.5 maps to y1. The result is clamped
	 * to the segment and rounded to two decimals.
	 * 
	 * @param x1
	 *            start of the segment
	 * @param y1
	 *            midpoint value of the segment
	 * @param x3
	 *            end of the segment
	 * @param y3
	 *            value on unit scale
	 * @return the value on the segment
	 */
	public float interpolateSegmentRounded(float x1, float y1, float x3, float y3) {
		// An exact midpoint returns y1 without rounding.
		if (Math.abs(y3 - 0.5f) < 1e-8f) {
			return y1;
		}

		if (x1 > x3) {
			// A reversed segment is solved as the forward one with y3 mirrored, so 0.2 on 10..0 is
			// treated as 0.8 on 0..10.
			return interpolateSegmentRounded(x3, y1, x1, 1f - y3);
		}

		/*
		 * Below the midpoint we interpolate between start and midpoint.
		 */
		if (y3 < 0.5f) {
			// For x1=0, y1=10, y3=0.25: (0.25 / 0.5) * 10 = 5, giving 10 - 5 = 5.
			float invLin = (0.5f - y3) / 0.5f * Math.abs(y1 - x1);
			return Math.round(Math.max(x1, y1 - Math.abs(invLin)) * 100.0) / 100f;
		}
		/*
		 * else we interpolate between midpoint and end.
		 */
		else {
			float invLinear = (y3 - 0.5f) / 0.5f * Math.abs(x3 - y1);
			return Math.round(Math.min(x3, y1 + Math.abs(invLinear)) * 100.0) / 100f;
		}
	}

	/**
	 * Returns the unit-scale position of y3 on the segment from x1 to x3 whose
	 * midpoint value is y1. The midpoint maps to 0.5, the result is clamped to
	 * [0,1].
	 * 
	 * @param x1
	 *            start of the segment
	 * @param y1
	 *            midpoint value of the segment
	 * @param x3
	 *            end of the segment
	 * @param y3
	 *            value on the segment
	 * @return the value on unit scale
	 */
	public float interpolateSegment(float x1, float y1, float x3, float y3) {
		if (Math.abs(y1 - y3) < 1e-8f) {
			return 0.5f;
		}

		if (x1 > x3) {
			// Mirrors the forward result so the start of a reversed segment still maps to 0.
			return 1f - interpolateSegment(x3, y1, x1, y3);
		}

		/*
		 * Below the midpoint we interpolate between start and midpoint.
		 */
		if (y3 < y1) {
			// For x1=0, y1=10, y3=5: 0.5 - 5 / 10 * 0.5 = 0.25. If y1 equals x1, the float
			// division gives infinity and the clamp yields 0.
			return Math.max(0f, 0.5f - Math.abs(y1 - y3) / Math.abs(y1 - x1) * 0.5f);
		}
		/*
		 * else we interpolate between midpoint and end.
		 */
		else {
			return Math.min(1f, Math.abs(y1 - y3) / Math.abs(y1 - x3) * 0.5f + 0.5f);
		}
	}

	public float getMidpoint() {
		return 0.5f;
	}
}
