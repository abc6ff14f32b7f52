package com.britetix.sport.core.ui.format;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Dialog utility methods.
 */

public class DialogUtils {

  /**
   * Show a standard alert message with an Ok button.
   */
  public static void showAlert(Context context, int title, int msg) {
    showAlert(context, context.getString(title), context.getString(msg));
  }

  /**
   * Show a standard alert message with an Ok button.
   */
  public static void showAlert(Context context, CharSequence title, CharSequence message) {
    AlertDialog.Builder builder = new AlertDialog.Builder(context);
    builder.setTitle(title);
    builder.setMessage(message);
    builder.setCancelable(true);
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Do nothing
      }
    });
    showBuilderDialog(builder);
  }

  /**
   * Build the dialog from the builder and show it attached to its activity.
   *
   * @see #showAndAttach(Dialog)
   */
  public static void showBuilderDialog(AlertDialog.Builder builder) {
    AlertDialog alert = builder.create();
    showAndAttach(alert);
  }

  /**
   * Shows the dialog and adds a hidden view to it that dismisses the dialog when the hosting
   * activity is destroyed.
   */
  public static void showAndAttach(Dialog alert) {
    // The dialog must be shown before addContentView, because its window content is only set up by
    // show().
    alert.show();
    alert.addContentView(new DialogHostLayout(alert.getContext(), alert),
                         DialogHostLayout.wrapParams);
  }

  /**
   * Hidden view that lives in the dialog's window and only exists to tie the dialog's life to the
   * activity it belongs to.
   */
  @SuppressLint("ViewConstructor")
  private static class DialogHostLayout extends FrameLayout
      implements Application.ActivityLifecycleCallbacks {

    public static final ViewGroup.LayoutParams wrapParams =
        new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    private Dialog dialog;

    public DialogHostLayout(Context context, Dialog dialog) {
      super(context);
      this.dialog = dialog;
      setVisibility(View.GONE);
    }

    private void dismissIfFinished(Activity activity) {
      // Dismisses only when the activity is really finishing. The field is then cleared, so a
      // later callback for the same activity would meet a null dialog.
      if (dialog.isShowing() && (activity.isFinishing() || activity.isDestroyed())) {
        dialog.dismiss();
        dialog = null;
      }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
      // Check if the destroyed activity is our host activity
      if (activity == findActivity(getContext())) {
        // Dismiss the dialog to avoid window leak
        dismissIfFinished(activity);
      }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      // Not used
    }

    @Override
    public void onActivityStarted(Activity activity) {
      // Not used
    }

    @Override
    public void onActivityResumed(Activity activity) {
      // Not used
    }

    @Override
    public void onActivityPaused(Activity activity) {
      // Not used
    }

    @Override
    public void onActivityStopped(Activity activity) {
      // Not used
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
      // Not used
    }

    @Override
    protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      Activity activity = findActivity(getContext());
      if (activity != null) {
        // Register to get notified when the activity is destroyed
        activity.getApplication().registerActivityLifecycleCallbacks(this);
      }
    }

    @Override
    protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      Activity activity = findActivity(getContext());
      if (activity != null) {
        // Unregister the lifecycle callbacks
        activity.getApplication().unregisterActivityLifecycleCallbacks(this);
      }
    }

    /**
     * Finds the base activity for the given context.
     *
     * @param context the context to find the base activity for.
     * @return the base activity, or null if there is none.
     */
    private static Activity findActivity(Context context) {
      if (context == null) {
        return null;
      }
      if (context instanceof Activity) {
        return (Activity) context;
      }
      if (context instanceof ContextWrapper) {
        ContextWrapper contextWrapper = (ContextWrapper) context;
        return findActivity(contextWrapper.getBaseContext());
      }
      return null;
    }
  }
}
