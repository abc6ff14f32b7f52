/*
 * Keeps a running count, sum, minimum and maximum of double samples. Minimum, maximum and average
 * read as zero until a sample is added, while the sum starts at zero.
 */
package com.britetix.sport.core.model;

class ValueAccumulator {
    private long count = 0;
    private Double sum = 0d;
    private Double max = Double.MIN_VALUE;
    private Double min = Double.MAX_VALUE;

    void add(Double value) {
        sum += value;
        min = Math.min(min, value);
        max = Math.max(max, value);
        count++;
    }

    Double getMax() {
        return count == 0 ? 0d : max;
    }

    Double getMin() {
        return count == 0 ? 0d : min;
    }

    Double getSum() {
        return sum;
    }

    Double getAverage() {
        return count > 0 ? sum / count : 0d;
    }
}
