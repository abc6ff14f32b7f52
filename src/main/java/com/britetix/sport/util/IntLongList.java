package com.britetix.sport.util;

/**
 * List of int/long pairs kept in two parallel primitive arrays, avoiding boxing of values.
 * The arrays grow when they run out of space. User can avoid this in certain cases by
 * explicitly defining an initial capacity.
 */
public class IntLongList implements Cloneable {

	private int[] ids;
	private long[] times;
	private int size;

	// Create with default capacity
	public IntLongList() {
		this(10);
	}

	// Create with inital capacity
	public IntLongList(int capacity) {
		times = new long[capacity];
		ids = new int[capacity];
		size = 0;
	}

	@Override
	public IntLongList clone() {
		try {
			IntLongList o = (IntLongList) super.clone();
			o.ids = ids.clone();
			o.times = times.clone();
			return o;
		} catch (CloneNotSupportedException e) {
			// Never reached, since the class implements Cloneable.
			return null;
		}
	}

	public int add(int value, long l) {

		// Grows both arrays together so they keep the same length.
		if ( (size + 1) > ids.length ) {
			ids = growIntArray(ids);
			times = growLongArray(times);
		}

		ids[size] = value;
		times[size] = l;
		size++;
		// Returns the new size, i.e. the index of the added pair plus one.
		return size;
	}

	// Get current Size, not total capacity
	public int getSize() {
		return size;
	}

	public int idAt(int i) {
		// Out-of-range indices return -1, which is indistinguishable from a stored -1; negative
		// indices still throw.
		if ( i < size ) return ids[i];
		return -1;
	}

	public long timeAt(int i) {
		if ( i < size ) return times[i];
		return -1;
	}

	private static int[] growIntArray(int[] array) {
		final int[] newArray = new int[newCapacity(array.length)];
		System.arraycopy(array, 0, newArray, 0, array.length);
		return newArray;
	}

	private static long[] growLongArray(long[] array) {
		final long[] newArray = new long[newCapacity(array.length)];
		System.arraycopy(array, 0, newArray, 0, array.length);
		return newArray;
	}

	/**
	 * Keeps capacity and old contents; only the size is reset.
	 */
	public void clear() {
		size = 0;
	}

	public static int newCapacity(int currentCapacity) {
		// Small arrays jump to 8, larger ones double, e.g. 0 or 4 gives 8, 10 gives 20.
		return (currentCapacity <= 4 ?
				8 : currentCapacity * 2);
	}

}
