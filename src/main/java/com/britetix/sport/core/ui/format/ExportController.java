/*
 * Runs an export of one session or of all sessions of one type, shows its progress in a dialog and
 * hands the resulting zip file to a share chooser. The constructor builds the progress dialog and
 * registers a local broadcast receiver at once; startExport then shows the dialog and starts the
 * shared exporter. Progress broadcasts move the bar, and the exporter's listener callbacks close
 * the dialog, unregister the receiver and release the exporter on either outcome. Cancelling the
 * dialog asks the exporter to cancel, after which a finished-with-CANCELLED callback shows a toast
 * instead of the failure dialog.
 */
package com.britetix.sport.core.ui.format;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.britetix.sport.R;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.export.IExportManagerListener;
import com.britetix.sport.core.model.export.SessionExporterFactory;
import com.britetix.sport.util.AppUtils;

import java.io.File;

/**
 * A class which exports session(s) data to a file and shares the export via email.
 */
public class ExportController {
  private final Context context;
  /**
   * -1 marks an export by session type rather than by a single id; startExport branches on it.
   */
  private final long sessionId;
  /**
   * Null when a single session id is exported.
   */
  private final Database.SESSION_TYPE sessionType;
  private final SessionExporterFactory.FORMAT format;

  private final ProgressDialog progressDialog;
  /**
   * Registered in the constructor and unregistered only inside the two listener callbacks, so it
   * stays registered until the exporter reports back.
   */
  private BroadcastReceiver progressReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      if ("ACTION_ON_EXPORT_PROGRESS_UPDATE".equals(intent.getAction())) {
        // The value is used directly as the bar position on a 0 to 100 scale; a broadcast without
        // the extra moves the bar to 0.
        int progress = intent.getIntExtra("Progress_broadcast", 0);
        updateProgress(progress);
      }
    }
  };

  /**
   * Listener which shares the export on success and reports failure or cancellation otherwise.
   */
  private IExportManagerListener exportListener = new IExportManagerListener() {

    @Override
    public void onExportFileReady(long id, String zipPath) {
      // Dismissing, unregistering and releasing come before sharing so the export's resources are
      // freed whether or not the chooser starts.
      progressDialog.dismiss();
      unregisterProgressReceiver();
      ModelRegistry.exporter.release();
      shareExport(zipPath, context);
    }

    @Override
    public void onExportFinished(long id, Status status) {
      progressDialog.dismiss();
      unregisterProgressReceiver();
      ModelRegistry.exporter.release();
      // Every status other than CANCELLED is reported with the failure dialog.
      if (status != Status.CANCELLED) {
        // We have failed.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(R.string.exporting_progress_head);
        dialogBuilder.setMessage(R.string.exporting_failed_text);
        dialogBuilder.setIcon(R.drawable.ic_error_red_24dp);
        // Shown through the builder directly, without an OK button and without the
        // activity-destroy handling used elsewhere.
        dialogBuilder.show();
      }
      else {
        // We have been cancelled
        Toast.makeText(context, R.string.exporting_cancelled_text, Toast.LENGTH_SHORT).show();
      }
    }

  };

  private void unregisterProgressReceiver() {
    LocalBroadcastManager.getInstance(context).unregisterReceiver(progressReceiver);
  }

  private DialogInterface.OnCancelListener cancelListener = new DialogInterface
      .OnCancelListener() {
    @Override
    public void onCancel(DialogInterface dialog) {
      // Runs when the user backs out of the progress dialog; cleanup is left to the listener
      // callbacks.
      ModelRegistry.exporter.cancel();
    }
  };

  public ExportController(Context ctx, Database.SESSION_TYPE sessionType,
                          SessionExporterFactory.FORMAT format) {
    // Exports every session of the given type; the -1 id selects that branch in startExport.
    this(ctx, -1L, sessionType, format);
  }

  public ExportController(Context ctx, long sessionId, SessionExporterFactory.FORMAT format) {
    // Exports just one session; the session type stays null.
    this(ctx, sessionId, null, format);
  }

  private ExportController(Context ctx, long sessionId, Database.SESSION_TYPE sessionType,
                           SessionExporterFactory.FORMAT format) {
    this.context = ctx;
    this.sessionId = sessionId;
    this.sessionType = sessionType;
    this.format = format;

    progressDialog = new ProgressDialog(ctx);
    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
    // Progress values are read as percentages, and setProgressNumberFormat(null) hides the numeric
    // count under the bar.
    progressDialog.setMax(100);
    progressDialog.setProgressNumberFormat(null);
    progressDialog.setCancelable(true);
    progressDialog.setTitle(com.britetix.sport.R.string.exporting_progress_head);
    progressDialog.setMessage(this.context.getResources()
                                  .getString(com.britetix.sport.R.string.exporting_progress_text));
    // Registering here, before startExport, means no early progress broadcast is missed, but the
    // receiver also stays registered if startExport is never called.
    LocalBroadcastManager.getInstance(ctx)
        .registerReceiver(progressReceiver, new IntentFilter("ACTION_ON_EXPORT_PROGRESS_UPDATE"));

  }

  /**
   * Calling this more than once starts another export while the same receiver and dialog are
   * reused.
   */
  public void startExport() {
    progressDialog.show();
    progressDialog.setOnCancelListener(cancelListener);
    // The exporter is started before either export call is issued.
    ModelRegistry.exporter.start(null);
    // For example, new ExportController(ctx, 42L, format) exports session 42, while the type
    // constructor passes -1 and takes the else branch.
    if (sessionId != -1) {
      ModelRegistry.exporter.exportSessionById(sessionId, exportListener, format, null);
    }
    else {
      ModelRegistry.exporter.exportSessionsByType(sessionType, exportListener, format, null);
    }
  }

  private void updateProgress(int totalProgressTime) {
    // Update the progress bar.
    progressDialog.setProgress(totalProgressTime);
  }


  /**
   * The file must lie in a path covered by the "com.britetix.sport.backup" FileProvider, otherwise
   * getUriForFile throws. The read grant lets the receiving app open the URI.
   */
  private static Intent createShareIntent(File file, Context ctx) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("application/zip");
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The authority string has to match the FileProvider entry declared for the app.
    Uri uri = FileProvider.getUriForFile(ctx, "com.britetix.sport.backup", file);
    intent.putExtra(Intent.EXTRA_STREAM, uri);
    intent.putExtra(Intent.EXTRA_SUBJECT, ctx.getString(R.string.email_subject));
    intent.putExtra(Intent.EXTRA_TEXT, ctx.getString(R.string.email_body));
    return intent;
  }


  /**
   * Static, so a zip path produced elsewhere can be shared the same way.
   */
  public static void shareExport(String zipPath, Context ctx) {
    Intent intent = createShareIntent(new File(zipPath), ctx);
    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    // The plain send intent is passed through AppUtils with the export_mail title, and the intent
    // it returns is the one started.
    intent = AppUtils.createShareIntent(ctx, intent, ctx.getString(R.string.export_mail));
    ctx.startActivity(intent);
  }

}
