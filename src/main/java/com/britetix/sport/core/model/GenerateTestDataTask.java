/*
 * Creates a series of test sessions on the worker thread, one per step. It starts at a copy of the
 * given date and moves forward dayStep days after each insert. After each insert it posts a
 * ProgressCallback to the delivery handler, and after the loop it posts a SuccessCallback.
 */
package com.britetix.sport.core.model;

import com.britetix.sport.core.model.session.activitytype.IActivityType;

import java.util.Calendar;

class GenerateTestDataTask implements Runnable {
    final PersistenceManager2.AsyncPersistence outer;
    final Calendar calendar;
    final int count;
    final IActivityType activityType;
    final int sessionCount;
    final IPersistenceManagerListener listener;
    final int dayStep;

    GenerateTestDataTask(PersistenceManager2.AsyncPersistence outer, Calendar date, int count, IActivityType type, int sessionCount, IPersistenceManagerListener listener, int dayStep) {
        this.outer = outer;
        this.calendar = date;
        this.count = count;
        this.activityType = type;
        this.sessionCount = sessionCount;
        this.listener = listener;
        this.dayStep = dayStep;
    }

    @Override
    public void run() {
        // A fresh Calendar is used so this loop does not advance the caller's Calendar. With count
        // 3 and dayStep 7, sessions are added on days D, D+7 and D+14, where D is the given date.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(this.calendar.getTime());
        for (int i = 0; i < this.count; i++) {
            this.outer.database.addTestSession(this.activityType, startDate, this.sessionCount);
            this.outer.handler.post(new ProgressCallback(this, i));
            startDate.add(Calendar.DAY_OF_MONTH, this.dayStep);
        }
        // notify success
        this.outer.handler.post(new SuccessCallback(this));
    }
}
