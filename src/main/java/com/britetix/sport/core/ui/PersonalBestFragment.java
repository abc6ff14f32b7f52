/*
 * Lists personal-best achievements grouped by year for the current UTC year and the three years
 * before it, in an expandable RecyclerView. onStart creates a repository and fires four
 * asynchronous requests that share a countdown. Each callback stores its non-empty records by
 * year, and the callback that brings the count to zero rebuilds the groups newest-first, filters
 * their records and expands every group. onStop resets and drops the repository. Tapping a child
 * row opens the workout history screen for that record's session id.
 */
package com.britetix.sport.core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.britetix.sport.R;
import com.britetix.sport.core.model.AchievementRecord;
import com.britetix.sport.core.model.AchievementType;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.ui.ext.BaseExpandableAdapter;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.core.ui.format.RecyclerUtils;
import com.britetix.sport.util.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

public class PersonalBestFragment extends BaseFragment {
    private static final String SAVED_STATE_EXPANDABLE_ITEM_MANAGER = "SAVED_STATE_EXPANDABLE_ITEM_MANAGER";
    private RecyclerView recyclerView;
    private RecyclerViewExpandableItemManager expandableManager;
    private PersonalBestAdapter listAdapter;
    private AchievementsWrapperAdapter wrapperAdapter;
    private TextView noResultsView;


    /**
     * Shared by the adapter and the click listener; click positions index directly into this list,
     * so it must match what the adapter shows.
     */
    private List<AchievementGroup> groups = new ArrayList<AchievementGroup>();
    private PersistenceManager repository;

    /**
     * Holds only years that returned at least one record; an empty map means the no-results view
     * is shown.
     */
    private Map<Integer, List<AchievementRecord>> achievementsByYear = new HashMap<Integer, List<AchievementRecord>>();

    /**
     * Replaced on every load; counts requests still outstanding.
     */
    private AtomicInteger pendingRequests;

    /**
     * Year Y is taken in UTC, and the four ranges run from the start of one year up to the start
     * of the next: Y to Y+1, then Y-1 to Y, down to Y-3 to Y-2.
     */
    private void loadAchievements() {
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("utc"));
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Must equal the number of requests issued below, or updateViews never runs or runs too
        // early.
        pendingRequests = new AtomicInteger(4);
        // Cleared first so that results from an earlier load do not mix with the new ones.
        achievementsByYear.clear();
        repository.countSessionsBetween(AppUtils.getStartOfYearMillis(year), AppUtils.getStartOfYearMillis(year + 1), new PersonalBestCallback(year));
        repository.countSessionsBetween(AppUtils.getStartOfYearMillis(year - 1), AppUtils.getStartOfYearMillis(year), new PersonalBestCallback(year - 1));
        repository.countSessionsBetween(AppUtils.getStartOfYearMillis(year - 2), AppUtils.getStartOfYearMillis(year - 1), new PersonalBestCallback(year - 2));
        repository.countSessionsBetween(AppUtils.getStartOfYearMillis(year - 3), AppUtils.getStartOfYearMillis(year - 2), new PersonalBestCallback(year - 3));
    }


    private class PersonalBestCallback extends PersistenceManagerListenerAdapter {
        int year;

        PersonalBestCallback(int year) {
            this.year = year;
        }

        @Override
        public void onAchievementsRetrieved(List<AchievementRecord> achievements) {
            // Results that arrive after the fragment has left its activity are dropped before any
            // view is touched.
            if (getActivity() == null) {
                return;
            }
            if (achievements != null && !achievements.isEmpty()) {
                achievementsByYear.put(year, achievements);
            }
            // Only the request that brings the count to zero rebuilds the views, whatever order
            // the four replies arrive in.
            if (pendingRequests.decrementAndGet() <= 0) {
                updateViews();
            }
        }
    }

    private void updateViews() {
        // Emptiness is judged before filtering; a year whose records are all filtered out still
        // produces a group with no children.
        if (achievementsByYear.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            noResultsView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            noResultsView.setVisibility(View.GONE);
            buildGroups();
            listAdapter.setGroups(groups);
            wrapperAdapter.notifyDataSetChanged();
            expandAllGroups();
        }
    }

    private void buildGroups() {
        groups.clear();

        // Sorting and then reversing orders the years newest-first; for example, keys {Y-2, Y}
        // become [Y, Y-2].
        List<Integer> years = new ArrayList<Integer>(achievementsByYear.keySet());
        Collections.sort(years);
        Collections.reverse(years);

        for (int year : years) {
            List<AchievementRecord> achievements = achievementsByYear.get(year);

            if (achievements == null || achievements.isEmpty()) {
                continue;
            }

            AchievementGroup group = new AchievementGroup();
            group.setTitle(getString(R.string.achievement_personal_best) + " - " + year);
            for (AchievementRecord r : achievements) {
                // Only records whose type AchievementFilter.isSecondaryAchievement accepts are
                // shown.
                if (shouldShow(r.achievement)) {
                    group.getAchievements().add(r);
                }
            }

            groups.add(group);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement_personal_best_list, container, false);
        noResultsView = (TextView) view.findViewById(R.id.noResultsTextView);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves which groups are expanded; expandableManager must already exist, which
        // onViewCreated ensures.
        outState.putParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER, expandableManager.getSavedState());
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new repository for each start; new Handler() binds to the looper of the thread calling
        // onStart.
        repository = ModelRegistry.persistenceFactory.createManager(new Handler());
        loadAchievements();
    }

    @Override
    public void onStop() {
        // Reset and dropped here, so onStart must create a new one before the next load.
        repository.reset();
        repository = null;
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        // Restores the expanded or collapsed state saved in onSaveInstanceState, if there is any.
        Parcelable eimSavedState = (savedInstanceState != null) ? savedInstanceState.getParcelable(SAVED_STATE_EXPANDABLE_ITEM_MANAGER) : null;
        expandableManager = new RecyclerViewExpandableItemManager(eimSavedState);
        listAdapter = new PersonalBestAdapter(getActivity());

        wrapperAdapter = new AchievementsWrapperAdapter(listAdapter);
        wrapperAdapter.setOnItemClickListener(itemClickListener);
        // Adapter chain is listAdapter inside wrapperAdapter inside the manager's wrapper, which
        // is why updateViews notifies wrapperAdapter after replacing the groups.
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(wrapperAdapter);

        com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator animator = new com.h6ah4i.android.widget.advrecyclerview.animator.RefactoredDefaultItemAnimator();

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.setItemAnimator(animator);
        recyclerView.setHasFixedSize(false);

        recyclerView.addItemDecoration(RecyclerUtils.createDividerDecorator(getActivity()));

        // Attached after the wrapped adapter is set on the RecyclerView.
        expandableManager.attachRecyclerView(recyclerView);
    }

    private boolean shouldShow(AchievementType type) {
        return AchievementFilter.isSecondaryAchievement(type);
    }

    /**
     * Expands every group by index after each rebuild, so restored collapse states are overridden
     * once data arrives.
     */
    private void expandAllGroups() {
        for (int i = 0; i < groups.size(); i++) {
            expandableManager.expandGroup(i);
        }
    }

    /**
     * Group and child positions index into groups and each group's achievement list; the zero
     * transition values turn off the activity animation.
     */
    private final BaseExpandableAdapter.OnItemClickListener itemClickListener = new BaseExpandableAdapter.OnItemClickListener() {

        @Override
        public void onItemClick(View parentView, int groupPostion, int childPosition) {
            AchievementGroup group = groups.get(groupPostion);
            AchievementRecord achievement = (AchievementRecord) group.getAchievements().get(childPosition);

            Intent intent = new Intent(getActivity(), HistoryWorkoutActivity.class);
            intent.putExtra("session_id", achievement.sessionId);
            startActivity(intent);
            getActivity().overridePendingTransition(0, 0);
        }
    };

}
