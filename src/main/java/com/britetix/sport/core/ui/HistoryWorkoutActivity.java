/*
 * Loads one stored session and serves its data to the tab fragments through the listener methods.
 * Each listener method starts a separate load on the shared persistence manager and passes the
 * answer to the caller's supplier. The session definition is handled differently: it arrives once
 * from the load started in onCreate, triggers building the tabs, and is cached. Requests for it
 * made before it arrives are queued in pendingCallbacks and answered in order. onDestroy resets
 * the manager and drops the queue.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSharingData;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.core.ui.share.ShareWorkoutFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * One stored workout (extra session_id) in tabs: summary, graphs, zones, map, splits and, for
 * circuit training, the sets. The tabs are built once the session definition is loaded.
 */
public class HistoryWorkoutActivity extends BaseToolbarActivity
        implements BaseHistoryFragment.HistoryWorkoutListener, HistoryMapFragmentBase.HistoryWorkoutListener {

    private long sessionId;
    private PersistenceManager sessionService;
    private SessionDefinition sessionDefinition;
    /**
     * Suppliers waiting for the definition; only used while sessionDefinition is still null, and
     * emptied after the flush.
     */
    private final List<ValueSupplier<SessionDefinition>> pendingCallbacks = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionService = ModelRegistry.persistenceFactory.createManager(new Handler());
        // Without the extra, sessionId falls back to the invalid value declared for
        // ValueType.SESSION_ID, converted through Number so any numeric boxing works.
        sessionId = getIntent().getLongExtra("session_id", ((Number) ValueType.SESSION_ID.invalidValue).longValue());
        sessionService.loadSessionSummary(sessionId, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionDefinition(SessionDefinition definition) {
                // Cached before the tabs are built, because setupTabs reads its activity type, and
                // before the flush, so a supplier that requests again during the loop is answered
                // directly instead of being added to the list being iterated.
                sessionDefinition = definition;
                setupTabs();
                for (ValueSupplier<SessionDefinition> supplier : pendingCallbacks) {
                    supplier.supply(definition);
                }
                // Cleared after the loop, so every queued supplier is answered exactly once.
                pendingCallbacks.clear();
            }
        });
    }

    private void setupTabs() {
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(this, getSupportFragmentManager());
        pagerAdapter.addFragment(withSessionId(new HistorySummaryFragment()), R.string.summary);
        pagerAdapter.addFragment(withSessionId(new HistoryWorkoutGraphsFragment()), R.string.history_screen_title);
        pagerAdapter.addFragment(withSessionId(new WorkoutGraphsFragment()), R.string.zones);
        pagerAdapter.addFragment(withSessionId(new HistoryWorkoutMapFragment()), R.string.map);
        pagerAdapter.addFragment(withSessionId(new HistorySplitsFragment()), R.string.splits);
        // The sets tab is added only when the session's activity type is cross training; the other
        // five tabs are always present, in this order.
        if (sessionDefinition.mActivityType instanceof ActivityTypeCrossTraining) {
            pagerAdapter.addFragment(withSessionId(new CrossTrainingHistoryFragment()), R.string.ct_sets_label);
        }
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    /**
     * Each fragment gets its own Bundle holding session_id; HistorySplitsFragment and
     * MapDetailFragment read it under that key.
     */
    private Fragment withSessionId(Fragment fragment) {
        Bundle args = new Bundle();
        args.putLong("session_id", sessionId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onDestroy() {
        // Reset before super.onDestroy; clearing the queue drops the references to fragments'
        // suppliers that never got an answer.
        sessionService.reset();
        pendingCallbacks.clear();
        super.onDestroy();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_history_workout;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_history_workout, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sharing opens only when R.id.container is empty, so repeated taps never stack share
        // fragments; the back stack entry lets Back remove it.
        if (item.getItemId() == R.id.share && getSupportFragmentManager().findFragmentById(R.id.container) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, withSessionId(new ShareWorkoutFragment()))
                    .addToBackStack(null).commit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public long getSessionId() {
        return sessionId;
    }

    @Override
    public void requestSessionIds(ValueSupplier<List<Long>> listener) {
        // This screen always covers exactly one session, so the list holds only that single id.
        listener.supply(Collections.singletonList(sessionId));
    }

    @Override
    public void requestSession(final ValueSupplier<SessionMetrics> listener) {
        // Each call starts its own load and nothing is cached, so two requests mean two loads and
        // two answers.
        sessionService.loadPersonalData(sessionId, new PersistenceManagerListenerAdapter() {
            @Override
            public void onAggregatedValuesRetrieved(SessionMetrics values) {
                listener.supply(values);
            }
        });
    }

    @Override
    public void requestSummary(final ValueSupplier<SessionSharingData> listener) {
        sessionService.loadSessionAggregates(sessionId, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionSharingData(SessionSharingData data) {
                listener.supply(data);
            }
        });
    }

    @Override
    public void requestSessionsInRange(Set<ValueType> types, long fromDate, long toDate, final ValueSupplier<List<SessionMetrics>> listener) {
        sessionService.loadValuesInRange(sessionId, types, fromDate, toDate, new PersistenceManagerListenerAdapter() {
            @Override
            public void onValuesRetrieved(List<SessionMetrics> samples) {
                listener.supply(samples);
            }
        });
    }

    @Override
    public void requestSamples(Set<ValueType> valueTypes, long start, long end, ValueSupplier<List<SessionMetrics>> callback) {
        // Runs the same query as requestSessionsInRange, with start and end as its date range.
        requestSessionsInRange(valueTypes, start, end, callback);
    }

    @Override
    public void requestDataTypes(Set<ValueType> requested, final ValueSupplier<Set<ValueType>> callback) {
        sessionService.loadValues(sessionId, requested, new PersistenceManagerListenerAdapter() {
            @Override
            public void onAvailableValueTypesRetrieved(Set<ValueType> valueTypes) {
                callback.supply(valueTypes);
            }
        });
    }

    @Override
    public void requestPersonalData(final ValueSupplier<PersonalData> listener) {
        sessionService.loadSplits(sessionId, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionPersonalData(PersonalData personalData) {
                listener.supply(personalData);
            }
        });
    }

    @Override
    public void requestSessionDefinition(ValueSupplier<SessionDefinition> listener) {
        // Answers at once when the definition is cached; otherwise the supplier waits in
        // pendingCallbacks until the load from onCreate delivers it.
        if (sessionDefinition != null) {
            listener.supply(sessionDefinition);
        } else {
            pendingCallbacks.add(listener);
        }
    }
}
