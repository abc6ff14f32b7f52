/*
 * Keeps the app's system notifications up to date: an ongoing workout notification driven by
 * session data, plus separate notices for outdated headset firmware, firmware updates and their
 * download progress, product rating prompts and lost sports community connections. startListening
 * subscribes sessionStateListener to the session controller. On STARTING it calls
 * showWorkoutNotification, which sets the display flags and pending intents and binds
 * KeepAliveService with a first notification, and then subscribes sessionDataListener for
 * duration, distance and heart rate. Each data update rebuilds the text and reposts it under the
 * workout id while the recorded state is ACTIVE or PAUSED; stopping states dismiss it, stop and
 * unbind the service and unsubscribe. The class is also the broadcast target of its own pause,
 * resume and dismiss buttons, and its cancellations run on the main thread through handler.
 */
package com.britetix.sport.core.ui.notification;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.sportscommunity.SportsCommunity;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityCredentials;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateNotificationContent;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.ui.SettingsActivity;
import com.britetix.sport.core.ui.SplashActivity;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.rateproduct.RateProductNotificationActionReceiver;
import com.britetix.sport.core.ui.rateproduct.RateProductNotifier;
import com.britetix.sport.core.ui.settings.SettingsScreen;
import com.britetix.sport.core.ui.settings.fragment.SportCommunityConnectionsPreferenceFragment;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;

/**
 * Used both as the lazily created singleton from getInstance and as the receiver of the
 * ACTION_PAUSE, ACTION_RESUME and ACTION_DISMISS broadcasts that its notifications send;
 * showRatePrompt fulfils RateProductNotifier.
 */
public class NotificationController extends BroadcastReceiver implements RateProductNotifier {

    /**
     * Extra key set to true on the Stop action's activity intent, so the launched activity can
     * tell a stop request from a plain open.
     */
    public static String stopOnResumeExtra = "STOP_WORKOUT_ON_RESUME";
    /**
     * Extra key set to true on the notification body's content intent.
     */
    public static String bringToForegroundExtra = "BRING_WORKOUT_TO_FOREGROUND";
    private static NotificationController sInstance;
    /**
     * Copy of the latest snapshot that carried a session state; isSessionPaused and the data
     * listener read it to choose the pause or resume button and to decide whether to post at all.
     */
    private SessionMetrics currentData = new SessionMetrics();
    /**
     * These four flags are set by showWorkoutNotification and read by every later rebuild, so they
     * last until the next session starts.
     */
    private boolean showPauseResume;
    private boolean showDuration;
    private boolean showDistance;
    private boolean showHeartRate;
    /**
     * The four pending intents are created in showWorkoutNotification and attached by
     * buildWorkoutNotification, so a build must not run before they are assigned.
     */
    private PendingIntent contentIntent;
    private PendingIntent pauseIntent;
    private PendingIntent resumeIntent;
    private PendingIntent stopIntent;
    /**
     * Last workout notification built; kept so its when value can be carried into each rebuild.
     */
    private Notification notification;
    /**
     * Set once the bind completes in KeepAliveConnection and cleared on disconnect or session
     * stop; null means the next showWorkoutNotification has to bind again.
     */
    private KeepAliveService keepAliveService;

    /**
     * Receives duration, distance and heart rate updates; it is subscribed only when a session
     * reaches STARTING and unsubscribed when it stops.
     */
    private ValueUpdateListener sessionDataListener = new ValueUpdateListener() {

        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            String notificationTextLong;
            String notificationTextShort;
            // With no connected headset, both texts are replaced by the not-connected message and
            // no metrics are shown.
            if (sessionMetrics.getHeadsetConnectionState() == IHeadsetData.STATE.CONNECTED) {
                // text long
                notificationTextLong = "";
                // A missing duration is formatted as 0L. The long text gets a trailing newline so
                // later lines start fresh, while the short text (the collapsed content line) holds
                // only the time, or stays empty when duration is hidden.
                if (showDuration) {
                    String str = ValueFormatter.formatDuration(sessionMetrics.hasValue(ValueType.DURATION)
                            ? sessionMetrics.getDuration() : 0L);
                    notificationTextLong += context.getResources().getString(R.string.time_l) + ": " + str + "\n";
                    notificationTextShort = context.getResources().getString(R.string.time_l) + ": " + str;
                } else {
                    notificationTextShort = "";
                }

                if (showDistance) {
                    // The stored distance is in metres; the formatter shows it in the unit of the
                    // label chosen here.
                    double km = sessionMetrics.hasValue(ValueType.DISTANCE)
                            ? sessionMetrics.getDistance() : 0D;
                    // The unit label switches from km to miles only when UnitSystem reports
                    // imperial.
                    String unitSystem = context.getResources().getString(R.string.km);
                    if (UnitSystem.isImperial()) {
                        unitSystem = context.getResources().getString(R.string.miles_m);
                    }
                    double distance = km;
                    // Lines accumulate in order time, distance, heart rate; the heart rate line is
                    // last and has no trailing newline.
                    notificationTextLong += context.getResources().getString(R.string.distance_l) + ": " + ValueFormatter.formatDistanceKm(distance) + " " + unitSystem + "\n";

                }

                if (showHeartRate) {
                    // A missing heart rate appears as "---" with no bpm unit, e.g. "Heart rate:
                    // ---", otherwise e.g. "Heart rate: 142 bpm".
                    String hr = sessionMetrics.hasValue(ValueType.HR) ? sessionMetrics.getHr() + " " + context.getResources().getString(R.string.bpm_l) : "---";
                    notificationTextLong += context.getResources().getString(R.string.heart_rate_l) + ": " + hr;
                }

            } else {
                notificationTextLong = notificationTextShort = context.getString(R.string.headset_not_connected);
            }

            // Posting depends on currentData, which only the state listener updates, so data that
            // arrives after a stopping state has been recorded does not bring the notification
            // back.
            if (currentData.getSessionState() == SessionState.ACTIVE || currentData.getSessionState() == SessionState.PAUSED) {
                Notification notification = getWorkoutNotification(notificationTextLong, notificationTextShort);
                // Same id as dismissWorkoutNotification and the keep-alive service use, so this
                // replaces the notification the service shows instead of adding a second one.
                notificationManager.notify(978234789, notification);
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return false;
        }
    };

    private ValueUpdateListener sessionStateListener = new ValueUpdateListener() {
        @Override
        public void onUpdate(SessionMetrics sessionMetrics) {
            // Snapshots without a session state are ignored entirely and leave currentData
            // unchanged.
            if (sessionMetrics.hasValue(ValueType.SESSION_STATE)) {
                currentData.copyFrom(sessionMetrics);
                // The heart rate line is shown only when the stored headset pid and firmware
                // version support ValueType.HR.
                int sportsCommunityId = ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid();
                String platformString = ModelRegistry.settingsStore.getHeadsetSettings().getVersion();
                boolean hasHRSupport = CapabilityManager.getInstance().getSupportedValueTypes(sportsCommunityId, platformString).contains(ValueType.HR);
                switch (sessionMetrics.getSessionState()) {
                    case STARTING:
                        // The session type picks the layout. Calibration and test show only
                        // duration (and heart rate if supported), with no pause or resume button.
                        // A workout adds pause or resume, plus distance unless it is cross
                        // training. Calibration reuses an existing SplashActivity with SINGLE_TOP
                        // and CLEAR_TOP, while the others start a fresh, cleared task.
                        switch (ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().getType()) {
                            case CALIBRATION:
                                getInstance().showWorkoutNotification(SplashActivity.class, false, true, false, hasHRSupport,
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                break;
                            case TEST:
                                getInstance().showWorkoutNotification(SplashActivity.class, false, true, false, hasHRSupport,
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                break;
                            case WORKOUT:
                                boolean showDistance = !(ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mActivityType instanceof ActivityTypeCrossTraining);
                                getInstance().showWorkoutNotification(SplashActivity.class, true, true, showDistance, hasHRSupport,
                                        Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                break;
                            // Other session types show no workout notification here, but the data
                            // listener is still subscribed below.
                            default:
                                break;
                        }
                        // Subscribing after showWorkoutNotification means the flags and pending
                        // intents are already set when the first data update triggers a rebuild.
                        HashSet<ValueType> valueTypes = new HashSet<>(Arrays.asList(ValueType.DISTANCE,
                                ValueType.DURATION,
                                ValueType.HR));
                        ModelRegistry.dataManager.subscribeWithValueTypes(sessionDataListener, valueTypes);
                        break;
                    // All four stopping or ended states share the same teardown.
                    case STOPPING:
                    case STOPPED:
                    case STOPPED_FAILED:
                    case CANCELLING:
                        getInstance().dismissWorkoutNotification();
                        // The service may be null because binding is posted to the main thread and
                        // finishes asynchronously, or because the service has already
                        // disconnected.
                        if (keepAliveService != null) {
                            keepAliveService.stopKeepAlive();

                            // Unbinding uses the same connection object that bindService received,
                            // which Android requires.
                            context.unbindService(keepAliveConnection);
                            keepAliveService = null;
                        }
                        ModelRegistry.dataManager.unsubscribe(sessionDataListener);
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public boolean callBackOnMainThread() {
            return false;
        }
    };


    /**
     * One connection object is reused for every bind; it carries the notification that the service
     * should show when it connects.
     */
    private KeepAliveConnection keepAliveConnection = new KeepAliveConnection();
    private NotificationManagerCompat notificationManager;
    /**
     * Every notification in this class is posted on this single channel.
     */
    private static final String CHANNEL_ID = "Default Channel";

    /**
     * The application context is used, so the long-lived singleton holds no activity.
     */
    private Context context = App.getAppContext();
    /**
     * Main-looper handler used to bind the service and to cancel notifications.
     */
    private Handler handler;

    /**
     * On Android 8 and later, notifications posted to a channel that does not exist are not shown,
     * so the channel is created before anything is posted.
     */
    public NotificationController() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        this.notificationManager = NotificationManagerCompat.from(context);
        this.handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Intents with no action, or with any action besides these three, are ignored.
        if (intent.getAction() != null) {
            if (intent.getAction().equals("ACTION_RESUME")) {
                ModelRegistry.sessionController.requestResumeSession();
            } else if (intent.getAction().equals("ACTION_PAUSE")) {
                ModelRegistry.sessionController.requestPauseSession();
            } else if (intent.getAction().equals("ACTION_DISMISS")) {
                // A missing notification id extra falls back to 0.
                cancelNotification(intent.getIntExtra("ARG_NOTIFICATION_ID", 0));
            }
        }
    }

    /**
     * The channel is registered with IMPORTANCE_LOW, which sets how the system treats every
     * notification posted on it from Android 8 onward.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, context.getString(R.string.default_notification_channel_name),
                            NotificationManager.IMPORTANCE_LOW));
        }
    }

    /**
     * Creates the instance on the first call; each later call returns that same object.
     */
    public static NotificationController getInstance() {
        if (sInstance == null) {
            sInstance = new NotificationController();
        }
        return sInstance;
    }

    /**
     * Returns false when no session state has been recorded yet, so the Pause button is offered by
     * default.
     */
    private boolean isSessionPaused() {
        return currentData.hasValue(ValueType.SESSION_STATE)
                && currentData.getSessionState() == SessionState.PAUSED;
    }

    private void dismissWorkoutNotification() {

        cancelNotification(978234789);
    }

    /**
     * Undoes startListening, also drops the data subscription, and removes the workout
     * notification.
     */
    public void stopListening() {

        ModelRegistry.sessionController.unsubscribe(sessionStateListener);
        ModelRegistry.dataManager.unsubscribe(sessionDataListener);
        dismissWorkoutNotification();
    }

    /**
     * Only session state is watched here; the data listener is attached later, when a session
     * reaches STARTING.
     */
    public void startListening() {
        ModelRegistry.sessionController.subscribe(sessionStateListener);
    }

    //*Workout notifications*
    public void showWorkoutNotification(Class<? extends Activity> activity, boolean showPauseResume,
                                        boolean showDuration, boolean showDistance, boolean showHeartRate,
                                        int launchFlags) {
        this.showPauseResume = showPauseResume;
        this.showDuration = showDuration;
        this.showDistance = showDistance;
        this.showHeartRate = showHeartRate;
        Intent intent = new Intent(context, activity);
        intent.setFlags(launchFlags);
        intent.putExtra(bringToForegroundExtra, true);
        // The content and stop intents both target the same activity with the same flags and
        // differ only in extras, which PendingIntent matching ignores. The distinct request codes
        // 1 and 4 keep them apart, and FLAG_CANCEL_CURRENT replaces any older one so the new flags
        // and extras apply.
        contentIntent = PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Explicit broadcast to this class, handled in onReceive, which forwards the request to
        // the session controller.
        Intent i = new Intent(context, NotificationController.class);
        i.setAction("ACTION_PAUSE");
        pauseIntent = PendingIntent.getBroadcast(context, 2, i, PendingIntent.FLAG_UPDATE_CURRENT);

        i = new Intent(context, NotificationController.class);
        i.setAction("ACTION_RESUME");
        resumeIntent = PendingIntent.getBroadcast(context, 3, i, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent stopIntentTemp = new Intent(context, activity);
        stopIntentTemp.setFlags(launchFlags);
        stopIntentTemp.putExtra(stopOnResumeExtra, true);
        stopIntent = PendingIntent.getActivity(context, 4, stopIntentTemp, PendingIntent.FLAG_CANCEL_CURRENT);
        // The first notification has empty text, which the first data update fills in. A clone
        // goes to the service, so later rebuilds that replace the cached field leave the service's
        // copy as it is.
        final Notification notification = getWorkoutNotification("", "").clone();
        // bind the keep-alive service (or update it) on the main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The first call binds with BIND_AUTO_CREATE and leaves the notification in the
                // connection, which starts keep-alive in onServiceConnected. When the service is
                // already bound, the notification is handed over directly.
                if (keepAliveService == null) {
                    keepAliveConnection.setNotification(notification);
                    boolean success = context.bindService(new Intent(context, KeepAliveService.class),
                            keepAliveConnection, Context.BIND_AUTO_CREATE);
                    // A failed bind throws on the main thread, because the exception escapes the
                    // posted Runnable.
                    if (!success)
                        throw new RuntimeException("failed to bind to keepaliveservice");
                } else {
                    keepAliveService.startKeepAlive(978234789, notification);
                }
            }
        });
    }

    /**
     * A fresh notification is built on every call. Only the when value is copied from the cached
     * one, so a notification first built at time t0 still shows t0 after later updates rather than
     * the time of each update.
     */
    private Notification getWorkoutNotification(String notificationTextLong, String notificationTextShort) {
        if (notification == null) {
            // The session's paused state, read from currentData, decides whether the Resume or the
            // Pause button is added.
            notification = buildWorkoutNotification(notificationTextLong, notificationTextShort, isSessionPaused());
        } else {
            //we keep the old "when" for the notification, so time stays the same
            long when = notification.when;
            notification = buildWorkoutNotification(notificationTextLong, notificationTextShort, isSessionPaused());
            notification.when = when;
        }
        return notification;
    }

    private Notification buildWorkoutNotification(String longText, String shortText, boolean isPaused) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setSmallIcon(R.drawable.ic_notification_white_32dp);
        notificationBuilder.setTicker(context.getText(R.string.britetix_sport_life));
        // Ongoing prevents swiping the notification away, and auto-cancel removes it when the body
        // is tapped.
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentTitle(context.getText(R.string.britetix_sport_life));
        // The Stop action is always added first; at most one of Resume or Pause follows it, and
        // only when pause/resume was requested.
        notificationBuilder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getResources().getString(R.string.button_stop), stopIntent);
        notificationBuilder.setPriority(2);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(longText);
        notificationBuilder.setStyle(bigTextStyle);
        notificationBuilder.setContentText(shortText);
        if (showPauseResume) {
            if (isPaused) {
                notificationBuilder.addAction(android.R.drawable.ic_media_play, context.getResources().getString(R.string.button_resume), resumeIntent);
            } else {
                notificationBuilder.addAction(android.R.drawable.ic_media_pause, context.getResources().getString(R.string.button_pause), pauseIntent);
            }
        }
        return notificationBuilder.build();
    }

    //*Outdated headset notification*
    public void showOutdatedHeadsetNotification(Context context, FirmwareUpdateInfo information, HeadsetIdentity headsetIdentity) {

        String productName = CapabilityManager.getInstance().getProductName(headsetIdentity.pid);

        String title = context.getString(R.string.outdated_headset_title);
        String message = context.getString(R.string.outdated_headset_message, productName, headsetIdentity.version);

        Intent intent;

        // The support URL is used only when it starts with "http". Otherwise, and when the info is
        // missing or invalid, the generic url_britetix resource is opened.
        if (information != null && information.isValid()) {
            String url = information.supportUrl;
            if (url != null && url.startsWith("http")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(information.supportUrl));
            } else {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(context.getString(R.string.url_britetix)));
            }
        } else {
            intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.url_britetix)));
        }

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier view intent from this
        // notice.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_white_16dp);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentIntent(contentIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setPriority(2);
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        // Id 103 is shared with the firmware update notice and dismissUpdateNotification, so an
        // outdated-headset notice and a firmware update notice replace each other.
        NotificationManagerCompat.from(context).notify(103, builder.build());
    }

    //*Firmware update notifications*
    @SuppressLint("StringFormatMatches")
    public void showFirmwareUpdateInstallNotification(Context context, FirmwareUpdateSelection selection, HeadsetIdentity headsetIdentity, FirmwareUpdateNotificationContent content, boolean doDismissOnClick) {

        // Whether the headset supports updating over the air chooses both the message resource and
        // the positive button label.
        boolean isOTA = selection.getInfo().supportsOta;
        String productName = CapabilityManager.getInstance().getProductName(headsetIdentity.pid);
        // A content code of 0 means no override, and the default title resource is used; any other
        // value is treated as a string resource id.
        int dialogTextResId = content.getContentCode() != 0 ? content.getContentCode() : R.string.notification_firmware_version_available_install_title;
        String dialogMessage;

        int textResourceID;
        if (isOTA) {
            textResourceID = R.string.notification_firmware_version_available_install_text_ota;
        } else {
            textResourceID = R.string.notification_firmware_version_available_install_text_manual;
        }
        // A nonzero content extra likewise overrides the over-the-air or manual message resource.
        textResourceID = content.getContentExtra() != 0 ? content.getContentExtra() : textResourceID;

        FirmwareUpdateInfo info = selection.getInfo();
        // The format arguments are passed in a fixed order: product name, support URL, version
        // string, and the language's display name in the default locale. Each resource uses
        // whichever of them it needs, which is why the lint format check is suppressed.
        dialogMessage = context.getString(
                textResourceID,
                productName,
                info.supportUrl,
                info.version.getVersionString(),
                new Locale(selection.getLanguage().getIsoCode()).getDisplayLanguage());
        // The cancel button reads Dismiss when doDismissOnClick is true and Later otherwise.
        String cancelText = context.getString(doDismissOnClick ? R.string.dialog_button_dismiss : R.string.dialog_button_later);

        int positiveButtonTitle = isOTA ? R.string.dialog_button_install : R.string.show_me_how;
        showFirmwareUpdateNotification(context,
                "ACTION_UPDATE_FIRMWARE_VERSION_INSTALL_CONFIRM",
                "ACTION_UPDATE_FIRMWARE_VERSION_INSTALL_DISMISS",
                selection,
                context.getString(dialogTextResId),
                dialogMessage,
                context.getString(positiveButtonTitle),
                cancelText);
    }

    /**
     * Same pattern as the install notice, but the title is the product name and no content
     * overrides apply.
     */
    @SuppressLint("StringFormatMatches")
    public void showFirmwareLanguageDownloadNotification(Context context, FirmwareUpdateSelection selection, boolean doDismissOnClick) {

        String productName = CapabilityManager.getInstance().getProductName(selection.getInfo().pid);
        String dialogMessage;
        int textResourceID;
        if (selection.getInfo().supportsOta) {
            textResourceID = R.string.notification_firmware_language_available_download_text_ota;
        } else {
            textResourceID = R.string.notification_firmware_language_available_download_text_manual;
        }

        FirmwareUpdateInfo info = selection.getInfo();
        dialogMessage = context.getString(
                textResourceID,
                productName,
                info.supportUrl,
                info.version.getVersionString(),
                new Locale(selection.getLanguage().getIsoCode()).getDisplayLanguage());

        String cancelText = context.getString(doDismissOnClick ? R.string.dialog_button_dismiss : R.string.dialog_button_later);

        // The confirm and dismiss actions become explicit broadcasts to AppUpdaterReceiver, which
        // handles the chosen action.
        showFirmwareUpdateNotification(context,
                "ACTION_UPDATE_FIRMWARE_LANGUAGE_DOWNLOAD_CONFIRM",
                "ACTION_UPDATE_FIRMWARE_LANGUAGE_DOWNLOAD_DISMISS",
                selection,
                productName,
                dialogMessage,
                context.getString(selection.getInfo().supportsOta ? R.string.dialog_button_download : R.string.show_me_how),
                cancelText);
    }

    /**
     * Polls once every 1000 ms under its own id. It ends when the over-the-air transfer completes
     * or the headset disconnects, whichever comes first.
     */
    public void showFirmwareDownloadProgress(final Context context, FirmwareUpdateSelection fwUpdateSelection) {
        String productName = CapabilityManager.getInstance().getProductName(fwUpdateSelection.getInfo().pid);
        String title = context.getString(R.string.notification_firmware_started_downloading_title, productName);
        String message = context.getString(R.string.notification_firmware_started_downloading_text);

        showProgressNotification(context, 2657543, title, message, R.drawable.ic_notification_white_16dp, 1000L, new ProgressTracker() {
            @Override
            public boolean isFinished() {
                return Headset.getInstance().getOtaProgress().isCompleted()
                        || Headset.getInstance().getState() == IHeadsetData.STATE.NOTCONNECTED;
            }

            @Override
            public int getProgress() {
                // The overall progress fraction is scaled to a percentage and truncated, e.g.
                // 0.427F gives 42.
                return (int) (Headset.getInstance().getOtaProgress().getOverallProgress() * 100.0F);
            }
        });

    }

    /**
     * The builder is set up once; a background thread then keeps reposting it with new progress
     * values until the tracker reports finished, and finally removes the notification.
     */
    public void showProgressNotification(final Context context, final int id, String title, String message, final int icon, final long delay, final ProgressTracker tracker) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(icon);
        builder.setTicker(title);
        builder.setContentTitle(title);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setPriority(2);
        builder.setOngoing(true);
        builder.setAutoCancel(true);

        final NotificationCompat.Builder finalBuilder = builder;
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        new Thread(new Runnable() {
            @Override
            public void run() {
                // The check runs before the first post, so a tracker that is already finished
                // shows nothing and goes straight to the cancel.
                while (!tracker.isFinished()) {
                    int progress = tracker.getProgress();
                    finalBuilder.setProgress(100, progress, false);
                    manager.notify(id, finalBuilder.build());
                    try {
                        // An interrupt is only logged, and the loop keeps polling.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Logger.debug("NotificationController", "sleep failure");
                    }
                }
                // This cancel is called from the worker thread directly rather than through
                // cancelNotification.
                manager.cancel(id);
            }
        }).start();
    }

    private void showFirmwareUpdateNotification(final Context context,
                                                String okActionIntentId,
                                                String cancelActionIntentId,
                                                FirmwareUpdateSelection selection,
                                                String title,
                                                String message,
                                                String okButtonTitle,
                                                String cancelButtonTitle) {

        // create a Bundle that will be used to transport FirmwareUpdateSelection into broadcast.
        Bundle bundle = new Bundle();
        // The selection rides in both the confirm and the dismiss broadcasts, so the receiver
        // knows which update the user answered.
        bundle.putParcelable("BUNDLE_FIRMWARE_UPDATE_SELECTION", selection);

        // create cancel intent
        Intent cancelIntent = new Intent(context, AppUpdaterReceiver.class);
        cancelIntent.setAction(cancelActionIntentId);
        cancelIntent.putExtras(bundle);
        // Request codes 21 and 22 separate cancel from confirm. The community notification also
        // uses code 22, but its intent targets another component, so they do not collide.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 21, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Intent okIntent = new Intent(context, AppUpdaterReceiver.class);
        okIntent.setAction(okActionIntentId);
        okIntent.putExtras(bundle);
        // The same confirm intent serves both the body tap and the positive button.
        PendingIntent okPendingIntent = PendingIntent.getBroadcast(context, 22, okIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_white_16dp);
        builder.setTicker(title);
        builder.setContentTitle(title);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setContentIntent(okPendingIntent);
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, cancelButtonTitle, cancelPendingIntent);
        builder.addAction(android.R.drawable.ic_menu_view, okButtonTitle, okPendingIntent);
        builder.setPriority(2);
        // Ongoing keeps the prompt from being swiped away, so it stays until a button, a body tap
        // or dismissUpdateNotification removes it.
        builder.setOngoing(true);
        builder.setAutoCancel(true);

        Notification notification = builder.build();
        // Posted under 103, replacing any outdated-headset or earlier firmware notice.
        NotificationManagerCompat.from(context).notify(103, notification);
    }

    /**
     * When doDismissNotification is true, this first broadcasts ACTION_CLOSE_SYSTEM_DIALOGS, which
     * asks the system to close the notification shade. It then always cancels id 103 on the main
     * thread.
     */
    public void dismissUpdateNotification(Context context, boolean doDismissNotification) {

        if (doDismissNotification) {
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }
        cancelNotification(103);
    }

    //*Rate your product notification*
    @Override
    public void showRatePrompt(HeadsetIdentity headsetIdentity) {

        Intent intent = new Intent(context, RateProductNotificationActionReceiver.class);
        intent.setAction("ACTION_RATE_PRODUCT");
        intent.putExtra("ARG_HEADSET_IDENTITY", headsetIdentity);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Adding the pid gives each headset product its own pending intent, because extras are
        // ignored when matching, e.g. pid 5 gives request code 28.
        int requestCode = headsetIdentity.pid + 23;
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        String productName = CapabilityManager.getInstance().getProductName(headsetIdentity.pid);

        String title = context.getString(R.string.notification_rate_your_product_title, productName);
        String message = context.getString(R.string.notification_rate_your_product_text);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_white_32dp);
        builder.setTicker(title);
        builder.setContentTitle(title);
        builder.setContentIntent(contentIntent);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setPriority(2);
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        // The id is also per product, e.g. pid 5 gives 1005, so prompts for different headsets
        // stay as separate notifications.
        NotificationManagerCompat.from(context).notify(headsetIdentity.pid + 1000, builder.build());
    }

    //*Sports Community notifications*
    public void showCommunityDisconnectedNotification(Context context, SportsCommunity sportsCommunity, SportsCommunityCredentials sportsCommunityCredentials) {

        String title = context.getString(R.string.settings_community_connections_disconnected_notification_title, sportsCommunity.name());
        String message = context.getString(R.string.settings_community_connections_disconnected_notification_message, sportsCommunityCredentials.getCommunityAccountName());

        // One notification per community, keyed by its database id, e.g. database id 3 gives
        // 2657545; dismissCommunityNotification derives the same value.
        int notificationId = sportsCommunity.getDatabaseId() + 2657542;
        Intent intentOpenSettings = SettingsActivity.createIntent(context, new SettingsScreen(SportCommunityConnectionsPreferenceFragment.class));
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 22, intentOpenSettings, PendingIntent.FLAG_UPDATE_CURRENT);
        Intent cancelIntent = new Intent(context, NotificationController.class);
        cancelIntent.setAction("ACTION_DISMISS");
        cancelIntent.putExtra("ARG_NOTIFICATION_ID", notificationId);
        // Using the notification id as the request code gives each community its own dismiss
        // intent with the right ARG_NOTIFICATION_ID.
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        builder.setSmallIcon(R.drawable.ic_notification_community_disconnected_32dp);
        builder.setTicker(title);
        builder.setContentTitle(title);

        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(message);
        builder.setStyle(bigTextStyle);
        builder.setContentText(message);
        builder.setContentIntent(pendingIntent);
        // Later sends ACTION_DISMISS back to this class, and onReceive cancels the id carried in
        // the extra.
        builder.addAction(android.R.drawable.ic_menu_close_clear_cancel, context.getString(R.string.dialog_button_later), cancelPendingIntent);
        builder.addAction(android.R.drawable.ic_menu_view, context.getString(R.string.dialog_button_yes), pendingIntent);
        // This notice is posted at priority 1, while the other builders in this class use 2.
        builder.setPriority(1);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        NotificationManagerCompat.from(context).notify(notificationId, builder.build());
    }

    public void dismissCommunityNotification(SportsCommunity sportsCommunity) {

        int notificationId = sportsCommunity.getDatabaseId() + 2657542;
        cancelNotification(notificationId);
    }

    /**
     * The cancel is posted to the main thread, so it returns before the notification is actually
     * removed.
     */
    public void cancelNotification(final int notificationId) {
        // cancel in main thread
        handler.post(new Runnable() {
            @Override
            public void run() {
                notificationManager.cancel(notificationId);
            }
        });
    }

    /**
     * Polled by the thread in showProgressNotification: isFinished ends the loop and getProgress
     * supplies a value from 0 to 100.
     */
    private interface ProgressTracker {
        boolean isFinished();

        int getProgress();
    }

    /**
     * Bridges the asynchronous bind: it keeps the notification given before bindService and, once
     * connected, records the service in the outer field and starts keep-alive with it.
     */
    private class KeepAliveConnection implements ServiceConnection {

        private Notification notification;

        public void setNotification(Notification notification) {
            this.notification = notification;
        }

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            Logger.debug("KeepAliveService ", "onServiceConnected");

            // The binder is cast to KeepAliveService.LocalBinder, so the service must run in this
            // process.
            keepAliveService = (((KeepAliveService.LocalBinder) binder).getService());
            // Uses the workout notification id, so the data listener's later posts replace this
            // same notification.
            keepAliveService.startKeepAlive(978234789, notification);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clearing the field makes the next showWorkoutNotification bind again, and lets the
            // stop path skip the unbind.
            keepAliveService = null;
        }
    }
}
