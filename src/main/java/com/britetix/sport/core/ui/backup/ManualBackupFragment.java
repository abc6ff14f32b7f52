/*
 * Runs a manual backup from one button and offers the finished zip file through the system share
 * sheet. Starting a backup writes the current time as the last-backup timestamp right away and
 * keeps the earlier value in pendingBackupId. The callback and onActivityResult put that earlier
 * value back when the backup reports an error or when the shared URI does not match
 * GenericFileProvider's current URI. The label therefore ends up showing the new time only when
 * both checks pass.
 */
package com.britetix.sport.core.ui.backup;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.UptimeClock;

public class ManualBackupFragment extends TrackedFragment {

    private ProgressBar progressBar;
    private TextView button;
    private BackupManager2 backupManager;
    private Handler handler;
    private TextView lastBackupView;
    private Uri backupUri;
    /**
     * Stays -1 until the first backup starts. After that it holds the timestamp that was current
     * before the latest start, which is used for rolling back.
     */
    private long pendingBackupId = -1;

    public static ManualBackupFragment newInstance() {
        ManualBackupFragment fragment = new ManualBackupFragment();
        return fragment;
    }

    public ManualBackupFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_manual_backup, container, false);
        getActivity().setTitle(R.string.title_activity_manual_backup);
        handler = new Handler();
        backupManager = new BackupManager2(App.getAppContext(), handler);

        progressBar = (ProgressBar) v.findViewById(R.id.progress);
        final TextView status = (TextView) v.findViewById(R.id.status);
        button = (TextView) v.findViewById(R.id.button);
        lastBackupView = (TextView) v.findViewById(R.id.lastbackup);

        refreshLastBackupLabel();

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBackup();
            }
        });
        return v;
    }

    private void refreshLastBackupLabel() {
        lastBackupView.setText(BackupManager2.describeLastBackup(getActivity()));
    }

    private void startBackup() {
        // The old timestamp is saved before it is overwritten so that the failure paths below can
        // restore it; swapping these two lines would lose it.
        pendingBackupId = BackupManager2.getLastBackupTimestamp();
        BackupManager2.setLastBackupTimestamp(UptimeClock.wallTimeMillis());
        // The button stays disabled until onFileReady or onFinished runs. backupUri is cleared so
        // onActivityResult cannot match a URI from an earlier run.
        setBackupButtonEnabled(false);
        backupUri = null;

        backupManager.startBackup(new BackupManager2.BackupCallback() {
            @Override
            public void onFileReady(Uri uri, long bytes) {
                // The callback can arrive after the fragment is detached. In that case the UI is
                // left alone, and the timestamp written in startBackup stays in place.
                if (getActivity() == null) return;
                refreshLastBackupLabel();
                setBackupButtonEnabled(true);
                progressBar.setVisibility(View.GONE);
                backupUri = uri;
                if (uri != null) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("application/zip");
                    share.putExtra(Intent.EXTRA_STREAM, uri);
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // Size in whole mebibytes, truncated: 5,500,000 bytes gives 5,500,000 /
                    // 1,048,576 = 5.
                    int size = (int) (bytes / (1024 * 1024));
                    String title = String.format(AppLocale.getLocale(), getActivity().getString(R.string.manual_backup_sharing_fmt_title), size);
                    Intent shareIntent = AppUtils.createShareIntent(getContext(), share, title);
                    // 1042 is the request code that onActivityResult checks for.
                    startActivityForResult(shareIntent, 1042);
                }
            }

            @Override
            public void onProgress(long progress, long max) {
                if (getActivity() == null) return;
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // Both max and progress are narrowed to int, so the bar reads correctly only while
                // both values fit in an int.
                progressBar.setMax((int) max);
                progressBar.setProgress((int) progress);
            }

            @Override
            public void onFinished() {
                // The timestamp is rolled back before the detach check, so it is restored even
                // when no UI remains.
                BackupManager2.setLastBackupTimestamp(pendingBackupId);
                if (getActivity() == null) return;
                setBackupButtonEnabled(true);
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getActivity(), getActivity().getString(R.string.manual_backup_error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Success is judged by comparing the shared URI with GenericFileProvider.getCurrentUri(),
        // not by resultCode. A null on either side counts as no backup.
        if (requestCode == 1042) {
            Uri currentUri = GenericFileProvider.getCurrentUri();
            if (backupUri != null && currentUri != null && backupUri.equals(currentUri)) {
                Toast.makeText(getActivity(), R.string.manual_backup_success, Toast.LENGTH_SHORT).show();
                getActivity().onBackPressed();
            } else {
                Toast.makeText(getActivity(), R.string.manual_backup_no_backup_made, Toast.LENGTH_SHORT).show();
                // Undoes the early timestamp from startBackup and shows the earlier value again.
                BackupManager2.setLastBackupTimestamp(pendingBackupId);
                refreshLastBackupLabel();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void setBackupButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
        // The disabled look uses the alpha supplied by ViewUtils; the enabled look uses full
        // opacity.
        button.setAlpha(enabled ? 1f : ViewUtils.getDisabledAlpha(button.getContext()));
    }

}
