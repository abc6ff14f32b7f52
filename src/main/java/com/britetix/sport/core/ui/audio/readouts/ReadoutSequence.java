/*
 * Base for readouts that collect raw sound resource ids in order in ids and return them through
 * toArray; subclasses decide how a count and a unit become ids.
 */
package com.britetix.sport.core.ui.audio.readouts;

import android.util.SparseIntArray;

import java.util.ArrayList;

public abstract class ReadoutSequence {

	protected ArrayList<Integer> ids = new ArrayList<>(4);

    protected ArrayList<Integer> copyValues(SparseIntArray map,ArrayList<Integer> toExtend) {
		for (int index = 0; index < map.size(); index++) {
			final int key = map.keyAt(index);
			final int value = map.get(key);
			toExtend.add(value);
		}
		return toExtend;
	}

	public ReadoutSequence addId(int id) {
		ids.add(id);
		return this;
	}
	
	public ReadoutSequence addSound(int id, boolean last) {
		// Unit 4 is the default both here and in add.
		return addCountFlagged(id,4,last);
	}
	
	public ReadoutSequence add(int id) {
		return addCountFlagged(id,4,false);
	}

	public abstract ArrayList<Integer> getIds();

	public abstract ReadoutSequence addCount(int countId,int unitId);
	
	public abstract ReadoutSequence addCountFlagged(int countId, int unitId, boolean flag);

	public int[] toArray() {
		final int[] result = new int[ids.size()];
		for(int i = 0; i< result.length;i++) {
			result[i] = ids.get(i);
		}
		return result;
	}

	/**
	 * Rounds to one decimal place and splits the result: 3.46 becomes 35 tenths, giving wholePart
	 * 3 and tenthPart 5; 2.96 becomes 30, giving 3 and 0, so hasTenths is false.
	 */
	public static class DecimalValue {
	    public final int wholePart;
	    public final int tenthPart;

	    public DecimalValue(double d) {
	        int tenths = (int) Math.round(d * 10);
	        this.wholePart = tenths / 10;
	        this.tenthPart = tenths % 10;
	    }

	    public boolean hasTenths() {
	        return tenthPart > 0;
	    }
	}
}
