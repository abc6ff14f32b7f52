/*
 * Keeps an in-memory TargetTypeInterval parsed from the TARGETTYPE argument and rebuilds a plain
 * LinearLayout of rows from it after every change. Adding or tapping a step sends
 * IntervalParameters to IntervalConfigActivity. The returned parameters are turned back into a
 * limit and an optional tracking target, which either replace the step at seqNo or are appended.
 * Every change goes through saveAndShow, which writes the settings, refreshes the argument JSON
 * and redraws the rows.
 */
package com.britetix.sport.core.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.gson.TargetTypeGson;

/**
 * Edits the steps of an interval workout (extra TARGETTYPE, JSON): tap a step to change it in
 * IntervalConfigActivity, long-press to delete it, add new steps; the menu deletes all. Every
 * change is saved as the target of the cardio scope (2), which the workout type screen edits.
 */
public class IntervalTrainingEditorFragment extends BaseFragment {

    /**
     * The single source for the editor; the rows and the saved settings are both derived from it.
     */
    private TargetTypeInterval interval;
    private IntervalTargetListAdapter listData;
    private LinearLayout listView;

    public static IntervalTrainingEditorFragment fromIntent(Intent intent) {
        Bundle args = new Bundle();
        // Copies only the JSON extra into the arguments, which onCreateView parses.
        args.putString("TARGETTYPE", intent.getStringExtra("TARGETTYPE"));
        IntervalTrainingEditorFragment fragment = new IntervalTrainingEditorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Parsed from the arguments on every view creation, so the arguments must hold the latest
        // JSON; saveAndShow keeps them current.
        interval = TargetTypeGson.getInstance().fromJson(getArguments().getString("TARGETTYPE"), TargetTypeInterval.class);
        listData = new IntervalTargetListAdapter(getActivity());
        View view = inflater.inflate(R.layout.fragment_interval_editor, container, false);
        listView = (LinearLayout) view.findViewById(R.id.list);
        view.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntervalConfigFragment.IntervalParameters params = new IntervalConfigFragment.IntervalParameters();
                // A seqNo equal to the current size marks a new step: with 3 steps it is 3, which
                // onActivityResult treats as an append.
                params.seqNo = interval.size();
                editInterval(params);
            }
        });
        setHasOptionsMenu(true);
        showIntervals();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_interval_editor, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionDelete) {
            confirm(R.string.dialog_title_delete_all_intervals, R.string.dialog_text_delete_all_intervals, new Runnable() {
                @Override
                public void run() {
                    interval.clear();
                    saveAndShow();
                }
            });
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled edit, or a result without data, leaves the interval unchanged.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        IntervalConfigFragment.IntervalParameters params = (IntervalConfigFragment.IntervalParameters) data.getSerializableExtra("params");
        // Distance limits keep the full value; any other limit type becomes a duration truncated
        // to int, so 90.7 becomes 90.
        TargetTypeLimit limit = params.mValueTypeLimit == ValueType.DISTANCE ? new TargetTypeDistance(params.mLimitValue)
                : new TargetTypeDuration((int) params.mLimitValue);
        TargetTypeRange track = null;
        // Only pace, heart-rate zone and cadence create a tracking target; any other type, such as
        // NONE, leaves track null and the step has a limit only.
        switch (params.mValueTypeTarget) {
            case PACE:
                track = new TargetTypePace((float) params.mTargetValue);
                break;
            case HR_ZONE:
                track = new TargetTypeHeartRateZone((int) params.mTargetValue);
                break;
            case STEPRATE:
                track = new TargetTypeCadence();
                // Cadence is built empty and then given its range from the target value.
                track.setRange(params.mTargetValue);
                break;
            default:
                break;
        }
        // An existing index replaces that step in place; a seqNo at or past the end appends, so
        // seqNo 5 with 3 steps still adds a fourth step.
        if (params.seqNo < interval.size()) {
            interval.replace(params.seqNo, limit, track);
        } else {
            interval.add(limit, track);
        }
        saveAndShow();
    }

    private void saveAndShow() {
        // Stores the whole interval as the target for scope 2, then mirrors it into the arguments
        // so that a recreated view parses the edited steps and not the original extra.
        ModelRegistry.settingsStore.getSessionSettings().setTargetTypeOrDefault(2, interval);
        getArguments().putString("TARGETTYPE", TargetTypeGson.getInstance().toJson(interval));
        showIntervals();
    }

    private void showIntervals() {
        listData.setInterval(interval);
        // All rows are dropped and rebuilt, so each row's captured index always matches its
        // current position in the interval.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // The row count is the adapter's child count for group 1, after setInterval has given the
        // adapter the current interval.
        for (int i = 0; i < listData.getChildrenCount(1); i++) {
            final int index = i;
            TextView row = (TextView) inflater.inflate(android.R.layout.simple_list_item_1, listView, false);
            TargetTypeRange track = interval.getTrackingTarget(i);
            // Row text is the 1-based step number, the formatted limit and, when a tracking target
            // exists, " / " plus that target formatted, as in "2. <limit> / <pace>".
            row.setText((i + 1) + ". " + ValueFormatter.formatTargetValue(getActivity(), interval.getControllingTarget(i), true)
                    + (track != null ? " / " + ValueFormatter.formatTargetValue(getActivity(), track, true) : ""));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    editInterval(toParameters(index));
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    confirm(R.string.dialog_title_delete_interval, R.string.dialog_text_delete_interval, new Runnable() {
                        @Override
                        public void run() {
                            // Removes the step by the index captured when the row was built;
                            // saveAndShow then renumbers the rows.
                            interval.remove(index);
                            saveAndShow();
                        }
                    });
                    return true;
                }
            });
            listView.addView(row);
        }
    }

    private IntervalConfigFragment.IntervalParameters toParameters(int index) {
        IntervalConfigFragment.IntervalParameters params = new IntervalConfigFragment.IntervalParameters();
        params.seqNo = index;
        TargetTypeLimit limit = interval.getControllingTarget(index);
        params.mValueTypeLimit = limit.getTargetValueType();
        params.mLimitValue = limit.getTargetValue();
        TargetTypeRange track = interval.getTrackingTarget(index);
        // With no tracking target the type is NONE and mTargetValue is left unset, which
        // onActivityResult maps back to a null track.
        params.mValueTypeTarget = track != null ? track.getTargetValueType() : ValueType.NONE;
        if (track != null) {
            params.mTargetValue = track.getTargetValue().doubleValue();
        }
        return params;
    }

    private void editInterval(IntervalConfigFragment.IntervalParameters params) {
        Intent intent = new Intent(getActivity(), IntervalConfigActivity.class);
        intent.putExtra("params", params);
        // Uses request code 1; the result comes back to onActivityResult with the edited
        // parameters under the key params.
        startActivityForResult(intent, 1);
    }

    private void confirm(int title, int message, final Runnable action) {
        new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The action runs only on OK; Cancel closes the dialog without changing
                        // anything.
                        action.run();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }
}
