/*
 * Static watcher on the headset connection status. init subscribes stateListener, and the first
 * MISSING or OUTDATED report sets checked and asks AppUpdateChecker for the service version. The
 * answer is posted to the main thread, where prompt shows the install or update dialog on the
 * current activity. The checked flag blocks further checks until resetCheckState runs or a missing
 * activity clears it.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.versioncheck.AppUpdateChecker;
import com.britetix.sport.core.model.versioncheck.AppVersion;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Collections;

/**
 * Offers to install or update the headset service app when the headset reports it missing or
 * outdated: fetches the service version from the version server and, on the user's yes, downloads
 * it. Checks once until resetCheckState().
 */
public final class BritetixServiceUpdater {

    /**
     * Posts the checker's results to the main thread, where the dialogs are shown.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set on the first qualifying report. It stays set after a failed check or a null version, so
     * no further prompt appears until resetCheckState runs.
     */
    private static boolean checked;

    private static final ValueUpdateListener stateListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            // Asks for delivery on the main thread, so onUpdate and the posted prompt read and
            // write checked on the same thread.
            return true;
        }

        @Override
        public void onUpdate(SessionMetrics metrics) {
            // Reports without the status value, and states other than the two service states,
            // leave checked untouched. Example: OUTDATED while unchecked calls
            // checkForUpdate(true), which picks the old-version dialog texts.
            if (metrics.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
                IHeadsetData.STATE state = metrics.getHeadsetConnectionState();
                if (!checked && (state == IHeadsetData.STATE.BRITETIX_SERVICE_MISSING
                        || state == IHeadsetData.STATE.BRITETIX_SERVICE_OUTDATED)) {
                    checked = true;
                    checkForUpdate(state == IHeadsetData.STATE.BRITETIX_SERVICE_OUTDATED);
                }
            }
        }
    };

    private BritetixServiceUpdater() {
    }

    public static void init(Context context) {
        ModelRegistry.dataManager.subscribeWithValueTypes(stateListener,
                Collections.singleton(ValueType.HEADSET_CONNECTION_STATUS));
    }

    public static void resetCheckState() {
        checked = false;
    }

    private static void checkForUpdate(final boolean outdated) {
        new AppUpdateChecker().checkHeadsetServiceUpdate(new AppUpdateChecker.UpdateListener() {
            @Override
            public void onResult(final AppVersion version) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null version ends the check without a dialog, and checked stays set.
                        if (version != null) {
                            prompt(outdated, version);
                        }
                    }
                });
            }

            @Override
            public void onFailure() {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The error dialog needs a current activity; with none, the failure is
                        // dropped and checked stays set.
                        Activity activity = App.getCurrentActivity();
                        if (activity != null) {
                            new AlertDialog.Builder(activity)
                                    .setMessage(R.string.dialog_britetix_service_communication_error)
                                    .setPositiveButton(android.R.string.ok, null).show();
                        }
                    }
                });
            }
        });
    }

    private static void prompt(boolean outdated, final AppVersion version) {
        final Activity activity = App.getCurrentActivity();
        if (activity == null) {
            // no screen to ask on; ask again on the next state report
            checked = false;
            return;
        }
        Logger.debug("BritetixServiceUpdater", "Offering headset service " + version);
        new AlertDialog.Builder(activity)
                .setTitle(outdated ? R.string.dialog_britetix_service_old_title : R.string.dialog_britetix_service_title)
                .setMessage(outdated ? R.string.dialog_britetix_service_old_message : R.string.dialog_britetix_service_message)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The download starts from the activity captured when the dialog was
                        // built; outdated only chose the dialog texts.
                        new AppUpdateChecker().downloadUpdate(activity, "BritetixService.apk", version.getDownloadUrl(),
                                R.string.notification_britetix_service_title, R.string.notification_britetix_service_downloading);
                    }
                })
                .setNegativeButton(android.R.string.no, null)
                .show();
    }
}
