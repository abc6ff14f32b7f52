/*
 * Displays the intervals of an interval workout. It shows a list of each interval with its target
 * and duration, a vertical progress bar whose segments are sized by each interval's expected
 * duration, an arrow marking progress inside the active interval, and two small metric panels.
 * onResume loads the session definition into IntervalAdapter and subscribes sessionListener to the
 * session controller. onPause unsubscribes and cancels pending scrolls, so updates arrive only
 * while the fragment is resumed. Progress updates rebuild the bar and refresh the list, and the
 * list scrolls to the active interval unless the user is touching it.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.model.session.targettype.TargetTypeSimple;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelSelection;
import com.britetix.sport.util.AppLocale;

public class WorkoutIntervalFragment extends BaseFragment {
	/**
	 * The two small panel views, set up by ValueFormatter and made clickable in setupPanelClicks.
	 */
	private static final int[] panelIds = new int[] { R.id.panelS11,
			R.id.panelS12 };

	private ListView listView;
	private ViewGroup progressBar;
	private View arrowView;
	private IntervalAdapter intervalAdapter;
	/**
	 * Carries the delayed auto-scroll. Its callbacks are cleared before each new scroll and in
	 * onPause.
	 */
	private Handler handler;
	/**
	 * Colors indexed by heart rate zone number, used to tint the progress segments of zone
	 * targets.
	 */
	private int[] hrZoneColors;
	private PanelSelection.PanelSelectionListener panelClickListener;

	private int arrowHeight;
	private int arrowWidth;

	/**
	 * True between a touch down and a release on the list. While it is set, step changes do not
	 * trigger the auto-scroll.
	 */
	private boolean userScrolling;

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_workout_interval, container, false);

		listView = (ListView) view.findViewById(R.id.listView);
		progressBar = (ViewGroup) view.findViewById(R.id.progress);
		arrowView = view.findViewById(R.id.arrow);

		intervalAdapter = new IntervalAdapter();
		listView.setAdapter(intervalAdapter);

		ValueFormatter.setupPanels(
				getActivity(), view, R.layout.layout_panel_small, panelIds,
				ValueFormatter.defaultMetrics);

		arrowWidth = getResources().getDimensionPixelSize(
				R.dimen.interval_progress_arrow_width);
		arrowHeight = getResources().getDimensionPixelSize(
				R.dimen.interval_progress_arrow_height);
		hrZoneColors = getResources().getIntArray(R.array.hr_zones);

		handler = new Handler();

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so that a panel click arriving after detach is dropped by the null check in
		// setupPanelClicks.
		panelClickListener = null;
	}

	@Override
	public void onPause() {
		ValueFormatter.setPanelsActive((ViewGroup) getView(), false);
		ModelRegistry.sessionController.unsubscribe(sessionListener);
		// Drops a pending delayed scroll so it cannot run while the fragment is paused.
		handler.removeCallbacksAndMessages(null);
		super.onPause();
	}

	@Override
	public void onResume() {
		ValueFormatter.setPanelsActive((ViewGroup) getView(), true);
		ModelRegistry.sessionController.subscribe(sessionListener);

		SessionDefinition def;
		// With a running session (id not 0), that session's definition is shown; otherwise the
		// definition stored for scope 2 in the session settings is used.
		if (ModelRegistry.sessionController.getCurrentSessionId() != 0)
			def = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
		else
			def = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(2);

		intervalAdapter.setDefinition(def);

		rebuildProgressBar();

		// Returns false so the list still scrolls normally; the listener only tracks whether the
		// user is touching. On release the list is brought back to the active interval after the
		// usual delay.
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					userScrolling = true;
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
					userScrolling = false;
					scrollToActiveInterval();
				default:
					break;
				}
				return false;
			}
		});

		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupPanelClicks(view);
	}

	@Override
	protected void attachListener(Context context) {
		// Throws unless the context implements PanelSelectionListener; otherwise the listener is
		// kept until onDetach clears it.
		super.attachListener(context);
		if (context instanceof PanelSelection.PanelSelectionListener)
			this.panelClickListener = (PanelSelection.PanelSelectionListener) context;
		else
			throw new RuntimeException(
					"Fragment have to be inside a activity that implements PanelSelection.PanelClickListener");
	}

	private ValueUpdateListener sessionListener = new ValueUpdateListener() {

		// Asks for main-thread callbacks, since every branch below changes views.
		@Override
		public boolean callBackOnMainThread() {
			return true;
		}

		// Highest step number that has triggered a scroll. Starting at -1 lets step 0 scroll, and
		// later updates scroll only when the step number grows.
		private int lastStepNo = -1;

		@Override
		public void onUpdate(final SessionMetrics aCollection) {
			if (getActivity() == null)
				return;

			// Overall progress moves the arrow, so the bar and the list are redrawn.
			if (aCollection.hasValue(ValueType.SESSION_PROGRESS)) {
				rebuildProgressBar();
				intervalAdapter.notifyDataSetChanged();
			}

			if (aCollection.hasValue(ValueType.SESSION_INTERVAL_PROGRESS)) {
				// While the user touches the list the step is not recorded, so the first update
				// after release can still scroll if the step is higher.
				if (!userScrolling
						&& aCollection.getIntervalProgress().mCurrentStepNo > lastStepNo) {
					lastStepNo = aCollection.getIntervalProgress().mCurrentStepNo;
					scrollToActiveInterval();
				}
				intervalAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Scrolls only when the active interval is not strictly inside the visible range: with rows 3
	 * to 8 visible, index 5 stays put, while 3 or 8 scrolls. The scroll is posted 1500 ms later
	 * after cancelling any earlier one. It places the row a third of the list height from the top
	 * and animates over 300 ms.
	 */
	private void scrollToActiveInterval() {
		final int activeIdx = intervalAdapter.getActiveIntervalIdx();
		if ((activeIdx >= 0 && activeIdx <= listView
				.getFirstVisiblePosition())
				|| activeIdx >= listView.getLastVisiblePosition()) {
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The delayed run may come after the fragment has left its activity, in which
					// case nothing is done.
					if (getActivity() == null)
						return;
					int offset = listView.getHeight() / 3;
					listView.smoothScrollToPositionFromTop(activeIdx, offset,
							300);
				}
			}, 1500);
		}
	}

	/**
	 * Rebuilds the bar from scratch on each call. Segment weights come from expected interval
	 * durations at the activity's assumed speed (0 without an activity type), and the arrow is
	 * placed from the cumulative start times.
	 */
	private void rebuildProgressBar() {
		if (getActivity() == null)
			return;

		TargetTypeInterval interval = intervalAdapter.getInterval();
		if (interval == null)
			return;

		final IActivityType activityType = intervalAdapter.getActivityType();
		final float speedMps = activityType == null ? 0f : activityType
				.getAssumedSpeed();

		// Cumulative start of each interval: durations 60, 120 and 60 give starts 0, 60 and 180
		// and a total of 240.
		final long[] starts = new long[interval.size()];
		long acc = 0;
		for (int i = 0; i < interval.size(); i++) {
			starts[i] = acc;
			acc += interval.getExpectedDurationOfInterval(speedMps, i);
		}
		final long totalTime = acc;

		progressBar.removeAllViews();
		for (int i = 0; i < interval.size(); i++) {
			long duration = interval.getExpectedDurationOfInterval(speedMps, i);
			// Height 0 with the duration as weight lets the LinearLayout share the bar's height in
			// proportion to each interval's expected duration.
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, 0, duration);

			View view = new View(getActivity());

			// color by hr zone
			TargetTypeRange range = interval.getTrackingTarget(i);
			// Heart rate zone targets take the zone's color, with the zone value indexing
			// hrZoneColors; other targets alternate two colors by position.
			if (range instanceof TargetTypeHeartRateZone) {
				int hrZone = range.getTargetValue().intValue();
				view.setBackgroundColor(hrZoneColors[hrZone]);
			}
			// even and odd..
			else {
				view.setBackgroundResource(((i & 1) == 0) ? R.color.intv_progress_even
						: R.color.intv_progress_odd);
			}

			view.setLayoutParams(layoutParams);

			progressBar.addView(view);
		}

		// arrow

		int activeIdx = interval.getActiveIntervalIdx();
		if (activeIdx >= 0 && activeIdx < interval.size()) {
			final RelativeLayout.LayoutParams arrowParams = new RelativeLayout.LayoutParams(
					arrowWidth, arrowHeight);

			// The last interval ends at the total time, and the others end at the next start.
			long nextStart = activeIdx == interval.size() - 1 ? totalTime
					: starts[activeIdx + 1];

			// Continuing the example with a bar 480 px high and interval 1 active at progress 0.5:
			// the interval spans 480 × 120 / 240 = 240 px and starts 480 × 60 / 240 = 120 px down.
			// The arrow's top margin becomes 120 + 0.5 × 240 = 240.
			int intervalDuration = Math.round(progressBar.getHeight()
					* ((nextStart - starts[activeIdx]) * 1f / totalTime));

			float margin = progressBar.getHeight() * 1f * starts[activeIdx]
					/ totalTime;

			margin += interval.getControllingTarget(activeIdx).getProgress()
					* intervalDuration;

			arrowParams.topMargin = Math.round(margin);
			arrowView.setLayoutParams(arrowParams);
			arrowView.setVisibility(View.VISIBLE);
		} else {
			// No active interval is in range, so the arrow is hidden.
			arrowView.setVisibility(View.GONE);
		}
	}

	/**
	 * Lists the intervals of the current definition. It holds the interval target and activity
	 * type, which rebuildProgressBar also reads through its getters.
	 */
	private class IntervalAdapter extends BaseAdapter {

		private IActivityType activityType = null;
		private TargetTypeInterval interval = null;

		void setDefinition(SessionDefinition def) {
			// A definition whose target is not an interval target leaves interval null, which
			// makes the list empty and makes rebuildProgressBar return early.
			interval = def.mTargetType instanceof TargetTypeInterval ? (TargetTypeInterval) def.mTargetType
					: null;
			activityType = def.mActivityType;
			this.notifyDataSetChanged();
		}

		int getActiveIntervalIdx() {
			return interval == null ? -1 : interval.getActiveIntervalIdx();
		}

		TargetTypeInterval getInterval() {
			return interval;
		}

		@Override
		public int getCount() {
			return interval == null ? 0 : interval.size();
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no separate item object; the position serves as both item and id.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IntervalViewHolder viewHolder;
			View view = convertView;

			// Inflates the row and caches its text views in a holder only for new rows; recycled
			// rows reuse the holder stored in the tag.
			if (view == null) {
				view = getActivity()
						.getLayoutInflater()
						.inflate(
								R.layout.layout_workout_interval_display_list_item,
								parent, false);
				viewHolder = new IntervalViewHolder();
				viewHolder.intervalNo = (TextView) view
						.findViewById(R.id.intervalNo);
				viewHolder.targetValue = (TextView) view
						.findViewById(R.id.targetValue);
				viewHolder.targetUnit = (TextView) view
						.findViewById(R.id.targetUnit);
				viewHolder.duration = (TextView) view
						.findViewById(R.id.duration);
				view.setTag(viewHolder);
			}

			else {
				viewHolder = (IntervalViewHolder) view.getTag();
			}

			// Shows the 1-based position over the count, e.g. 2/5 for position 1 of five
			// intervals.
			viewHolder.intervalNo.setText(String.format(AppLocale.getLocale(),
					"%d/%d", position + 1, interval.size()));

			TargetTypeSimple trackingTarget = interval
					.getTrackingTarget(position);

			if (trackingTarget != null) {
				String targetValue = ValueFormatter.formatTargetValue(
						getActivity(), trackingTarget, false);
				viewHolder.targetValue.setText(targetValue);
				viewHolder.targetUnit
						.setText(ValueFormatter.metricUnitRes(trackingTarget
								.getTargetValueType()));
			} else {
				// Without a tracking target the row shows the just-track-me text and clears any
				// unit left from a recycled row.
				viewHolder.targetValue.setText(R.string.workout_just_track_me);
				viewHolder.targetUnit.setText("");
			}

			TargetTypeSimple controllingTarget = interval
					.getControllingTarget(position);

			String controlledValue = ValueFormatter.formatTargetValue(
					getActivity(), controllingTarget, false);

			String controlledUnit = "";

			// Only distance gets a unit after the controlled value; other types show the value
			// alone.
			switch (interval.getControllingTarget(position)
					.getTargetValueType()) {
			case DISTANCE:
				controlledUnit = getString(ValueFormatter
						.metricUnitRes(ValueType.DISTANCE));
				break;
			default:
				break;
			}

			if (position == interval.getActiveIntervalIdx()) {
				String activeDuration = "??";
				// Progress is a fraction of the controlling target's value: a 300 s duration
				// target at progress 0.4 gives 120, shown as elapsed/target. Types other than
				// distance and duration keep the ?? text.
				double progressValue = interval.getControllingTarget(position)
						.getProgress()
						* interval.getControllingTarget(position)
								.getTargetValue();

				switch (interval.getControllingTarget(position)
						.getTargetValueType()) {

				case DISTANCE:
					activeDuration = ValueFormatter
							.formatDistanceKm(progressValue);
					break;
				case DURATION:
					activeDuration = ValueFormatter
							.formatDuration(Math.round(progressValue));
					break;
				}
				viewHolder.duration.setText(activeDuration + "/"
						+ controlledValue + " " + controlledUnit);
				// Background and all four text colors are set on both branches, so a recycled row
				// never keeps the other state's styling.
				view.setBackgroundResource(R.drawable.intv_background_active_interval);
				int color = ContextCompat.getColor(getContext(),	R.color.intv_current_interval_text);

				viewHolder.duration.setTextColor(color);
				viewHolder.intervalNo.setTextColor(color);
				viewHolder.targetValue.setTextColor(color);
				viewHolder.targetUnit.setTextColor(color);

			}

			else {
				view.setBackgroundResource(R.color.intv_other_interval_bg);
				int color = ContextCompat.getColor(getContext(),	R.color.intv_other_interval_text);
				viewHolder.duration.setText(controlledValue + " "
						+ controlledUnit);

				viewHolder.duration.setTextColor(color);
				viewHolder.intervalNo.setTextColor(color);
				viewHolder.targetValue.setTextColor(color);
				viewHolder.targetUnit.setTextColor(color);
			}

			return view;
		}

		private class IntervalViewHolder {
			TextView intervalNo;
			TextView targetValue;
			TextView targetUnit;
			TextView duration;
		}

		IActivityType getActivityType() {
			return activityType;
		}

	}

	private void setupPanelClicks(View view) {
		View.OnClickListener panelClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is null after detach, in which case the click is dropped; otherwise
				// the clicked panel's view id is passed on.
				if (panelClickListener != null)
					panelClickListener.onPanelSelected(v.getId());
			}
		};

		view.findViewById(R.id.panelS11).setOnClickListener(panelClick);
		view.findViewById(R.id.panelS12).setOnClickListener(panelClick);
	}

}
