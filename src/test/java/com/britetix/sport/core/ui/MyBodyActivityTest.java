/*
 * Runs workouts through the app with the launch, workout and drawer helpers shared with
 * AchievementActivityTest. It then checks the coach values stored per session in session_fb, the
 * My body screen, the training plan screen, and the recommended workout that reaches scope 1.
 * planDays hands the coach a weekly schedule counted from today, so whether a plan or a rest day
 * appears depends on which days are planned.
 */
package com.britetix.sport.core.ui;

import static com.britetix.sport.core.ui.AchievementActivityTest.drawer;
import static com.britetix.sport.core.ui.AchievementActivityTest.launch;
import static com.britetix.sport.core.ui.AchievementActivityTest.rows;
import static com.britetix.sport.core.ui.AchievementActivityTest.next;
import static com.britetix.sport.core.ui.AchievementActivityTest.workout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.ui.format.ValueFormatter;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.view.RecommendedWorkoutView;
import com.britetix.sport.wrapper.firstbeat.BodyProfile;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;
import com.britetix.sport.wrapper.firstbeat.TrainingDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** My body and the training plan, computed by the Firstbeat stand-in from workouts run through the app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyBodyActivityTest {

    /**
     * Reuses the other test class's setup and teardown by calling them on a new instance of it.
     */
    @Before
    public void freshHeadset() throws Exception {
        new AchievementActivityTest().freshHeadset();
    }

    @After
    public void closeDatabase() throws Exception {
        new AchievementActivityTest().closeDatabase();
    }

    /** Plans workouts on these days from today, as the coach keeps the user's week. */
    static void planDays(int... fromToday) {
        // Weekday indexes are counted from today and wrap modulo 7. For example, if today is index
        // 5, the offsets 0, 2 and 4 mark days 5, 0 and 2. The plan asks for one workout a week
        // with at most two.
        TrainingPlan plan = new TrainingPlan();
        boolean[] days = new boolean[7];
        int today = TrainingDay.toWeekdayIndex(Calendar.getInstance().get(Calendar.DAY_OF_WEEK));
        for (int d : fromToday) {
            days[(today + d) % 7] = true;
        }
        plan.setPlannedDays(days);
        plan.setWorkoutsPerWeek(1);
        plan.setMaxWorkouts(2);
        BodyProfile profile = ModelRegistry.settingsStore.getProfileSettings().createBodyProfile();
        new CoachWrapper(profile).loadSchedule(plan, profile);
    }

    @Test
    public void coachComputesMyBodyAndThePlanFromTheWorkouts() throws Exception {
        Activity home = launch();
        // The user's heart rates; two planned days are fewer than the plan needs: no plan yet.
        ModelRegistry.settingsStore.getProfileSettings().setRestingHeartRate(40);
        ModelRegistry.settingsStore.getProfileSettings().setMaxHeartRate(160);
        // Two planned days, counted from today.
        planDays(0, 2);
        // Three runs, each a little faster.
        for (double speed : new double[]{2.8, 3.1, 3.4}) {
            workout(home, new ActivityTypeRunning(), 120, speed);
        }
        // Each row comes back as its columns joined by spaces, one row per session in the order
        // the sessions were stored.
        List<String> fb = rows(home, "select ete_maximal_met, coach_vo2max, coach_fitness_level_class from session_fb order by _session_id");
        assertEquals(fb.toString(), 3, fb.size());
        double[] met = new double[3];
        for (int i = 0; i < 3; i++) {
            // The first column is the session's maximal MET.
            met[i] = Double.parseDouble(fb.get(i).split(" ")[0]);
        }
        assertTrue(fb.toString(), met[0] > 6 && met[1] > 6 && met[2] > 6);
        Activity plan = drawer(home, R.string.first_beat_training_plan, TrainingPurposeViewerActivity.class);
        assertTrue(Screens.visibleText(plan).contains("No training plan yet."));

        // My body: the fitness level from the runs' VO2max, its rise over them, the recovery left after them.
        Activity body = drawer(plan, R.string.title_my_body, MyBodyActivity.class);
        Screens.savePng(body, "my-body");
        String text = Screens.visibleText(body);
        // The coach's VO2max stored with the last run is the mean of the runs' maximal MET.
        String[] last = fb.get(2).split(" ");
        // VO2max is the mean MET times 3.5, within 0.05. For example, METs of 7, 8 and 9 give 8 ×
        // 3.5 = 28.
        assertEquals((met[0] + met[1] + met[2]) / 3 * 3.5, Double.parseDouble(last[1]), 0.05);
        assertTrue(text, text.contains("Your fitness level is " + ValueFormatter.fitnessClassShortName(body, Integer.parseInt(last[2]))));
        // The rise is the percentage change from the first run's MET to the last. For example, 8
        // to 10 is 25, which picks the increase sentence filled with 25; a rise that rounds to 0
        // picks the stable sentence.
        int rise = (int) Math.round(100 * (met[2] - met[0]) / met[0]);
        int sentence = rise > 0 ? R.string.fitness_level_panel_increase_sentence : rise < 0
                ? R.string.fitness_level_panel_decrease_sentence : R.string.fitness_level_panel_stable_sentence;
        assertTrue(rise + " " + text, text.contains(body.getString(sentence, Math.abs(rise))));
        // The marathon prediction is a time in whole minutes (h:mm:00) followed by a percentage.
        assertTrue(text, text.matches("(?s).*Marathon\\n\\d:\\d\\d:00\\n\\d+ %\\n.*"));

        // A third planned day: the week's plan and today's recommended workout.
        planDays(0, 2, 4);
        plan = drawer(body, R.string.first_beat_training_plan, TrainingPurposeViewerActivity.class);
        Screens.savePng(plan, "training-plan");
        text = Screens.visibleText(plan);
        assertTrue(text, text.contains("Normal") && text.contains("Next recommended workout"));
        // Tapping the recommended workout opens the home pager with scope 1 selected and that
        // workout as its target.
        RecommendedWorkoutView recommended = plan.findViewById(R.id.nextRecommendedView2);
        Screens.tap(recommended);
        Activity start = next(plan, StartPagerActivity.class);
        Screens.savePng(start, "home-fitness-bar");
        // the home screen's fitness bar shows the level, with no value label (its code never sets one)
        StringBuilder drawn = new StringBuilder();
        // Only the drawText(String, float, float, Paint) overload is overridden, so only labels
        // drawn through it are recorded.
        start.findViewById(R.id.fitnesspanel).draw(new Canvas(Bitmap.createBitmap(360, 48, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String label, float x, float y, Paint paint) {
                drawn.append(label);
            }
        });
        assertEquals("", drawn.toString());
        assertEquals(1, ModelRegistry.settingsStore.getSessionSettings().getSelectedScope());
        SessionDefinition next = ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(1);
        TargetTypeRecommendedWorkout target = (TargetTypeRecommendedWorkout) next.mTargetType;
        // The workout label is the first line after "activity\n", which is 9 characters long. It
        // must read as the target's formatted duration, a comma, and its value.
        String workout = text.substring(text.indexOf("activity\n") + 9).split("\n")[0];
        assertEquals(workout, ValueFormatter.formatDuration(target.getDuration()) + ", " + target.getTargetValue().floatValue());
        assertTrue(Screens.visibleText(start).contains("Today's workout\nrunning"));
    }

    @Test
    public void withoutWorkoutsMyBodyAdvisesATestAndARestDayOffersNoWorkout() throws Exception {
        // Days 1, 3 and 5 from today leave today unplanned, so home shows a rest day and the
        // recommended target has a duration of 0.
        planDays(1, 3, 5);
        Activity home = launch();
        String text = Screens.visibleText(home);
        assertTrue(text, text.contains("Today's workout\nRest day"));
        assertEquals(0, ((TargetTypeRecommendedWorkout) ModelRegistry.settingsStore.getSessionSettings().getSessionDefinitionForScope(1).mTargetType).getDuration());

        Activity body = drawer(home, R.string.title_my_body, MyBodyActivity.class);
        assertTrue(Screens.visibleText(body).contains("Do a fitness test to find your fitness level."));

        Activity plan = drawer(body, R.string.first_beat_training_plan, TrainingPurposeViewerActivity.class);
        text = Screens.visibleText(plan);
        assertTrue(text, text.contains("Next recommended workout"));
        // On this path the recommended view has no click listener, so it offers no workout to
        // start.
        assertFalse(plan.findViewById(R.id.nextRecommendedView2).hasOnClickListeners());
    }
}
