/*
 * Handles the Yes button of the new-version dialog by downloading the offered release. It reads
 * the download URL from the AppVersion held by the result runnable and hands it to the checker,
 * together with the fragment's activity and the notification strings.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.DialogInterface;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.AppUpdateChecker;

class NavigationDrawerFragment$InstallClickListener implements DialogInterface.OnClickListener {

    final NavigationDrawerFragment$UpdateResultRunnable resultRunnable;

    NavigationDrawerFragment$InstallClickListener(NavigationDrawerFragment$UpdateResultRunnable updateresultrunnable) {
        this.resultRunnable = updateresultrunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        NavigationDrawerFragment$UpdateCheckListener updatecheck =
                this.resultRunnable.listener;
        // This is the same checker instance created in checkForUpdates and carried through the
        // listener, not a fresh one.
        AppUpdateChecker appupdatechecker = updatecheck.checker;
        Activity activity = updatecheck.fragment.getActivity();
        String s = this.resultRunnable.version.getDownloadUrl();
        appupdatechecker.downloadUpdate(activity, "FitnessCompanion.apk", s, R.string.app_name, R.string.notification_britetix_sport_downloading);
    }
}
