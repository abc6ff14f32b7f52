/*
 * Shows five heart-rate zone rows and marks which zone is the current one and which one is the
 * target. Each row's views are rebuilt in onCreateView, and updateZones then sets both markers on
 * every row at once. While the fragment is resumed it subscribes to HR_ZONE updates on the main
 * thread and reads the target from the session settings; it unsubscribes in onPause. Clicks on the
 * HRZ panel go to the host activity, which attachListener requires to be a PanelSelectionListener;
 * the listener is dropped in onDetach.
 */
package com.britetix.sport.core.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.core.model.HeartRateZones;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.panel.PanelSelection;

import java.util.Collections;

public class HeartRateZoneFragment extends BaseFragment {

	/**
	 * Holds the heart-rate target's upper limit, which is compared with zone indices to choose the
	 * target row; MIN_VALUE means no target.
	 */
	private int upperLimit = Integer.MIN_VALUE;

	private PanelSelection.PanelSelectionListener panelListener;

	/**
	 * Replaced on each view creation; applyZoneState guards against it being unset.
	 */
	private android.support.v4.util.SparseArrayCompat<HeartRateZoneRow> zoneRows;

	/**
	 * The callback runs on the main thread, which lets onUpdate change views directly. The stored
	 * target is passed again on every update so its marker stays visible.
	 */
	private ValueUpdateListener modelListener = new ValueUpdateListener() {
		@Override
		public boolean callBackOnMainThread() {
			return true;
		}

		@Override
		public void onUpdate(SessionMetrics metrics) {
			// When the metrics carry no HR_ZONE, the sentinel clears the current-zone marker on
			// every row.
			int zone = Integer.MIN_VALUE;
			if (metrics.hasValue(ValueType.HR_ZONE)) {
				zone = metrics.getHrZone();
			}
			updateZones(upperLimit, zone);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = (View) inflater.inflate(R.layout.fragment_workout_heartratezone, container, false);

		ValueFormatter.setupPanels(this.getActivity(), view, R.layout.layout_panel_large,
				new int[] { R.id.panelHRZ }, ValueFormatter.defaultMetrics);

		// Rows are keyed by zone numbers 0 to 4, which is the key applyZoneState looks up and the
		// index it uses into the hr_zones colour array.
		zoneRows = new android.support.v4.util.SparseArrayCompat<HeartRateZoneRow>();
		zoneRows.put(0, new HeartRateZoneRow((ViewGroup) view.findViewById(R.id.hrz_light), 0,
				R.string.training_zone_options_light));
		zoneRows.put(1, new HeartRateZoneRow((ViewGroup) view.findViewById(R.id.hrz_fatburn), 1,
				R.string.training_zone_options_fat_burn));
		zoneRows.put(2, new HeartRateZoneRow((ViewGroup) view.findViewById(R.id.hrz_cardio), 2,
				R.string.training_zone_options_cardio));
		zoneRows.put(3, new HeartRateZoneRow((ViewGroup) view.findViewById(R.id.hrz_intense), 3,
				R.string.training_zone_options_intense));
		zoneRows.put(4, new HeartRateZoneRow((ViewGroup) view.findViewById(R.id.hrz_maximum), 4,
				R.string.training_zone_options_maximum));

		return view;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the reference stops the click handler from calling into a detached host.
		this.panelListener = null;
	}

	@Override
	public void onPause() {
		ValueFormatter.setPanelsActive((ViewGroup) this.getView(), false);
		// Paired with the subscription in onResume, so no zone updates arrive while the fragment
		// is paused.
		ModelRegistry.dataManager.unsubscribe(this.modelListener);
		super.onPause();
	}

	@Override
	public void onResume() {
		ValueFormatter.setPanelsActive((ViewGroup) this.getView(), true);
		ModelRegistry.dataManager.subscribeWithValueTypes(this.modelListener, Collections.singleton(ValueType.HR_ZONE));

		ITargetType mTargetType = ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2);
		if (mTargetType instanceof TargetTypeHeartRateZone) {
			TargetTypeHeartRateZone htt = (TargetTypeHeartRateZone) mTargetType;
			// The current zone is unknown until the first update arrives, so only the target
			// marker is set here.
			upperLimit = htt.getUpperLimit().intValue();
			updateZones(upperLimit, Integer.MIN_VALUE);
		} else {
			// With a target of another kind, both markers are hidden and no target zone is kept
			// for later updates.
			upperLimit = Integer.MIN_VALUE;
			updateZones(Integer.MIN_VALUE, Integer.MIN_VALUE);
		}
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		this.setupPanelClick(view);
	}

	private void setupPanelClick(View view) {
		View.OnClickListener clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (HeartRateZoneFragment.this.panelListener != null) {
					HeartRateZoneFragment.this.panelListener.onPanelSelected(view.getId());
				}
			}
		};
		view.findViewById(R.id.panelHRZ).setOnClickListener(clickListener);
	}

	/**
	 * Every zone index is visited, so one call also clears markers left from earlier calls. For
	 * example, target 2 and current 3 show the target marker and highlighted name on row 2, the
	 * current marker on row 3, and neither marker on the other rows.
	 */
	private void updateZones(int targetZone, int currentZone) {

		for (int i : HeartRateZones.zoneIndices) {
			boolean isTarget = (i == targetZone);
			boolean isCurrent = (i == currentZone);
			applyZoneState(i, isTarget, isCurrent);
		}
	}

	private void applyZoneState(int zoneNumber, boolean isTarget, boolean isCurrent) {

		// Updates can arrive before the view exists or after the fragment has detached; in those
		// cases they are ignored.
		if (getActivity() == null || getView() == null || zoneRows == null) {
			// Either not attached or has been detached. Don't modify
			return;
		}
		// An index with no row is skipped.
		HeartRateZoneRow row = zoneRows.get(zoneNumber);

		if (row != null) {
			row.currentView.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
			row.targetView.setVisibility(isTarget ? View.VISIBLE : View.INVISIBLE);
			// Only the target row's name gets the highlight background; every other row is reset
			// to transparent.
			row.nameView
					.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(getContext(), isTarget ? R.color.hr_zone_highlight_background : android.R.color.transparent));
			// The hr_zones array must have one colour for each zone number that has a row.
			row.markerView.setBackgroundColor(getResources().getIntArray(R.array.hr_zones)[zoneNumber]);
		}
	}

	@Override
	protected void attachListener(Context context) {
		super.attachListener(context);

		// The host activity must implement the listener; attaching to any other host fails at
		// once.
		if (!(context instanceof PanelSelection.PanelSelectionListener)) {
			throw new RuntimeException("Fragment have to be inside a activity that implements PanelSelection.PanelClickListener");
		}

		this.panelListener = (PanelSelection.PanelSelectionListener) context;
	}

	/**
	 * A non-static inner class because it reads colours through the fragment's getResources().
	 * Each zone's container uses the same child ids, so the lookups are limited to that container.
	 */
	class HeartRateZoneRow {
		final View currentView;
		final View targetView;
		final TextView nameView;
		final View markerView;

		HeartRateZoneRow(ViewGroup view, int zone, int nameResId) {
			currentView = (View) view.findViewById(R.id.hrz_line_current);
			targetView = (View) view.findViewById(R.id.hrz_line_target);
			nameView = (TextView) view.findViewById(R.id.hrz_line_name);
			markerView = (View) view.findViewById(R.id.hrz_line_marker);

			nameView.setText(nameResId);
			markerView.setBackgroundColor(getResources().getIntArray(R.array.hr_zones)[zone]);
		}
	}

}
