/*
 * Generated attribute array of the settings number picker, with its single attribute index.
 */
package com.britetix.sport;

/**
 * Android Reference to styleable, for the settings number picker.
 */
public final class Styleables
{
	public static final int[] PreferenceNumberPicker = R.styleable.PreferenceNumberPicker;
	public static final int PreferenceNumberPicker_useImperialConversion = 0;
}
