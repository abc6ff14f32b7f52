package com.britetix.sport.core.ui;

import android.content.Context;

import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSharingData;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueSupplier;

import java.util.List;
import java.util.Set;

/**
 * Abstract baseline for fragments in the history section used to request data from the parent
 * activity.
 * <p>
 * Common requests are:
 * </p>
 * <ul>
 * <li>Request a list of all session ids. See
 * {@link HistoryWorkoutListener#requestSessionIds(ValueSupplier)}</li>
 * <li>Request a session summary. See
 * {@link HistoryWorkoutListener#requestSummary(ValueSupplier)}</li>
 * <li>Request session data. See
 * {@link HistoryWorkoutListener#requestSession(ValueSupplier)}</li>
 * <li>Request personal data. See
 * {@link HistoryWorkoutListener#requestPersonalData(ValueSupplier)}</li>
 * </ul>
 */
public abstract class BaseHistoryFragment extends BaseFragment {

    /**
     * Interface used between an abstract Fragment and the parent activity for retrieving
     * asynchronous data.
     *
     * @see BaseHistoryFragment
     */
    public interface HistoryWorkoutListener {

        /**
         * Request the session ids.
         *
         * @param listener listener
         */
        void requestSessionIds(ValueSupplier<List<Long>> listener);

        /**
         * Request a session, see {@link SessionMetrics}.
         *
         * @param listener listener
         */
        void requestSession(ValueSupplier<SessionMetrics> listener);

        /**
         * Request the summary of a session.
         *
         * @param listener listener
         */
        void requestSummary(ValueSupplier<SessionSharingData> listener);

        /**
         * Request a list of sessions in a time range for the given types.
         *
         * @param types    {@link ValueType}s
         * @param fromDate start of the range
         * @param toDate   end of the range
         * @param listener listener
         */
        void requestSessionsInRange(Set<ValueType> types,
                long fromDate, long toDate,
                ValueSupplier<List<SessionMetrics>> listener);

        /**
         * Request personal data.
         *
         * @param listener listener
         */
        void requestPersonalData(ValueSupplier<PersonalData> listener);

        /**
         * Request the session definition.
         *
         * @param listener listener
         */
        void requestSessionDefinition(ValueSupplier<SessionDefinition> listener);

    }

    /**
     * Set while attached to an activity implementing HistoryWorkoutListener, and null after
     * detach, so callbacks arriving later have to check it.
     */
    protected HistoryWorkoutListener listener;

    /**
     * Attaching to an activity that does not implement HistoryWorkoutListener fails at once with a
     * RuntimeException instead of failing later on first use.
     */
    @Override
    protected void attachListener(Context context) {
        super.attachListener(context);
        if (context instanceof HistoryWorkoutListener)
            listener = (HistoryWorkoutListener) context;
        else
            throw new RuntimeException("Fragment have to be inside an Activity that implements HistoryWorkoutListener");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the activity reference so a detached fragment does not keep it alive.
        listener = null;
    }
}
