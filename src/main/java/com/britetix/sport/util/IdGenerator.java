/*
 * A static counter under the class lock backs all ids.
 */
package com.britetix.sport.util;

/**
 * Hands out ids that are unique within the process and increasing: the current time in
 * milliseconds, or one more than the last id when that is not larger.
 */
public class IdGenerator {
    private static long lastId;

    public static synchronized long generateId() {
        // Two calls in the same millisecond T give T, then T+1.
        lastId = Math.max(lastId + 1, System.currentTimeMillis());
        return lastId;
    }
}
