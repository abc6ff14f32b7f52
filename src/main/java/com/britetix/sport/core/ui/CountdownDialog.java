/*
 * A frameless, undimmed dialog fragment that shows the workout countdown and reports start clicks
 * and cancels to its hosting context. While resumed it subscribes to the session controller, but
 * only if the session is in COUNTDOWN_START or COUNTDOWN_COUNTING; otherwise it hides the
 * countdown and dismisses itself. Session updates drive the view: during counting they set
 * progress and the displayed digit, and STARTING dismisses the dialog.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.ui.view.CountdownView;
import com.britetix.sport.core.ui.view.WorkoutButtonPanel;
import com.britetix.sport.util.Logger;

/**
 * Countdown Dialog View that shows the Countdown for a Workout Session.
 */
public class CountdownDialog extends AttachOnceFragment {

  /**
   * Listener for {@link CountdownDialog}.
   */
  public interface CountdownListener {

    /**
     * On start countdown button clicked.
     *
     * @param dialog
     *          the countdown dialog
     *
     * @see SessionState#COUNTDOWN_COUNTING
     */
    void onStartClicked(CountdownDialog dialog);

    /**
     * On countdown cancelled.
     *
     * @param sessionCountdown
     *          the countdown dialog
     */
    void onCancelled(CountdownDialog sessionCountdown);
  }

  /**
   * Create a instance of the CountdownDialog.
   *
   * @return the instance of the CountdownDialog
   */
  public static CountdownDialog newInstance() {
    return new CountdownDialog();
  }

  private CountdownListener listener;

  private CountdownView countdownView;

  @Override public void onCancel(final DialogInterface dialog) {
    super.onCancel(dialog);

    // The listener is cleared in onDetach, so a cancel arriving after detach is dropped.
    if (listener != null) {
      listener.onCancelled(this);
    }
  }

  @Override public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.setStyle(STYLE_NO_FRAME, R.style.CountdownDialog);
  }

  @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
      final Bundle savedInstanceState) {

    final LayoutInflater mInflater = LayoutInflater.from(getActivity());
    final View view;

    view = mInflater.inflate(R.layout.layout_countdown_dialog, container, false);

    WorkoutButtonPanel startPanel = (WorkoutButtonPanel) view.findViewById(R.id.workoutButtonPanel);
    // Only button 1 is made visible, so every click on the panel is treated as the start request.
    startPanel.setVisibleButtons(new int[]{1}).setOnButtonClickListener(
        new WorkoutButtonPanel.OnButtonClickListener() {

          @Override public void onButtonClick(final WorkoutButtonPanel sender, final int buttonId) {

            //it is start button only:
            if (listener != null) {
              listener.onStartClicked(CountdownDialog.this);
            }
          }
        });

    countdownView = (CountdownView) view.findViewById(R.id.countdownView);

    return view;
  }

  @Override public void onDetach() {
    super.onDetach();
    // Dropping the reference keeps later clicks or cancels from calling back into a detached
    // activity; both callbacks check for null.
    listener = null;
  }

  @Override public void onPause() {
    // Unsubscribing here mirrors the subscribe in onResume, so no updates reach the views while
    // the fragment is paused.
    ModelRegistry.sessionController.unsubscribe(sessionListener);

    super.onPause();
  }

  @Override public void onResume() {
    super.onResume();

    SessionState state = ModelRegistry.sessionController.getState();

    // The session may have moved on while paused; in any other state the dialog closes instead of
    // listening.
    if ((state == SessionState.COUNTDOWN_COUNTING) || (state == SessionState.COUNTDOWN_START)) {
      ModelRegistry.sessionController.subscribe(sessionListener);
    } else {
      countdownView.setVisibility(View.INVISIBLE);
      dismiss();
    }
  }

  @Override public void onStart() {
    super.onStart();

    Window window = getDialog().getWindow();
    WindowManager.LayoutParams params = window.getAttributes();
    // A zero dim amount with the dim flag set leaves the screen behind undarkened, and the
    // transparent drawable removes the window background.
    params.dimAmount = 0;
    params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
    window.setAttributes(params);
    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
  }

  @Override protected void onAttachContext(Context context) {
    super.onAttachContext(context);

    // The host must implement CountdownListener; any other context fails fast with a
    // RuntimeException during attach.
    if (context instanceof CountdownListener) {
      listener = (CountdownListener) context;
    } else {
      throw new RuntimeException("Fragment have to be inside a activity that implements CountdownFullScreenDialog"
          + ".Listener");
    }
  }

  /**
   * Listen on session value change events.
   */
  private final ValueUpdateListener sessionListener = new ValueUpdateListener() {

    @Override public void onUpdate(final SessionMetrics sessionModel) {

      if (sessionModel.hasValue(ValueType.SESSION_STATE)) {

        switch (sessionModel.getSessionState()) {

        case COUNTDOWN_COUNTING:
          long countdownAdmin = sessionModel.getElapsedTime();
          // The progress value is the countdown plus the elapsed time, and the same sum feeds the
          // digit below.
          long current = sessionModel.getCountdown() + countdownAdmin;
          countdownView.updateProgress(current);
          // Worked values: current 1600 gives 9 - 8 = 1, current 5600 gives 5, and anything below
          // 1600 gives 0 or less, which shows the go text.
          int countdown = 9 - (int) Math.floor((9600 - current) / 1000F);
          Logger.debug(CountdownDialog.class.getCanonicalName(), "Countdown: " + countdown);

          if (countdown < 1) {
            countdownView.setText(getResources().getString(R.string.go));
          } else {
            countdownView.setText(String.valueOf(countdown));
          }

          break;
        case STARTING:
          dismiss();
          break;
        default:
          break;
        }
      }
    }

    // Updates are delivered on the main thread because the handler changes views and calls
    // dismiss.
    @Override public boolean callBackOnMainThread() {
      return true;
    }
  };
}
