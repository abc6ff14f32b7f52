/*
 * Shows a recorded session's map by hosting MapDetailFragment and answering its data requests from
 * a PersistenceManager. The session id comes from saved state or the launching Intent and is used
 * for every load. Samples, value types and personal data are loaded per request and handed
 * straight to the caller's supplier. The session definition is loaded once in onCreate and cached;
 * requests made before it arrives wait in pendingCallbacks and are served when it does.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.ui.format.ValueSupplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class MapDetailActivity extends BaseActivity implements HistoryMapFragmentBase.HistoryWorkoutListener {

    private long sessionId;
    private List<ValueSupplier<SessionDefinition>> pendingCallbacks;

    protected PersistenceManager sessionService;
    private SessionDefinition sessionDefinition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pendingCallbacks = new ArrayList<>(7);
        sessionService = ModelRegistry.persistenceFactory.createManager(new Handler());

        // Used when the extra or saved entry is absent; if getIntent returns null the field keeps
        // its Java default of 0.
        final long defaultValue = ((Number) ValueType.SESSION_ID.invalidValue).longValue();
        if (savedInstanceState != null) {
            sessionId = savedInstanceState.getLong("session_id", defaultValue);
        } else {
            Intent intent = getIntent();
            if (intent != null) {
                sessionId = intent.getLongExtra("session_id", defaultValue);
            }
        }

        // The fragment is added only on first creation; after recreation the restored fragment is
        // kept.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            MapDetailFragment fragment = MapDetailFragment.newInstance(sessionId);
            fragmentTransaction.replace(R.id.container, fragment);
            fragmentTransaction.commit();
        }

        // Runs on every creation, including recreation, because the loaded definition is not kept
        // in the saved bundle.
        sessionService.loadSessionSummary(sessionId, sessionDefinitionCallback);
    }

    @Override
    protected void onDestroy() {
        sessionService.reset();
        sessionService = null;

        // Suppliers still waiting are discarded without being called.
        pendingCallbacks.clear();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("session_id", sessionId);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_base_toolbar_non_scrollable;
    }

    @Override
    public void requestPersonalData(final ValueSupplier<PersonalData> supplier) {
        // Personal data arrives through the loadSplits request; only onSessionPersonalData is
        // handled here.
        sessionService.loadSplits(sessionId, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionPersonalData(PersonalData personalData) {
                supplier.supply(personalData);
            }
        });
    }

    private final PersistenceManagerListenerAdapter sessionDefinitionCallback = new PersistenceManagerListenerAdapter() {
        @Override
        public void onSessionDefinition(SessionDefinition definition) {
            MapDetailActivity.this.sessionDefinition = definition;
            // Serves every supplier that asked before the definition arrived.
            drainPending(pendingCallbacks, sessionDefinition);
        }
    };

    @Override
    public void requestSessionDefinition(ValueSupplier<SessionDefinition> supplier) {
        // Queue first, then drain: if the definition is already cached the supplier is called at
        // once, otherwise it waits for sessionDefinitionCallback.
        pendingCallbacks.add(supplier);
        drainPending(pendingCallbacks, sessionDefinition);
    }

    @Override
    public void requestSamples(Set<ValueType> valueTypes, long startTime, long endTime, final ValueSupplier<List<SessionMetrics>> supplier) {
        sessionService.loadValuesInRange(sessionId, valueTypes, startTime, endTime, new PersistenceManagerListenerAdapter() {
            @Override
            public void onValuesRetrieved(List<SessionMetrics> sessionMetricsSamples) {
                supplier.supply(sessionMetricsSamples);
            }
        });
    }

    @Override
    public void requestDataTypes(Set<ValueType> includeTypes, final ValueSupplier<Set<ValueType>> supplier) {
        sessionService.loadValues(sessionId, includeTypes, new PersistenceManagerListenerAdapter() {
            @Override
            public void onAvailableValueTypesRetrieved(Set<ValueType> valueTypes) {
                supplier.supply(valueTypes);
            }
        });
    }

    /**
     * Does nothing while value is null. Walking from the end lets remove(i) run without shifting
     * the indexes still to visit, so suppliers are served in reverse order of their requests.
     */
    private <T> void drainPending(List<ValueSupplier<T>> pending, T value) {
        if (value != null) {
            for (int i = pending.size() - 1; i >= 0; i--) {
                final ValueSupplier<T> supplier = pending.remove(i);
                supplier.supply(value);
            }
        }
    }
}
