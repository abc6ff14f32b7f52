/*
 * Shows summed activity totals for one activity type, or for all activities when no type is given,
 * as a column of cards: the last seven days, the current month, and the current and three previous
 * calendar years. On each start the container is emptied and loadSums sends six asynchronous sum
 * requests, each with its own SumsCallback tagged by a period key. The callbacks fill the shared
 * sumsByPeriod map and count down pendingRequests. The callback that brings the counter to zero
 * builds every card in one pass through addSummaryCards, which orders the periods newest first and
 * hands each to addSummaryCard. The arguments bundle, set by the two factory methods, selects the
 * activity type in onCreate.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.view.AchievementNumberView;
import com.britetix.sport.core.ui.view.ZoneBarChartView;
import com.britetix.sport.util.AppUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * In case this fragment is opened for a custom activity type, the name of that activity
 * must also be passed in the arguments.
 */
public class AchievementsFragment extends BaseFragment {
    /**
     * Created in onCreate and reset in onDestroy; it serves all six sum requests of every load.
     */
    private PersistenceManager dataStore;
    /**
     * Inner container of the inflated layout that receives the cards; onStart empties it before
     * each reload.
     */
    private ViewGroup container;
    /**
     * Null means totals across all activities. It is passed to every sum request and decides the
     * card titles.
     */
    private IActivityType activityType;
    /**
     * Counts the sum requests still outstanding in the current load; each loadSums call replaces
     * it with a fresh counter of six.
     */
    private AtomicInteger pendingRequests;

    /**
     * Maps a period key to its non-empty totals: 9999 for the last seven days, 9998 for the
     * current month, otherwise a calendar year number.
     */
    private Map<Integer, SessionMetrics> sumsByPeriod = new HashMap<>();

    /**
     * Stores the activity type's class name under "activityTypeClassName"; onCreate turns it back
     * into an instance through ValueFormatter.createActivityType. A null name gives the
     * all-activities view.
     */
    public static AchievementsFragment newInstance(final String activityTypeClassName) {
        AchievementsFragment fragment = new AchievementsFragment();
        Bundle args = new Bundle();

        args.putString("activityTypeClassName", activityTypeClassName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reuses newInstance's bundle for the custom type's class name and adds the display name under
     * "customActivityName", which onCreate applies to the created ActivityTypeCustom.
     */
    public static AchievementsFragment newCustomInstance(String customName) {
        AchievementsFragment fragment = newInstance(ActivityTypeCustom.class.getCanonicalName());
        Bundle bundle = fragment.getArguments();
        bundle.putString("customActivityName", customName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void loadSums() {
        // The calendar only supplies the current year, read in UTC; the weekly and monthly starts
        // come from AppUtils using the same instant.
        Calendar calendar = new GregorianCalendar(TimeZone.getTimeZone("utc"));
        Date now = new Date();

        calendar.setTime(now);

        int year = calendar.get(Calendar.YEAR);
        // Must equal the number of loadActivitySums calls below, because the cards are built only
        // when the counter reaches zero. A higher count never shows them, and a lower one shows
        // them before all periods arrive.
        pendingRequests = new AtomicInteger(6);
        // Cleared before any request goes out so a restarted fragment does not mix in totals from
        // the previous load.
        sumsByPeriod.clear();

        // Last 7 days
        dataStore.loadActivitySums(activityType, AppUtils.getOneWeekBeforeMillis(now), -1, new SumsCallback(9999));
        // Current month
        dataStore.loadActivitySums(activityType, AppUtils.getStartOfMonthMillis(now), -1, new SumsCallback(9998));

        // Annual
        dataStore.loadActivitySums(activityType, AppUtils.getStartOfYearMillis(year), AppUtils.getStartOfYearMillis(year + 1), new SumsCallback(year));
        // Unlike the two rolling periods above, which pass -1 as the end, each annual range runs
        // from the start of a year to the start of the next and is keyed by that year. For year Y
        // the four keys are Y, Y-1, Y-2 and Y-3.
        dataStore.loadActivitySums(activityType, AppUtils.getStartOfYearMillis(year - 1), AppUtils.getStartOfYearMillis(year), new SumsCallback(year - 1));
        dataStore.loadActivitySums(activityType, AppUtils.getStartOfYearMillis(year - 2), AppUtils.getStartOfYearMillis(year - 1), new SumsCallback(year - 2));
        dataStore.loadActivitySums(activityType, AppUtils.getStartOfYearMillis(year - 3), AppUtils.getStartOfYearMillis(year - 2), new SumsCallback(year - 3));
    }

    /**
     * Receives one period's totals and tags them with that period's key, so results arriving in
     * any order land in the right map entry.
     */
    private class SumsCallback extends PersistenceManagerListenerAdapter {
        /**
         * Period key: 9999, 9998 or a year number, as set up in loadSums.
         */
        int period;

        SumsCallback(int period) {
            this.period = period;
        }

        @Override
        public void onActivitySumsRetrieved(SessionMetrics sessionMetrics) {
            // A detached fragment drops the result before touching the map or the counter.
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }

            if (sessionMetrics.getKeys().size() > 0) {
                // Periods without any activity get no card
                sumsByPeriod.put(period, sessionMetrics);
            }

            // Empty results still count down, so the load completes even when some periods have no
            // data. Only the callback that takes the counter to zero, the sixth of six, builds the
            // cards.
            if (pendingRequests.decrementAndGet() > 0) {
                return;
            } else {
                addSummaryCards(activity);
            }
        }
    }

    /**
     * Without an arguments bundle, activityType stays null and the fragment sums all activities. A
     * custom type falls back to the name "??" when no custom name was supplied.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String activityTypeClassName = getArguments().getString("activityTypeClassName");
            if (activityTypeClassName != null) {
                activityType = ValueFormatter.createActivityType(activityTypeClassName);
                if (activityType instanceof ActivityTypeCustom) {
                    ((ActivityTypeCustom) activityType).setName(getArguments().getString("customActivityName", "??"));
                }
            } else {
                activityType = null;
            }
        }

        dataStore = ModelRegistry.persistenceFactory.createManager(new Handler());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_achievement, container, false);

        this.container = (ViewGroup) view.findViewById(R.id.container);

        return view;
    }

    @Override
    public void onDestroy() {
        dataStore.reset();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        // Each start rebuilds from scratch. The old cards are removed and all six periods are
        // requested again, so cards from an earlier start are not duplicated.
        super.onStart();
        container.removeAllViews();
        loadSums();
    }

    /**
     * Fills a three-slot card from one period's totals. Each slot shows the first value type in
     * its priority list that the totals contain: distance wins over duration, and average heart
     * rate wins over average pace. The right slot shows only calories, and a slot with no
     * available type keeps its layout defaults. The card is added only when at least one slot was
     * filled. A zone chart follows whenever any of the five zone times is present, even if the
     * card itself was skipped.
     */
    private void addSummaryCard(Context context, SessionMetrics sum, String tabTitle) {
        FrameLayout view = new AchievementNumberView(context, tabTitle);
        TextView valueView = (TextView) view.findViewById(R.id.largeValueTextView);
        TextView unitView = (TextView) view.findViewById(R.id.largeValueUnitTextView);
        TextView descriptionView = (TextView) view.findViewById(R.id.largeValueLabelTextView);
        //  Left small
        TextView valueViewLeft = (TextView) view.findViewById(R.id.leftSmallValueTextView);
        TextView unitViewLeft = (TextView) view.findViewById(R.id.leftSmallValueUnitTextView);
        TextView descriptionViewLeft = (TextView) view.findViewById(R.id.leftSmallValueLabelTextView);
        // Right small
        TextView valueViewRight = (TextView) view.findViewById(R.id.rightSmallValueTextView);
        TextView unitViewRight = (TextView) view.findViewById(R.id.rightSmallValueUnitTextView);
        TextView descriptionViewRight = (TextView) view.findViewById(R.id.rightSmallValueLabelTextView);

        List<ValueType> mainValues = Arrays.asList(ValueType.DISTANCE, ValueType.DURATION);
        List<ValueType> leftValues = Arrays.asList(ValueType.AVG_HR, ValueType.AVG_PACE);
        List<ValueType> rightValues = Arrays.asList(ValueType.CALORIES);

        boolean hasValues = false;

        for (ValueType valueType : mainValues) {
            if (sum.hasValue(valueType)) {
                hasValues = true;
                valueView.setText(ValueFormatter.formatValue(context, valueType, sum));
                unitView.setText(ValueFormatter.metricUnitRes(valueType));
                descriptionView.setText(ValueFormatter.unitSymbolRes(valueType));
                break;
            }
        }

        for (ValueType valueType : leftValues) {
            if (sum.hasValue(valueType)) {
                hasValues = true;
                valueViewLeft.setText(ValueFormatter.formatValue(context, valueType, sum));
                unitViewLeft.setText(ValueFormatter.metricUnitRes(valueType));
                descriptionViewLeft.setText(ValueFormatter.unitSymbolRes(valueType));
                break;
            }
        }

        for (ValueType valueType : rightValues) {
            if (sum.hasValue(valueType)) {
                hasValues = true;
                valueViewRight.setText(ValueFormatter.formatValue(context, valueType, sum));
                unitViewRight.setText(ValueFormatter.metricUnitRes(valueType));
                descriptionViewRight.setText(ValueFormatter.unitSymbolRes(valueType));
                break;
            }
        }

        if (hasValues) {
            container.addView(view);
        }

        if (sum.hasValue(ValueType.TIME_IN_LIGHT_ZONE)
                || sum.hasValue(ValueType.TIME_IN_FATBURN_ZONE)
                || sum.hasValue(ValueType.TIME_IN_CARDIO_ZONE)
                || sum.hasValue(ValueType.TIME_IN_INTENSE_ZONE)
                || sum.hasValue(ValueType.TIME_IN_MAXIMUM_ZONE)) {

            ZoneBarChartView zoneBarChartView = new ZoneBarChartView(context);
            zoneBarChartView.setData(sum);

            container.addView(zoneBarChartView);
        }
    }

    /**
     * Runs once per load, after the last callback. If no period has data, it shows the
     * no-achievements layout instead. Otherwise the keys are sorted descending, so the keys 9999
     * and 9998 come before the years. For year Y the order is last seven days, this month, Y, Y-1,
     * Y-2, Y-3, with empty periods left out.
     */
    private void addSummaryCards(Context context) {
        if (sumsByPeriod.isEmpty()) {
            View view = View.inflate(context, R.layout.layout_no_achievements, null);
            container.addView(view);
        } else {
            List<Integer> tabKeys = new ArrayList<>(sumsByPeriod.keySet());

            Collections.sort(tabKeys);
            Collections.reverse(tabKeys);

            for (int key : tabKeys) {
                SessionMetrics summary = sumsByPeriod.get(key);
                String title;

                if (activityType == null) {
                    title = context.getString(R.string.summary_all_activities);
                } else {
                    // Uppercased with a fixed locale, so the title's casing does not depend on the
                    // device locale's rules.
                    title = ValueFormatter.activityDisplayName(context, activityType).toUpperCase(Locale.US);
                }


                // The two rolling periods append their localized suffix directly, with no
                // separator added here. Years append " - " and the number, so a year card reads as
                // the type title, a dash and the year.
                switch (key) {
                    case 9999:
                        title += context.getString(R.string.summary_period_last_7_days);
                        break;

                    case 9998:
                        title += context.getString(R.string.summary_period_this_month);
                        break;

                    default:
                        title += " - " + key;
                        break;
                }

                addSummaryCard(context, summary, title);
            }
        }
    }
}
