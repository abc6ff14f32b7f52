/*
 * Sets up the app at process start: outside instrumentation tests it initializes the model
 * registry and app-wide singletons and registers a lifecycle tracker for all activities. The
 * tracker counts started activities, remembers the last tracked activity and its task, and follows
 * the session state reported by the session controller. When no activity is started and the
 * session is idle, it schedules stopSessionServices after a delay. When an activity starts or the
 * session leaves idle, it cancels that and calls startSessionServices. A servicesStarted flag
 * turns repeated start or stop calls into no-ops.
 */
package com.britetix.sport;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.ViewConfiguration;

import com.getkeepsafe.relinker.ReLinker;
import com.britetix.sport.core.model.IDataManager;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.findmyheadset.HeadsetPositionTracker;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateScheduler;
import com.britetix.sport.core.model.versioncheck.UpdateCheckScheduler;
import com.britetix.sport.core.ui.DummyActivity;
import com.britetix.sport.core.ui.BritetixServiceUpdater;
import com.britetix.sport.util.SessionStartScreen;
import com.britetix.sport.core.ui.audio.ReadoutController;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.productreg.ProductRegistration;
import com.britetix.sport.core.ui.rateproduct.RateProductPrompt;
import com.britetix.sport.core.ui.playback.ReadoutSyncManager;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.Logger;
import com.jakewharton.processphoenix.ProcessPhoenix;

import java.lang.reflect.Field;

public class App extends Application {

    /**
     * Set in onCreate from getApplicationContext; it stays null in a ProcessPhoenix process, where
     * onCreate returns early, so the static methods that read it assume normal startup.
     */
    private static Context appContext;

    /**
     * Created when the class is loaded, so its constructor's subscription to the session
     * controller happens then; it only receives activity callbacks after onCreate registers it,
     * which test runs skip.
     */
    private static ForegroundTracker lifecycleTracker = new ForegroundTracker();
    /**
     * Guards the start and stop methods: start sets it true after everything is started, and stop
     * clears it before tearing down.
     */
    private static boolean servicesStarted = false;

    /**
     * Does nothing while any activity is started; otherwise moves the last recorded task to the
     * front and launches DummyActivity with FLAG_ACTIVITY_NEW_TASK. If no task was recorded, or it
     * was cleared when its activity finished, nothing happens.
     */
    public static void bringActivityToFront() {
        if (lifecycleTracker.hasStartedActivities()) {
            return;
        }

        ForegroundTracker.TaskRecord lastTask = lifecycleTracker.getTaskRecord();
        if (lastTask != null) {
            ActivityManager am = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
            am.moveTaskToFront(lastTask.taskId, 0);

            Intent intent = new Intent(getAppContext(), DummyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        }
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey field to false; any
     * failure, such as the field not existing, is swallowed so startup continues.
     */
    private void disablePermanentMenuKey() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field sHasPermanentMenuKey = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            if (sHasPermanentMenuKey != null) {
                sHasPermanentMenuKey.setAccessible(true);
                sHasPermanentMenuKey.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static Activity getCurrentActivity() {
        return lifecycleTracker.getCurrentActivity();
    }

    private static void logBuildInfo() {
        Log.i("FITNESS APP", "App startup" +
                " - applicationId: com.britetix.sport" +
                ", buildType: release" +
                ", Git: (developer build)" +
                ", versionName: 3.6.2" +
                ", versionCode: 3060299" +
                ", buildTimestamp: 1614247200000");
    }

    /**
     * Starts the readout, notification and readout-sync listeners, enables the headset and phone
     * data sources and starts the headset position tracker, then marks services as started. A
     * second call before stopSessionServices does nothing. Outside release builds, a null
     * appContext throws.
     */
    public static void startSessionServices() {
        Logger.verbose("com.britetix.sport.App", "onUserEntry");

        if (appContext == null && !BuildConfig.releaseBuild) {
            throw new RuntimeException("SumTingWong says: appContext is null");
        }

        if (!servicesStarted) {
            ReadoutController.getInstance().startListening();
            NotificationController.getInstance().startListening();

            ReadoutSyncManager.getInstance(appContext).startListening();

            ModelRegistry.dataManager.enableSources(IDataManager.Source.HEADSET, IDataManager.Source.PHONE);

            HeadsetPositionTracker.getInstance().start();
            servicesStarted = true;
        }
    }

    /**
     * Runs only after startSessionServices has run. It clears the flag first, then cancels the
     * session if that is allowed, otherwise stops it if that is allowed, otherwise leaves it
     * alone. Then it closes the data manager, stops trackers, listeners and the current readout,
     * and resets the update check state and firmware scheduler.
     */
    public static void stopSessionServices() {
        if (servicesStarted) {
            servicesStarted = false;

            if (ModelRegistry.sessionController.canCancel()) {
                ModelRegistry.sessionController.requestCancelSession();
            } else if (ModelRegistry.sessionController.canStop()) {
                ModelRegistry.sessionController.requestStopSession();
            }

            ModelRegistry.dataManager.close();
            HeadsetPositionTracker.getInstance().stop();
            ReadoutController.getInstance().stopListening();
            ReadoutController.getInstance().stopCurrentReadout();
            NotificationController.getInstance().stopListening();

            ReadoutSyncManager.getInstance(appContext).stopListening();
            BritetixServiceUpdater.resetCheckState();

            FirmwareUpdateScheduler.getInstance().reset();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the app locale from the new configuration each time the configuration changes.
        AppLocale.loadLocale(this, newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // A ProcessPhoenix process skips all setup, so appContext stays null and no lifecycle
        // tracking is registered there.
        if (ProcessPhoenix.isPhoenixProcess(this)) {
            Logger.debug("Phoenix startup", "skipping init");
            return;
        }

        logBuildInfo();

        appContext = getApplicationContext();
        ReLinker.loadLibrary(appContext, "coach");
        ReLinker.loadLibrary(appContext, "ete");

        // Treats the run as an instrumentation test if the test runner class can be loaded; in
        // that case the registry, singleton and lifecycle setup below is skipped.
        boolean test = false;
        try {
            Class.forName("android.support.test.runner.AndroidJUnitRunner");
            test = true;
        } catch (ClassNotFoundException e) {
            test = false;
        }

        if (appContext == null && !BuildConfig.releaseBuild) {
            throw new RuntimeException("Hit by cosmic rays - appContext is null");
        }

        if (test) {
            Logger.verbose("", "Running a test");
        } else {
            Logger.verbose("", "Regular startup");

            ModelRegistry.init(appContext);

            // These getInstance calls only create each singleton at startup; their results are
            // discarded.
            ProductRegistration.getInstance();

            FirmwareUpdateScheduler.getInstance();

            RateProductPrompt.getInstance();

            ReadOutPlayer.init(appContext);
            BaseReadOutManager.setContext(appContext);
            ReadoutController.setContext(appContext);

            UpdateCheckScheduler.scheduleUpdateCheck(appContext);
            BritetixServiceUpdater.init(appContext);

            // Only once registered here does the tracker count started activities and drive the
            // shutdown timer.
            registerActivityLifecycleCallbacks(lifecycleTracker);

            disablePermanentMenuKey();
        }
    }

    private static class ForegroundTracker implements ActivityLifecycleCallbacks {

        public static class TaskRecord {

            public int taskId;
            public int activityHash;
        }

        private Activity currentActivity;
        /**
         * Incremented in onActivityStarted and decremented in onActivityStopped, so it equals the
         * number of activities currently started; updateShutdownTimer treats zero or less as
         * background.
         */
        private int startedCount = 0;
        /**
         * Null until the session controller reports a state; while it is null, the shutdown timer
         * is never posted, because posting needs IDLE.
         */
        private SessionState sessionState = null;
        private Handler handler = new Handler();
        /**
         * True once a shutdown has been posted; the runnable does not reset it, so after it fires,
         * the next foreground update still restarts services.
         */
        private boolean shutdownScheduled = false;
        private TaskRecord lastTask;

        private ForegroundTracker() {
            ModelRegistry.sessionController.subscribe(new ValueUpdateListener() {
                @Override
                public boolean callBackOnMainThread() {
                    // Returns false, so this subscriber does not ask for main-thread delivery of
                    // updates.
                    return false;
                }

                @Override
                public void onUpdate(SessionMetrics metrics) {
                    // Only updates that carry a session state change the tracked state and
                    // re-check the timer.
                    if (metrics.hasValue(ValueType.SESSION_STATE)) {
                        sessionState = metrics.getSessionState();
                        updateShutdownTimer();
                    }
                }
            });
        }

        private void onLifecycleChanged() {
            updateShutdownTimer();
        }

        /**
         * Example: with the session IDLE, stopping the last started activity brings startedCount
         * to 0 and posts stopSessionServices after 15*60*1000 = 900000 ms, fifteen minutes. If an
         * activity starts before then, startedCount becomes 1, the pending callback is removed and
         * startSessionServices returns early because services are still started.
         */
        private void updateShutdownTimer() {
            if (startedCount <=0 && sessionState == SessionState.IDLE) {
                Logger.verbose("ActivityLifecycle", "starting shutdown timer");
                shutdownScheduled = true;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info("ActivityLifecycle", "shutdown timer expired");
                        stopSessionServices();
                    }
                }, 15*60*1000);
            } else {
                if (shutdownScheduled) {
                    handler.removeCallbacksAndMessages(null); // removes all callbacks for this handler
                    // Brings services back if the timer already fired and stopped them.
                    startSessionServices();
                    shutdownScheduled = false;
                }
            }
        }

        public TaskRecord getTaskRecord() {
            return lastTask;
        }

        boolean hasStartedActivities() {
            return startedCount > 0;
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
            trackActivity(activity);
            onLifecycleChanged();
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Forgets the task only when the destroyed activity is the recorded one and it is
            // finishing, so an activity destroyed while not finishing keeps its task for
            // bringActivityToFront.
            if (lastTask != null &&
                    lastTask.activityHash == activity.hashCode() &&
                    activity.isFinishing()) {
                lastTask = null;
            }
            onLifecycleChanged();
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Cleared only if this is the tracked activity, since another activity may already
            // have been tracked before this one stops.
            if (activity == currentActivity) {
                currentActivity = null;
            }
            startedCount--;
            onLifecycleChanged();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onLifecycleChanged();
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Only a resumed SessionStartScreen activity allows a session to start; resuming any other
            // activity turns this off.
            trackActivity(activity);

            // Session start is only allowed while a SessionStartScreen activity is resumed
            if (activity instanceof SessionStartScreen) {
                ModelRegistry.sessionController.setSessionStartAllowed(true);
            } else {
                ModelRegistry.sessionController.setSessionStartAllowed(false);
            }
        }


        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        Activity getCurrentActivity() {
            return currentActivity;
        }

        /**
         * Replaces the tracked activity and records a new TaskRecord only when the activity
         * differs, so repeated start and resume calls for the same activity keep the existing
         * record.
         */
        private void trackActivity(Activity activity) {
            if (currentActivity != activity) {
                currentActivity = activity;

                TaskRecord record = new TaskRecord();
                record.taskId = activity.getTaskId();
                record.activityHash = activity.hashCode();
                activity.getComponentName();

                lastTask = record;
            }
        }
    }
}
