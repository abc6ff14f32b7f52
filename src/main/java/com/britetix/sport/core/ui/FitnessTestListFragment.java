/*
 * Builds the fitness test list from the fixed TESTS table and, on a tap, turns the chosen entry
 * into a session definition. The entries go to FitnessTestSectionAdapter, which FitnessTestAdapter
 * wraps for the expandable list manager. Clicks come back as a group and child position, and only
 * the child position is used to look the entry up in TESTS. Picking stores a fresh definition in
 * the session settings and finishes the host activity.
 */
package com.britetix.sport.core.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;

import java.util.Arrays;
import java.util.List;

/**
 * The fitness tests to choose from; a tap stores the test as the fitness-test selection and
 * closes the list.
 */
public class FitnessTestListFragment extends BaseFragment {

    /**
     * Fixed-size list whose order is both the display order and the lookup table for clicks, so
     * reordering entries here also changes which test a child position maps to.
     */
    private static final List<FitnessTestData> TESTS = Arrays.asList(
            new FitnessTestData(SessionTypeFitnessLevelTest.class, 0, R.string.list_fitness_fitness_level_title, R.string.list_fitness_fitness_level_description),
            new FitnessTestData(SessionTypeCooperTest.class, 0, R.string.list_fitness_cooper_title, R.string.list_fitness_cooper_descr),
            new FitnessTestData(SessionTypeCooperTreadmillTest.class, 0, R.string.list_fitness_cooper_treadmill_title, R.string.list_fitness_cooper_treadmill_descr),
            new FitnessTestData(SessionTypeRockportTest.class, 0, R.string.list_fitness_item2_title, R.string.list_fitness_test2_descr),
            new FitnessTestData(SessionTypeRockportTreadmillTest.class, 0, R.string.list_fitness_item3_title, R.string.list_fitness_test3_descr),
            new FitnessTestData(SessionTypeOrthostaticHeartrateTest.class, 0, R.string.list_fitness_item1b_title, R.string.list_fitness_item1b_descr),
            new FitnessTestData(SessionTypeRestingHeartrateTest.class, 0, R.string.list_fitness_item1_title, R.string.list_fitness_item1_descr));

    public static FitnessTestListFragment newInstance() {
        return new FitnessTestListFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the plain recycler layout of the history screens; only R.id.recyclerView is taken
        // from it.
        View view = inflater.inflate(R.layout.fragment_history_list, container, false);
        FitnessTestSectionAdapter sectionAdapter = new FitnessTestSectionAdapter(getActivity());
        sectionAdapter.setFitnessTests(TESTS);
        FitnessTestAdapter adapter = new FitnessTestAdapter(sectionAdapter);
        adapter.setOnChildClickListener(new BaseExpandableAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int groupPosition, int childPosition) {
                // childPosition indexes TESTS directly, so the adapter must present the children
                // in TESTS order; groupPosition is ignored.
                selectTest(TESTS.get(childPosition));
            }
        });

        // Passing null means no saved expansion state is restored, so expandAll below is what
        // opens the groups on every creation.
        RecyclerViewExpandableItemManager expandableItemManager = new RecyclerViewExpandableItemManager(null);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The RecyclerView gets the manager's wrapped adapter rather than FitnessTestAdapter
        // itself, and the manager is attached only after that.
        recyclerView.setAdapter(expandableItemManager.createWrappedAdapter(adapter));
        expandableItemManager.attachRecyclerView(recyclerView);
        expandableItemManager.expandAll();
        return view;
    }

    private void selectTest(FitnessTestData test) {
        try {
            // Reflective creation through the no-argument constructor yields a new definition each
            // time a test is picked.
            SessionDefinition definition = test.sessionType.newInstance();
            ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(definition);
            // Closes the host activity once the selection is stored; nothing is returned as an
            // activity result.
            getActivity().finish();
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            // A missing or inaccessible constructor becomes an unchecked exception, so a bad entry
            // in TESTS fails on the tap instead of being silently ignored.
            throw new IllegalStateException(e);
        }
    }
}
