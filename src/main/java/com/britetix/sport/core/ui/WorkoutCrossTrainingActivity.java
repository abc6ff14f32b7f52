/*
 * Runs the circuit training workout screen as a pager with one CircuitTrainingFragment per
 * exercise, built in bindSession from the session's target type. Session start, interval progress
 * and a local broadcast all lead to showActiveExercise, which reads the active exercise index from
 * the session controller and turns the pager to it. Interval progress moves the pager only while
 * mUserScrolling is false. The broadcast clears that flag, so the pager follows the workout again.
 */
package com.britetix.sport.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.util.SessionStartScreen;

/**
 * Workout screen for circuit training: one page per exercise, following the active exercise
 * unless the user has scrolled away.
 */
public class WorkoutCrossTrainingActivity extends WorkoutActivityBase implements SessionStartScreen {

    /**
     * Any local broadcast with this action ends the user-scroll hold and jumps back to the live
     * exercise.
     */
    private final BroadcastReceiver showCurrentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            mUserScrolling = false;
            showActiveExercise();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(showCurrentReceiver,
                new IntentFilter("ACTION_REQUEST_SHOW_CURRENT_EXERCISE"));
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate, so the receiver lives exactly as long as the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(showCurrentReceiver);
        super.onDestroy();
    }

    @Override
    protected void bindSession(SessionDefinition sessionDefinition) {
        // Only circuit training sessions get pages, and any other target type leaves the adapter
        // empty. Page i shows exercise i, so pager positions equal exercise indexes.
        if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
            int count = ((TargetTypeCircuitTraining) sessionDefinition.mTargetType).size();
            for (int i = 0; i < count; i++) {
                mPagerAdapter.addFragment(CircuitTrainingFragment.newInstance(i));
            }
        }
    }

    @Override
    protected void onSessionActive() {
        showActiveExercise();
    }

    @Override
    protected void onIntervalProgress() {
        if (!mUserScrolling) {
            showActiveExercise();
        }
    }

    @Override
    protected void onPageChanged(int newPage) {
    }

    private void showActiveExercise() {
        SessionDefinition definition = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
        if (definition != null && definition.mTargetType instanceof TargetTypeCircuitTraining) {
            int active = ((TargetTypeCircuitTraining) definition.mTargetType).getActiveExerciseIdx();
            // The index is checked against the page count first. For example, an index of -1, or
            // an index of 5 with 5 pages, leaves the pager where it is.
            if (active >= 0 && active < mPagerAdapter.getCount()) {
                mViewPager.setCurrentItem(active);
            }
        }
    }
}
