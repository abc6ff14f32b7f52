/*
 * Drives the interval editor from the home screen's workout-type list, adding intervals through
 * the config screen's number wheels. Each test then checks the listed text and the interval target
 * stored for scope 2. The tests cover running a workout through both intervals, keeping intervals
 * across a recreated editor, and deleting intervals through confirm dialogs. The pick, select and
 * pickers helpers imitate scrolling a wheel, and answer taps a button of the newest dialog. Moving
 * between activities goes through next, back and clickRow, which are shared with
 * CircuitTrainingTest.
 */
package com.britetix.sport.core.ui;

import static com.britetix.sport.core.ui.CircuitTrainingTest.back;
import static com.britetix.sport.core.ui.CircuitTrainingTest.clickRow;
import static com.britetix.sport.core.ui.CircuitTrainingTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** An interval target built in the interval editor from the cardio goal, then run. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntervalTrainingTest {

    /**
     * Collects pickers depth-first, in layout order. The NumberPicker test comes first because a
     * NumberPicker is itself a ViewGroup, so its inner children are never searched.
     */
    static void pickers(View view, List<NumberPicker> out) {
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                pickers(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Turns the number pickers under the view to these numbers, as a user scrolls them. */
    static void pick(View container, int... numbers) {
        // The i-th number goes to the i-th picker found, and pickers beyond the numbers given are
        // left as they are. For example, 0, 0, 15 on the limit container is later listed as 0:15.
        List<NumberPicker> found = new ArrayList<>();
        pickers(container, found);
        for (int i = 0; i < numbers.length; i++) {
            NumberPicker picker = found.get(i);
            String[] shown = picker.getDisplayedValues();
            for (int j = 0; j < shown.length; j++) {
                // Labels are trimmed and read as integers, and the index of the matching label
                // becomes the picker value. If no label matches, that picker stays unchanged.
                if (Integer.parseInt(shown[j].trim()) == numbers[i]) {
                    select(picker, j);
                }
            }
        }
    }

    static void select(NumberPicker picker, int index) {
        // setValue does not call the change listener, so the listener is called directly with the
        // old and new value, as a user scroll would. After that, 200 ms of host time passes.
        int old = picker.getValue();
        picker.setValue(index);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, index);
        Host.run(Duration.ofMillis(200));
    }

    @Test
    public void buildAndRunIntervals() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(3));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.run(Duration.ofSeconds(1));
        Screens.tap(home.findViewById(R.id.workoutTypeLayout));
        Activity types = next(home);
        clickRow(types, "Interval training");
        Activity editor = next(types);

        Screens.tap(editor.findViewById(R.id.add));
        Activity config = next(editor);
        Screens.savePng(config, "iv-config");
        // The first interval gets a 0:05 limit, which leaves save disabled; raising the limit to
        // 0:15 enables it.
        pick(config.findViewById(R.id.pickerContainerLimit), 0, 0, 5);
        // The pace shown beside the wheels reads as they do: the default 6:00 per km is 9:39 per mile.
        assertEquals("9:39 min/mi", ((TextView) config.findViewById(R.id.targetValueTextView)).getText().toString());
        assertFalse(config.findViewById(R.id.btnSave).isEnabled());
        pick(config.findViewById(R.id.pickerContainerLimit), 0, 0, 15);
        assertTrue(config.findViewById(R.id.btnSave).isEnabled());
        Screens.tap(config.findViewById(R.id.btnSave));
        back(editor, config);

        Screens.tap(editor.findViewById(R.id.add));
        config = next(editor);
        // Setting the target wheel to its last entry leaves the second interval with no tracking
        // target. The listing shows it as a bare 0:10, and its stored tracking target is null.
        NumberPicker target = config.findViewById(R.id.pickerUnitTarget);
        select(target, target.getMaxValue());
        pick(config.findViewById(R.id.pickerContainerLimit), 0, 0, 10);
        Screens.tap(config.findViewById(R.id.btnSave));
        back(editor, config);
        // Each interval is listed as "N. limit", followed by " / target" only when it has a
        // tracking target.
        assertTrue(Screens.visibleText(editor).contains("1. 0:15 / 9:39 min/mi\n2. 0:10\nAdd interval"));
        Screens.savePng(editor, "iv-editor");
        // The editor stores its intervals as the target type of scope 2.
        TargetTypeInterval saved = (TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2);
        assertEquals(2, saved.size());
        assertEquals(15, saved.getControllingTarget(0).getTargetValue().intValue());
        assertEquals(ValueType.PACE, saved.getTrackingTarget(0).getTargetValueType());
        assertEquals(10, saved.getControllingTarget(1).getTargetValue().intValue());
        assertNull(saved.getTrackingTarget(1));

        // Leaving the editor and type screens and then stopping and starting home makes the home
        // screen show Interval as the selected workout.
        editor.onBackPressed();
        back(types, editor);
        back(home, types);
        assertTrue(types.isFinishing());
        android.app.Instrumentation instrumentation = org.robolectric.shadows.ShadowInstrumentation.getInstrumentation();
        instrumentation.callActivityOnStop(home);
        instrumentation.callActivityOnStart(home);
        Host.run(Duration.ofMillis(300));
        assertTrue(Screens.visibleText(home).contains("Workout\nInterval\n"));

        // The workout runs through both intervals.
        clickRow(home, "Start");
        // Waits up to 40 s of host time for the start to launch the workout activity.
        for (int i = 0; i < 40 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Activity workout = next(home);
        TargetTypeInterval run = (TargetTypeInterval) ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType;
        assertEquals(0, run.getActiveIntervalIdx());
        Host.run(Duration.ofSeconds(5));
        String text = Screens.visibleText(workout);
        // After 5 s the first interval (1/2) shows the 9:39 pace and an elapsed time of 0:0x out
        // of 0:15. The second interval (2/2) shows "Just track me" and 0:10.
        assertTrue(text, text.matches("(?s).*1/2\n9:39\nmin/mi\n0:0\\d/0:15 \n2/2\nJust track me\n0:10 .*"));
        Screens.savePng(workout, "iv-workout");
        // Each wait is capped at 15 s of host time: 5 s of the 15 s interval have already passed,
        // and the second interval lasts 10 s.
        for (int i = 0; i < 15 && run.getActiveIntervalIdx() == 0; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(1, run.getActiveIntervalIdx());
        for (int i = 0; i < 15 && !run.isComplete(); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertTrue(run.isComplete());
        // Finishing every interval leaves the session active rather than ending it.
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
    }

    /** A rotation keeps the intervals added before it, so the next save keeps them as well. */
    @Test
    public void editsSurviveRotation() {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(2));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.run(Duration.ofMillis(500));
        Screens.tap(home.findViewById(R.id.workoutTypeLayout));
        Activity types = next(home);
        clickRow(types, "Interval training");
        // The editor is built from the intent that the type screen started, so the controller can
        // recreate it after each save.
        org.robolectric.android.controller.ActivityController<IntervalTrainingEditorActivity> controller =
                org.robolectric.Robolectric.buildActivity(IntervalTrainingEditorActivity.class, shadowOf(types).getNextStartedActivity()).setup();
        // Two passes add a 0:20 interval and then a 0:40 interval, and the editor is recreated
        // after each save.
        for (int seconds : new int[]{20, 40}) {
            Activity editor = controller.get();
            Screens.tap(editor.findViewById(R.id.add));
            Activity config = next(editor);
            pick(config.findViewById(R.id.pickerContainerLimit), 0, 0, seconds);
            Screens.tap(config.findViewById(R.id.btnSave));
            back(editor, config);
            controller.recreate();
            Host.run(Duration.ofMillis(300));
        }
        // Both intervals are still listed and stored after two recreations.
        assertTrue(Screens.visibleText(controller.get()).contains("1. 0:20 / 9:39 min/mi\n2. 0:40 / 9:39 min/mi\nAdd interval"));
        assertEquals(2, ((TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2)).size());
    }

    /**
     * Taps the given button of the newest support AlertDialog, then lets 300 ms of host time pass.
     */
    static void answer(int button) {
        Screens.tap(((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(button));
        Host.run(Duration.ofMillis(300));
    }

    /** Deleting asks first; an interval list left empty is not kept as the goal. */
    @Test
    public void deleteAsksAndEmptyListIsNotKept() {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(2));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.run(Duration.ofMillis(500));
        Screens.tap(home.findViewById(R.id.workoutTypeLayout));
        Activity types = next(home);
        clickRow(types, "Interval training");
        Activity editor = next(types);
        for (int seconds : new int[]{20, 40}) {
            Screens.tap(editor.findViewById(R.id.add));
            Activity config = next(editor);
            pick(config.findViewById(R.id.pickerContainerLimit), 0, 0, seconds);
            Screens.tap(config.findViewById(R.id.btnSave));
            back(editor, config);
        }
        TargetTypeInterval saved = (TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2);
        assertEquals(2, saved.size());

        // A long press asks; cancel keeps the interval, OK deletes it.
        CircuitTrainingTest.findText(editor.getWindow().getDecorView(), "1. 0:20 / 9:39 min/mi").performLongClick();
        answer(android.content.DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, ((TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2)).size());
        CircuitTrainingTest.findText(editor.getWindow().getDecorView(), "1. 0:20 / 9:39 min/mi").performLongClick();
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        saved = (TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2);
        // Only the 0:40 interval remains, renumbered as 1.
        assertEquals(1, saved.size());
        assertEquals(40, saved.getControllingTarget(0).getTargetValue().intValue());
        assertTrue(Screens.visibleText(editor).contains("1. 0:40 / 9:39 min/mi\nAdd interval"));

        // Delete all, then back: the empty interval list is replaced by the default goal.
        shadowOf(editor).clickMenuItem(R.id.actionDelete);
        answer(android.content.DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, ((TargetTypeInterval) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2)).size());
        editor.onBackPressed();
        back(types, editor);
        assertTrue(types.isFinishing());
        // After the editor is left, scope 2 no longer holds an interval target but holds another
        // target that is valid.
        assertFalse(ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2) instanceof TargetTypeInterval);
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(2).isValid());
    }
}
