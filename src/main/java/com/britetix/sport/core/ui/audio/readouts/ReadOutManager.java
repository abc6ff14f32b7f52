/*
 * Plays spoken workout prompts by handing raw audio resource ids, or sequences built from them, to
 * the shared ReadOutPlayer singleton. Language-specific wording, number formatting and ordering
 * live in subclasses, which implement the abstract play methods and createPromptBuilder. Prompts
 * that are one fixed phrase are played straight from this base class. getInstance picks the
 * subclass from the active locale and rebuilds the manager whenever that locale changes. The
 * context, unit override and locale override are static, so they are shared by every manager and
 * survive a rebuild, and setContext must be called before the first getInstance.
 */
package com.britetix.sport.core.ui.audio.readouts;

import com.britetix.sport.core.model.SessionMetrics;
import android.content.Context;

import com.britetix.sport.R;
import com.britetix.sport.core.model.FitnessResult.CooperPerformance;
import com.britetix.sport.core.model.UnitSystem;
import com.britetix.sport.core.model.UnitSystem.UNITS;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue.ID;
import com.britetix.sport.core.ui.audio.readouts.ReadOutPlayer.PRIORITY;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Subclasses supply sequencing through createPromptBuilder and the abstract play methods; the
 * numbered variants of those methods are each defined separately per language. Every play method
 * returns whatever ReadOutPlayer.play returns.
 */
public abstract class ReadOutManager {

	/**
	 * Selects how playCadence voices a cadence value; each subclass decides the wording for each
	 * constant.
	 */
	public enum CadanceType {
		STEPS,
		STEPS_PER_MINUTE,
		ROUNDS_PER_MINUTE
	}

	/**
	 * Counting unit passed to playDistanceSummary alongside a sample count.
	 */
	public enum Units {
		STEPS,
		ROUNDS
	}

	/**
	 * Cached manager; getInstance replaces it when the active locale no longer equals its
	 * defaultLocale.
	 */
	private static ReadOutManager instance;
	/**
	 * Null means no explicit setting, so getUnits and isMetric fall back to UnitSystem.
	 */
	private static UNITS units = null;
	/**
	 * Despite its name this holds the locale active when this manager was built, which may be the
	 * override rather than the system default.
	 */
	private Locale defaultLocale;
	/**
	 * Passed to every manager built by getInstance and from there to ReadOutPlayer.init; a null
	 * here reaches init unchanged.
	 */
	private static Context context;
	/**
	 * Null means follow Locale.getDefault(); set through setLocale and cleared by
	 * resetUnitsAndLocale.
	 */
	private static Locale overrideLocale = null;

    /**
     * Each manager is built for one locale. It records the active locale at construction, and
     * getInstance compares that value to decide whether to rebuild.
     */
    protected ReadOutManager(Context context) {
        super();
        // Runs on every construction, so each locale switch re-initialises the shared player
        // before getInstance starts it.
        ReadOutPlayer.init(context);
        // This captures getLocale(), the override locale if one is set, at the moment the manager is
        // created.
        this.defaultLocale = getLocale();
    }

	// split a duration in milliseconds into its hour, minute and second parts
	protected static int wholeHours(long millis) {
		// Integer division truncates: 3,725,000 ms gives 3,725,000 / 3,600,000 = 1 hour. A
		// negative input yields negative parts, because Java's % keeps the dividend's sign.
		return (int) (millis / (1000 * 60 * 60));
	}
	
	protected static int minutesPart(long millis) {
		// Removes whole hours, then counts whole minutes: 3,725,000 % 3,600,000 = 125,000, and
		// 125,000 / 60,000 = 2.
		return (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
	}

	protected static int secondsPart(long millis) {
		// Keeps what is left after the whole minutes: 125,000 % 60,000 = 5,000, and 5,000 / 1,000
		// = 5 seconds.
		return (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / (1000));
	}

	public long playQueued(boolean requeue) {
		// Unlike most prompts here, this uses QUEUE_DONOT_REQUEUE priority and passes an explicit
		// false flag.
		return ReadOutPlayer.getInstance().play(requeue,
				R.raw.s_17s_audio_faded, PRIORITY.QUEUE_DONOT_REQUEUE, false);
	}

	// ===========================================================================
	// workout
	// ===========================================================================

	public long playWorkoutValue(boolean requeue, int milliSeconds) {
		// Only the duration slot is filled and every other field is null; the subclass's
		// playWorkoutSummary decides what a null field produces.
		return playWorkoutSummary(requeue, milliSeconds, null, null, null, null, null, null);
	}

	public long playWorkoutPaused(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_workout_paused);
	}

	public long playWorkoutResumed(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_workout_resumed);
	}

	public long playWorkoutStarted(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_workout_started, PRIORITY.QUEUE);
	}

	public long playWorkoutComplete(boolean requeue) {
		// Built through the language builder rather than played directly, and sent with REPLACE
		// priority, not the default or QUEUE used elsewhere.
		ReadoutSequence builder = createPromptBuilder();
		builder.add(R.raw.s_workout_complete);
		return ReadOutPlayer.getInstance().play(requeue, builder.build(), PRIORITY.REPLACE);
	}

	/**
	 * The abstract methods below hold the language-dependent prompts; subclasses own both the
	 * wording and the priorities they use.
	 */
	public abstract long playAtTime(boolean requeue, long startTimeMillis);

	public abstract long playCooperResult(boolean requeue, CooperPerformance performance);

	public abstract long playExerciseName(boolean requeue, ExerciseCatalogue.ID exerciseId);

	/**
	 * The boxed parameters are nullable so that callers such as playWorkoutValue and playCount can
	 * fill just one slot.
	 */
	protected abstract long playWorkoutSummary(boolean requeue, Integer milliSeconds,
											   Double meters, Integer steps, CadanceType stepsUnit, Integer laps,
											   ID handFlag, Integer trainingInt);

	/**
	 * playDistance fills only meters; samples, units and valueW stay null.
	 */
	protected abstract long playDistanceSummary(boolean requeue, Integer meters,
			Integer samples, Units units, Double valueW);

	public long playTraining(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_training, PRIORITY.QUEUE);
	}

	public abstract long playReadyPrompt(boolean requeue);
	
	public abstract long playSessionComplete(boolean requeue, int heartRateZone);
	
	public long playGong(boolean requeue) {
		ReadoutSequence builder = createPromptBuilder();
		builder.add(R.raw.gong);
		return ReadOutPlayer.getInstance().play(requeue, builder.build(), PRIORITY.QUEUE);
	}

	public long playFailed(boolean requeue) {
		ReadoutSequence builder = createPromptBuilder();
		builder.add(R.raw.failed);
		return ReadOutPlayer.getInstance().play(requeue, builder.build(), PRIORITY.QUEUE);
	}
	
	public abstract long playResource(boolean requeue, int resourceId);
	
	protected abstract long playResourceWithValue(boolean requeue, int resourceId, double value);
	
	public abstract long playResourceWithInt(boolean requeue, int resourceId, int value);
	
	public long playZone(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_zone);
	}

	public long playHeartRateDetected(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_heart_rate_detected, PRIORITY.INTERRUPT);
	}

	public long playTapSportsButtonForNextExercise(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_tap_the_sports_button_to_start_the_next_exercise, PRIORITY.QUEUE);
	}

	public long playStayFocused(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_stay_focused_you_are_almost_done);
	}
	
	public long playComeOnYouCanDoIt (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_come_on_you_can_do_it);
	}

	public long playComeOn (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_come_on);
	}
	
	public long playSpeedUpToImprove(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_improve);
	}

	public long playGpsNotEnabled(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_gps_not_enabled, false);
	}

	public long playSpeedUpToBeatBest(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_beat_your_best);
	}
	
	public long playSpeedUpToBeatRecord(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_beat_your_record);
	}
	
	public long playTargetPaceReached(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_target_pace_reached);
	}
	
	public long playTargetZoneReached(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_target_zone_reached);
	}
	
	public abstract long playSetHRIntensity(boolean requeue, int targetHRZoneID);
	
	public long playSlowDownToTargetPace(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_slow_down_to_go_to_your_target_pace);
	}

	public long playSpeedUpToTargetPace(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_go_to_your_target_pace);
	}
	
	public long playDoAsManyReps (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_do_as_many_reps_as_possible);
	}
	
	public long playDoAsManyRounds (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_do_as_many_rounds_as_possible);
	}
	
	public long playSlowDownToTargetZone(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_slow_down_to_go_to_your_target_zone);
	}

	public long playSpeedUpToTargetZone(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_go_to_your_target_zone);
	}

	public long playSlowDownToReachTarget(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_slow_down_to_reach_your_target);
	}
	
	public long playSpeedUpToReachTarget(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_speed_up_to_reach_your_target);
	}
	
	/**
	 * @param intensity - value [1..4], anything else maps to the light zone
	 * @return - int resource ID for the training zone
	 */
	public int zoneResourceFor(int intensity) {
		
		// An intensity outside 1..4 falls to the light zone, for example 0 or 5 both return
		// s_light_zone.
		switch(intensity){
			case 1:
				return R.raw.s_fat_burn_zone;
			case 2:
				return R.raw.s_cardio_zone;
			case 3:
				return R.raw.s_intense_zone;
			case 4:
				return R.raw.s_maximum_zone ;
			default:
				return R.raw.s_light_zone;
		}
	}
	
	public static int getIntensityResource(int intensity) {
		// Uses the same 1..4 mapping as zoneResourceFor but returns the bare intensity word, not
		// the "zone" phrase. It is static, so it can be called without a manager.
		switch(intensity){
			case 1:
				return R.raw.s_fat_burn;
			case 2:
				return R.raw.s_cardio;
			case 3:
				return R.raw.s_intense;
			case 4:
				return R.raw.s_maximum;
			default:
				return R.raw.s_light;
		}
	}
	
	public long playStandStillPrompt (boolean requeue) {
		// The prompt and the reminder currently play the same resource, so changing one wording
		// means splitting them.
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_get_up_and_stand_still_for_15_seconds);
	}
	
	public long playStandStillReminder (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_get_up_and_stand_still_for_15_seconds);
	}
	
	public long playGoalReached(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_goal_reached, PRIORITY.QUEUE);
	}

	public long playHalfwayToGoal(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_halfway_to_the_goal, PRIORITY.QUEUE);
	}
	
	public long playGoal(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_goal, PRIORITY.QUEUE);
	}
	
	public long playStartingCalibration (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_starting_calibration);
	}
	
	public long playCalibrationCancelled (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_calibration_cancelled);
	}
	
	public long playStartingTest(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_starting_test);
	}
	
	public long playTestComplete(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_test_complete);
	}
	
	public long playCalibrationComplete(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_calibration_complete);
	}

	public long playCalibrationFailed(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_calibration_failed);
	}
	
	public long playTestCancelled (boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_test_cancelled);
	}
	
	/**
	 * isDynamicValue and seconds are interpreted by the subclass.
	 */
	public abstract long playValueTimed(boolean requeue, boolean isDynamicValue, double value, long seconds);

	public abstract long playDistanceValue(boolean requeue, double distanceInMeters);
	
	public long playSpeedValue(boolean requeue, double speedInMetersPerSecond) {
		// The speed is forwarded in metres per second unchanged; any unit conversion is the
		// subclass's playResourceWithValue.
		return playResourceWithValue(requeue, R.raw.s_speed, speedInMetersPerSecond);
	}
	
	public long playAverageSpeedValue(boolean requeue, double avgSpeedInMetersPerSecond) {
		return playResourceWithValue(requeue, R.raw.s_average_speed, avgSpeedInMetersPerSecond);
	}

	public long playSplitSpeedValue(boolean requeue, double splitSpeedInMetersPerSecond) {
		return playResourceWithValue(requeue, R.raw.s_split_speed, splitSpeedInMetersPerSecond);
	}
	
	public long playPaceValue(boolean requeue, double pace) {
		// The pace methods route through the abstract playResourceWithPace, so pace formatting is
		// per language.
		return playResourceWithPace(requeue, R.raw.s_pace, pace);
	}
	
	public long playAveragePaceValue(boolean requeue, double averagePace) {
		return playResourceWithPace(requeue, R.raw.s_average_pace, averagePace);
	}

	public long playSplitPaceValue(boolean requeue, double splitPace) {
		return playResourceWithPace(requeue, R.raw.s_split_pace, splitPace);
	}

	public abstract long playTimedResource(boolean requeue, int zoneResource);
	
	public abstract long playExercise(boolean requeue, int recources, ExerciseCatalogue.ID exerciseId);

	public long playCount(boolean requeue, int intervalCount) {
		// The count travels in the laps slot of the summary, with all other slots null.
		return playWorkoutSummary(requeue, null, null, null, null, intervalCount, null, null);
	}

	public long playDistance(boolean requeue, int meters) {
		return playDistanceSummary(requeue, meters, null, null, null);
	}

	public long playNumber(boolean requeue, int value) {
		ReadoutSequence builder = createPromptBuilder();
		// addValue lets the language builder turn the integer into spoken number resources before
		// it is queued.
		builder.addValue(value);
		return ReadOutPlayer.getInstance().play(requeue, builder.build(), PRIORITY.QUEUE);
	}

    public abstract long playMetricValue(boolean requeue, double heartRateInBeatsPerMinute);

    public long playGpsAccurate(boolean requeue) {
        return ReadOutPlayer.getInstance().play(requeue, R.raw.s_gps_accurate);
    }

    public long playGpsInaccurate(boolean requeue) {
        return ReadOutPlayer.getInstance().play(requeue, R.raw.s_gps_inaccurate);
    }

    public void startPlayer() {
        ReadOutPlayer.getInstance().start();
    }

    public void stopPlayer() {
        ReadOutPlayer.getInstance().stop();
    }

    public boolean isPlaying() {
        return ReadOutPlayer.getInstance().isPlaying();
    }

    public void stopAll() {
        ReadOutPlayer.getInstance().stopAll();
    }

    public void stopPlayback() {
        ReadOutPlayer.getInstance().stopPlayback();
    }

    public int getPlayerState() {
        return ReadOutPlayer.getInstance().getState();
    }

	public long playIntervalStarted(boolean requeue) {
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_new_interval_started, PRIORITY.QUEUE);
	}

	/**
	 * Writes the static field, so it affects every manager, including one rebuilt later, until
	 * resetUnitsAndLocale clears it.
	 */
	public void setUnits(UNITS unitsSetting) {
		units = unitsSetting;
	}

	protected abstract ReadoutSequence createPromptBuilder();

    protected final Integer exerciseVoiceResource(ID exercise) {
        return ExerciseCatalogue.getVoicePromptResource(exercise);
    }

    protected void appendResource(ReadoutSequence builder, int zone) {
        // The int is an intensity level, mapped through zoneResourceFor, so values outside 1..4
        // add the light-zone phrase.
        builder.add(zoneResourceFor(zone));
    }
    
    protected void appendExercise(ReadoutSequence builder, ID exerciseId) {
        // The catalogue may return null for an exercise with no voice prompt, and the exercise is
        // then silently left out.
        Integer exerciseResource = exerciseVoiceResource(exerciseId);
        if (exerciseResource != null) {
            builder.add(exerciseResource.intValue());
        }
    }

	// recreates the manager for the current language whenever the locale changes
	public static ReadOutManager getInstance() {
		// Rebuilds when there is no manager yet or the locale has changed since construction. For
		// example, after setLocale(Locale.GERMAN), getLocale() differs from the cached one, the
		// language is "de", and a German manager is created.
		if (instance == null || !getLocale().equals(instance.getDefaultLocale())) {

			// China is matched by full locale equality, so zh_CN is chosen but any other Chinese
			// locale such as zh_TW falls through to the default manager. The other languages match
			// on language code alone.
			if (getLocale().equals(Locale.CHINA))
				instance = new ChineseReadOutManager(context);
			else if (getLocale().getLanguage().equals("de"))
				instance = new GermanReadOutManager(context);
			else if (getLocale().getLanguage().equals("ja"))
				instance = new JapaneseReadOutManager(context);
			else if (getLocale().getLanguage().equals("es"))
				instance = new SpanishReadOutManager(context);
			else if (getLocale().getLanguage().equals("fr"))
				instance = new FrenchReadOutManager(context);
			else if (getLocale().getLanguage().equals("ko"))
				instance = new KoreanReadOutManager(context);
			else
				instance = new DefaultReadOutManager(context);

            // A new manager re-initialised the player in its constructor, so the player is started
            // again before the manager is returned.
            instance.startPlayer();
		}
		return instance;
	}

    public static void setContext(Context context) {
		// Static so getInstance can build managers without a caller-supplied context.
		ReadOutManager.context = context;
	}

    public void setLocale(Locale locale) {
        // Although this is an instance method it sets the shared static override. The next
        // getInstance call sees a locale mismatch and rebuilds, but a reference a caller already
        // holds keeps its old language.
        ReadOutManager.overrideLocale = locale;
    }
	
	protected boolean isOne(double value) {
		// Exact double comparison: 1.0 returns true, 0.9999 returns false.
		return value == 1;
	}
	
	protected boolean isActiveSample(SessionMetrics sample) {
        // Null-safe; a sample counts only when its state is 1 and it is not empty.
        return sample != null && sample.state == 1 && !sample.isEmpty();
    }

    protected boolean isIntegerOne(Integer value) {
        // Null-safe check, so an unset optional value is treated as not one.
        return value != null && value.intValue() == 1;
    }
    
    public ArrayList<Integer> getPreloadedResources() {
    	// The ids come from a fresh language builder; the fixed list below is appended to that
    	// same list object, which is then returned.
    	ReadoutSequence promptBuilder = createPromptBuilder();
    	ArrayList<Integer> resourceIDs = promptBuilder.getResourceIds();
    	ArrayList<Integer> extraIDs = new ArrayList<Integer>();
		extraIDs.add(R.raw.s_and);
		extraIDs.add(R.raw.s_average_heart_rate);
		extraIDs.add(R.raw.s_average_pace);
		extraIDs.add(R.raw.s_average_speed);
		extraIDs.add(R.raw.s_beats_per_minute);
		extraIDs.add(R.raw.s_cardio_zone);
		extraIDs.add(R.raw.s_cardio);
		extraIDs.add(R.raw.s_distance);
		extraIDs.add(R.raw.s_endmarker);
		extraIDs.add(R.raw.s_fat_burn_zone);
		extraIDs.add(R.raw.s_fat_burn);
		extraIDs.add(R.raw.s_heart_rate_detected);
		extraIDs.add(R.raw.s_heart_rate);
		extraIDs.add(R.raw.s_hour);
		extraIDs.add(R.raw.s_hours);
		extraIDs.add(R.raw.s_in);
		extraIDs.add(R.raw.s_intense_zone);
		extraIDs.add(R.raw.s_intense);
		extraIDs.add(R.raw.s_kilometer);
		extraIDs.add(R.raw.s_kilometers);
		extraIDs.add(R.raw.s_light_zone);
		extraIDs.add(R.raw.s_light);
		extraIDs.add(R.raw.s_maximum_zone);
		extraIDs.add(R.raw.s_maximum);
		extraIDs.add(R.raw.s_mile);
		extraIDs.add(R.raw.s_miles);
		extraIDs.add(R.raw.s_minute);
		extraIDs.add(R.raw.s_minutes);
		extraIDs.add(R.raw.s_pace);
		extraIDs.add(R.raw.s_per);
		extraIDs.add(R.raw.s_please_slow_down_to_go_to);
		extraIDs.add(R.raw.s_speed_up_to_reach_your_target);
		extraIDs.add(R.raw.s_speed_up_to_go_to_your_target_pace);
		extraIDs.add(R.raw.s_slow_down_to_go_to_your_target_pace);
		extraIDs.add(R.raw.s_target_pace);
		extraIDs.add(R.raw.s_please_speed_up_to_go_to);
		extraIDs.add(R.raw.s_point);
		extraIDs.add(R.raw.s_second);
		extraIDs.add(R.raw.s_seconds);
		extraIDs.add(R.raw.s_speed);
		extraIDs.add(R.raw.s_split_speed);
		extraIDs.add(R.raw.s_time);
		extraIDs.add(R.raw.s_workout_paused);
		extraIDs.add(R.raw.s_workout_resumed);
		extraIDs.add(R.raw.s_workout_started);
		extraIDs.add(R.raw.s_goal_reached);
		extraIDs.add(R.raw.s_zone);
		extraIDs.add(R.raw.s_seconds_per_kilometer);
		extraIDs.add(R.raw.s_seconds_per_mile);
		extraIDs.add(R.raw.s_current_training_zone);
		extraIDs.add(R.raw.s_day);
		extraIDs.add(R.raw.s_days);
		extraIDs.add(R.raw.s_duration);
		extraIDs.add(R.raw.s_goal);
		extraIDs.add(R.raw.s_kilometers_per_hour);
		extraIDs.add(R.raw.s_miles_per_hour);
		extraIDs.add(R.raw.s_new_interval_started);
		extraIDs.add(R.raw.s_not_overtrained);
		extraIDs.add(R.raw.s_reached);
		extraIDs.add(R.raw.s_result);
		extraIDs.add(R.raw.s_seconds_per_kilometer);
		extraIDs.add(R.raw.s_seconds_per_mile);
		extraIDs.add(R.raw.s_target_zone);
		extraIDs.add(R.raw.s_target_zone_reached);
		extraIDs.add(R.raw.s_training);
	    extraIDs.add(R.raw.s_training_zone);	    
	    
	    // The builder's ids come first, followed by the extras in the order listed; nothing is
	    // removed, so an id can appear more than once.
	    resourceIDs.addAll(extraIDs);
    	return resourceIDs;
    }

	public long playAdjustLeftEarbud(boolean requeue) {
		ReadoutSequence promptBuilder = createPromptBuilder();
		promptBuilder.add(R.raw.s_adjust_left_earbud_to_detect_heartrate);
		
		// Uses INTERRUPT priority, like playHeartRateDetected.
		return ReadOutPlayer.getInstance().play(requeue, promptBuilder.build(), PRIORITY.INTERRUPT);
	}

	// an explicitly set unit system wins over the system default
    public boolean isMetric() {
        // Any explicit setting other than Imperial counts as metric; with no setting, the result
        // follows UnitSystem.
        if (units != null) {
            return !units.equals(UNITS.Imperial);
        } else {
            return !UnitSystem.isImperial();
        }
    }

	public long playCountdown10s(boolean requeue, boolean dynamic) {
		// The caller's dynamic flag is forwarded unchanged to the player.
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_countdown_10s, dynamic);
	}
	
	public void seekTo(long seconds) {
		ReadOutPlayer.getInstance().seekTo(seconds);
	}
	
	public boolean playEndMarker(){
		// Uses tryPlay, so this returns a boolean instead of the long returned by the play
		// methods.
		return ReadOutPlayer.getInstance().tryPlay(R.raw.s_endmarker);
	}
	
	public long playOnTheGoUpdates(boolean requeue, boolean enable){
		// Picks the on or off announcement from the flag.
		if (enable){
			return playOnTheGoUpdatesOn(requeue);
		} else {
			return playOnTheGoUpdatesOff(requeue);
		}
	}
	
	public long playOnTheGoUpdatesOn(boolean requeue){
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_on_the_go_updates_on);
	}
	
	public long playOnTheGoUpdatesOff(boolean requeue){
		return ReadOutPlayer.getInstance().play(requeue, R.raw.s_on_the_go_updates_off);
	}
	
	public void queueEndMarker(){
		// Always queued without requeue, and the player's return value is discarded.
		ReadOutPlayer.getInstance().play(false, R.raw.s_endmarker, PRIORITY.QUEUE);
	}
	
	public void setStreamVolume(int volume) {
		ReadOutPlayer.getInstance().setStreamVolume(volume);
	}
	
	public void resetUnitsAndLocale() {
		// After this reset, the next getInstance compares against Locale.getDefault() and rebuilds
		// if the current manager was made for an override.
		units = null;
		overrideLocale = null;
	}

    public static Locale getLocale() {
        // The override, when set, wins over the system default; getInstance uses this both to
        // choose and to detect changes.
        if (overrideLocale != null) return overrideLocale;
        else return Locale.getDefault();
    }
    
    public UNITS getUnits() {
        // Returns the explicit setting when present, otherwise UnitSystem's current units.
        if (units != null) return units;
        else return UnitSystem.getUnits();
    }

    protected Locale getDefaultLocale() {
        // Compared by getInstance with getLocale() to decide whether to rebuild.
        return defaultLocale;
    }

	public ReadOutManager setPromptIds(int[] ids) {
		// Configures the shared player and returns this so calls can be chained.
		ReadOutPlayer.getInstance().setPromptIds(ids);
		return this;
	}

	public abstract long playExerciseName2(boolean requeue, ExerciseCatalogue.ID exerciseId);
	
	public abstract long playOk(boolean requeue);
	
	public abstract long playMaxAttemptsFinished(boolean requeue, boolean reachedGoal);	
	
	public abstract long playResourceOnly(boolean requeue, int resourceId);
	
	public abstract long playExercise2(boolean requeue, int exerciseResource, ID exerciseId);

	public abstract long playStatusResource(boolean requeue, int resourceId);

	public abstract long playStatusResource2(boolean requeue, int resourceId);
	
	public abstract long playStatusResource3(boolean requeue, int resourceId);
	
	public abstract long playStatusResource4(boolean requeue, int resourceId);

	public abstract long playStatusResource5(boolean requeue, int resourceId);

    public abstract long playStatusResource6(boolean requeue, int resourceId);
	
    public abstract long playStatusResource7(boolean requeue, int resourceId);

	public abstract long playStatusResource8(boolean requeue, int resourceId);

	public abstract long playStatusResource9(boolean requeue, int resourceId);
	
	public abstract long playStatusResource10(boolean requeue, int resourceId);

	public abstract long playStatusResource11(boolean requeue, int resourceId);

	public abstract long playResourceOnly2(boolean requeue, int resourceId);

	public abstract long playResourceOnly3(boolean requeue, int resourceId);
	
	public abstract long playResourceOnly4(boolean requeue, int resourceId);
	
	public abstract long playResourceOnly5(boolean requeue, int resourceId);
	
	public abstract long playResourceOnly6(boolean requeue, int resourceId);
	
	public abstract long playResourceOnly7(boolean requeue, int resourceId);
	
	public abstract long playResourceOnly8(boolean requeue, int resourceId);

	public abstract long playResourceOnly9(boolean requeue, int resourceId);

	public abstract long playResourceOnly10(boolean requeue, int resourceId);

	public abstract long playResourceOnly11(boolean requeue, int resourceId);

	public abstract long playResourceOnly12(boolean requeue, int resourceId);
	
	public abstract long playExercise3(boolean requeue, int exerciseResource, ID exerciseId);
	
	public abstract long playExercise4(boolean requeue, int exerciseResource, ID exerciseId);
	
	public abstract long playExercise5(boolean requeue, int exerciseResource, ID exerciseId);
	
	public abstract long playExercise6(boolean requeue, int exerciseResource, ID exerciseId);

	public abstract long playExerciseName3(boolean requeue, ID exerciseId);

	public abstract long playExerciseName4(boolean requeue, ID exerciseId);
	
	/**
	 * Backs playPaceValue, playAveragePaceValue and playSplitPaceValue; the pace unit and spoken
	 * format are defined by the subclass.
	 */
	protected abstract long playResourceWithPace(boolean requeue, int resourceId, double pace);
	
	public abstract long playResourceWithInt2(boolean requeue, int resourceId, int value);
	
	public abstract long playMetricValue2(boolean requeue, double value);
	
	public abstract long playPaceValue2(boolean requeue, double valueInseconds);

	/**
	 * The CadanceType tells the subclass which unit phrase to use with the value.
	 */
	public abstract long playCadence(boolean requeue, int rpmValue, CadanceType unit);
	
}
