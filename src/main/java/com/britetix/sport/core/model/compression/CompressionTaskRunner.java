/*
 * Compresses stored sessions in the background. It loads session summaries, lets a Compressor
 * choose a rule for each, and deletes the rows that the chosen rules drop. startCompression2 sets
 * a static running flag, loadSessions reads summaries in chunks, and findTimesForDeletion2
 * processes compressible sessions in bounded batches. For each batch the DataAccessor fills a
 * shared bucket with row ids, and deleteInChunks2 deletes them in paced chunks before the next
 * batch runs. Every step is a Runnable posted through CallbackHandler, so delays come from the
 * looper but the work runs on the AsyncTask pool.
 */
package com.britetix.sport.core.model.compression;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LongSparseArray;

import com.britetix.sport.util.IntLongList;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CompressionTaskRunner {

    private CompressionConfig compressionConfig;
    /**
     * Built in the constructor, so the runner must be created on a thread that has a Looper.
     */
    private final CallbackHandler handler;

    private DataAccessor dataAccessor;
    private ResultCallback<Long> callback;

    /**
     * Static, so the flag is shared by all runner instances. It is cleared only when a run reports
     * completion.
     */
    private static AtomicBoolean running = new AtomicBoolean();

    /**
     * Highest session id of the last completed run. It stays -1 until a run with sessions
     * finishes, and the callback receives it unchanged when nothing is loaded.
     */
    private long lastSessionId;

    public CompressionTaskRunner(CompressionConfig compressionConfig,
                                 DataAccessor dataAccessor,
                                 ResultCallback<Long> callback) {

        Logger.debug("CompressionTaskRunner", "CompressionTaskRunner() called with: compressionConfig = [" + compressionConfig + "], dataAccessor = [" + dataAccessor + "], callback = [" + callback + "]");

        this.callback = callback;

        this.handler = new CallbackHandler();
        this.compressionConfig = compressionConfig;
        this.dataAccessor = dataAccessor;

        lastSessionId = -1;
    }

    private static void setRunning(boolean value) {
        running.set(value);
    }

    private void runCompression(final Compressor compressor){
        TaskCallback<List<SessionCompressionSummary>> completionCallback = new TaskCallback<List<SessionCompressionSummary>>() {
            @Override
            public void onComplete(List<SessionCompressionSummary> result) {

                // Nothing was found in range, so report the previous lastSessionId and clear the
                // flag.
                if(result.isEmpty()) {
                    Logger.debug("CompressionTaskRunner", "result.isEmpty() completionCallback.onComplete(lastSessionId) " + lastSessionId);
                    setRunning(false);
                    callback.onComplete(lastSessionId);
                    return;
                }
                Logger.debug("CompressionTaskRunner", "startCompression run() before apply rules call 2");
                // applyRules runs before assignRules, which builds the map from session id to rule
                // used for batching.
                compressor.applyRules(result);
                Logger.debug("CompressionTaskRunner", "startCompression run() after  apply rules call 2");

                LongSparseArray<SessionCompressionSummary.Rule> rules = compressor.assignRules(result);

                // Taken from the last summary. loadSessions also relies on ids arriving in
                // ascending order, since it continues from the last id plus one.
                final long highestSessionId = result.get(result.size() - 1).getSessionId();


                TaskCallback<Void> localCompletionCallback = new TaskCallback<Void>() {
                    @Override
                    public void onComplete(Void aVoid) {

                        Logger.debug("CompressionTaskRunner", "onComplete run() called with: highestSessionId = " + highestSessionId);

                        // This covers every loaded session, including those whose rule needed no
                        // deletion.
                        lastSessionId = highestSessionId;

                        setRunning(false);
                        callback.onComplete(lastSessionId);
                    }
                };

                // starts recursive operation
                findTimesForDeletion2(compressor, result, rules, localCompletionCallback);
            }
        };

        loadSessions(completionCallback);
    }

    /**
     * Returns at once while the shared flag is set. Otherwise the callback fires later on a pool
     * thread.
     */
    public void startCompression2(Compressor compressor) {

        Logger.debug("CompressionTaskRunner", "startCompression() called with: minSessionId = [" + compressionConfig.getMinSessionId() + "], maxSessionId = [" + compressionConfig.getMaxSessionId() + "], compressor = [" + compressor + "]");

        if (running.get()) {
            Logger.debug("CompressionTaskRunner", "Already running in background");
            return;
        }

        setRunning(true);

        runCompression(compressor);

    }

    private void loadSessions(final TaskCallback<List<SessionCompressionSummary>> completionCallback) {
        handler.post(new Runnable() {
            // These fields persist across re-posts of this Runnable, so loaded and
            // localMinSessionId carry the paging state.
            int loaded;
            long localMinSessionId;

            List<SessionCompressionSummary> sessions;

            @Override
            public void run() {
                if (sessions == null) {
                    localMinSessionId = compressionConfig.getMinSessionId();
                    sessions = new ArrayList<>(compressionConfig.getTotalSessionCount());
                }
                // Example: a total of 20 with a chunk of 8 gives limits of 8, 8 and 4.
                int localLimit = Math.min(compressionConfig.getTotalSessionCount() - loaded, compressionConfig.getReadSessionSummariesChunkSize());

                Logger.debug("CompressionTaskRunner", "startCompression run() before database call 1, localMinSessionId=" + localMinSessionId + ", limit=" + localLimit);
                List<SessionCompressionSummary> result = dataAccessor.readSessionSummaries(localMinSessionId, compressionConfig.getMaxSessionId(), localLimit);
                Logger.debug("CompressionTaskRunner", "startCompression run() after  database call 1 sessions.size()=" + result.size());
                // Counts the requested limit, not the number of rows returned.
                loaded += localLimit;
                sessions.addAll(result);
                // Stops once the total is reached or a read returns nothing. Otherwise the next
                // read starts after the last loaded id, after the delete pause.
                if (loaded < compressionConfig.getTotalSessionCount() && !result.isEmpty()) {
                    localMinSessionId = sessions.get(sessions.size() - 1).getSessionId() + 1;
                    handler.postDelayed(this, compressionConfig.getDeleteRowsPauseMillis());
                } else {
                    completionCallback.onComplete(sessions);
                }
            }
        });
    }

    private void findTimesForDeletion2(final Compressor compressor, final List<SessionCompressionSummary> allSessionsForOperation,
                                       final LongSparseArray<SessionCompressionSummary.Rule> rulesAssociation,
                                       final TaskCallback<Void> taskToRunWhenFinished) {

        Logger.debug("CompressionTaskRunner", "findTimesForDeletion() called with: allSessionsForOperation = [" + allSessionsForOperation.size() + "], rulesAssociation = [" + rulesAssociation.size() + "], taskToRunWhenFinished = [" + taskToRunWhenFinished + "]");

        handler.post(new Runnable() {

            // Index where the next batch's scan starts; it persists across re-posts of this
            // Runnable.
            int lastIndex;
            // Reused across batches: compressSessions fills it, and it is cleared at the start of
            // each run.
            IntLongList bucket = new IntLongList(100 * 40);

            @Override
            public void run() {
                bucket.clear();

                Logger.debug("CompressionTaskRunner", "findTimesForDeletion run() called with: lastIndex = " + lastIndex);

                int maxSessionCount = compressionConfig.getReadEachRowSessionCount();
                long maxTotalTimeSpanMillis = compressionConfig.getReadEachRowMaxTimespan();

                // only those added to the below collection will be deleted
                LongSparseArray<SessionCompressionSummary.Rule> rulesAssociationForTaskIteration = new LongSparseArray<>(maxSessionCount);

                int localCount = 0;
                long localTimespanTotalMillis = 0;

                for (int i = lastIndex; i < allSessionsForOperation.size(); i++) {
                    SessionCompressionSummary session = allSessionsForOperation.get(i);
                    SessionCompressionSummary.Rule rule = rulesAssociation.get(session.getSessionId());

                    // Only the four interval rules lead to row deletion; NO_COMPRESSION and an
                    // unmapped (null) rule are skipped.
                    boolean shouldDelete = rule == SessionCompressionSummary.Rule.COMPRESS_INTERVAL_2_SEC ||
                            rule == SessionCompressionSummary.Rule.COMPRESS_INTERVAL_3_SEC ||
                            rule == SessionCompressionSummary.Rule.COMPRESS_INTERVAL_5_SEC ||
                            rule == SessionCompressionSummary.Rule.COMPRESS_INTERVAL_10_SEC;

                    if (!shouldDelete) {
                        // Skipped sessions advance the start index so the next run does not rescan
                        // them.
                        lastIndex = i;
                        continue;
                    }

                    localCount++;
                    localTimespanTotalMillis += session.getTotalDurationMillis();
                    // A session is rejected only when the batch is already non-empty, so a session
                    // that alone exceeds the limits still gets its own batch. Example: with a
                    // limit of 2 and three compressible sessions, the third breaks the loop,
                    // lastIndex stays 1, and the next run starts at index 2.
                    if (rulesAssociationForTaskIteration.size() > 0 && ((localCount > maxSessionCount) || localTimespanTotalMillis > maxTotalTimeSpanMillis)) {
                        break;
                    }
                    rulesAssociationForTaskIteration.put(session.getSessionId(), rule);
                    lastIndex = i;
                }
                // continue to one more index for the next iteration
                lastIndex++;

                Logger.debug("CompressionTaskRunner", "findTimesForDeletion after iteration: lastIndex = " + lastIndex + ",  rulesAssociationForTaskIteration.size() = " + rulesAssociationForTaskIteration.size());

                // Passing this Runnable as the finishing task makes deleteInChunks2 re-post it, so
                // the next batch starts after the last chunk and its pause. An empty batch means
                // every remaining session has been scanned, so the operation ends.
                if (rulesAssociationForTaskIteration.size() > 0) {
                    //fetch timestamps for all rows which need to be deleted

                    // Please note that timestampsToDelete is passed to each round over and over
                    // as in a for-loop, so the caller must keep clear at every iteration.

                    dataAccessor.compressSessions(compressor, rulesAssociationForTaskIteration, bucket);

                    // start deleting in chunks
                    deleteInChunks2(bucket, this);
                } else {
                    taskToRunWhenFinished.onComplete(null);
                }
            }
        });
    }

    /**
     * @param bucketForDeleteRows    an array which holds timestamps rows to be deleted.
     * @param taskToRunWhenFinished the task to run when this delete operation is done.
     */
    private void deleteInChunks2(final IntLongList bucketForDeleteRows, final Runnable taskToRunWhenFinished) {

        Logger.debug("CompressionTaskRunner", "deleteInChunks() called with: bucketForDeleteTimes = [" + bucketForDeleteRows.getSize() + "], taskToRunWhenFinished = [" + taskToRunWhenFinished + "]");

        handler.post(new Runnable() {

            // Start index of the next chunk; it persists across re-posts of this Runnable.
            int previousIndex;

            @Override
            public void run() {
                // Indices are inclusive, so each non-final step deletes the chunk size plus one
                // rows. Example: 10 row ids with a chunk of 4 delete 0..4, then 5..9, and the
                // final step then calls deleteRows(10, 9).
                int nextIndex = previousIndex + compressionConfig.getDeleteRowsChunkSize();
                if (nextIndex >= bucketForDeleteRows.getSize()) {
                    // The final range can be empty, with from greater than to (for example 0 to -1
                    // for an empty bucket), so deleteRows must accept that.
                    int nextUpperIndex = bucketForDeleteRows.getSize() - 1;

                    Logger.debug("CompressionTaskRunner", "deleteInChunks finishing, before database call 3.1: previousIndex = " + previousIndex + ", nextUpperIndex = " + nextUpperIndex);
                    dataAccessor.deleteRows(previousIndex, nextUpperIndex, bucketForDeleteRows);
                    Logger.debug("CompressionTaskRunner", "deleteInChunks finishing, after database call 3.1: previousIndex = " + previousIndex + ", nextUpperIndex = " + nextUpperIndex);

                    // Runs the next batch, or whichever task was passed, after the usual pause.
                    handler.postDelayed(taskToRunWhenFinished, compressionConfig.getDeleteRowsPauseMillis());
                } else {
                    Logger.debug("CompressionTaskRunner", "deleteInChunks recursive, before database call 3.2: previousIndex = " + previousIndex + ", nextUpperIndex = " + nextIndex);
                    dataAccessor.deleteRows(previousIndex, nextIndex, bucketForDeleteRows);
                    previousIndex = nextIndex + 1;

                    Logger.debug("CompressionTaskRunner", "deleteInChunks recursive, after  database call 3.2: new previousIndex = " + previousIndex);

                    handler.postDelayed(this, compressionConfig.getDeleteRowsPauseMillis());
                }
            }
        });
    }

    private interface TaskCallback<T> {
        void onComplete(T result);
    }

    // Runs every posted callback on the AsyncTask thread pool instead of the looper thread
    private static class CallbackHandler extends Handler {
        CallbackHandler() {
            super(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message message) {
                    AsyncTask.THREAD_POOL_EXECUTOR.execute(message.getCallback());
                    return true;
                }
            });
        }

        @Override
        public void dispatchMessage(Message message) {
            // Posted Runnables go to the pool instead of running on the looper thread. Messages
            // without a Runnable go to the default dispatch.
            if (message.getCallback() != null) {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(message.getCallback());
            } else {
                super.dispatchMessage(message);
            }
        }
    }

    /**
     * Every method is called from AsyncTask pool threads. The deleteRows indices are inclusive
     * positions within the IntLongList.
     */
    public interface DataAccessor {
        List<SessionCompressionSummary> readSessionSummaries(long minSessionId, long maxSessionId, int limit);

        void deleteRows(int indexFromInclusive, int indexToInclusive, IntLongList rowIdsToDeleteInclusive);

        /**
         * The runner deletes, by index range, whatever this adds to the bucket.
         */
        void compressSessions(Compressor compressor, LongSparseArray<SessionCompressionSummary.Rule> rulesAssociation, IntLongList bucketForDeleteTimes);
    }
}
