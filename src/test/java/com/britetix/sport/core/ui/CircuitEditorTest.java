/*
 * Checks that the circuit editor saves when left with back and that the circuit list deletes,
 * using the screen-stepping helpers of CircuitTrainingTest. Each step edits through the real
 * activities, presses back, and then reads the stored circuits with savedWhen, which keeps
 * reloading until the expected list appears because the save may not have landed yet. Circuits are
 * compared as "name:size" strings, so one assertion covers both name and exercise count. The list
 * activity stays alive through all steps, so later clicks act on the list as refreshed by earlier
 * saves.
 */
package com.britetix.sport.core.ui;

import static com.britetix.sport.core.ui.CircuitTrainingTest.addExercise;
import static com.britetix.sport.core.ui.CircuitTrainingTest.back;
import static com.britetix.sport.core.ui.CircuitTrainingTest.clickRow;
import static com.britetix.sport.core.ui.CircuitTrainingTest.findText;
import static com.britetix.sport.core.ui.CircuitTrainingTest.next;
import static com.britetix.sport.core.ui.CircuitTrainingTest.openCircuitList;
import static com.britetix.sport.core.ui.CircuitTrainingTest.savedCircuits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import android.os.Handler;
import java.util.ArrayList;
import java.util.List;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Circuit editor rules: the editor saves on back (default name, rename, edit in place, copy); the list deletes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircuitEditorTest {

    /** The stored circuits once they meet the condition, polled for up to 10 s. */
    static List<TargetTypeCircuitTraining> savedWhen(java.util.function.Predicate<List<String>> ok) {
        // Reloads every 500 ms, at most 20 times. If the condition never holds, the last load is
        // still returned, so the caller's assertEquals prints what was actually stored.
        List<TargetTypeCircuitTraining> saved = savedCircuits();
        for (int i = 0; i < 20 && !ok.test(names(saved)); i++) {
            Host.run(Duration.ofMillis(500));
            saved = savedCircuits();
        }
        return saved;
    }

    static List<String> names(List<TargetTypeCircuitTraining> circuits) {
        List<String> names = new ArrayList<>();
        for (TargetTypeCircuitTraining circuit : circuits) {
            // A circuit named Arms with two exercises becomes "Arms:2".
            names.add(circuit.getName() + ":" + circuit.size());
        }
        return names;
    }

    /** The editor saves on back: a default name, a rename, an edit in place, a copy; the list deletes. */
    @Test
    public void editorSavesAndListDeletes() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // openCircuitList returns home with the list already requested; next starts it.
        Activity list = next(openCircuitList());

        shadowOf(list).clickMenuItem(R.id.actionAddCircuit);
        // A new circuit left unnamed is stored under the default name Circuit-1.
        Activity editor = addExercise(next(list), "Squats");
        editor.onBackPressed();
        Host.run(Duration.ofSeconds(2));
        // The whole list must equal [Circuit-1:1], so no extra circuit may exist.
        assertEquals("[Circuit-1:1]", names(savedWhen(n -> n.contains("Circuit-1:1"))).toString());
        assertTrue(Screens.visibleText(list).contains("My circuits\nCircuit-1"));

        // Renamed: stored under the new name only.
        clickRow(list, "Circuit-1");
        editor = next(list);
        ((EditText) editor.findViewById(R.id.etName)).setText("Arms");
        editor.onBackPressed();
        Host.run(Duration.ofSeconds(1));
        // Only Arms:1 is stored: the rename replaces Circuit-1 instead of adding a second circuit.
        assertEquals("[Arms:1]", names(savedWhen(n -> n.contains("Arms:1"))).toString());

        // Edited under the same name: the stored circuit is updated, not deleted. Squats get a time
        // target, a third exercise is added and deleted again; the info screen turns ARC off for squats.
        clickRow(list, "Arms");
        // Appends Jumping jacks and a second Squats to the stored Squats, giving three rows before
        // the delete.
        editor = addExercise(addExercise(next(list), "Jumping jacks"), "Squats");
        clickRow(editor, "Squats");
        Activity config = next(editor);
        // Picks the "duration" entry by its index among the picker's displayed values.
        NumberPicker unit = config.findViewById(R.id.pickerUnit);
        IntervalTrainingTest.select(unit, java.util.Arrays.asList(unit.getDisplayedValues()).indexOf("duration"));
        Screens.tap(config.findViewById(R.id.btnUse));
        // The config result goes back to the editor, which gives the first Squats a time target.
        back(editor, config);
        List<View> rows = new ArrayList<>();
        collectRows(editor.getWindow().getDecorView(), rows);
        // Row 2, the third in layout order, is the second Squats. The long press selects it for
        // the delete action, leaving two exercises.
        rows.get(2).performLongClick();
        Screens.tap(editor.findViewById(R.id.actionDelete));
        Host.run(Duration.ofMillis(300));
        Screens.tap(editor.findViewById(R.id.infoIconImageView));
        Activity info = next(editor);
        // ARC starts enabled for squats. The switch on the info screen turns it off in the
        // calibration settings at once, before any save.
        assertTrue(ModelRegistry.settingsStore.getCalibrationSettings().isArcEnabled(ExerciseCatalogue.ID.SQUATS));
        Screens.tap(info.findViewById(R.id.swEnableArc));
        assertFalse(ModelRegistry.settingsStore.getCalibrationSettings().isArcEnabled(ExerciseCatalogue.ID.SQUATS));
        editor.onBackPressed();
        Host.run(Duration.ofSeconds(1));
        List<TargetTypeCircuitTraining> stored = savedWhen(n -> n.contains("Arms:2"));
        assertEquals("[Arms:2]", names(stored).toString());
        // Exercise 0 keeps the duration target and exercise 1 is Jumping jacks, which shows that
        // the deleted row was the last one.
        assertEquals(ValueType.DURATION, stored.get(0).getControllingTarget(0).getTargetValueType());
        assertEquals(ExerciseCatalogue.ID.JUMPING_JACKS, stored.get(0).getExerciseId(1));

        // A catalogue circuit is copied under a new name.
        clickRow(list, "Circuit 1");
        // "Circuit 1", with a space, is a catalogue circuit, not the user's Circuit-1. Copying it
        // and pressing back stores a second circuit.
        editor = next(list);
        Screens.savePng(editor, "ct-catalogue-circuit");
        assertTrue(Screens.visibleText(editor).contains("High knees running\n0:30"));
        shadowOf(editor).clickMenuItem(R.id.actionCopyExercise);
        editor.onBackPressed();
        Host.run(Duration.ofSeconds(1));
        // The copy is the second stored entry; its exercise count is left out of the check.
        List<String> saved = names(savedWhen(n -> n.size() == 2));
        assertEquals(2, saved.size());
        assertTrue(saved.toString(), saved.get(1).startsWith("Copy of Circuit 1:"));

        // Long press selects, the action deletes; the deleted circuit, in use since the rename, is no longer the target.
        assertEquals("Arms", ((TargetTypeCircuitTraining) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3)).getName());
        View row = findText(list.getWindow().getDecorView(), "Arms");
        // Climbs from the text to its nearest long-clickable ancestor, which is the row.
        while (!row.isLongClickable()) {
            row = (View) row.getParent();
        }
        row.performLongClick();
        Host.run(Duration.ofMillis(300));
        Screens.tap(list.findViewById(R.id.actionDelete));
        Host.run(Duration.ofSeconds(1));
        saved = names(savedWhen(n -> n.size() == 1));
        assertEquals(1, saved.size());
        assertTrue(saved.toString(), saved.get(0).startsWith("Copy of Circuit 1:"));
        assertFalse(Screens.visibleText(list).contains("Arms"));
        // Deleting the circuit in use also replaces the scope-3 target.
        assertFalse("Arms".equals(((TargetTypeCircuitTraining) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3)).getName()));
    }

    /** The exercise rows of the editor, in order. */
    static void collectRows(View view, List<View> rows) {
        // An itemLayout is collected without looking inside it. Other groups are searched depth
        // first, so rows come out in layout order.
        if (view.getId() == R.id.itemLayout) {
            rows.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectRows(((ViewGroup) view).getChildAt(i), rows);
            }
        }
    }

}
