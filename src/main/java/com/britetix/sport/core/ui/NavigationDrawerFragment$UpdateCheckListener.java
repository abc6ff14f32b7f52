/*
 * Receives the outcome of an update check started from the drawer. It keeps the fragment, its
 * progress dialog and the checker so that later steps can reach them. A result goes to
 * NavigationDrawerFragment$UpdateResultRunnable on the UI thread, while a failure dismisses the
 * dialog and shows a network-error toast here.
 */
package com.britetix.sport.core.ui;

import android.app.ProgressDialog;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.versioncheck.AppUpdateChecker;
import com.britetix.sport.core.model.versioncheck.AppVersion;

class NavigationDrawerFragment$UpdateCheckListener implements AppUpdateChecker.UpdateListener {

    final NavigationDrawerFragment fragment;
    final ProgressDialog progressDialog;
    final AppUpdateChecker checker;

    NavigationDrawerFragment$UpdateCheckListener(NavigationDrawerFragment navigationdrawerfragment, ProgressDialog progressdialog, AppUpdateChecker appupdatechecker) {

        fragment = navigationdrawerfragment;
        progressDialog = progressdialog;
        checker = appupdatechecker;
    }

    @Override
    public void onResult(final AppVersion version) {
        // A null version also takes this path, because the runnable decides between the no-update
        // and install cases.
        fragment.getActivity().runOnUiThread(new NavigationDrawerFragment$UpdateResultRunnable(this, version));
    }

    @Override
    public void onFailure() {
        progressDialog.dismiss();
        Toast.makeText(fragment.getActivity(), R.string.notification_britetix_network_error, Toast.LENGTH_LONG).show();
    }


}
