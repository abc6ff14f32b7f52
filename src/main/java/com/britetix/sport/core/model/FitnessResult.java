/*
 * Rates fitness test results against static reference tables keyed by gender and age bucket. VO2
 * values are banded either by the per-decade tables that toAgeBucket indexes or by gender-wide
 * bounds, and Cooper-test distances by the buckets from toCooperAgeBucket. Every per-age lookup
 * uses the male tables only for MALE and the female tables for any other gender, then maps the age
 * to a table key and walks that key's bound array to find a level. Results come back as formatted
 * range strings, label arrays for display, CooperPerformance values, or level texts read from
 * Android string resources.
 */
package com.britetix.sport.core.model;

import android.content.Context;
import android.util.SparseArray;

import com.britetix.sport.R;
import com.britetix.sport.core.model.PersonalData.GENDER;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppLocale;

import java.util.HashMap;
import java.util.Map;

public class FitnessResult {
	/**
	 * Seven display labels per age key, returned as-is by getAgeLabels. A row covers ages below
	 * its key, and the 65 row also covers every older age.
	 */
	private static final SparseArray<String[]> maleCooperLabels = new SparseArray<String[]>() {
		{
			put(25, new String[] { "< 32", "32-37", "38-43", "44-50", "51-56", "57-62", "> 62" });
			put(30, new String[] { "< 31", "31-35", "36-42", "43-48", "49-53", "54-59", "> 59" });
			put(35, new String[] { "< 29", "29-34", "35-40", "41-45", "46-51", "52-56", "> 56" });
			put(40, new String[] { "< 28", "28-32", "33-38", "39-43", "44-48", "49-54", "> 54" });
			put(45, new String[] { "< 26", "26-31", "32-35", "36-41", "42-46", "47-51", "> 51" });
			put(50, new String[] { "< 25", "25-29", "30-34", "35-39", "40-43", "44-48", "> 48" });
			put(55, new String[] { "< 24", "24-27", "28-32", "33-36", "37-41", "42-46", "> 46" });
			put(60, new String[] { "< 22", "22-26", "27-30", "31-34", "35-39", "40-43", "> 43" });
			put(65, new String[] { "< 21", "21-24", "25-28", "29-32", "33-36", "37-40", "> 40" });
		}
	};

	/**
	 * Same layout as maleCooperLabels, chosen for every gender other than MALE.
	 */
	private static final SparseArray<String[]> femaleCooperLabels = new SparseArray<String[]>() {
		{
			put(25, new String[] { "< 27", "27-31", "32-36", "37-41", "42-46", "47-51", "> 51" });
			put(30, new String[] { "< 26", "26-30", "31-35", "36-40", "41-44", "45-49", "> 49" });
			put(35, new String[] { "< 25", "25-29", "30-33", "34-37", "38-42", "43-46", "> 46" });
			put(40, new String[] { "< 24", "24-27", "28-31", "32-35", "36-40", "41-44", "> 44" });
			put(45, new String[] { "< 22", "22-25", "26-29", "30-33", "34-37", "38-41", "> 41" });
			put(50, new String[] { "< 21", "21-23", "24-27", "29-31", "32-35", "36-38", "> 38" });
			put(55, new String[] { "< 19", "19-22", "23-25", "26-29", "30-32", "33-36", "> 36" });
			put(60, new String[] { "< 18", "18-20", "21-23", "24-27", "28-30", "31-33", "> 33" });
			put(65, new String[] { "< 16", "16-18", "19-21", "22-24", "25-27", "28-30", "> 30" });
		}
	};

	// Age bucket -> descending VO2 thresholds for excellent, good, average and fair
	private static final SparseArray<int[]> femaleVo2Bounds = new SparseArray<int[]>() {
		{
			put(29, new int[] { 49, 39, 31, 24 });
			put(39, new int[] { 45, 37, 28, 20 });
			put(49, new int[] { 42, 35, 25, 17 });
			put(59, new int[] { 40, 34, 22, 15 });
			put(69, new int[] { 37, 33, 21, 13 });
			put(79, new int[] { 35, 31, 20, 12 });
		}
	};

	private static final SparseArray<String[]> femaleVo2Labels = new SparseArray<String[]>() {
		{
			put(29, new String[] { "\u2265 49", "48.9 - 39", "38.9 - 31", "30.9 - 24", "\u2264 23.9" });
			put(39, new String[] { "\u2265 45", "44.9 - 37", "36.9 - 28", "27.9 - 20", "\u2264 19.9" });
			put(49, new String[] { "\u2265 42", "41.9 - 35", "34.9 - 25", "24.9 - 17", "\u2264 16.9" });
			put(59, new String[] { "\u2265 40", "39.9 - 34", "33.9 - 22", "21.9 - 15", "\u2264 14.9" });
			put(69, new String[] { "\u2265 37", "36.9 - 33", "32.9 - 21", "20.9 - 13", "\u2264 12.9" });
			put(79, new String[] { "\u2265 35", "34.9 - 31", "30.9 - 20", "19.9 - 12", "\u2264 11.9" });
		}
	};

	/**
	 * Same layout as femaleVo2Bounds. The keys match what toAgeBucket returns, and the values
	 * descend, so index 0 is the top band.
	 */
	private static final SparseArray<int[]> maleVo2Bounds = new SparseArray<int[]>() {
		{
			put(29, new int[] { 53, 44, 34, 25 });
			put(39, new int[] { 50, 42, 31, 23 });
			put(49, new int[] { 45, 39, 27, 20 });
			put(59, new int[] { 43, 38, 25, 18 });
			put(69, new int[] { 41, 36, 23, 16 });
			put(79, new int[] { 38, 33, 21, 13 });
		}
	};

	private static final SparseArray<String[]> maleVo2Labels = new SparseArray<String[]>() {
		{
			put(29, new String[] { "\u2265 53", "52.9 - 44", "43.9 - 34", "33.9 - 25", "\u2264 24.9" });
			put(39, new String[] { "\u2265 50", "49.9 - 42", "41.9 - 31", "30.9 - 23", "\u2264 22.9" });
			put(49, new String[] { "\u2265 45", "44.9 - 39", "38.9 - 27", "26.9 - 20", "\u2264 19.9" });
			put(59, new String[] { "\u2265 43", "42.9 - 38", "37.9 - 25", "24.9 - 18", "\u2264 17.9" });
			put(69, new String[] { "\u2265 41", "40.9 - 36", "35.9 - 23", "22.9 - 16", "\u2264 15.9" });
			put(79, new String[] { "\u2265 38", "37.9 - 33", "32.9 - 21", "20.9 - 13", "\u2264 12.9" });
		}
	};

	/**
	 * Gender-wide VO2 bounds in ascending order, unlike the descending per-age tables.
	 * getLevelLabel, getLevelTextByBounds and getUpperLimit read them.
	 */
	private static final Map<GENDER, int[]> genderBounds = new HashMap<GENDER, int[]>() {
		{
			put(GENDER.FEMALE, new int[] { 59, 69, 79, 89 });
			put(GENDER.MALE, new int[] { 55, 65, 75, 85 });
		}
	};

	/**
	 * Each row has one more label than genderBounds has bounds, so every count from 0 to 4 that
	 * getLevelLabel can produce has a label.
	 */
	private static final Map<GENDER, String[]> genderLabels = new HashMap<GENDER, String[]>() {
		{
			put(GENDER.FEMALE, new String[] { "< 59", "59 - 69", "69 - 79", "79 - 89", "> 89" });
			put(GENDER.MALE, new String[] { "< 55", "55 - 65", "65 - 75", "75 - 85", "> 85" });
		}
	};

	private static final Map<CooperPerformance, Integer> performanceTextIds = new HashMap<CooperPerformance, Integer>() {
		{
			put(CooperPerformance.EXCELLENT, R.string.fitness_level_info_excellent);
			put(CooperPerformance.ABOVE_AVERAGE, R.string.fitness_level_info_good);
			put(CooperPerformance.AVERAGE, R.string.fitness_level_info_average);
			put(CooperPerformance.BELOW_AVERAGE, R.string.fitness_level_info_fair);
			put(CooperPerformance.POOR, R.string.fitness_level_info_poor);
		}
	};

	public enum CooperPerformance {
		EXCELLENT, ABOVE_AVERAGE, AVERAGE, BELOW_AVERAGE, POOR,
	}

	/**
	 * Extends the scale past its last bound by the span from the first to the last bound. For
	 * FEMALE this is 2*89-59 = 119, and for MALE 2*85-55 = 115. A gender with no entry in
	 * genderBounds gets null bounds and throws a NullPointerException.
	 */
	public static int getUpperLimit(GENDER gender) {
		int[] bounds = genderBounds.get(gender);
		int upperLimit = 2 * bounds[bounds.length - 1] - bounds[0];
		return upperLimit;
	}

	/**
	 * Returns the shared table row itself, so changes a caller makes to the array show up in every
	 * later call.
	 */
	public static String[] getGenderLabels(GENDER gender) {
		return genderLabels.get(gender);
	}

	/**
	 * SparseArray keeps its keys sorted ascending, so this returns the row of the first key
	 * greater than age. Age 24 picks 25, age 30 picks 35 because 30 is not below 30, and ages of
	 * 65 or more fall back to the 65 row.
	 */
	public static String[] getAgeLabels(GENDER gender, int age) {
		SparseArray<String[]> ageLabels;
		if (gender == GENDER.MALE) {
			ageLabels = maleCooperLabels;
		} else {
			ageLabels = femaleCooperLabels;
		}
		for (int i = 0; i < ageLabels.size(); i++) {
			if (age < ageLabels.keyAt(i)) {
				return ageLabels.valueAt(i);
			}
		}
		return ageLabels.valueAt(ageLabels.size() - 1);
	}

	/**
	 * toAgeBucket yields only 29, 39, 49, 59, 69 or 79, and both tables hold all six keys.
	 */
	private static int[] getVo2Bounds(GENDER gender, int age) {
		SparseArray<int[]> ageBounds;
		if (gender == GENDER.MALE) {
			ageBounds = maleVo2Bounds;
		} else {
			ageBounds = femaleVo2Bounds;
		}
		int index = toAgeBucket(age);
		if (ageBounds.indexOfKey(index) >= 0) {
			return ageBounds.get(index);
		}
		return ageBounds.valueAt(ageBounds.size() - 1);
	}

	/**
	 * level becomes the index of the first descending bound that vo2 reaches. For a male aged 35
	 * the bounds are {50, 42, 31, 23}, so vo2 40 stops at level 2 and gives "41.9-31", the upper
	 * end being the previous bound minus 0.1. Values of 50 or more give "≥50", and values below 23
	 * give "≤22.9". The number format follows AppLocale, so the decimal separator can vary.
	 */
	public static String formatVo2Range(GENDER gender, int age, float vo2) {
		int[] vo2Bounds = getVo2Bounds(gender, age);
		int level = 0;
		for (; level < vo2Bounds.length; level++) {
			if (vo2 >= vo2Bounds[level]) {
				break;
			}
		}
		if (level == 0) {
			return String.format(AppLocale.getLocale(), "\u2265%d", vo2Bounds[0]);
		} else if (level >= vo2Bounds.length) {
			return String.format(AppLocale.getLocale(), "\u2264%.1f", vo2Bounds[vo2Bounds.length - 1] - 0.1f);
		}
		return String.format(AppLocale.getLocale(), "%.1f-%d", vo2Bounds[level - 1] - 0.1f, vo2Bounds[level]);
	}

	/**
	 * level counts how many ascending bounds vo2 reaches and indexes the label row. For FEMALE,
	 * vo2 70 passes 59 and 69 and returns "69 - 79", while 89 or more passes all four and returns
	 * "> 89".
	 */
	public static String getLevelLabel(GENDER gender, float vo2) {
		int[] vo2Bounds = genderBounds.get(gender);
		String[] scaleLabels = genderLabels.get(gender);
		int level = 0;
		for (; level < vo2Bounds.length; level++) {
			if (vo2 < vo2Bounds[level]) {
				break;
			}
		}
		return scaleLabels[level];
	}

	/**
	 * vo2 is handed to getPerformance, which compares it against the Cooper distance table for the
	 * age bucket. When the result is null, the empty-string resource is returned.
	 */
	public static String getLevelText(Context context, GENDER gender, int age, float vo2) {
		CooperPerformance performanceText = getPerformance(context, gender, age, vo2);
		if (performanceText != null && performanceTextIds.containsKey(performanceText)) {
			return context.getString(performanceTextIds.get(performanceText));
		}
		return context.getString(R.string.empty_string);
	}
	/**
	 * Uses only the gender-wide bounds, so age plays no part. A value exactly equal to a bound
	 * fails that strict less-than test and moves on to the next text.
	 */
	public static String getLevelTextByBounds(Context context, GENDER gender, float vo2) {
		String textKey;
			int[] vo2Bounds = genderBounds.get(gender);
			if (vo2 < vo2Bounds[0])
				textKey = context.getString(R.string.fitness_level_info_excellent);
			else if (vo2 < vo2Bounds[1])
				textKey = context.getString(R.string.fitness_level_info_good);
			else if (vo2 < vo2Bounds[2])
				textKey = context.getString(R.string.fitness_level_info_average);
			else if (vo2 < vo2Bounds[3])
				textKey = context.getString(R.string.fitness_level_info_fair);
			else
				textKey = context.getString(R.string.fitness_level_info_poor);
			return textKey;
	}
	/**
	 * The comparisons are strict, so a value exactly on a bound drops one level. For a male aged
	 * 35, vo2 50 is not above 50 but is above 42 and gets the good text, whereas formatVo2Range
	 * puts 50 in its top range. The empty-string result is reached only when the bucket key is
	 * absent.
	 */
	public static String getLevelTextForAge(Context context, GENDER gender, int age, float vo2) {
		String textKey;
		SparseArray<int[]> ageBounds;
			if (gender == GENDER.MALE) {
				ageBounds = maleVo2Bounds;
			} else {
				ageBounds = femaleVo2Bounds;
			}
			int index = toAgeBucket(age);
			if(ageBounds.indexOfKey(index)>=0) {
				if (vo2 > ageBounds.get(index)[0])
					textKey = context.getString(R.string.fitness_level_info_excellent);
				else if (vo2 > ageBounds.get(index)[1])
					textKey = context.getString(R.string.fitness_level_info_good);
				else if (vo2 > ageBounds.get(index)[2])
					textKey = context.getString(R.string.fitness_level_info_average);
				else if (vo2 > ageBounds.get(index)[3])
					textKey = context.getString(R.string.fitness_level_info_fair);
				else
					textKey = context.getString(R.string.fitness_level_info_poor);
				return textKey;
			}
		return context.getString(R.string.empty_string);
	}

	// Maps an age to the key of its ten-year VO2 table bucket (29, 39, ..., 79)
	private static int toAgeBucket(int age) {
		// Ages 30 to 69 round down to the decade and add 9, so 45 gives 49. Ages of 70 and above,
		// such as 85, are clamped to the 79 bucket.
		if (age <= 29)
			return 29;
		else if (age >= 70)
			return 79;
		else
			return (age / 10) * 10 + 9;
	}

	/**
	 * Builds one more label than there are bounds, top band first, and appends the distance unit
	 * to each. A male aged 25 gets {2800, 2400, 2200, 1600} and, before
	 * ValueFormatter.formatDistance is applied, "≥ 2800", "2400 - 2799", "2200 - 2399", "1600 -
	 * 2199" and "≤ 1599".
	 */
	public static String[] getDistanceLabels(GENDER gender, int age) {
		SparseArray<int[]> ageBounds;
		if (gender == GENDER.MALE) {
			ageBounds = maleDistanceBounds;
		} else {
			ageBounds = femaleDistanceBounds;
		}
		int index = toCooperAgeBucket(age);
		String[] labels;
		if (ageBounds.indexOfKey(index) >= 0) {
			int[] distanceBounds = ageBounds.get(index);
			labels = new String[distanceBounds.length + 1];
			labels[0] = "\u2265 " + ValueFormatter.formatDistance(distanceBounds[0]) + " " + ValueFormatter.getDistanceUnit();
			labels[distanceBounds.length] = "\u2264 " + ValueFormatter.formatDistance(distanceBounds[distanceBounds.length - 1] - 1) + " "
					+ ValueFormatter.getDistanceUnit();
			for (int level = 1; level < distanceBounds.length; level++) {
				labels[level] = ValueFormatter.formatDistance(distanceBounds[level]) + " - " + ValueFormatter.formatDistance(distanceBounds[level - 1] - 1)
						+ " " + ValueFormatter.getDistanceUnit();
			}
		} else {
			labels = null;
		}
		return labels;
	}

	// Age bucket -> descending Cooper test distances in metres for excellent, above average, average and below average
	private static final SparseArray<int[]> femaleDistanceBounds = new SparseArray<int[]>() {
		{
			put(14, new int[] { 2000, 1900, 1600, 1500 });
			put(16, new int[] { 2100, 2000, 1700, 1600 });
			put(19, new int[] { 2300, 2100, 1800, 1700 });
			put(29, new int[] { 2700, 2200, 1800, 1500 });
			put(39, new int[] { 2500, 2000, 1700, 1400 });
			put(49, new int[] { 2300, 1900, 1500, 1200 });
			put(50, new int[] { 2200, 1700, 1400, 1100 });
		}
	};

	/**
	 * Same layout as femaleDistanceBounds, chosen only for MALE.
	 */
	private static final SparseArray<int[]> maleDistanceBounds = new SparseArray<int[]>() {
		{
			put(14, new int[] { 2700, 2400, 2200, 2100 });
			put(16, new int[] { 2800, 2500, 2300, 2200 });
			put(19, new int[] { 3000, 2700, 2500, 2300 });
			put(29, new int[] { 2800, 2400, 2200, 1600 });
			put(39, new int[] { 2700, 2300, 1900, 1500 });
			put(49, new int[] { 2500, 2100, 1700, 1400 });
			put(50, new int[] { 2400, 2000, 1600, 1300 });
		}
	};

	private static int[] getDistanceBounds(GENDER gender, int age) {
		SparseArray<int[]> ageBounds;
		if (gender == GENDER.MALE) {
			ageBounds = FitnessResult.maleDistanceBounds;
		} else {
			ageBounds = femaleDistanceBounds;
		}
		int index = toCooperAgeBucket(age);
		if (ageBounds.indexOfKey(index) >= 0) {
			return ageBounds.get(index);
		}
		return null;
	}

	/**
	 * Works like formatVo2Range, but in whole metres with a step of 1 instead of 0.1. A male aged
	 * 25 with 2300 m stops at level 2 of {2800, 2400, 2200, 1600} and gives 2200-2399 before
	 * formatting. The method reads distanceBounds without a null check.
	 */
	public static String formatDistanceRange(GENDER gender, int age, float distanceMetres) {
		int[] distanceBounds = getDistanceBounds(gender, age);
		int level = 0;
		for (; level < distanceBounds.length; level++) {
			if (distanceMetres >= distanceBounds[level]) {
				break;
			}
		}
		if (level == 0) {
			return "\u2265" + ValueFormatter.formatDistance(distanceBounds[0]);
		} else if (level >= distanceBounds.length) {
			return "\u2264" + ValueFormatter.formatDistance(distanceBounds[distanceBounds.length - 1] - 1);
		}
		return ValueFormatter.formatDistance(distanceBounds[level]) + "-" + ValueFormatter.formatDistance(distanceBounds[level - 1] - 1);
	}

	/**
	 * The comparisons are strict, so a distance exactly on a bound falls one level. A male aged 25
	 * running 2400 m is not above 2400 but is above 2200 and rates AVERAGE, while 2401 m rates
	 * ABOVE_AVERAGE. The method returns null only when the bucket key is absent from the table.
	 */
	public static CooperPerformance getPerformance(Context context, GENDER gender, int age, float distanceMetres) {
		SparseArray<int[]> ageBounds;
		if (gender == GENDER.MALE) {
			ageBounds = FitnessResult.maleDistanceBounds;
		} else {
			ageBounds = femaleDistanceBounds;
		}
		int index = toCooperAgeBucket(age);
		if (ageBounds.indexOfKey(index) >= 0) {
			if (distanceMetres > ageBounds.get(index)[0])
				return CooperPerformance.EXCELLENT;
			else if (distanceMetres > ageBounds.get(index)[1])
				return CooperPerformance.ABOVE_AVERAGE;
			else if (distanceMetres > ageBounds.get(index)[2])
				return CooperPerformance.AVERAGE;
			else if (distanceMetres > ageBounds.get(index)[3])
				return CooperPerformance.BELOW_AVERAGE;
			else
				return CooperPerformance.POOR;
		}
		return null;
	}

	private static int toCooperAgeBucket(int age) {
		// Ages 15 to 16 map to 16 and 17 to 19 map to 19, followed by ten-year buckets ending in 9
		// up to 49. Every age of 50 or more uses the 50 row, and every age of 14 or less,
		// including zero or negative ages, uses 14.
		if (age <= 14)
			return 14;
		else if (age <= 16)
			return 16;
		else if (age <= 19)
			return 19;
		else if (age <= 29)
			return 29;
		else if (age <= 39)
			return 39;
		else if (age <= 49)
			return 49;
		else
			return 50;
	}

	public static boolean isAdult(int age) {
		return age >= 17;
	}
}
