/*
 * Applies a choice from the activity dialog: the picked row selects an activity class for the
 * owning day, which is set on the selector and then reported to its listener when one is set.
 */
package com.britetix.sport.core.ui.view;

import android.content.DialogInterface;

import com.britetix.sport.core.model.session.activitytype.IActivityType;

class ActivityPickListener implements DialogInterface.OnClickListener {
    final DayClickListener dayClickListener;


    ActivityPickListener(DayClickListener dayClickListener) {
        this.dayClickListener = dayClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog rows were built in the same order as activities, so which indexes the
        // matching class.
        dayClickListener.selector.setDayActivity(dayClickListener.dayIndex,
                (Class<? extends IActivityType>) dayClickListener.activities
                .get(which));
        if (dayClickListener.selector.listener != null) {
            dayClickListener.selector.listener
                    .onActivityChanged(dayClickListener.dayIndex,
                            (Class<? extends IActivityType>) dayClickListener.activities.get(which));
        }
    }

}
