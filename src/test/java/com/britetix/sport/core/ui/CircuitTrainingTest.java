/*
 * Builds a circuit in the editor reached from the cross-training tab, makes it the one in use,
 * runs it as a workout driven by headset presses and ARC counting, and checks the saved sets on
 * the history screen. Robolectric does not start activities on its own. So next pops the intent a
 * parent started, starts the child and stores that intent in the child under "__request". back
 * later reads it to hand the child's result to the parent, so a chain of screens must be unwound
 * in reverse start order. findText, clickRow, savedCircuits, openCircuitList and addExercise are
 * static and shared with CircuitEditorTest.
 */
package com.britetix.sport.core.ui;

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

/** A circuit made in the editor from the cross-training tab, used, and run with ARC counting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircuitTrainingTest {

    /** Starts the screen the parent asked for, as Android would. */
    static Activity next(Activity parent) {
        // Peeks before popping, so the same intent is both started and kept. receiveResult in back
        // needs that original request intent to match the result to its request.
        Intent intent = shadowOf(parent).peekNextStartedActivity();
        Activity child = Screens.start(shadowOf(parent).getNextStartedActivity());
        child.getIntent().putExtra("__request", intent);
        // The 300 ms lets the child finish starting before the caller touches its views.
        Host.run(Duration.ofMillis(300));
        return child;
    }

    /** Hands the finished child's result to the parent that started it. */
    static void back(Activity parent, Activity child) {
        Intent request = child.getIntent().getParcelableExtra("__request");
        ShadowActivity shadow = shadowOf(child);
        // Delivers whatever result code and data the child set, including a cancelled result if it
        // set none.
        shadowOf(parent).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
        Host.run(Duration.ofMillis(300));
    }

    static View findText(View root, String text) {
        // Matches the whole trimmed text only, so "Squats" does not match "Squats 10". The first
        // match in depth-first order wins, and null means no such text is on screen.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Precondition: the text is on screen in this activity.
     */
    static void clickRow(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // the clickable row holding the text
        while (!view.isClickable() || view.getParent() == null) {
            view = (View) view.getParent();
        }
        Screens.tap(view);
        Host.run(Duration.ofMillis(300));
    }

    static List<TargetTypeCircuitTraining> savedCircuits() {
        final List<TargetTypeCircuitTraining> out = new ArrayList<>();
        // Uses a separate manager, bound to a new Handler on the test's looper, so loading does
        // not depend on any screen's manager.
        PersistenceManager store = ModelRegistry.persistenceFactory.createManager(new Handler());
        // Loading is asynchronous: the listener collects the circuit list only when it arrives.
        store.loadCustomActivities(new PersistenceManagerListenerAdapter() {
            @Override
            public void onCircuitTrainingListRetrieved(List<TargetTypeCircuitTraining> circuits) {
                out.addAll(circuits);
            }
        });
        // Waits at most 20 × 100 ms = 2 s. An empty store therefore costs the full 2 s and returns
        // an empty list.
        for (int i = 0; i < 20 && out.isEmpty(); i++) {
            Host.run(Duration.ofMillis(100));
        }
        store.reset();
        return out;
    }

    static Activity openCircuitList() {
        Activity home = Screens.launch();
        Host.run(Duration.ofSeconds(2));
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(2);
        Host.run(Duration.ofMillis(500));
        // Page 2 of the home pager is the cross-training tab. This tap requests the circuit list,
        // and the caller starts it with next.
        Screens.tap(home.findViewById(R.id.circuitTypeLayout));
        return home;
    }

    static Activity addExercise(Activity editor, String exercise) throws Exception {
        shadowOf(editor).clickMenuItem(R.id.actionAddExercise);
        Activity catalogue = next(editor);
        Screens.savePng(catalogue, "ct-catalogue");
        // RecyclerView only lays out rows near the visible area. So the list is scrolled 200 px at
        // a time, up to 50 times, until the exercise's text exists.
        for (int i = 0; i < 50 && findText(catalogue.getWindow().getDecorView(), exercise) == null; i++) {
            ((RecyclerView) catalogue.findViewById(R.id.recyclerView)).scrollBy(0, 200); // down the list to the row
            Host.run(Duration.ofMillis(50));
        }
        clickRow(catalogue, exercise);
        Activity config = next(catalogue);
        // Use accepts the default target. The results then travel from config to catalogue and
        // from catalogue to editor, in reverse start order.
        Screens.tap(config.findViewById(R.id.btnUse));
        back(catalogue, config);
        back(editor, catalogue);
        // Returns the editor so calls can be chained.
        return editor;
    }

    @Test
    public void makeUseAndRunCircuit() throws Exception {
        BritetixService service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        Activity home = openCircuitList();
        Activity list = next(home);

        // A new circuit: Use stays off while it has no exercise.
        shadowOf(list).clickMenuItem(R.id.actionAddCircuit);
        Activity editor = next(list);
        // Use starts disabled on a circuit with no exercises.
        assertFalse(editor.findViewById(R.id.btnUse).isEnabled());
        addExercise(editor, "Squats");
        addExercise(editor, "Jumping jacks");
        ((EditText) editor.findViewById(R.id.etName)).setText("Legs");
        Host.run(Duration.ofMillis(300));
        // Spaces are removed, so "Jumping jacks" is matched as "Jumpingjacks". The default targets
        // are 10 reps for Squats and 30 reps for Jumping jacks.
        String text = Screens.visibleText(editor).replace(" ", "");
        assertTrue(text, text.contains("Squats\n10\nreps\nJumpingjacks\n30\nreps"));
        Screens.savePng(editor, "ct-editor");
        assertTrue(editor.findViewById(R.id.btnUse).isEnabled());
        Screens.tap(editor.findViewById(R.id.btnUse));
        Host.run(Duration.ofSeconds(1));
        // Results unwind from editor to list to home; the list finishes after passing the choice
        // on.
        back(list, editor);
        back(home, list);
        assertTrue(list.isFinishing());
        // Scope 3 of the session settings now holds the chosen circuit, with Jumping jacks as
        // exercise 1.
        TargetTypeCircuitTraining used = (TargetTypeCircuitTraining) ModelRegistry.settingsStore.getSessionSettings().getTargetTypeForScope(3);
        assertEquals("Legs", used.getName());
        assertEquals(ExerciseCatalogue.ID.JUMPING_JACKS, used.getExerciseId(1));
        List<TargetTypeCircuitTraining> saved = savedCircuits();
        assertEquals(1, saved.size());
        // The stored circuit equals the one in use.
        assertEquals(used, saved.get(0));
        assertTrue(Screens.visibleText(home).contains("Legs"));

        // The workout: a headset tap starts each exercise; ARC counts the squats to 10 and moves on.
        clickRow(home, "Start");
        // Polls each second, for up to 40 s, until home starts the workout screen.
        for (int i = 0; i < 40 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Activity workout = next(home);
        assertTrue(workout instanceof WorkoutCrossTrainingActivity);
        // Reads the live circuit instance from the session definition; its active index advances
        // as exercises finish.
        TargetTypeCircuitTraining run = (TargetTypeCircuitTraining) ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition().mTargetType;
        ViewPager pages = workout.findViewById(R.id.viewPager);
        // Headset button code 12 starts the first exercise. The loop waits up to 30 s until both
        // the active exercise and the shown page reach index 1, that is until the ten squats are
        // counted.
        service.pressButton(12);
        for (int i = 0; i < 30 && (run.getActiveExerciseIdx() == 0 || pages.getCurrentItem() == 0); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(1, run.getActiveExerciseIdx());
        assertEquals(1, pages.getCurrentItem());
        assertTrue(service.getHeadset().bodyMonitorDataRepetitionCount >= 0);
        // The page's own next button stands for the tap; back on an earlier page it brings the current one.
        clickNext(pages, 1);
        // Next on the current page starts the second exercise. The loop then waits up to 10 s for
        // the step number to reach 3.
        for (int i = 0; i < 10 && run.exerciseStepNumber() < 3; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        pages.setCurrentItem(0);
        Host.run(Duration.ofMillis(500));
        text = Screens.visibleText(workout).replace(" ", "");
        // Back on page 0, the finished squats show 10 of 10 as exercise 1 of 2.
        assertTrue(text, text.contains("Squats\n1/2\n10\n/10"));
        Screens.savePng(workout, "ct-workout");
        // Next on an earlier page only brings the current page, index 1, back into view.
        clickNext(pages, 0);
        assertEquals(1, pages.getCurrentItem());
        Host.run(Duration.ofSeconds(3));
        // After 3 s more, a second press of button 12 ends the session, and the history screen is
        // started.
        service.pressButton(12);
        for (int i = 0; i < 10 && shadowOf(workout).peekNextStartedActivity() == null; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());

        // The results: stored per exercise and shown on the workout's Sets tab.
        Activity history = next(workout);
        Host.run(Duration.ofSeconds(1));
        ViewPager tabs = history.findViewById(R.id.viewPager);
        // The Sets tab is the history pager's last page.
        tabs.setCurrentItem(tabs.getAdapter().getCount() - 1);
        Host.run(Duration.ofSeconds(1));
        text = Screens.visibleText(history).replace(" ", "");
        assertTrue(text, text.contains("Sets\n"));
        // Squats show a 10-rep target with 10 done; Jumping jacks show a 30-rep target with a
        // single-digit count. Each has a 0:ss duration, and the squats' 0:(09|1\d) accepts 9 to 19
        // s.
        assertTrue(text, text.matches("(?s).*Set1\nSquats\n10\nreps\n10\nreps\n0:\\d\\d\nJumpingjacks\n30\nreps\n\\d\nreps\n0:\\d\\d.*"));
        // ARC counts one repetition a second: the ten squats took some ten seconds.
        assertTrue(text, text.matches("(?s).*Squats\n10\nreps\n10\nreps\n0:(09|1\\d)\n.*"));
        Screens.savePng(history, "ct-history");
    }

    /** Clicks the next button of the workout page at this position. */
    static void clickNext(ViewPager pages, int page) {
        // Relies on the adapter's getItem returning, for that position, a fragment whose view
        // already exists.
        android.support.v4.app.Fragment fragment = ((FragmentAdapter) pages.getAdapter()).getItem(page);
        Screens.tap(fragment.getView().findViewById(R.id.btnNext));
        Host.run(Duration.ofMillis(500));
    }
}
