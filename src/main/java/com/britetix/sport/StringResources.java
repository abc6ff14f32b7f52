package com.britetix.sport;

/**
 * Android resource references
 */
public final class StringResources
{
	/**
	 * Type 0x0f marks strings. This build lists only one entry.
	 */
	public static final int fitness_test_advice = 0x7f0f0000;
}
