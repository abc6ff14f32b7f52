/*
 * Callback that receives a single value of type T.
 */
package com.britetix.sport.core.ui.format;

public interface ValueSupplier<T> {
  void supply(T value);
}
