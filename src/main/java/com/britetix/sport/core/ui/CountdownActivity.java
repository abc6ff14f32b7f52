/*
 * Shows the pre-session countdown screen and closes it when the countdown ends or the user skips
 * it. While resumed in a countdown state, it subscribes to the session controller and redraws the
 * progress and the number from each update on the main thread; onPause unsubscribes. A STARTING
 * update, the start button, or resuming outside a countdown state ends it with RESULT_OK. Back
 * cancels the session and returns RESULT_CANCELED.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.view.CountdownView;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.SessionStartScreen;

public class CountdownActivity extends Activity implements SessionStartScreen {

    /**
     * Set in onCreate, before onResume can subscribe the listener that draws on it.
     */
    CountdownView countdownView;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to this activity's
        // views.
        super.attachBaseContext(uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);
        //The user has hit back
        ModelRegistry.sessionController.requestCancelSession();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fades the screen in and out instead of using the default transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

        setContentView(R.layout.activity_countdown);

        //Setup start button
        TextView startTextView = (TextView) findViewById(R.id.workoutButtonPanelStartTextView);
        startTextView.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lets the user skip the rest of the countdown; the caller gets the same RESULT_OK
                // as when the countdown ends normally.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        //Hide these buttons here.
        findViewById(R.id.workoutButtonPanelStopTextView).setVisibility(View.GONE);
        findViewById(R.id.workoutButtonPanelPauseTextView).setVisibility(View.GONE);
        findViewById(R.id.workoutButtonPanelResumeTextView).setVisibility(View.GONE);

        countdownView = (CountdownView) findViewById(R.id.countdownView);


    }

    /**
     * Subscribed only between onResume and onPause, so it receives no updates while the screen is
     * paused.
     */
    private final ValueUpdateListener sessionListener = new ValueUpdateListener() {
        @Override
        public boolean callBackOnMainThread() {
            // Asks for delivery on the main thread, because onUpdate changes views.
            return true;
        }

        @Override
        public void onUpdate(SessionMetrics update) {
            if (update.hasValue(ValueType.SESSION_STATE)) {
                switch (update.getSessionState()) {
                    case COUNTDOWN_COUNTING:
                        // As in CountdownDialog: the countdown value plus the time since the update.
                        long timeElapsed = update.getCountdown() + update.getElapsedTime();
                        // The progress view is given the elapsed time, not the remaining time.
                        countdownView.updateProgress(timeElapsed);

                        long timeRemaining = 9600 - timeElapsed;
                        //Number shown on the countdown; below 1 "Go" is shown
                        int timeRemainingSeconds = 9 - (int) Math.floor(timeRemaining / 1000f);
                        Logger.debug(CountdownActivity.class.getCanonicalName(), "Countdown: " + timeRemainingSeconds);
                        if (timeRemainingSeconds < 1) {
                            countdownView.setText(getResources().getString(R.string.go));
                        } else {
                            countdownView.setText(String.valueOf(timeRemainingSeconds));
                        }

                        break;
                    // The session has moved past the countdown, so the screen closes with
                    // RESULT_OK.
                    case STARTING:
                        setResult(Activity.RESULT_OK);
                        finish();
                        break;
                    // Other states are ignored and the screen stays as it is.
                    default:
                        break;
                }

            }
        }
    };

    @Override
    protected void onPause() {
        // Unsubscribing before calling super keeps updates from reaching a paused activity.
        ModelRegistry.sessionController.unsubscribe(sessionListener);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The state is read fresh on every resume, since the countdown may have ended while the
        // screen was paused.
        SessionState sessionState = ModelRegistry.sessionController.getState();

        // COUNTDOWN_START is accepted too, so a screen resumed before counting begins waits for
        // the first update.
        if (sessionState == SessionState.COUNTDOWN_COUNTING || sessionState == SessionState.COUNTDOWN_START) {
            ModelRegistry.sessionController.subscribe(sessionListener);
        } else {
            // Outside a countdown there is nothing to show, so the view is hidden and the screen
            // closes as if it had finished.
            countdownView.setVisibility(View.INVISIBLE);
            setResult(Activity.RESULT_OK);
            finish();
        }

    }
}
