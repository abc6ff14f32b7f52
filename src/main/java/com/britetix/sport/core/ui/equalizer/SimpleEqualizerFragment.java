/*
 * Sets the equalizer through one arc slider whose progress, as a fraction of its maximum, goes to
 * equalizer.setBasicPosition. Once the view exists, fetchState reports either a basic level, which
 * sets the arc, or an advanced band setup, which dims and disables it and has the host show a
 * message. Touching the arc in the advanced state asks the user to discard that setup first. On OK
 * the touch is replayed on the arc and the host is told. The hosting activity must implement
 * SimpleEqualizerListener.
 */
package com.britetix.sport.core.ui.equalizer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.britetix.assist.ext.view.SeekBarArc;
import com.britetix.assist.ext.view.SeekBarArcHelper;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.ui.TrackedFragment;
import com.britetix.sport.core.ui.format.DialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment for the simple Equalizer, which is controlled with a single arc slider.
 */
public class SimpleEqualizerFragment extends TrackedFragment {
  private Equalizer equalizer;
  private SeekBarArc arcSeekBar;
  private Equalizer.State currentState;
  private boolean stateInitialized = false;
  private SimpleEqualizerListener listener;

  public static SimpleEqualizerFragment newInstance() {

    Bundle args = new Bundle();

    SimpleEqualizerFragment fragment = new SimpleEqualizerFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    equalizer = EqualizerImpl.INSTANCE;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_equalizer_simple, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // The options menu is offered only when the build flag is set.
    setHasOptionsMenu(BuildConfig.equalizerMenu);
    View contentView =
        LayoutInflater.from(getContext()).inflate(R.layout.fragment_equalizer_simple, container,
            false);

    return contentView;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The listener is cleared on detach, so every use of it checks for null.
    listener = null;
  }

  @Override
  public void onViewCreated(View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    arcSeekBar = (SeekBarArc) view.findViewById(R.id.seek_bar);
    arcSeekBar.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Takes the initial press in the advanced state, so the arc does not move before the user
        // confirms.
        if (stateInitialized && event.getAction() == MotionEvent.ACTION_DOWN
            && currentState == Equalizer.State.ADVANCED) {
          confirmAdvancedTouch(v, event);
          return true;
        }
        return false;
      }

    });
    int lowColor = ContextCompat.getColor(view.getContext(), R.color.color_eq_simple_arc_low);
    int hightColor = ContextCompat.getColor(view.getContext(), R.color.color_eq_simple_arc_high);
    final int dimmedColor =
        ContextCompat.getColor(view.getContext(), R.color.color_eq_simple_dimmed_color);
    SeekBarArcHelper.attachSnapListener(arcSeekBar, lowColor, hightColor, new SeekBarArcHelper.ProgressUpdateListener() {

      @Override
      public void onProgressChanged(SeekBarArc seekBarArc, int progress) {
        onArcProgress(seekBarArc, progress);
      }

    });

    equalizer.fetchState(new EqualizerListener.EqualizerListenerAdapter() {
      @Override
      public void onLevelChanged(float normalizedValue) {
        // Example: a maximum of 100 and a level of 0.3 put the arc at 30.
        arcSeekBar.setProgress(arcSeekBar.getMax() * normalizedValue);
        stateInitialized = true;
        currentState = Equalizer.State.BASIC;
        // Animates only on a fresh start; after a restore the arc is just enabled at its level.
        if (savedInstanceState == null) {
          animateToCenter();
        } else {
          setArcEnabled(Equalizer.State.BASIC);
        }
      }

      @Override
      public void onBandsChanged(float[] normalizedBandValues, long[] frequencies) {
        stateInitialized = true;
        // Advanced bands outrank the simple arc: it is dimmed and disabled until the user discards
        // them.
        currentState = Equalizer.State.ADVANCED;
        arcSeekBar.setArcColor(dimmedColor);
        if (listener != null) {
          listener.showMessage(R.string.equalizer_simple_advanced_equalizer_chosen);
        }
        setArcEnabled(Equalizer.State.ADVANCED);
      }
    });
  }

  /**
   * Moves the arc to the center position and animates it from there to the current level while
   * fading in the thumb.
   */
  private void animateToCenter() {
    int centerPosition = 0;
    centerPosition = arcSeekBar.getMax() / 2;
    final int startPosition = arcSeekBar.getProgress();
    arcSeekBar.setProgress(centerPosition);
    // Kept enabled while animating; the end listener sets the final enabled state.
    arcSeekBar.setEnabled(true);

    final AnimatorSet animatorSet = new AnimatorSet();
    final List<Animator> animation = new ArrayList<>();
    ObjectAnimator arcSebarAnimation =
        SeekBarArcHelper.createSweepAnimator(arcSeekBar, centerPosition, startPosition);
    arcSebarAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
    float progressFraction = (float) startPosition / (float) arcSeekBar.getMax();

    final Drawable drawable = arcSeekBar.getThumbDrawable();
    final PropertyValuesHolder alphaProperty =
        PropertyValuesHolder.ofInt("alpha", 0, 255);
    ObjectAnimator alphaAnimation = ObjectAnimator.ofPropertyValuesHolder(drawable, alphaProperty);
    // Hides the thumb before the set starts, so the fade runs from fully transparent.
    drawable.setAlpha(0);
    alphaAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        // The animator changes the drawable, not the view, so the arc has to be redrawn on each
        // step.
        arcSeekBar.postInvalidate();
      }
    });
    alphaAnimation.setDuration(300);
    alphaAnimation.setStartDelay(0);
    float centerPositionFraction =
        SeekBarArcHelper.progressFraction(centerPosition, arcSeekBar);
    // Example: if the helper gives 0.5 for the center and the level is 0.8, the difference is 0.3
    // and the sweep takes 200 + 450 = 650 ms.
    float difference = Math.abs(centerPositionFraction - progressFraction);
    // Larger difference - larger animation time
    arcSebarAnimation.setDuration((long) (200 + 1500 * difference));
    // Starts 200 ms into the 300 ms thumb fade, so the thumb is partly visible before the arc
    // moves.
    arcSebarAnimation.setStartDelay(200);
    animation.add(arcSebarAnimation);
    animation.add(0, alphaAnimation);

    animatorSet.playTogether(animation);
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationEnd(Animator animator) {
        setArcEnabled(Equalizer.State.BASIC);
      }
    });
    animatorSet.start();
  }

  /**
   * If an advanced eq has already been sampled, the user must confirm a discard of that before
   * starting to use the arc slider
   *
   * @param view
   * @param motionEvent
   */
  private void confirmAdvancedTouch(View view, MotionEvent motionEvent) {
    // The event is copied because the passed one cannot be used after the touch callback returns.
    final MotionEvent clone = MotionEvent.obtain(motionEvent);
    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        arcSeekBar.setEnabled(true);
        // Try again now:
        clone.setAction(MotionEvent.ACTION_DOWN);
        arcSeekBar.onTouchEvent(clone);
        clone.setAction(MotionEvent.ACTION_UP);
        arcSeekBar.onTouchEvent(clone);
        clone.recycle();
        if (listener != null) {
          listener.onAdvancedDiscarded();
        }
        // Set after the replay; from now on touches reach the arc without the dialog.
        currentState = Equalizer.State.BASIC;
      }
    });
    builder.setMessage(R.string.equalizer_simple_discard_advanced_change_dialog);
    builder.setTitle(R.string.equalizer_simple_discard_advanced_change_dialog_header);
    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

      @Override
      public void onClick(DialogInterface dialog, int which) {
        // Cancel only frees the copied event and leaves the advanced state and the disabled arc as
        // they were.
        clone.recycle();
      }
    });
    DialogUtils.showBuilderDialog(builder);
  }

  private void setArcEnabled(Equalizer.State state) {
    // The arc can be used only in the basic state.
    arcSeekBar.setEnabled(state == Equalizer.State.BASIC);
  }

  private void onArcProgress(SeekBarArc seekBarArc, int progress) {
    // Example: progress 25 of a maximum of 100 sends 0.25.
    final float ratio = ((float) progress) / (float) seekBarArc.getMax();
    equalizer.setBasicPosition(ratio);
  }

  @Override
  protected void attachListener(Context context) {
    super.attachListener(context);
    // A host that does not implement the listener makes attaching fail with a RuntimeException.
    if (context instanceof SimpleEqualizerListener) {
      listener = (SimpleEqualizerListener) context;
    } else {
      throw new RuntimeException(
          "Fragment have to be inside a activity that implements Listener");
    }
  }

  /**
   * Events sent to the hosting activity
   */
  public interface SimpleEqualizerListener {

    void showMessage(int messageId);

    void onAdvancedDiscarded();
  }
}
