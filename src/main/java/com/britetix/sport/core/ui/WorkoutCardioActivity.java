/*
 * Fills the workout pager for a cardio session. It always adds two value panel pages and the
 * heart-rate zone page. It adds an interval page only for interval targets, and a map page only
 * when filtered location data is offered. When interval progress is reported, it jumps to the
 * interval page unless the user is scrolling. A panel selection offers the available value types,
 * stores the choice and recreates the activity.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.util.SessionStartScreen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Workout screen for cardio sessions: value panels, heart-rate zones, intervals and the map. In
 * edit mode (extra edit_mode) a panel tap picks the value type it shows.
 */
public class WorkoutCardioActivity extends WorkoutActivityBase implements PanelSelection.PanelSelectionListener, SessionStartScreen {

    /**
     * Pager index of the interval page, or -1 when the session has none.
     */
    private int intervalPage = -1;

    public static Intent createIntent(Context context, boolean editMode) {
        Intent intent = new Intent(context, WorkoutCardioActivity.class);
        intent.putExtra("edit_mode", editMode);
        return intent;
    }

    @Override
    protected void bindSession(SessionDefinition sessionDefinition) {
        mPagerAdapter.addFragment(new WorkoutPanelsFragment());
        mPagerAdapter.addFragment(new WorkoutPanelsFragment2());
        mPagerAdapter.addFragment(new HeartRateZoneFragment());
        if (sessionDefinition.mTargetType instanceof TargetTypeInterval) {
            // The count before adding is the new page's index, which is 3 after the three fixed
            // pages.
            intervalPage = mPagerAdapter.getCount();
            mPagerAdapter.addFragment(new WorkoutIntervalFragment());
        }
        if (ModelRegistry.dataManager.getValueTypesFor(true).contains(ValueType.LOCATION_FILTERED)) {
            mPagerAdapter.addFragment(WorkoutMapFragment.newInstance());
        }
    }

    /**
     * Nothing extra happens when the session becomes active.
     */
    @Override
    protected void onSessionActive() {
    }

    /**
     * Shows the interval page when an interval changes, unless the user has scrolled away.
     */
    @Override
    protected void onIntervalProgress() {
        if (intervalPage >= 0 && !mUserScrolling) {
            mViewPager.setCurrentItem(intervalPage);
        }
    }

    @Override
    protected void onPageChanged(int newPage) {
    }

    @Override
    public void onPanelSelected(final int panelId) {
        // The types a panel shows (as WorkoutActivity offers them), those the data manager has, in this order
        final List<ValueType> types = new ArrayList<>(Arrays.asList(ValueType.BATTERY, ValueType.DURATION, ValueType.HR,
                ValueType.AVG_HR, ValueType.HR_ZONE, ValueType.AVG_HR_ZONE, ValueType.DISTANCE, ValueType.SPEED,
                ValueType.AVG_SPEED, ValueType.SPLIT_SPEED, ValueType.PACE, ValueType.AVG_PACE, ValueType.SPLIT_PACE,
                ValueType.CALORIES, ValueType.STEPRATE));
        // retainAll keeps the list order while it drops types that are not offered. Without SPEED,
        // for example, AVG_SPEED moves up one place, and the labels built below stay aligned with
        // types by index.
        types.retainAll(ModelRegistry.dataManager.getValueTypesFor(true));
        CharSequence[] labels = new CharSequence[types.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = getString(ValueFormatter.shortLabelRes(types.get(i)));
        }
        new AlertDialog.Builder(this)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the filtered list, in the same order as the labels.
                        PanelSelection.setPanelValueType(WorkoutCardioActivity.this, panelId, types.get(which));
                        // Recreating rebuilds the pages, so the panel shows its new value type.
                        recreate();
                    }
                })
                .show();
    }
}
