/*
 * Holds the fixed limits for one compression run. These are the session id range and count to
 * load, how many summaries to read per query, how much work each compression batch may take on,
 * and how rows are deleted. CompressionTaskRunner reads these values, and there
 * deleteRowsPauseMillis paces both the deletion chunks and the successive summary reads.
 */
package com.britetix.sport.core.model.compression;

public class CompressionConfig {
    private final long minSessionId;
    private final long maxSessionId;

    private final int totalSessionCount;
    private final int readSessionSummariesChunkSize;

    /**
     * In the runner, a batch holds at most this many sessions, except that the first session of a
     * batch always fits.
     */
    private final int readEachRowSessionCount;
    /**
     * Caps the summed session durations of one batch, with the same first-session exception.
     */
    private final long readEachRowMaxTimespan;

    /**
     * Chunks cover inclusive index ranges, so each full chunk deletes this many rows plus one.
     */
    private final int deleteRowsChunkSize;
    private final long deleteRowsPauseMillis;

    public CompressionConfig(long minSessionId, long maxSessionId, int totalSessionCount,
                             int readSessionSummariesChunkSize, int readEachRowSessionCount, long readEachRowMaxTimespan,
                             int deleteRowsChunkSize, long deleteRowsPauseMillis) {

        this.minSessionId = minSessionId;
        this.maxSessionId = maxSessionId;

        this.totalSessionCount = totalSessionCount;
        // Clamped so that a single read never asks for more than the total. Example: a chunk of 50
        // with a total of 20 stores 20. No other argument is checked.
        this.readSessionSummariesChunkSize = readSessionSummariesChunkSize <= totalSessionCount ? readSessionSummariesChunkSize : totalSessionCount;

        this.readEachRowSessionCount = readEachRowSessionCount;
        this.readEachRowMaxTimespan = readEachRowMaxTimespan;

        this.deleteRowsChunkSize = deleteRowsChunkSize;
        this.deleteRowsPauseMillis = deleteRowsPauseMillis;
    }

    public int getDeleteRowsChunkSize() {
        return deleteRowsChunkSize;
    }

    public long getDeleteRowsPauseMillis() {
        return deleteRowsPauseMillis;
    }

    public long getMaxSessionId() {
        return maxSessionId;
    }

    public long getMinSessionId() {
        return minSessionId;
    }

    public long getReadEachRowMaxTimespan() {
        return readEachRowMaxTimespan;
    }

    public int getReadEachRowSessionCount() {
        return readEachRowSessionCount;
    }

    public int getReadSessionSummariesChunkSize() {
        return readSessionSummariesChunkSize;
    }

    public int getTotalSessionCount() {
        return totalSessionCount;
    }

    /**
     * The labels differ from the field names.
     */
    @Override
    public String toString() {
        return new StringBuffer("CompressionConfig{")
                .append("minSessionId=")
                .append(minSessionId)
                .append(", maxSessionId=")
                .append(maxSessionId)
                .append(", totalNumberOfSessionsToInclude=")
                .append(totalSessionCount)
                .append(", readSessionSummaries_InChunksOf=")
                .append(readSessionSummariesChunkSize)
                .append(", readEachRowFromSessions_NumberOfSessionToInclude=")
                .append(readEachRowSessionCount)
                .append(", readEachRowFromSessions_MaxTotalTimespanToInclude=")
                .append(readEachRowMaxTimespan)
                .append(", deleteRows_InChunksOf=")
                .append(deleteRowsChunkSize)
                .append(", deleteRows_PauseInMillisBetweenChunks=")
                .append(deleteRowsPauseMillis)
                .append('}').toString();
    }
}
