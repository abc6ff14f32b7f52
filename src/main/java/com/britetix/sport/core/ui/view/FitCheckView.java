/*
 * Runs a timed headset fit check and draws it as a shrinking circular countdown. start2()
 * subscribes to connection, fit and signal updates through ModelRegistry.dataManager, resets a
 * running-average FitQuality and starts a CountDownTimer from remainingMillis. Each onUpdate folds
 * the reported values into the averages, and a connection average below its threshold stops the
 * check and reports onDisconnected. When the timer finishes with a listener set, the averages are
 * compared with the setThresholds values and the result goes to onFinished, while onDraw switches
 * from remaining seconds to the success or failure label. reset() returns to the idle start label,
 * and the state, thresholds and averages survive recreation through the saved State.
 */
package com.britetix.sport.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.IHeadsetData;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class FitCheckView extends View implements ValueUpdateListener {
    /**
     * Only these value types are requested; onUpdate reads exactly these three, and onSizeChanged
     * reuses the same set when it resubscribes.
     */
    private static final Set<ValueType> subscribedTypes = new HashSet<ValueType>(Arrays.asList(
            ValueType.HEADSET_CONNECTION_STATUS, ValueType.FIT_OK,
            ValueType.SIGNAL_QUALITY));
    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint countdownPaint;

    private RectF arcBounds;

    private CountDownListener countDownListener;

    /**
     * Running averages of the current check; reset at each start2() and replaced wholesale on
     * restore.
     */
    private FitQuality quality;

    /**
     * Labels for the idle, passed and failed states; start2() reloads all defaults if startText
     * has been set to null.
     */
    private String startText = null;
    private String successText = null;
    private String failureText = null;

    /**
     * Length of the check; it also scales the arc angle in onDraw, so remainingMillis must stay
     * within 0..durationSeconds*1000 for the sweep to stay within one full turn.
     */
    private int durationSeconds = 15;

    private boolean started = false;
    /**
     * Cleared by resetTimer(true); the idle state then shows successText and draws no countdown
     * arc.
     */
    private boolean showProgress = true;
    /**
     * Written by the timer callbacks and read by onDraw and the lifecycle methods, hence volatile.
     */
    private volatile boolean counting = false;
    private volatile long remainingMillis = durationSeconds * 1000;

    /**
     * After onSizeChanged these hold the middle of the largest centred square; until the first
     * layout diameter is 0 and onDraw draws nothing.
     */
    private float centerX;
    private float centerY;
    private int diameter;
    /**
     * Non-null only while a countdown exists; onSizeChanged takes null to mean no subscription is
     * active.
     */
    private CountDownTimer timer = null;

    /**
     * A threshold of 0 or less disables that criterion in meetsThresholds; for connection it also
     * disables the disconnect check in onUpdate.
     */
    private int minConnectionThreshold;
    private int minFitThreshold;
    private int minSignalThreshold;

    public FitCheckView(final Context context) {
        super(context);
        initialize();
    }

    public FitCheckView(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    public FitCheckView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    /**
     * Passes only if samples is positive and each positive threshold is met by its average.
     * Example: thresholds (50, 0, 0) pass with connectionAvg 66.7 and fail with 40. Because
     * FitQuality.reset sets samples to 1, a check with no updates compares averages of 0, so it
     * passes only when no threshold is positive.
     */
    private boolean meetsThresholds() {
        boolean result = false;
        if (quality.samples > 0) {
            result = true;
            if (minConnectionThreshold > 0)
            {
                result &= (quality.connectionAvg >= minConnectionThreshold);
            }
            if (minFitThreshold > 0)
            {
                result &= (quality.fitAvg >= minFitThreshold);
            }
            if (minSignalThreshold > 0)
            {
                result &= (quality.qualityAvg >= minSignalThreshold);
            }
        }
        return result;
    }

    /**
     * Starts from the current remainingMillis, not the full duration, so a size change mid-check
     * resumes where it was. Ticks every 100 ms only update remainingMillis and redraw.
     */
    private void startCountDown() {
        timer = new CountDownTimer(remainingMillis, 100) {

            @Override
            public void onFinish() {
                // Clearing counting first makes the next draw show the pass or fail label instead
                // of a number.
                counting = false;
                FitCheckView.this.invalidate();
                // Unsubscribing and reporting the result happen only when a listener is set.
                if (countDownListener != null) {
                    Logger.debug("","unsubscribe");
                    ModelRegistry.dataManager.unsubscribe(FitCheckView.this);
                    countDownListener.onFinished(meetsThresholds());
                }
            }

            @Override
            public void onTick(final long millisUntilFinished) {
                remainingMillis = millisUntilFinished;
                FitCheckView.this.invalidate();
            }

        };
        timer.start();
    }

    /**
     * Shared by all constructors. Thresholds start at 0, so until setThresholds is called every
     * finished check passes.
     */
    private void initialize() {
        diameter = 0;
        started = false;

        setDefaultLabels();

        // Initialize the views text, color and size
        this.textPaint = new Paint();
        this.textPaint.setColor(Color.WHITE);
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        this.textPaint.setSubpixelText(true);
        this.textPaint.setTypeface(Typeface.DEFAULT);

        this.backgroundPaint = new Paint();
        this.backgroundPaint.setColor(ContextCompat.getColor(getContext(),R.color.dark_blue));
        this.backgroundPaint.setAntiAlias(true);
        this.countdownPaint = new Paint();
        this.countdownPaint.setColor(ContextCompat.getColor(getContext(),R.color.countdown_arc_color));
        this.countdownPaint.setAntiAlias(true);
        this.minSignalThreshold = 0;
        this.minFitThreshold = 0;
        this.minConnectionThreshold = 0;
        this.quality = new FitQuality();

        // Needed for onSaveInstanceState and onRestoreInstanceState to be used; the framework also
        // only saves views that have an id.
        setSaveEnabled(true);

        // Makes the framework call onDraw for this view.
        setWillNotDraw(false);
    }

    private void setDefaultLabels() {
        setLabels(getResources().getString(R.string.button_start),
                getResources().getString(R.string.button_success),
                getResources().getString(R.string.button_failure));
    }

    /**
     * Returns to the idle start label with progress shown and the full duration restored.
     */
    public void reset() {
        resetTimer(false);
    }

    /**
     * Order matters: counting is set before subscribing so a later resetTimer knows to
     * unsubscribe, and quality is reset before the timer starts. The countdown begins at
     * remainingMillis, which drawing the finished state sets to 0, so call reset() first after a
     * finished check.
     */
    public void start2() {
        if (startText == null) {
            setDefaultLabels();
        }

        started = true;
        counting = true;
        invalidate();
        ModelRegistry.dataManager.subscribeWithValueTypes(this, subscribedTypes);
        Logger.debug("","subscribe");
        quality.reset();
        startCountDown();
    }

    /**
     * Cancels the timer and returns to the idle label. remainingMillis and the averages are kept,
     * so the arc still shows the time that was left.
     */
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        started = false;
        counting = false;
        invalidate();
        ModelRegistry.dataManager.unsubscribe(this);
        Logger.debug("","unsubscribe");
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        if (diameter > 0) {
            String text = null;
            // Integer division floors the value: 14,900 ms left shows "14", and anything under
            // 1,000 ms shows "0".
            if (counting) {
                text = String.valueOf(remainingMillis / 1000);
                textPaint.setTextSize(diameter / 2f);
            } else if (started) {
                if (meetsThresholds()) {
                    text = successText;
                } else {
                    text = failureText;
                }

                textPaint.setTextSize(diameter / 2f);
                // Shrinks the label by factors of 1.5 until it fits within 95% of the diameter.
                // For a 300 px view it starts at 150 px; a label too wide at 150 and 100 px is
                // drawn at about 66.7 px.
                while (textPaint.measureText(text) > (diameter * 0.95f)) {
                    textPaint.setTextSize(textPaint.getTextSize() / 1.5f);
                }

                // Zeroing empties the arc while the result is shown, and makes a later start2()
                // count from 0 unless reset() restores the duration.
                remainingMillis = 0;
            } else {
                if (showProgress) {
                    text = startText;
                } else {
                    text = successText;
                }
                textPaint.setTextSize(diameter / 2f);
                while (textPaint.measureText(text) > (diameter * 0.95f)) {
                    textPaint.setTextSize(textPaint.getTextSize() / 1.5f);
                }
            }
            canvas.drawArc(arcBounds, -90, 0, true, backgroundPaint);
            // Maps remaining time to degrees. With 15 s, 15,000 ms gives -360 (a full circle) and
            // 7,500 ms gives -180; the negative sweep from -90 (the top) runs counter-clockwise.
            // With showProgress off the sweep is 0.
            final float countdownAngle = -0.36f
                    * (showProgress ? remainingMillis : 0) / durationSeconds;
            canvas.drawArc(arcBounds, -90, countdownAngle, true, countdownPaint);
            if (text != null) {
                // Offsetting by half of descent plus ascent centres the glyphs vertically on
                // centerY instead of using it as the baseline.
                canvas.drawText(text, centerX, centerY
                        - (this.textPaint.descent() + this.textPaint.ascent())
                        / 2f, textPaint);
            }
        }
    }

    @Override
    public void onRestoreInstanceState(final Parcelable state) {

        final State ss;

        // Any other Parcelable goes to the superclass unchanged.
        if (state instanceof State) {
            ss = (State) state;
        } else {
            super.onRestoreInstanceState(state);
            return;
        }

        super.onRestoreInstanceState(ss.getSuperState());
        started = ss.started;
        counting = ss.counting;
        remainingMillis = ss.remainingMillis;
        minConnectionThreshold = ss.minConnectionThreshold;
        minFitThreshold = ss.minFitThreshold;
        minSignalThreshold = ss.minSignalThreshold;
        // The timer is not recreated here. If the restored state is still counting, timer is null,
        // so the next onSizeChanged resubscribes and restarts the countdown.
        quality = ss.quality;
        Logger.debug("Restored state","mbStarted=" + String.valueOf(started) + ", mbCounting=" + String.valueOf(counting) + ", Samples=" + String.valueOf(quality.samples));
    }

    @Override
    public Parcelable onSaveInstanceState() {

        final Parcelable superState = super.onSaveInstanceState();
        final State ss = new State(superState);

        ss.started = started;
        ss.counting = counting;
        ss.remainingMillis = remainingMillis;
        ss.minConnectionThreshold = minConnectionThreshold;
        ss.minFitThreshold = minFitThreshold;
        ss.minSignalThreshold = minSignalThreshold;
        ss.quality = quality;
        return ss;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
            final int oldh) {
        // Example: w=400, h=300 gives diameter 300, a square offset of (50, 0) and a 12 px margin.
        // The arc bounds are (62, 12, 338, 288), and after the shift the centre is (200, 150).
        diameter = Math.min(h, w);
        centerX = ((w - diameter) / 2f);
        centerY = ((h - diameter) / 2f);

        final float arcMargin = 4 * diameter / 100f;
        arcBounds = new RectF(centerX + arcMargin, centerY + arcMargin,
                centerX + diameter - arcMargin, centerY + diameter - arcMargin);

        centerX += diameter / 2f;
        centerY += diameter / 2f;

        textPaint.setTextSize(diameter / 4f);
        // A running check's timer is rebuilt from remainingMillis. A null timer means the
        // subscription is not active, as after a restore, so it subscribes again.
        if (started && counting) {
            invalidate();
            if (timer != null) {
                timer.cancel();
            } else {
                ModelRegistry.dataManager.subscribeWithValueTypes(this, subscribedTypes);
                Logger.debug("","subscribe");
            }
            startCountDown();
        }
    }

    @Override
    public boolean callBackOnMainThread() {
        return true;
    }

    @Override
    public void onUpdate(final SessionMetrics m) {
        boolean disconnect = false;
        if (m.hasValue(ValueType.HEADSET_CONNECTION_STATUS)) {
            quality.updateConnection(m.getHeadsetConnectionState());
            // Checked right after the new reading. With threshold 50, a first disconnected reading
            // gives 0 and stops at once. Connected then disconnected gives 50 and continues; a
            // further disconnected reading gives 33.3 and stops.
            if (quality.connectionAvg < minConnectionThreshold) {
                disconnect = true;
            }
        }
        if (m.hasValue(ValueType.FIT_OK)) {
            quality.updateFitting(m.getFitOk());
        }
        if (m.hasValue(ValueType.SIGNAL_QUALITY)) {
            quality.updateSignal(m.getSignalQuality());
        }
        // Incremented after the updates, so the next call divides by one more.
        quality.samples++;

        if (disconnect) {
            Logger.debug("","disconnected");
            stop();
            if (countDownListener != null) {
                countDownListener.onDisconnected();
            }
        }

    }

    public void setCountDownListener(final CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }

    /**
     * A null startText makes the next start2() reload all three default labels.
     */
    public void setLabels(final String startText, final String successTextText,
            final String failureText) {
        this.startText = startText;
        this.successText = successTextText;
        this.failureText = failureText;
        invalidate();
    }

    /**
     * Positive values enable each criterion. They apply from the next update or draw and are saved
     * with the view state.
     */
    public void setThresholds(final int minConnection, final int minFit,
            final int minSignal) {
        this.minConnectionThreshold = minConnection;
        this.minFitThreshold = minFit;
        this.minSignalThreshold = minSignal;
    }

    /**
     * dismissed=true hides the countdown arc and shows successText while idle. The view
     * unsubscribes only if a check was counting.
     */
    public void resetTimer(final boolean dismissed) {
        Logger.debug("mbCounting=" + String.valueOf(counting) + ", mbStarted=" + String.valueOf(started) + ", mDiameter=" + String.valueOf(diameter), "");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (counting) {
            ModelRegistry.dataManager.unsubscribe(this);
            Logger.debug("","unsubscribe");
        }
        started = false;
        counting = false;
        remainingMillis = durationSeconds * 1000;
        showProgress = !dismissed;
        invalidate();
    }

    public interface CountDownListener {
        void onFinished(boolean success);

        void onDisconnected();
    }

    /**
     * Keeps one running mean per signal over a check, with samples one ahead of the updates
     * received. After reset it is 1, so the first reading becomes the average outright; connected
     * then disconnected gives 100, then (1*100+0)/2 = 50.
     */
    private static class FitQuality implements Parcelable {
        public float connectionAvg;
        public float fitAvg;
        public float qualityAvg;
        public int samples;

        public FitQuality() {
            reset();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public void reset() {
            // Starting at 1 keeps the update formulas from dividing by zero.
            samples = 1;
            qualityAvg = fitAvg = connectionAvg = 0f;
            Logger.debug("FitQuality", "Reset...");
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            // The field order must match the Parcel constructor below.
            dest.writeInt(samples);
            dest.writeFloat(connectionAvg);
            dest.writeFloat(fitAvg);
            dest.writeFloat(qualityAvg);
        }

        public FitQuality(final Parcel in) {
            samples = in.readInt();
            connectionAvg = in.readFloat();
            fitAvg = in.readFloat();
            qualityAvg = in.readFloat();
        }

        public void updateConnection(final IHeadsetData.STATE state) {
            // Connected counts as 100 and any other state as 0, so the average is the percentage
            // of connected updates.
            connectionAvg = ((samples - 1) * connectionAvg + (state == IHeadsetData.STATE.CONNECTED ? 100 : 0))
                    / samples;
            Logger.debug("FitQuality", "Connect update... avg=" + String.valueOf(connectionAvg) + " samples=" + String.valueOf(samples));
        }

        public void updateFitting(final boolean fitting) {
            fitAvg = ((samples - 1) * fitAvg + (fitting ? 100 : 0)) / samples;
            Logger.debug("FitQuality", "Fitting update... avg=" + String.valueOf(fitAvg) + " samples=" + String.valueOf(samples));
        }

        public void updateSignal(final int signal) {
            // Signal values are averaged as given, on the scale getSignalQuality returns, and
            // compared with minSignalThreshold in meetsThresholds.
            qualityAvg = ((samples - 1) * qualityAvg + signal) / samples;
            Logger.debug("FitQuality", "Quality update... avg=" + String.valueOf(qualityAvg) + " samples=" + String.valueOf(samples));
        }

        public static final Parcelable.Creator<FitQuality> CREATOR = new Parcelable.Creator<FitQuality>() {
            @Override
            public FitQuality createFromParcel(final Parcel in) {
                return new FitQuality(in);
            }

            @Override
            public FitQuality[] newArray(final int size) {
                return new FitQuality[size];
            }
        };

    }

    /**
     * Snapshot of the check's flags, remaining time, thresholds and averages; the timer and labels
     * are not part of it.
     */
    protected static class State extends BaseSavedState {
        boolean started;
        boolean counting;
        long remainingMillis;
        int minConnectionThreshold;
        int minFitThreshold;
        int minSignalThreshold;
        FitQuality quality;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            // Booleans are stored as ints 1 and 0; the Parcel constructor must read the fields in
            // this same order.
            out.writeInt(started ? 1 : 0);
            out.writeInt(counting ? 1 : 0);
            out.writeLong(remainingMillis);
            out.writeInt(minConnectionThreshold);
            out.writeInt(minFitThreshold);
            out.writeInt(minSignalThreshold);
            out.writeParcelable(quality, 0);
        }

        public State(final Parcelable superState) {
            super(superState);
        }

        private State(final Parcel in) {
            super(in);
            started = in.readInt() == 1;
            counting = in.readInt() == 1;
            remainingMillis = in.readLong();
            minConnectionThreshold = in.readInt();
            minFitThreshold = in.readInt();
            minSignalThreshold = in.readInt();
            // FitQuality's class loader is needed to locate its CREATOR.
            quality = in.readParcelable(FitQuality.class.getClassLoader());
        }

        public static final Parcelable.Creator<State> CREATOR = new Parcelable.Creator<State>() {
            @Override
            public State createFromParcel(final Parcel in) {
                return new State(in);
            }

            @Override
            public State[] newArray(final int size) {
                return new State[size];
            }
        };
    }
}
