/*
 * Runs on the UI thread once an update check returns, and dismisses the progress dialog before
 * anything else. A null AppVersion means there is no newer release and produces a toast. Otherwise
 * a cancelable dialog asks whether to install, and Yes passes this runnable to
 * NavigationDrawerFragment$InstallClickListener, which reads the version and listener back from
 * it.
 */
package com.britetix.sport.core.ui;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.AppVersion;
import com.britetix.sport.core.ui.format.DialogUtils;

class NavigationDrawerFragment$UpdateResultRunnable implements Runnable {

    final NavigationDrawerFragment$UpdateCheckListener listener;
    final AppVersion version;

    NavigationDrawerFragment$UpdateResultRunnable(NavigationDrawerFragment$UpdateCheckListener updatecheck, AppVersion appversion) {
        this.listener = updatecheck;
        this.version = appversion;
    }

    @Override
    public void run() {
        this.listener.progressDialog.dismiss();
        if (this.version == null) {
            // The literal 1 is the value of Toast.LENGTH_LONG.
            Toast.makeText(this.listener.fragment.getActivity(), R.string.notification_britetix_sport_no_updates, 1).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.listener.fragment.getActivity());
            builder.setTitle(R.string.notification_britetix_sport_new_version);
            builder.setMessage(R.string.notification_britetix_sport_do_you_want_to_install_now);
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.dialog_button_yes, new NavigationDrawerFragment$InstallClickListener(this));
            // No only lets the dialog close, since AlertDialog dismisses itself when any of its
            // buttons is pressed.
            builder.setNegativeButton(R.string.dialog_button_no, new android.content.DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                }
            });
            DialogUtils.showBuilderDialog(builder);
        }
    }
}
