/*
 * Routes notification button presses and the update-check alarm by intent action. The app update
 * check runs asynchronously and only logs its outcome. Each firmware action reads a
 * FirmwareUpdateSelection extra and reports the user's choice to the FirmwareUpdateScheduler
 * singleton; some then open the update screen or ask the headset to download. Any other action
 * only reads the extra.
 */
package com.britetix.sport.core.ui.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britetix.sport.core.model.versioncheck.AppUpdateChecker;
import com.britetix.sport.core.model.versioncheck.AppVersion;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateScheduler;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.ui.FirmwareUpdateActivity;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.Logger;

/**
 * Handles the buttons of the firmware notifications and the alarm of UpdateCheckScheduler.
 */
public class AppUpdaterReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        String action = intent.getAction();
        if ("ACTION_UPDATE_APP_CHECK".equals(action)) {
            // The result can arrive after onReceive has returned, and both callbacks only log.
            new AppUpdateChecker().checkForUpdate(context, new AppUpdateChecker.UpdateListener() {
                @Override
                public void onResult(AppVersion result) {
                    // A null result means no newer version was found.
                    Logger.info("AppUpdaterReceiver", "update check: " + (result != null ? "update available" : "up to date"));
                }

                @Override
                public void onFailure() {
                    Logger.warn("AppUpdaterReceiver", "update check failed");
                }
            });
            // Returns here so that the update-check action never reads the firmware selection
            // extra.
            return;
        }
        // Read once for all firmware actions. The language-download confirmation needs it to be
        // present, because it calls selection.getInfo().
        FirmwareUpdateSelection selection = intent.getParcelableExtra("BUNDLE_FIRMWARE_UPDATE_SELECTION");
        if ("ACTION_UPDATE_FIRMWARE_VERSION_INSTALL_CONFIRM".equals(action)) {
            // The update screen shows the install guide and asks for the EULA first.
            FirmwareUpdateScheduler.getInstance().onUpdateDismissed(selection);
            // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an Activity.
            context.startActivity(FirmwareUpdateActivity.createIntent(context, selection).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if ("ACTION_UPDATE_FIRMWARE_LANGUAGE_DOWNLOAD_CONFIRM".equals(action)) {
            FirmwareUpdateScheduler.getInstance().onUpdateDismissed(selection);
            // Over the air the headset downloads the chosen language, and the install notification follows;
            // otherwise the update screen opens the support page.
            if (selection.getInfo().supportsOta) {
                Headset.getInstance().requestFirmwareUpdate(selection);
            } else {
                context.startActivity(FirmwareUpdateActivity.createIntent(context, selection).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } else if ("ACTION_UPDATE_FIRMWARE_VERSION_INSTALL_DISMISS".equals(action)) {
            // Dismissing the install offer defers the selection instead of marking it dismissed.
            FirmwareUpdateScheduler.getInstance().onUpdateDeferred(selection);
        } else if ("ACTION_UPDATE_FIRMWARE_LANGUAGE_DOWNLOAD_DISMISS".equals(action)) {
            // Counts the language offer, which notifyLanguageUpdate reads
            FirmwareUpdateScheduler.getInstance().onUpdateFailed(selection);
        }
    }
}
