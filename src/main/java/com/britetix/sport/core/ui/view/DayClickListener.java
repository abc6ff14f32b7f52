/*
 * Opens a dialog listing the given items when a day icon is clicked; picking a row hands off to
 * ActivityPickListener, which reads this object's fields to update the selector.
 */
package com.britetix.sport.core.ui.view;

import android.support.v7.app.AlertDialog;
import android.view.View;

import com.britetix.sport.core.ui.format.DialogUtils;

import java.util.List;

/**
 * Click listener that opens up the activity picker dialog when triggered.
 */
class DayClickListener implements View.OnClickListener {

    final TrainingWeekSelector selector;
    /**
     * Must stay parallel to activities: row n of the dialog maps to activities entry n.
     */
    final CharSequence[] items;
    final int dayIndex;
    final List activities;

    DayClickListener(TrainingWeekSelector selector, CharSequence[] items,
            int dayIndex, List activities) {
        this.selector = selector;
        this.items = items;
        this.dayIndex = dayIndex;
        this.activities = activities;
    }

    @Override
    public void onClick(View arg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(arg.getContext());
        builder.setItems(
                items, new ActivityPickListener(this));
        DialogUtils.showBuilderDialog(builder);
    }

}
