/*
 * Runs the backup and restore screen: the manual backup button opens a separate backup screen, and
 * the restore button starts a pick, confirm and restore sequence. Restore goes through
 * startRestorePicker, then onActivityResult with request code 1042, then an optional storage
 * permission request for file URIs, then confirmRestore. performRestore runs last, and its
 * callbacks drive the progress bar. The button container is dimmed and disabled when picking
 * starts and re-enabled on cancel, empty result, rejection or restore failure. A successful
 * restore ends by restarting the app through RestartHelperActivity in a fresh task.
 */
package com.britetix.sport.core.ui.support;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.britetix.sport.App;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.backup.BackupManager2;
import com.britetix.sport.core.ui.backup.ManualBackupFragment;
import com.britetix.sport.core.ui.backup.RestartHelperActivity;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ViewUtils;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.util.AppUtils;
import com.britetix.sport.util.Logger;

import java.util.Observable;
import java.util.Observer;

/**
 * Layout and title come from LayoutFragment through the arguments set in newInstance.
 */
public class BackupRestoreFragment extends LayoutFragment {
    /**
     * These fields are assigned only in onViewCreated, so the restore methods rely on the view
     * having been created.
     */
    private Handler handler;
    private BackupManager2 backupManager;
    private ProgressBar progressBar;
    private View buttonContainer;

    private void startRestorePicker() {
        // The buttons stay disabled until the picker result, the dialog or the restore outcome
        // re-enables them.
        setButtonsEnabled(false);
        // start picker to get content matching the zip mime pattern
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("application/zip");
        // 1042 must match the request code checked in onActivityResult.
        startActivityForResult(pickIntent, 1042);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == 1042) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    // Only file-scheme URIs need storage permission here; other schemes go
                    // straight to confirmation.
                    if ((data.getData().getScheme().equals("file")) && (!(PermissionHandlerFactory.getInstance().hasStoragePermission()))) {
                        // Confirmation continues only if the observer sees the permission granted.
                        PermissionHandlerFactory.getInstance().requestStoragePermission(new Observer() {
                            @Override
                            public void update(Observable o, Object arg) {
                                if (PermissionHandlerFactory.getInstance().hasStoragePermission()) {
                                    confirmRestore(data);
                                }
                            }
                        });
                    } else {
                        confirmRestore(data);
                    }
                } else {
                    // An OK result without a URI counts as a failed pick, so the buttons come back
                    // and an error toast is shown.
                    setButtonsEnabled(true);
                    Toast.makeText(getActivity(), R.string.manual_restore_error, Toast.LENGTH_SHORT).show();
                }
            } else {
                //reenable buttons, not a successful item picking
                setButtonsEnabled(true);
                super.onActivityResult(requestCode, resultCode, data);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without Google services, the automatic backup description is hidden.
        if (!AppUtils.isGoogleEnabled(getContext())) {
            View autoBackupDescrContainer = view.findViewById(R.id.autoBackupDescrContainer);
            autoBackupDescrContainer.setVisibility(View.GONE);
        }

        final TextView manBackupBtn = (TextView) view.findViewById(R.id.btnManBackup);
        final TextView manRestoreBtn = (TextView) view.findViewById(R.id.btnManRestore);

        TextView lastBackup = (TextView) view.findViewById(R.id.lastbackup);
        lastBackup.setText(BackupManager2.describeLastBackup(getActivity()));

        // A Handler built with no arguments binds to the current thread's looper, here the main
        // thread, and is handed to the backup manager.
        handler = new Handler();
        backupManager = new BackupManager2(App.getAppContext(), handler);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        buttonContainer = view.findViewById(R.id.buttonContainer);

        manBackupBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showFragment(ManualBackupFragment.newInstance());
            }
        });

        manRestoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startRestorePicker();
            }
        });

    }

    /**
     * The keys layout_id and TITLE_id must match the ones LayoutFragment reads.
     */
    public static BackupRestoreFragment newInstance(int layout_id, int title_id) {
        BackupRestoreFragment fragment = new BackupRestoreFragment();
        Bundle args = new Bundle();
        args.putInt("layout_id", layout_id);
        args.putInt("TITLE_id", title_id);
        fragment.setArguments(args);
        return fragment;
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace( R.id.container, fragment);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    private void confirmRestore(final Intent data) {
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(getActivity());
        builder.setIcon(R.drawable.ic_backup_restore_black_48dp);
        builder.setTitle(R.string.manual_restore_confirmation_dialog_title);
        builder.setMessage(R.string.manual_restore_confirmation_dialog_message);
        builder.setPositiveButton(R.string.manual_restore_confirmation_dialog_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Progress starts at 5 of 100 so the bar is visibly non-empty before the first
                // onProgress call rescales it.
                performRestore(data.getData());
                progressBar.setMax(100);
                progressBar.setProgress(5);
                progressBar.setVisibility(View.VISIBLE);
            }
        });
        builder.setNegativeButton(R.string.manual_restore_confirmation_dialog_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                setButtonsEnabled(true);
                progressBar.setVisibility(View.GONE);
            }
        });
        // Not cancelable, so only the two buttons can close the dialog, and each of them sets the
        // button state.
        builder.setCancelable(false);
        DialogUtils.showBuilderDialog(builder);
    }


    private void setButtonsEnabled(final boolean enabled) {
        buttonContainer.setEnabled(enabled);
        // The disabled state is shown with an alpha from ViewUtils; the container is fully opaque
        // when enabled.
        float alpha = enabled ? 1.0f : ViewUtils.getDisabledAlpha(getActivity());
        buttonContainer.setAlpha(alpha);
    }

    private void performRestore(Uri uri) {
        backupManager.startRestore(uri, new BackupManager2.BackupCallback() {
            @Override
            public void onFileReady(Uri uri, long fileSize) {
                //restore is finished, clean up and restart
                Context ctx = getActivity();
                if (ctx != null) {
                    //Context not null, the button previously was disabled.
                    setButtonsEnabled(true);
                    progressBar.setVisibility(View.GONE);
                } else {
                    ctx = App.getAppContext();
                }
                Logger.debug("Phoenix restart", "bye bye - over to RestartHelper");
                // NEW_TASK is required to start from the application context, and CLEAR_TASK
                // removes the existing task so the app starts over on the restored data.
                ctx.startActivity(new Intent(App.getAppContext(), RestartHelperActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            }

            @Override
            public void onProgress(long count, long total) {
                if (getActivity() == null) {
                    return;
                }
                if (progressBar.getVisibility() != View.VISIBLE) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The bar is rescaled to the reported total on each call; for example, count 512
                // of total 2048 shows a quarter full.
                progressBar.setMax((int) total);
                progressBar.setProgress((int) count);
            }

            @Override
            public void onFinished() {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.manual_restore_error, Toast.LENGTH_SHORT).show();
                    setButtonsEnabled(true);
                    progressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
