/*
 * Holds a possibly null value, treating null as absence, with equality based on the value.
 */
package com.britetix.sport.util;

public class Optional<T> {

	private final T value;

	public Optional(T value) {
		this.value = value;
	}

	public Optional() {
		this.value = null;
	}

	public boolean isPresent() {
		return value != null;
	}

	public T get() {
		// get fails fast on an empty instance, so callers check isPresent first.
		if ( value != null ) return value;
		else throw new IllegalStateException("Optional did not hold any value!");
	}

	@Override
	public boolean equals(Object o) {
		if ( o == null ) return false;
		@SuppressWarnings("unchecked")
		Optional<T> v = (Optional<T>) o;
		if ( this.isPresent() && v.isPresent() ) {
			return this.get().equals(v.get());
		} else return this.isPresent() == v.isPresent();
	}

	@Override
	public int hashCode() {
		// An empty instance hashes to 0, which keeps empty instances equal in hash as in equals.
		return value != null ? value.hashCode() : 0;
	}

}
