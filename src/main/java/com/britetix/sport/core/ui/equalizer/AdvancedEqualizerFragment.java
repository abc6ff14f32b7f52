/*
 * Shows a five-band equalizer as a draggable graph over hidden seek bars and keeps it in step with
 * the shared equalizer. The graph controller is built once in onCreate, gets the graph view and
 * seek bars in onCreateView, and gets the equalizer's band values and frequencies once fetchBands
 * answers in onViewCreated. Band drags come back through the controller's callback and go to
 * equalizer.setBand. The controller's target values are saved under "BAND_VALUES" and restored as
 * its base values when the fragment is re-created.
 */
package com.britetix.sport.core.ui.equalizer;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.britetix.assist.ext.view.EqGraphController;
import com.britetix.assist.ext.view.EqGraphView;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.util.AppUtils;

import java.util.Arrays;

/**
 * Fragment for the advanced Equalizer. Lets the user control the audio equalizer settings graph,
 * show it and reset it.
 */
public class AdvancedEqualizerFragment extends TrackedFragment {
  private Equalizer equalizer;
  private EqGraphController graphController;
  private EqGraphView graphView;

  private SeekBar[] bandSeekBars;

  public static AdvancedEqualizerFragment newInstance() {

    Bundle args = new Bundle();

    AdvancedEqualizerFragment fragment = new AdvancedEqualizerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    equalizer = EqualizerImpl.INSTANCE;

    // The controller is kept if it already exists, so a re-run of onCreate on the same instance
    // keeps its callback and values.
    if (graphController == null) {
      graphController = new EqGraphController(new EqGraphController.EqGraphCallback() {

        @Override
        public void onAnimationFinished() {
          onGraphCleared();
        }

        @Override
        public void onBandChanged(int index, float value) {
          AdvancedEqualizerFragment.this.onBandChanged(index, value);
        }

      });
    }
    // Values saved by onSaveInstanceState become the base values, so the later fetch can tell a
    // restore from a fresh start.
    if (savedInstanceState != null) {
      float[] bandValues = savedInstanceState.getFloatArray("BAND_VALUES");
      graphController.setBaseValues(bandValues);
    }

  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_equalizer_advanced, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    View view = LayoutInflater.from(getContext())
        .inflate(R.layout.fragment_equalizer_advanced, container, false);
    // The one control colour is used solid for the graph and at 15% and 10% alpha for its two
    // lighter fills.
    int controlColor = ContextCompat.getColor(view.getContext(), R.color.color_eq_controls_dark);
    graphView = (EqGraphView) view.findViewById(R.id.chart);

    initSeekBars(view);

    // The 200 matches the maximum each seek bar gets in initSeekBars.
    graphController.init(graphView, bandSeekBars, 200, 22, controlColor,
        AppUtils.withAlpha(controlColor, 0.15f), AppUtils.withAlpha(controlColor, 0.1f));

    View reset = view.findViewById(R.id.reset_btn);
    bindResetButton(reset);

    // setupSeekBars and drawGuides take no views, so they run after init has handed the graph and
    // seek bars to the controller.
    graphController.setupSeekBars();
    resetGraph();
    graphController.drawGuides();

    return view;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putFloatArray("BAND_VALUES", graphController.getTargetValues());
  }

  @Override
  public void onViewCreated(final View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    equalizer.fetchBands(new EqualizerListener.EqualizerListenerAdapter() {

      @Override
      public void onBandsChanged(float[] normalizedBandValues, long[] frequencies) {
        // Animates from the start only when there is neither a saved state nor restored base
        // values.
        boolean freshStart =
            savedInstanceState == null && graphController.getBaseValues() == null;
        // The graph always gets exactly five values: with three bands [a, b, c] becomes [a, b, c,
        // 0, 0], and extra bands are dropped.
        graphController.setTargetValues(Arrays.copyOf(normalizedBandValues, 5));
        setBandLabels(frequencies, (ViewGroup) view.findViewById(R.id.eq_band_hz_group));
        graphController.animateToTargets(freshStart);

      }
    });
  }

  private void resetGraph() {
    graphView.setDataRange(0f, 6f, 0f, 200f);
  }

  private void bindResetButton(View reset) {
    reset.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Resets both the graph, with an animation, and the equalizer itself.
        graphController.animateToCenter();
        equalizer.reset();
      }
    });
  }

  private void onGraphCleared() {
  }

  /**
   * Called through the controller callback whenever a band on the graph moves.
   */
  private void onBandChanged(int bandIndex, float ratio) {
    equalizer.setBand(bandIndex, ratio);
  }

  /**
   * Each child of the overlay must hold a group whose first child is a group whose first child is
   * the SeekBar, and one SeekBar is collected per child.
   */
  private void initSeekBars(View parentView) {
    ViewGroup bandSelectGroup = (ViewGroup) parentView.findViewById(R.id.seekbarOverlay);
    bandSeekBars = new SeekBar[bandSelectGroup.getChildCount()];

    for (int i = 0; i < bandSeekBars.length; i++) {
      final ViewGroup parentLayout = (ViewGroup) bandSelectGroup.getChildAt(i);
      final ViewGroup layout = (ViewGroup) parentLayout.getChildAt(0);
      final SeekBar seekBar = (SeekBar) layout.getChildAt(0);
      bandSeekBars[i] = seekBar;
      seekBar.setMax(200);
      seekBar.setEnabled(false);
    }
  }

  /**
   * The array holds band frequencies, one per label, and needs at least as many entries as the
   * group has TextViews.
   */
  private void setBandLabels(long[] normalizedBandValues, ViewGroup parentView) {

    for (int i = 0, count = parentView.getChildCount(); i < count; i++) {
      TextView view = (TextView) parentView.getChildAt(i);
      view.setText(ValueFormatter.formatFrequency(parentView.getContext(), normalizedBandValues[i]));
    }
  }
}
