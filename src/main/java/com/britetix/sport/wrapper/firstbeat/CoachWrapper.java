/*
 * Drives a Coach engine for one user. The constructor reads a BodyProfile, clamps its values and
 * pushes them, with any stored state, into the Coach. addExercise feeds past runs, and fetchPlan
 * builds a seven-day plan when the workout schedule allows it, then writes the updated state back
 * into the profile. Schedule preferences live in a TrainingPlanPreferences, which also travels
 * through the profile as bytes. Reads from the Coach are wrapped so that a RuntimeException is
 * logged and turned into a sentinel value, and the callers filter these sentinels out instead of
 * storing them.
 */
package com.britetix.sport.wrapper.firstbeat;

import fi.firstbeat.coach.Coach;
import fi.firstbeat.coach.CoachC;
import fi.firstbeat.coach.CoachRaceType;
import fi.firstbeat.coach.CoachVars;
import fi.firstbeat.coach.TrainingProgramWorkout;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Loads and stores firstbeat data.
 *
 * WORKFLOW: - create a BodyProfile with initial information to set the initial state of the coach - call
 * {@link CoachWrapper#addExercise(long, int, int, double, double)} for each stored exercise in the list. - call
 * {@link CoachWrapper#fetchPlan(PlanListener, BodyProfile)} to produce a plan and save the coach state.
 * @see CoachWrapper#canGeneratePlan() to check the preconditions for producing a plan
 *
 */
public final class CoachWrapper {

    /**
     * The 14 accepted activity class values; ParameterClamper replaces any other input with 50,
     * and updateProfile copies back only a value found here.
     */
    protected static final List<Integer> activityClasses;

    static {
        Charset.forName("UTF-8");
        activityClasses = new ArrayList<>(Arrays.asList(0, 10, 20, 30, 40, 50, 60, 70, 75, 80, 85, 90, 95,
                100
        ));
    }

    /**
     * Counts successful addExercise calls since construction or the last resetExerciseCount;
     * failed adds are not counted.
     */
    int exerciseCount = 0;

    private Coach coach;
    /**
     * Holds the schedule preferences, not the coach state bytes. loadSchedule and resetSchedule
     * replace it, and canGeneratePlan and buildTrainingPlan read it.
     */
    private TrainingPlanPreferences persistentData;
    private final ParameterClamper clamper;
    private final WorkoutLimitCalculator workoutLimits;

    /**
     * Create a new CoachWrapper instance
     *
     * @param profile profile data to initialize the Coach state
     */
    public CoachWrapper(final BodyProfile profile) {
        this(profile, new Coach(), CoachVarsAdapter.wrap(new CoachVars()));
    }

    private int todayDateId(final Coach coach) {
        final long date = System.currentTimeMillis();
        return this.dateId(coach, date);
    }

    private WorkoutLimitCalculator createWorkoutLimits() {
        return new WorkoutLimitCalculator() {
            @Override
            public int limitFor(final int recommendation, final int fitnessClass) {
                // Weekly workout limit by recommendation: 0 and 1 give 3, 2 asks CoachC for the
                // maximum for the fitness class, and any other value also gives 3.
                switch (recommendation) {
                case 0:
                case 1:
                    return 3;
                case 2:
                    return CoachC.getMaxNumberOfWeeklyWorkouts(fitnessClass);
                }
                return 3;
            }
        };
    }

    /**
     * The getters below share one pattern: a RuntimeException from the Coach is logged and a
     * sentinel is returned (here -1), and callers keep only results in their accepted range.
     */
    private int getAc() {
        try {
            return this.coach.getParameters().eteVars.AC;
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getFeedbackPhraseNumber() {
        try {
            return this.coach.getFeedbackPhraseNumber();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getFitnessClass() {
        try {
            return this.coach.getFitnessClass();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getFitnessLevelIncreaseIn28d() {
        try {
            return this.coach.getFitnessLevelIncreaseIn28d();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        // -101 lies just below the -100 that buildSummary still accepts, so a failed read is
        // filtered out there.
        return -101;
    }

    private double getMaxMet() {
        try {
            return FirstbeatUtil.fixedToDouble(this.coach.getMetMax());
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getMonthlyLoad() {
        try {
            return this.coach.getMonthlyLoad();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getRecommendationExceedBy() {
        try {
            return this.coach.getRecommendationExceedBy();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private int getResourceRecovery() {
        try {
            return this.coach.getParameters().eteVars.resourceRecovery;
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    private double getVo2Max() {
        try {
            return this.coach.getVo2Max();
        } catch (RuntimeException e) {
            FirstbeatUtil.logCoachError(e, e.getMessage());
        }
        return -1;
    }

    /**
     * Export updated firstbeat data to a BodyProfile. (call after adding exercises)
     *
     * @param profile BodyProfile to update according to coach parameter values
     */
    public void updateProfile(final BodyProfile profile) {
        final int ac = this.getAc();
        // Each value is written back only if it passed its check, so a failed read never
        // overwrites the value the profile already has.
        if (activityClasses.contains(ac)) {
            profile.setActivityClass(ac);
        }
        final int monthlyLoad = this.getMonthlyLoad();
        if (monthlyLoad >= 0) {
            profile.setMonthlyLoad(monthlyLoad);
        }
        final double maxMet = this.getMaxMet();
        if (maxMet > 0) {
            profile.setMaxMet((float)maxMet);
        }
        // The stored state bytes are refreshed on every call from the Coach's current parameters;
        // the next constructor reads them back.
        profile.setPersistentData(new CoachPersistentData(CoachVarsAdapter.wrap(this.coach.getParameters())).toBytes());
    }

    public WorkoutLimitCalculator getWorkoutLimits() {
        return this.workoutLimits;
    }

    public CoachValues buildSummary() {
        final CoachValues stats = new CoachValues();
        final double vo2Max = this.getVo2Max();
        if (vo2Max >= 0) {
            stats.setVo2Max(vo2Max);
        }
        final int fbNumber = this.getFeedbackPhraseNumber();
        if (fbNumber >= 0) {
            stats.setFeedbackPhraseNumber(fbNumber);
        }
        final int resourceRecovery = this.getResourceRecovery();
        if (resourceRecovery >= 0) {
            stats.setResourceRecovery(resourceRecovery);
        }
        final int fitnessLvlIncrIn28d = this.getFitnessLevelIncreaseIn28d();
        // An increase of -100 is still accepted; only the -101 sentinel or lower is dropped.
        if (fitnessLvlIncrIn28d >= -100) {
            stats.setFitnessLevelIncreaseIn28d(fitnessLvlIncrIn28d);
        }
        final int recommendationExceeding = this.getRecommendationExceedBy();
        if (recommendationExceeding >= 0) {
            stats.setRecommendationExceeded(recommendationExceeding);
        }
        final int fitnessLvlClass = this.getFitnessClass();
        if (fitnessLvlClass >= 1) {
            // Classes below 1 are skipped and those above 7 are capped, so 9 is reported as 7.
            stats.setFitnessLevelClass((fitnessLvlClass > 7) ? 7 : fitnessLvlClass);
        }
        return stats;
    }

    public boolean canGeneratePlan() {
        return this.persistentData.hasEnoughWorkoutDays(this.getWorkoutLimits());
    }

    public void resetExerciseCount() {
        this.exerciseCount = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the Coach when this wrapper is garbage collected, so a Coach passed to the
        // package constructor must not be used after the wrapper becomes unreachable.
        this.coach.dispose();
        super.finalize();
    }

    CoachWrapper(final BodyProfile profile, final Coach coach, final CoachParameters params) {
        this.coach = coach;
        this.clamper = new ParameterClamper(profile.isLoggingEnabled());
        this.workoutLimits = createWorkoutLimits();
        // Every profile value is clamped before it reaches the Coach parameters; out-of-range
        // values become the defaults or 0 that ParameterClamper chooses.
        final int ac = this.clamper.clampActivityClass(profile.getActivityClass());
        params.asEteParameters().setAc(ac);
        final int age = this.clamper.clampAge(profile.getAge());
        params.asEteParameters().setAge(age);
        final int height = this.clamper.clampHeight(profile.getHeight());
        params.asEteParameters().setHeight(height);
        final int weight = this.clamper.clampWeight(profile.getWeight());
        params.asEteParameters().setWeight(weight);
        final int gender = this.clamper.clampGender(FirstbeatUtil.genderCode(profile.getGender()));
        params.asEteParameters().setGender(gender);
        final int maxHr = this.clamper.clampMaxHr(profile.getMaxHr());
        params.asEteParameters().setMaxHr(maxHr);
        final int minHr = this.clamper.clampMinHr(profile.getMinHr());
        params.asEteParameters().setMinHr(minHr);
        // The clamped max MET goes through FirstbeatUtil.doubleToFixed before it is stored; any
        // value outside the clamper's range arrives here as 0.
        final int maxMET = FirstbeatUtil.doubleToFixed(this.clamper.clampMaxMet(profile.getMaxMet()));
        params.asEteParameters().setMaxMet(maxMET);
        final int resourceRecovery = this.clamper.clampResourceRecovery(profile.getResourceRecovery());
        params.asEteParameters().setResourceRecovery(resourceRecovery);
        final int monthlyLoad = this.clamper.clampMonthlyLoad(profile.getMonthlyLoad());
        params.asEteParameters().setMonthlyLoad(monthlyLoad);
        // The current date id comes from the device clock in the default time zone, and the end
        // date is set to 0.
        params.setNowDate(this.todayDateId(this.coach));
        params.setEndDate(0);
        byte[] persistentData = profile.getPersistentData();
        if (persistentData != null) {
            // Stored state is applied after the profile values. When it parses, it overrides the
            // AC value set above from the profile's activity class, along with the training levels
            // and the internal update data. Invalid or empty bytes leave the profile values in
            // place.
            new CoachPersistentData(persistentData).applyParameters(params);
        }
        persistentData = profile.getSchedule();
        if (persistentData != null) {
            // Without stored schedule bytes, a default TrainingPlanPreferences is used, and it
            // then supplies the training goal and improve mode.
            this.persistentData = new TrainingPlanPreferences(persistentData);
        } else {
            this.persistentData = new TrainingPlanPreferences();
        }
        params.setTrainingGoal(this.persistentData.getTrainingGoal());
        params.setImproveMode(this.persistentData.getImproveMode());
        try {
            // Nothing reaches the Coach until this call. A negative return or a RuntimeException
            // is logged, and construction still completes.
            final int retval = params.applyToCoach(coach);
            if (retval < 0) {
                final String msg = "BritetixCoach:Coach error setting parameters: " + retval;
                FirstbeatUtil.log(17, msg, new IllegalArgumentException(msg));
            }
        } catch (RuntimeException e) {
            final String msg = "BritetixCoach:Coach error setting parameters: " + e.getMessage();
            FirstbeatUtil.log(17, msg, new IllegalArgumentException("Coach error setting parameters: " + e.getMessage(), e));
        }
    }

    private int dateId(final Coach coach, final long date) {
        final TimeZone tz = TimeZone.getDefault();
        final Calendar cal = Calendar.getInstance(tz, Locale.US);
        cal.setTimeInMillis(date);
        // Calendar months start at 0, hence the +1; for example, a timestamp on 5 March in the
        // default time zone gives getDateId(year, 3, 5).
        return coach.getDateId(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH));
    }

    public boolean addExercise(final long timeStamp, final int averageHR, final int maxHr, final double trainingLoadPeak, final double aVO2max) {
        // Load peak and VO2max pass through the clamper. Load peak is then truncated to int (123.9
        // becomes 123), and VO2max goes through doubleToFixed. Average and maximum heart rate are
        // passed on unchanged.
        final double clampedLoadPeak = this.clamper.clampTrainingLoadPeak(trainingLoadPeak);
        final double clampedVo2Max = this.clamper.clampMaxMet(aVO2max);
        final int loadPeakInt = (int)clampedLoadPeak;
        final int clampedVO2max = FirstbeatUtil.doubleToFixed(clampedVo2Max);
        final int dateId = this.dateId(this.coach, timeStamp);
        try {
            final int retval = this.coach.addRunningExercise(dateId, averageHR, maxHr, loadPeakInt, clampedVO2max);
            // A negative Coach result means the exercise was rejected: the count is left unchanged
            // and false is returned.
            if (retval < 0) {
                return false;
            }
            this.exerciseCount++;
            return true;
        } catch (RuntimeException e) {
            FirstbeatUtil.log(11, "addAnalysedExercise:Coach error message: " + e.getMessage(),
                    new IllegalArgumentException("Error adding exercise: " + e.getMessage(), e));
        }
        return false;
    }

    public List<Integer> getRacePredictions() {
        final List<Integer> predictions = new ArrayList<>(4);
        // Four predictions in a fixed order: 5K, 10K, half marathon, marathon. Exceptions from the
        // Coach are not caught here.
        predictions.add(this.coach.getCurrentTime(CoachRaceType.COACH_RACE_TYPE_5K, this.coach.getParameters()));
        predictions.add(this.coach.getCurrentTime(CoachRaceType.COACH_RACE_TYPE_10K, this.coach.getParameters()));
        predictions.add(this.coach.getCurrentTime(CoachRaceType.COACH_RACE_TYPE_HALF_MARATHON, this.coach.getParameters()));
        predictions.add(this.coach.getCurrentTime(CoachRaceType.COACH_RACE_TYPE_MARATHON, this.coach.getParameters()));
        return predictions;
    }

    public int countPlannedWorkouts(final WorkoutLimitCalculator limiter, final WorkoutSchedule sch) {
        return this.persistentData.getMaxWorkouts(limiter, sch);
    }

    public int getExerciseCount() {
        return this.exerciseCount;
    }

    /**
     * Produce a training plan for the next 7 days, if {@link CoachWrapper#canGeneratePlan} holds. Save the coach state,
     * and return the list to the listener.
     *
     * @param handler  Listener to handle the plan when ready
     * @param profile  the profile that the coach extracts its state from
     */
    public void fetchPlan(PlanListener handler, BodyProfile profile) {
        List<TrainingDay> plan = new ArrayList<>(7);
        // When the schedule does not allow a plan, the listener still receives an empty list. In
        // both cases the profile is updated before the listener runs.
        if (this.canGeneratePlan()) {
            plan = this.buildTrainingPlan(7);
        }
        this.updateProfile(profile);
        handler.onPlanReady(plan);
    }

    /**
     * Fetch training plan. Note: canGeneratePlan should be called before trying to generate a plan
     *
     * @param days Number of Days to generate
     * @return plan or empty list if error
     */
    private List<TrainingDay> buildTrainingPlan(int days) {
        final List<TrainingDay> plan = new ArrayList<>(days);
        final boolean[] plannedDays = this.persistentData.getWorkoutDays();
        final int[] rawDays = new int[plannedDays.length];
        for (int i = 0; i < plannedDays.length; ++i) {
            // The Coach takes workout days as ints, 1 for a planned day and 0 otherwise.
            rawDays[i] = (plannedDays[i]) ? 1 : 0;
        }
        final TrainingProgramWorkout[] tpw = this.coach.getAdvice(days, rawDays);
        if (tpw != null && tpw.length > 0) {
            for (final TrainingProgramWorkout workout : tpw) {
                // Duration is multiplied by 60 and distance by 1000 before the TrainingDay is
                // built, so a duration of 45 becomes 2700.
                plan.add(new TrainingDay(workout.dayNumber, FirstbeatUtil.tenthsToFloat(workout.trainingEffect), workout.duration * 60, workout.distance * 1000));
            }
        } else {
            final String msg = "BritetixCoach:Getting training plan: No plan received from Coach";
            // A null or empty advice array is logged and yields an empty plan rather than an
            // exception.
            FirstbeatUtil.log(12, msg, new IllegalArgumentException("Coach error getting training plan: No plan received from Coach"));
        }
        return plan;
    }

    public void setSchedule(final WorkoutSchedule sch) {
        // Copies the current preferences out into the given schedule; this wrapper's state is
        // unchanged.
        this.persistentData.copyTo(sch);
    }

    public void loadSchedule(WorkoutSchedule schedule, BodyProfile profile) {
        // Replaces the preferences and writes their bytes to the profile at once, so the next
        // CoachWrapper built from that profile starts with this schedule.
        this.persistentData = new TrainingPlanPreferences(schedule);
        profile.setSchedule(this.persistentData.toBytes());
    }

    public void resetSchedule(BodyProfile profile) {
        this.persistentData = new TrainingPlanPreferences();
        profile.setSchedule(this.persistentData.toBytes());
    }

}
