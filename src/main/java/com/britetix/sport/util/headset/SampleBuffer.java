/*
 * Stores a fixed number of samples as parallel arrays, one slot per index, for matrix rows,
 * timestamps, weights and values. The length set in the constructor never changes, and size
 * reports it. The getters return the internal arrays themselves, so writes through them change
 * this buffer.
 */
package com.britetix.sport.util.headset;

import java.util.Arrays;

/**
 * Fixed-size buffer of samples with their timestamps, weights and values.
 */
public class SampleBuffer {

    private final float[][] matrix;
    private final float[] weights;
    private final float[] values;

    private final long[] timestamps;


    /**
     * Matrix rows start as null until a caller assigns them through getMatrix.
     */
    public SampleBuffer(int length) {
        matrix = new float[length][];
        timestamps = new long[length];
        weights = new float[length];
        values = new float[length];
    }

    public SampleBuffer copy() {
        SampleBuffer copy = new SampleBuffer(matrix.length);
        System.arraycopy(weights, 0, copy.weights, 0, weights.length);
        System.arraycopy(timestamps, 0, copy.timestamps, 0, timestamps.length);
        // Copies row references, not row contents, so editing a row's elements is seen by both
        // buffers, while replacing a row is not.
        System.arraycopy(matrix, 0, copy.matrix, 0, matrix.length);
        System.arraycopy(values, 0, copy.values, 0, values.length);

        return copy;
    }

    public float[][] getMatrix() {
        return matrix;
    }

    public float[] getWeights() {
        return weights;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public float[] getValues() {
        return values;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || SampleBuffer.class != o.getClass()) return false;

        SampleBuffer that = (SampleBuffer) o;

        // deepEquals compares row contents, so a copy equals its source. hashCode uses
        // deepHashCode to stay consistent with this.
        if (!Arrays.deepEquals(matrix, that.matrix)) return false;
        if (!Arrays.equals(timestamps, that.timestamps)) return false;
        if (!Arrays.equals(values, that.values)) return false;
        return Arrays.equals(weights, that.weights);

    }

    public int size() {
        return weights.length;
    }

    @Override
    public int hashCode() {
        int result = Arrays.deepHashCode(matrix);
        result = 31 * result + Arrays.hashCode(timestamps);
        result = 31 * result + Arrays.hashCode(weights);
        result = 31 * result + Arrays.hashCode(values);
        return result;
    }
}
