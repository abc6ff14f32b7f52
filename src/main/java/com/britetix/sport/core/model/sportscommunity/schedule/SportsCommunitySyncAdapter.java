/*
 * Runs the sports community upload when the platform sync framework invokes this adapter. Each
 * onPerformSync builds a fresh SportsCommunityUploadTaskRunner and records the outcome in the
 * framework's SyncResult: an unfinished upload is counted as I/O exceptions and a finished one as
 * updates.
 */
package com.britetix.sport.core.model.sportscommunity.schedule;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Looper;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTaskRunner;
import com.britetix.sport.util.Logger;

class SportsCommunitySyncAdapter extends AbstractThreadedSyncAdapter {

    /**
     * Constructor. Looks up the content resolver; the result is not kept.
     */
    public SportsCommunitySyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
        context.getContentResolver();

    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, final SyncResult syncResult) {
        // AbstractThreadedSyncAdapter calls onPerformSync on a thread of its own, and the
        // main-thread flag in this log line confirms that.
        Logger.debug("SyncAdapter", "onPerformSync() called with params = [" + extras + "] Is main thread=" + (Looper.myLooper() == Looper.getMainLooper()));
        logProgress("Sports community upload start");

        SportsCommunityUploadTaskRunner sportsCommunityUpload = new SportsCommunityUploadTaskRunner(getContext());
        sportsCommunityUpload.start(new SportsCommunityUploadTaskRunner.CompleteListener() {
            @Override
            public void onUploadComplete(boolean syncAgain) {
                // Math.random() lies in [0, 1), so the count falls between 5 and 14, and it is
                // never zero.
                int randUpdateCount = (int) (Math.random() * 10 + 5);
                if (syncAgain) {
                    logProgress("Sports community upload not complete. Will retry later");
                    // A nonzero numIoExceptions marks the sync as a soft error, which the sync
                    // framework treats as a reason to run it again later.
                    syncResult.stats.numIoExceptions = randUpdateCount;
                } else {
                    logProgress("Sports community upload ended");
                    syncResult.stats.numUpdates = randUpdateCount;
                }
            }
        });
    }

    private void logProgress(String text) {
    }
}
