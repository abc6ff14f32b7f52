/*
 * Holds the generated attribute arrays of the custom views, each next to hard-coded indexes into
 * it. A view passes the array to obtainStyledAttributes and reads each attribute from the
 * TypedArray with its index, for example FitnessBarView_showSelectedLabel. The indexes are plain
 * literals, so they must match the attribute order in the generated array. A mismatch silently
 * reads another attribute.
 */
package com.britetix.sport;

/**
 * Android Reference to styleable: the attribute arrays of the app's custom views, as aapt builds
 * them, with the index of each attribute.
 */
public final class StyleableIds
{
	public static final int[] CheckedStateButton = R.styleable.CheckedStateButton;
	public static final int CheckedStateButton_textArray = 0;

	public static final int[] FitnessBarView = R.styleable.FitnessBarView;
	public static final int FitnessBarView_notchHeightPercent = 0;
	public static final int FitnessBarView_notchWidthPercent = 1;
	public static final int FitnessBarView_showSelectedLabel = 2;

	public static final int[] FitnessTestProgressBar = R.styleable.FitnessTestProgressBar;
	/**
	 * FitnessTestProgressBar has eight attributes, at indexes 0 to 7.
	 */
	public static final int FitnessTestProgressBar_arrowAdjustBot = 0;
	public static final int FitnessTestProgressBar_arrowAdjustTop = 1;
	public static final int FitnessTestProgressBar_arrowSize = 2;
	public static final int FitnessTestProgressBar_brickHeight = 3;
	public static final int FitnessTestProgressBar_brickPadBot = 4;
	public static final int FitnessTestProgressBar_brickPadTop = 5;
	public static final int FitnessTestProgressBar_textSize = 6;
	public static final int FitnessTestProgressBar_textColor = 7;

	public static final int[] JSLATabLayout = R.styleable.JSLATabLayout;
	public static final int JSLATabLayout_bestFit = 0;

	public static final int[] PreferenceNumberPickerView = R.styleable.PreferenceNumberPickerView;
	public static final int PreferenceNumberPickerView_convertUnits = 0;

	public static final int[] TrainingEffectBarView = R.styleable.TrainingEffectBarView;
	public static final int TrainingEffectBarView_maxHeight = 0;
	public static final int TrainingEffectBarView_maxWidth = 1;
	public static final int TrainingEffectBarView_segmentCount = 2;
}
