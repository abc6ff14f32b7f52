/*
 * Receives one result; CompressionTaskRunner delivers the highest processed session id through it.
 */
package com.britetix.sport.core.model.compression;

public interface ResultCallback<T> {
    void onComplete(T t);
}
