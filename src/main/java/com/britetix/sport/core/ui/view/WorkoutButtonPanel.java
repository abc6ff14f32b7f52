/*
 * Horizontal row of workout control buttons, each picked by an integer type: 1 start, 2 stop, 3
 * pause, 4 resume, 5 done, 6 retry. setVisibleButtons detaches every button and re-adds the
 * requested ones in the given order. A button is created the first time it is needed and kept in
 * its field afterwards, so its enabled state survives being hidden. All buttons share one click
 * listener, which drops rapid repeat clicks and reports the type to the registered
 * OnButtonClickListener. The setters return this so calls can be chained.
 */
package com.britetix.sport.core.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetix.sport.R;
import com.britetix.sport.util.Clock;

public class WorkoutButtonPanel extends LinearLayout {
    /**
     * Each button field stays null until addButton first creates that button, and keeps the view
     * after it is detached.
     */
    private View startButton;
    private View pauseButton;
    private View resumeButton;
    private View stopButton;
    private View doneButton;
    private View retryButton;

    /**
     * Receiver of button clicks; while it is null, accepted clicks go nowhere.
     */
    private OnButtonClickListener listener;

    public WorkoutButtonPanel(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public WorkoutButtonPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public WorkoutButtonPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WorkoutButtonPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    public WorkoutButtonPanel reset() {
        // Keeps the current height as the minimum, so the panel does not collapse while no button
        // is attached.
        if (getMeasuredHeight() > 0) {
            setMinimumHeight(getMeasuredHeight());
        }
        // An empty list detaches every button and adds none.
        setVisibleButtons(new int[0]);
        return this;
    }

    /**
     * False for an unknown type or one never shown; a hidden but enabled button still reports
     * true.
     */
    public boolean isButtonEnabled(int buttonType) {
        final View v = getButton(buttonType);
        return (v != null && v.isEnabled());
    }

    public WorkoutButtonPanel setAllEnabled(boolean enabled) {
        // Covers all six types; setButtonEnabled skips buttons not yet created.
        setButtonEnabled(3, enabled);
        setButtonEnabled(1, enabled);
        setButtonEnabled(2, enabled);
        setButtonEnabled(4, enabled);
        setButtonEnabled(5, enabled);
        setButtonEnabled(6, enabled);
        return this;
    }

    public WorkoutButtonPanel setButtonEnabled(int buttonType, boolean enabled) {
        final View v = getButton(buttonType);
        // Nothing is stored for a button that does not exist yet, so the state is lost for buttons
        // created later.
        if (v != null) {
            if (enabled) {
                v.setEnabled(true);
            } else {
                v.setEnabled(false);
            }
        }
        return this;
    }

    public WorkoutButtonPanel setVisibleButtons(int... buttons) {
        // Removing all six first lets the order of the arguments set the left-to-right order; a
        // type listed twice is added once.
        removeButton(3);
        removeButton(1);
        removeButton(2);
        removeButton(4);
        removeButton(5);
        removeButton(6);
        for (int type : buttons) {
            addButton(type);
        }
        return this;
    }

    public WorkoutButtonPanel setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // -6 dp converted to pixels, for example -18 px at a density of 3.
        int offsetPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -6, getResources().getDisplayMetrics());
        ViewGroup.LayoutParams params = getLayoutParams();
        // Each branch sets only the top margin to that offset and keeps the other margins; layout
        // params without margins are left unchanged.
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            lp.setMargins(lp.leftMargin, offsetPx, lp.rightMargin, lp.bottomMargin);
            setLayoutParams(lp);
        } else if (params instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) params;
            lp.setMargins(lp.leftMargin, offsetPx, lp.rightMargin, lp.bottomMargin);
            setLayoutParams(lp);
        } else if (params instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) params;
            lp.setMargins(lp.leftMargin, offsetPx, lp.rightMargin, lp.bottomMargin);
            setLayoutParams(lp);
        } else if (params instanceof MarginLayoutParams) {
            MarginLayoutParams lp = (MarginLayoutParams) params;
            lp.setMargins(lp.leftMargin, offsetPx, lp.rightMargin, lp.bottomMargin);
            setLayoutParams(lp);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        setOrientation(HORIZONTAL);
        // Must exist before setVisibleButtons(1) below, because addButton attaches it to each new
        // button.
        clickListener = new View.OnClickListener() {
            // One timestamp serves all buttons, so the window also applies across different
            // buttons; it starts at 0, which lets the first click through.
            long lastClickTime;
            @Override
            public void onClick(View view) {
                final long time = Clock.currentTime();
                // Ignore clicks that follow the previous one within 400 ms
                if (lastClickTime < time - 400L) {
                    lastClickTime = time;
                    final int buttonType = getButtonType(view);
                    if (listener != null) {
                        listener.onButtonClick(WorkoutButtonPanel.this, buttonType);
                    }
                }
            }
        };
        // A new panel shows only the start button.
        setVisibleButtons(1);
    }

    protected int getButtonType(View view) {
        // Any view that matches none of the five others, the resume button included, maps to 4.
        if (view == startButton) {
            return 1;
        } else if (view == pauseButton) {
            return 3;
        } else if (view == stopButton) {
            return 2;
        } else if (view == doneButton) {
            return 5;
        } else if (view == retryButton) {
            return 6;
        } else {
            return 4;
        }
    }

    protected TextView createButtonView(Context context, int textResId, int viewId) {
        // Inflated against this panel without being attached; addButton attaches it later with its
        // own weighted params.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.layout_workout_button_single, this, false);
        view.setText(textResId);
        view.setId(viewId);
        return view;
    }

    protected LinearLayout.LayoutParams createButtonLayoutParams() {
        // Zero width with weight 1 gives every visible button an equal share of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        return params;
    }

    protected int getButtonViewId(int buttonType) {
        switch (buttonType) {
            case 1:
                return R.id.workoutButtonStart;
            case 3:
                return R.id.workoutButtonPause;
            case 2:
                return R.id.workoutButtonStop;
            case 4:
                return R.id.workoutButtonResume;
            case 5:
                return R.id.workoutButtonDone;
            case 6:
                return R.id.workoutButtonRetry;
            default:
                return 0;
        }
    }

    protected int getButtonTextResId(int buttonType) {
        switch (buttonType) {
            case 1:
                return R.string.button_start;
            case 3:
                return R.string.button_pause;
            case 2:
                return R.string.button_stop;
            case 4:
                return R.string.button_resume;
            case 5:
                return R.string.button_done;
            case 6:
                return R.string.dialog_button_retry;
            default:
                return 0;
        }
    }

    protected View getButton(int buttonType) {
        switch (buttonType) {
            case 1:
                return startButton;
            case 3:
                return pauseButton;
            case 2:
                return stopButton;
            case 4:
                return resumeButton;
            case 5:
                return doneButton;
            case 6:
                return retryButton;
            default:
                return null;
        }
    }

    protected void addButton(int buttonType) {
        // A new button is created, stored in its field and attached. A cached button is
        // re-attached only while it is detached, so adding a shown button again does nothing.
        final View existing = getButton(buttonType);
        if (existing == null) {
            View view = createButtonView(getContext(), getButtonTextResId(buttonType), getButtonViewId(buttonType));
            switch (buttonType) {
                case 1:
                    startButton = view;
                    break;
                case 3:
                    pauseButton = view;
                    break;
                case 2:
                    stopButton = view;
                    break;
                case 4:
                    resumeButton = view;
                    break;
                case 5:
                    doneButton = view;
                    break;
                case 6:
                    retryButton = view;
                    break;
            }
            view.setOnClickListener(clickListener);
            addView(view, createButtonLayoutParams());
        } else if (existing.getParent() == null) {
            addView(existing, createButtonLayoutParams());
        }
    }

    protected void removeButton(int buttonType) {
        final View v = getButton(buttonType);
        // Only detaches the view; its field keeps it for reuse by addButton.
        if (v != null && v.getParent() == this) removeView(v);
    }

    /**
     * Assigned once in init, before any button is added.
     */
    private View.OnClickListener clickListener;

    /**
     * Receives the panel and the type code of the clicked button.
     */
    public interface OnButtonClickListener {
        void onButtonClick(WorkoutButtonPanel buttonPanel, int buttonType);
    }
}
