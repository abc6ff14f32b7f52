/*
 * Runs the sports community upload as a JobScheduler job on API 21 and later. scheduleJob builds
 * the JobInfo once, caches it in a static field, and schedules it under a fixed job id, so a
 * repeated call replaces the pending job. onStartJob starts an upload runner and returns true,
 * which keeps the job active. It ends when the runner's listener calls jobFinished, saying whether
 * to reschedule.
 */
package com.britetix.sport.core.model.sportscommunity.schedule;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import com.britetix.sport.core.model.sportscommunity.SportsCommunityUploadTaskRunner;
import com.britetix.sport.util.Logger;

import java.util.concurrent.TimeUnit;

@TargetApi(21)
public class SportsCommunityUploadJobService extends JobService {
    /**
     * JobScheduler identifies the job by this id, so scheduling it again replaces a pending job
     * with the same id.
     */
    public static final int SPORTS_COMMUNITY_UPLOAD_JOB = 46621;

    /**
     * The JobInfo is built from the context of the first scheduleJob call and reused by every
     * later call.
     */
    private static JobInfo cachedJobInfo;

    static void scheduleJob(Context context) {
        buildJobInfo(context);
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(cachedJobInfo);
        Logger.info("SportsComm_UploadSche", "JOB SCHEDULED!");
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        Logger.debug("SportsComm_UploadSche", "onStartJob() called with: params = [" + params.getJobId() + "]");
        logStatus("Sports community upload start");

        SportsCommunityUploadTaskRunner sportsCommunityUpload = new SportsCommunityUploadTaskRunner(getApplicationContext());
        sportsCommunityUpload.start(new SportsCommunityUploadTaskRunner.CompleteListener() {
            @Override
            public void onUploadComplete(boolean isPending) {
                if (isPending)
                    logStatus("Sports community upload not complete. Will retry later");
                else
                    logStatus("Sports community upload ended");
                // Passing isPending as wantsReschedule makes JobScheduler retry the job under its
                // back-off policy when the upload did not complete.
                jobFinished(params, isPending);
            }
        });
        // Answers "true" as the work continues asynchronously until jobFinished() is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.debug("SportsComm_UploadSche", "onStopJob() called with: params = [" + params.getJobId() + "]");
        // We don't need it -> returned value decides on job rescheduling
        return true;
    }

    private static void buildJobInfo(Context context) {
        if (cachedJobInfo != null) return;

        JobInfo.Builder builder = new JobInfo.Builder(SPORTS_COMMUNITY_UPLOAD_JOB, new ComponentName(context, SportsCommunityUploadJobService.class));

        // A persisted job survives device reboots, which requires the app to hold the
        // RECEIVE_BOOT_COMPLETED permission.
        builder.setPersisted(true);

        // network connection (wifi or mobile) required
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
        // The job waits at least one minute after scheduling. Once the one-hour deadline passes it
        // runs even if no network is available.
        builder.setMinimumLatency(TimeUnit.MINUTES.toMillis(1));
        builder.setOverrideDeadline(TimeUnit.HOURS.toMillis(1));
        cachedJobInfo = builder.build();
    }


    private void logStatus(String text) {
    }
}
