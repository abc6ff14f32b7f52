/*
 * Reads numbers as DefaultReadoutSequence does, adding gendered clips for a final 1 and, with flag
 * 2, feminine forms of 200 to 900.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Spanish numbers: as DefaultReadoutSequence, with a masculine (flag 1) and a feminine (flag 2)
 * one, and feminine hundreds for flag 2.
 */
public class SpeechBuilder extends DefaultReadoutSequence {

	/**
	 * Both arrays run from 200 to 900, so the index is part / 100 - 2; for example, 700 gives
	 * index 5.
	 */
	static final int[] FEMININE_HUNDREDS = {R.raw.s_0200a_f, R.raw.s_0300a_f, R.raw.s_0400a_f, R.raw.s_0500a_f, R.raw.s_0600a_f, R.raw.s_0700a_f, R.raw.s_0800a_f, R.raw.s_0900a_f};
	static final int[] FEMININE_LEADING_HUNDREDS = {R.raw.s_0200b_f, R.raw.s_0300b_f, R.raw.s_0400b_f, R.raw.s_0500b_f, R.raw.s_0600b_f, R.raw.s_0700b_f, R.raw.s_0800b_f, R.raw.s_0900b_f};

	@Override
	public ArrayList<Integer> getIds() {
		// Adds the two gendered 1 clips and both feminine hundreds forms to the base list, so
		// getIds names every clip getWord returns.
		ArrayList<Integer> sounds = super.getIds();
		sounds.add(R.raw.s_0001a_m);
		sounds.add(R.raw.s_0001a_f);
		for (int i = 0; i < FEMININE_HUNDREDS.length; i++) {
			sounds.addAll(Arrays.asList(FEMININE_HUNDREDS[i], FEMININE_LEADING_HUNDREDS[i]));
		}
		return sounds;
	}

	@Override
	protected int getWord(int part, boolean lastPart, int unitFlags, boolean lastInSentence) {
		if (part == 1 && lastPart && (unitFlags == 1 || unitFlags == 2)) {
			return unitFlags == 1 ? R.raw.s_0001a_m : R.raw.s_0001a_f;
		}
		// Feminine hundreds have no sentence-end form, so a last part uses the plain feminine
		// clip. A part of 100 keeps the base clips.
		if (unitFlags == 2 && part >= 200 && part < 1000) {
			return (lastPart ? FEMININE_HUNDREDS : FEMININE_LEADING_HUNDREDS)[part / 100 - 2];
		}
		return super.getWord(part, lastPart, unitFlags, lastInSentence);
	}
}
