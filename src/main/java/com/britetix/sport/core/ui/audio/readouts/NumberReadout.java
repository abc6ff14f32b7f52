/*
 * Turns an integer into raw sound resource ids appended to the inherited ids list, so that a
 * player can voice it piece by piece. Two tables keyed by value hold one sound for each of 0 to
 * 20, each ten up to 90, each hundred up to 900 and each thousand up to 9000. A number with a key
 * of its own is voiced by a single A sound. Any other number is split into thousands, hundreds,
 * tens and units, and each part is voiced with B sounds. The number and count methods here all end
 * in appendNumber, and getIds lists every sound either table can produce.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import com.britetix.sport.R;

import java.util.ArrayList;

/**
 * Read out of numbers as a sequence of sounds: thousands, hundreds, tens and units.
 */

public class NumberReadout extends ReadoutSequence {

	/**
	 * Sounds for the parts of a composed number, keyed by the value they voice, with the same keys
	 * as suffixASounds.
	 */
	static SparseIntArray suffixBSounds;
	/**
	 * Sounds used when the whole number has a key of its own; appendNumber consults this table
	 * first.
	 */
	static SparseIntArray suffixASounds;
	
	static {		
		
		// Keys are 0 to 20, then tens 30 to 90, hundreds 100 to 900 and thousands 1000 to 9000;
		// values are raw resource ids.
		suffixASounds = new SparseIntArray();
		suffixASounds.put(0, R.raw.s_0000a);
		suffixASounds.put(1, R.raw.s_0001a);
		suffixASounds.put(2, R.raw.s_0002a);
		suffixASounds.put(3, R.raw.s_0003a);
		suffixASounds.put(4, R.raw.s_0004a);
		suffixASounds.put(5, R.raw.s_0005a);
		suffixASounds.put(6, R.raw.s_0006a);
		suffixASounds.put(7, R.raw.s_0007a);
		suffixASounds.put(8, R.raw.s_0008a);
		suffixASounds.put(9, R.raw.s_0009a);
		suffixASounds.put(10, R.raw.s_0010a);
		suffixASounds.put(11, R.raw.s_0011a);
		suffixASounds.put(12, R.raw.s_0012a);
		suffixASounds.put(13, R.raw.s_0013a);
		suffixASounds.put(14, R.raw.s_0014a);
		suffixASounds.put(15, R.raw.s_0015a);
		suffixASounds.put(16, R.raw.s_0016a);
		suffixASounds.put(17, R.raw.s_0017a);
		suffixASounds.put(18, R.raw.s_0018a);
		suffixASounds.put(19, R.raw.s_0019a);
		suffixASounds.put(20, R.raw.s_0020a);
		
		suffixASounds.put(30, R.raw.s_0030a);
		suffixASounds.put(40, R.raw.s_0040a);
		suffixASounds.put(50, R.raw.s_0050a);
		suffixASounds.put(60, R.raw.s_0060a);
		suffixASounds.put(70, R.raw.s_0070a);
		suffixASounds.put(80, R.raw.s_0080a);
		suffixASounds.put(90, R.raw.s_0090a);
		suffixASounds.put(100, R.raw.s_0100a);
		suffixASounds.put(200, R.raw.s_0200a);
		suffixASounds.put(300, R.raw.s_0300a);
		suffixASounds.put(400, R.raw.s_0400a);
		suffixASounds.put(500, R.raw.s_0500a);
		suffixASounds.put(600, R.raw.s_0600a);
		suffixASounds.put(700, R.raw.s_0700a);
		suffixASounds.put(800, R.raw.s_0800a);
		suffixASounds.put(900, R.raw.s_0900a);
		suffixASounds.put(1000, R.raw.s_1000a);
		suffixASounds.put(2000, R.raw.s_2000a);
		suffixASounds.put(3000, R.raw.s_3000a);
		suffixASounds.put(4000, R.raw.s_4000a);
		suffixASounds.put(5000, R.raw.s_5000a);
		suffixASounds.put(6000, R.raw.s_6000a);
		suffixASounds.put(7000, R.raw.s_7000a);
		suffixASounds.put(8000, R.raw.s_8000a);
		suffixASounds.put(9000, R.raw.s_9000a);
		
		
		// Uses the same keys as suffixASounds, so any part that lacks a key comes back from
		// SparseIntArray.get as 0.
		suffixBSounds = new SparseIntArray();
		suffixBSounds.put(0, R.raw.s_0000b);
		suffixBSounds.put(1, R.raw.s_0001b);
		suffixBSounds.put(2, R.raw.s_0002b);
		suffixBSounds.put(3, R.raw.s_0003b);
		suffixBSounds.put(4, R.raw.s_0004b);
		suffixBSounds.put(5, R.raw.s_0005b);
		suffixBSounds.put(6, R.raw.s_0006b);
		suffixBSounds.put(7, R.raw.s_0007b);
		suffixBSounds.put(8, R.raw.s_0008b);
		suffixBSounds.put(9, R.raw.s_0009b);
		suffixBSounds.put(10, R.raw.s_0010b);
		suffixBSounds.put(11, R.raw.s_0011b);
		suffixBSounds.put(12, R.raw.s_0012b);
		suffixBSounds.put(13, R.raw.s_0013b);
		suffixBSounds.put(14, R.raw.s_0014b);
		suffixBSounds.put(15, R.raw.s_0015b);
		suffixBSounds.put(16, R.raw.s_0016b);
		suffixBSounds.put(17, R.raw.s_0017b);
		suffixBSounds.put(18, R.raw.s_0018b);
		suffixBSounds.put(19, R.raw.s_0019b);
		suffixBSounds.put(20, R.raw.s_0020b);
		
		suffixBSounds.put(30, R.raw.s_0030b);
		suffixBSounds.put(40, R.raw.s_0040b);
		suffixBSounds.put(50, R.raw.s_0050b);
		suffixBSounds.put(60, R.raw.s_0060b);
		suffixBSounds.put(70, R.raw.s_0070b);
		suffixBSounds.put(80, R.raw.s_0080b);
		suffixBSounds.put(90, R.raw.s_0090b);
		suffixBSounds.put(100, R.raw.s_0100b);
		suffixBSounds.put(200, R.raw.s_0200b);
		suffixBSounds.put(300, R.raw.s_0300b);
		suffixBSounds.put(400, R.raw.s_0400b);
		suffixBSounds.put(500, R.raw.s_0500b);
		suffixBSounds.put(600, R.raw.s_0600b);
		suffixBSounds.put(700, R.raw.s_0700b);
		suffixBSounds.put(800, R.raw.s_0800b);
		suffixBSounds.put(900, R.raw.s_0900b);
		suffixBSounds.put(1000, R.raw.s_1000b);
		suffixBSounds.put(2000, R.raw.s_2000b);
		suffixBSounds.put(3000, R.raw.s_3000b);
		suffixBSounds.put(4000, R.raw.s_4000b);
		suffixBSounds.put(5000, R.raw.s_5000b);
		suffixBSounds.put(6000, R.raw.s_6000b);
		suffixBSounds.put(7000, R.raw.s_7000b);
		suffixBSounds.put(8000, R.raw.s_8000b);
		suffixBSounds.put(9000, R.raw.s_9000b);

	}

	@Override
	public ReadoutSequence add(int id) {
		// Gives the same result as the base add, since both end in appendNumber(id, id, 4, false).
		return this.addNumber(id);
	}


	@Override
	public ArrayList<Integer> getIds() {
		// Puts all B values first, then all A values, each table in ascending key order because
		// copyValues walks it by index.
		ArrayList<Integer> toRet = new ArrayList<>();
		copyValues(suffixBSounds,toRet);
		copyValues(suffixASounds,toRet);
		return toRet;
	}



	@Override
	public ReadoutSequence addCount(int countId, int unitId) {
		return this.addNumber(countId, unitId);
	}

	public NumberReadout addNumber(int number) {
		
		return this.appendNumber(number, number, 4, false);
	}

	@Override
	public ReadoutSequence addCountFlagged(int countId, int unitId, boolean last) {
		return this.appendNumber(countId, countId, unitId, last);
	}
	
	public NumberReadout addNumber(final int numberToAppend, int unitId) {
		return this.appendNumber(numberToAppend, numberToAppend, unitId, false);
	}

	/**
	 * Appends the sounds for numberToAppend and returns this for chaining. Values from 0 to 9999
	 * split into parts that all have table keys. Examples: 45 gives B40, B5; 1200 gives B1000,
	 * B200; 1005 gives B1000, B0, B5; 0 and 9000 each give their single A sound.
	 */
	public NumberReadout appendNumber(int numberToAppend, int originalNumber, int unit, boolean last) {
		
		// add sounds to sound by chopping the number into its parts

		if(suffixASounds.indexOfKey(numberToAppend) >= 0) {
			ids.add(suffixASounds.get(numberToAppend));
			return this;
		}
	
		// Only 1000 to 9999 take the thousands step; larger values go on to the hundreds step with
		// their full value.
		boolean thousand = numberToAppend>999;
		boolean belowTenThousand = numberToAppend<=9999;

		boolean thousandsFound =  thousand & belowTenThousand; 
		if(thousandsFound) {

			// For 4321 this gives restSeries 321 and thousands 4000; 4000 is voiced, then 321 is
			// carried on.
			int restSeries = numberToAppend % 1000;
			int thousands = numberToAppend - restSeries;

			if(suffixBSounds.indexOfKey(numberToAppend)>=0) {
				ids.add(suffixBSounds.get(numberToAppend));
				return this;
			}
			
			ids.add(suffixBSounds.get(thousands));
			
			numberToAppend = restSeries;
		}
		
		boolean hundreds = numberToAppend>99;
		
		if (hundreds) {

			// For 321 this gives restSeries 21 and hundred 300. If what is left is itself a whole
			// hundred, such as the 200 left from 1200, the B check below voices it as one sound
			// and stops.
			int restSeries = numberToAppend % 100;
			int hundred = numberToAppend - restSeries;
			
			if(suffixBSounds.indexOfKey(numberToAppend)>=0) {
				ids.add(suffixBSounds.get(numberToAppend));
				return this;
			}
			ids.add(suffixBSounds.get(hundred));
			numberToAppend = restSeries;

		}

		boolean aboveTen = numberToAppend > 9;

		// a single leftover digit is preceded by the zero sound, eg. 203 -> 200, 0, 3
		if(aboveTen) {

			int restSeries = numberToAppend % 10;
			int tens = numberToAppend - restSeries;

			// Covers 10 to 20 and whole tens left over, such as 15 from 315 or 30 from 1030, each
			// voiced as one B sound.
			if(suffixBSounds.indexOfKey(numberToAppend)>=0) {
				ids.add(suffixBSounds.get(numberToAppend));
				return this;
			}
			ids.add(suffixBSounds.get(tens));
			numberToAppend = restSeries;
			// For 47 this adds B40 and then B7; a zero unit adds nothing.
			if(numberToAppend!=0) {
				ids.add(suffixBSounds.get(numberToAppend));
			}

		} else {
			if(numberToAppend != 0) {
				ids.add(suffixBSounds.get(0));
				ids.add(suffixBSounds.get(numberToAppend));
			}
			
		}

		return this;
	}

}
