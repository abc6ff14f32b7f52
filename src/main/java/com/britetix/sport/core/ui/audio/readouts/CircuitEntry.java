/*
 * Reads numbers as DefaultReadoutSequence does, but replaces a final 1 with a gendered clip chosen
 * by the unit flags.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;

import java.util.ArrayList;

/**
 * Italian numbers: as DefaultReadoutSequence, with a masculine (flag 1) and a feminine (flag 2)
 * one.
 */
public class CircuitEntry extends DefaultReadoutSequence {

	@Override
	public ArrayList<Integer> getIds() {
		ArrayList<Integer> sounds = super.getIds();
		// Adds the two gendered clips to the base list, so getIds names every clip getWord can
		// return.
		sounds.add(R.raw.s_0001a_m);
		sounds.add(R.raw.s_0001a_f);
		return sounds;
	}

	@Override
	protected int getWord(int part, boolean lastPart, int unitFlags, boolean lastInSentence) {
		// Only a last part of exactly 1 is swapped, even at sentence end. For example, 21 reads 20
		// and then the gendered 1, while 11 is a single part and is unchanged.
		if (part == 1 && lastPart && (unitFlags == 1 || unitFlags == 2)) {
			return unitFlags == 1 ? R.raw.s_0001a_m : R.raw.s_0001a_f;
		}
		return super.getWord(part, lastPart, unitFlags, lastInSentence);
	}
}
