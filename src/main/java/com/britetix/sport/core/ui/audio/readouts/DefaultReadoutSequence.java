/*
 * Turns a number into sound clip ids and appends them to the ids list inherited from
 * ReadoutSequence. addCountFlagged splits the number into parts that each have a recorded clip.
 * getWord then picks the clip form for each part by its place: leading, last, or last at sentence
 * end. Subclasses change single words by overriding getWord and list their extra clips in getIds.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * English numbers: thousands, hundreds, tens and units. Leading parts use the b clips, the last
 * part the a clip, or the _eos clip at the end of a sentence. Unit flags are not used.
 */
public class DefaultReadoutSequence extends ReadoutSequence {

	/**
	 * Must stay sorted ascending, because it is searched with Arrays.binarySearch. WORDS,
	 * LEADING_WORDS and FINAL_WORDS run parallel to it, with index i holding the clips for
	 * KEYS[i].
	 */
	static final int[] KEYS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20,
			30, 40, 50, 60, 70, 80, 90, 100, 200, 300, 400, 500, 600, 700, 800, 900,
			1000, 2000, 3000, 4000, 5000, 6000, 7000, 8000, 9000};
	static final int[] WORDS = {
			R.raw.s_0000a, R.raw.s_0001a, R.raw.s_0002a, R.raw.s_0003a, R.raw.s_0004a, R.raw.s_0005a,
			R.raw.s_0006a, R.raw.s_0007a, R.raw.s_0008a, R.raw.s_0009a, R.raw.s_0010a, R.raw.s_0011a,
			R.raw.s_0012a, R.raw.s_0013a, R.raw.s_0014a, R.raw.s_0015a, R.raw.s_0016a, R.raw.s_0017a,
			R.raw.s_0018a, R.raw.s_0019a, R.raw.s_0020a, R.raw.s_0030a, R.raw.s_0040a, R.raw.s_0050a,
			R.raw.s_0060a, R.raw.s_0070a, R.raw.s_0080a, R.raw.s_0090a, R.raw.s_0100a, R.raw.s_0200a,
			R.raw.s_0300a, R.raw.s_0400a, R.raw.s_0500a, R.raw.s_0600a, R.raw.s_0700a, R.raw.s_0800a,
			R.raw.s_0900a, R.raw.s_1000a, R.raw.s_2000a, R.raw.s_3000a, R.raw.s_4000a, R.raw.s_5000a,
			R.raw.s_6000a, R.raw.s_7000a, R.raw.s_8000a, R.raw.s_9000a};
	static final int[] LEADING_WORDS = {
			R.raw.s_0000b, R.raw.s_0001b, R.raw.s_0002b, R.raw.s_0003b, R.raw.s_0004b, R.raw.s_0005b,
			R.raw.s_0006b, R.raw.s_0007b, R.raw.s_0008b, R.raw.s_0009b, R.raw.s_0010b, R.raw.s_0011b,
			R.raw.s_0012b, R.raw.s_0013b, R.raw.s_0014b, R.raw.s_0015b, R.raw.s_0016b, R.raw.s_0017b,
			R.raw.s_0018b, R.raw.s_0019b, R.raw.s_0020b, R.raw.s_0030b, R.raw.s_0040b, R.raw.s_0050b,
			R.raw.s_0060b, R.raw.s_0070b, R.raw.s_0080b, R.raw.s_0090b, R.raw.s_0100b, R.raw.s_0200b,
			R.raw.s_0300b, R.raw.s_0400b, R.raw.s_0500b, R.raw.s_0600b, R.raw.s_0700b, R.raw.s_0800b,
			R.raw.s_0900b, R.raw.s_1000b, R.raw.s_2000b, R.raw.s_3000b, R.raw.s_4000b, R.raw.s_5000b,
			R.raw.s_6000b, R.raw.s_7000b, R.raw.s_8000b, R.raw.s_9000b};
	static final int[] FINAL_WORDS = {
			R.raw.s_0000_eos, R.raw.s_0001_eos, R.raw.s_0002_eos, R.raw.s_0003_eos, R.raw.s_0004_eos,
			R.raw.s_0005_eos, R.raw.s_0006_eos, R.raw.s_0007_eos, R.raw.s_0008_eos, R.raw.s_0009_eos,
			R.raw.s_0010_eos, R.raw.s_0011_eos, R.raw.s_0012_eos, R.raw.s_0013_eos, R.raw.s_0014_eos,
			R.raw.s_0015_eos, R.raw.s_0016_eos, R.raw.s_0017_eos, R.raw.s_0018_eos, R.raw.s_0019_eos,
			R.raw.s_0020_eos, R.raw.s_0030_eos, R.raw.s_0040_eos, R.raw.s_0050_eos, R.raw.s_0060_eos,
			R.raw.s_0070_eos, R.raw.s_0080_eos, R.raw.s_0090_eos, R.raw.s_0100_eos, R.raw.s_0200_eos,
			R.raw.s_0300_eos, R.raw.s_0400_eos, R.raw.s_0500_eos, R.raw.s_0600_eos, R.raw.s_0700_eos,
			R.raw.s_0800_eos, R.raw.s_0900_eos, R.raw.s_1000_eos, R.raw.s_2000_eos, R.raw.s_3000_eos,
			R.raw.s_4000_eos, R.raw.s_5000_eos, R.raw.s_6000_eos, R.raw.s_7000_eos, R.raw.s_8000_eos,
			R.raw.s_9000_eos};

	@Override
	public ArrayList<Integer> getIds() {
		// Lists every clip getWord can return, three per key, in the order WORDS, LEADING_WORDS,
		// FINAL_WORDS.
		ArrayList<Integer> sounds = new ArrayList<>();
		for (int i = 0; i < KEYS.length; i++) {
			sounds.addAll(Arrays.asList(WORDS[i], LEADING_WORDS[i], FINAL_WORDS[i]));
		}
		return sounds;
	}

	@Override
	public ReadoutSequence addCount(int number, int unitFlags) {
		return addCountFlagged(number, unitFlags, false);
	}

	/**
	 * Only 0 to 9999 are fully handled; above that the ten thousands are dropped. 1234 gives
	 * 1000, 200, 30, 4; 215 gives 200, 15.
	 */
	@Override
	public ReadoutSequence addCountFlagged(int number, int unitFlags, boolean lastInSentence) {
		ArrayList<Integer> parts = new ArrayList<>();
		// A number with its own clip, such as 15 or 300, is read as one word.
		if (Arrays.binarySearch(KEYS, number) >= 0) {
			parts.add(number);
		} else {
			// The thousands and hundreds digits become round parts; for 3407 these are 3000 and
			// 400.
			parts.add(number / 1000 % 10 * 1000);
			parts.add(number / 100 % 10 * 100);
			int rest = number % 100;
			// The last two digits stay whole when they have a clip (0 to 20, or a round ten).
			// Otherwise they split into tens and units, so 45 gives 40 and 5.
			if (Arrays.binarySearch(KEYS, rest) >= 0) {
				parts.add(rest);
			} else {
				parts.add(rest / 10 * 10);
				parts.add(rest % 10);
			}
			// Zero parts are dropped, so 3007 reads 3000 and 7. The zero clip is spoken only when
			// the number itself is 0.
			parts.removeAll(Arrays.asList(0));
		}
		for (int i = 0; i < parts.size(); i++) {
			// Only the final part counts as the last part, so 1234 reads three leading clips and
			// one last clip.
			ids.add(getWord(parts.get(i), i == parts.size() - 1, unitFlags, lastInSentence));
		}
		return this;
	}

	protected int getWord(int part, boolean lastPart, int unitFlags, boolean lastInSentence) {
		// For 0 to 9999 every part is a key, so the index found is valid.
		int index = Arrays.binarySearch(KEYS, part);
		return !lastPart ? LEADING_WORDS[index] : lastInSentence ? FINAL_WORDS[index] : WORDS[index];
	}
}
