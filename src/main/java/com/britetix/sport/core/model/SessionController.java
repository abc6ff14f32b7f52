/*
 * Runs workout, fitness-test and pedometer-calibration sessions as a state machine that starts in
 * BLOCKED and becomes IDLE once initialize has built the persistence manager. setupSession stores
 * and prepares a definition only while IDLE; beginSessionFromIdle then either runs a 9.6-second
 * countdown or calls startSession directly, which creates the stored session and subscribes two
 * listeners to the data manager. Each incoming sample flows through updateListener into the target
 * type, the calibration recorders, persistence, progress publishing and the auto-pauser, and can
 * itself trigger pause, resume, the next interval or exercise, or a stop. Every state change goes
 * through setStateAndNotify, which publishes the new state with the current session id to
 * subscribers, and both endSession and finishFitnessTest tear the subscriptions down and return to
 * IDLE.
 */
package com.britetix.sport.core.model;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.util.ArrayMap;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.autopause.CompositeAutoPauser;
import com.britetix.sport.core.model.autopause.CyclingAutoPauser;
import com.britetix.sport.core.model.autopause.IAutoPauser;
import com.britetix.sport.core.model.autopause.SpeedAutoPauser;
import com.britetix.sport.core.model.autopause.StepRateAutoPauser;
import com.britetix.sport.core.model.compression.Compressor;
import com.britetix.sport.core.model.compression.IntervalCompressor;
import com.britetix.sport.core.model.compression.ResultCallback;
import com.britetix.sport.core.model.fitness.FitnessStatus;
import com.britetix.sport.core.model.fitness.SessionHistoryUtils;
import com.britetix.sport.core.model.fitnesstest.CooperResultCalculator;
import com.britetix.sport.core.model.fitnesstest.FitnessLevelResultCalculator;
import com.britetix.sport.core.model.fitnesstest.FitnessTestResultCalculator;
import com.britetix.sport.core.model.fitnesstest.OrthostaticHeartrateResultCalculator;
import com.britetix.sport.core.model.fitnesstest.RestingHeartrateResultCalculator;
import com.britetix.sport.core.model.fitnesstest.RockportResultCalculator;
import com.britetix.sport.core.model.pedometer.AutoPedometerCalibration;
import com.britetix.sport.core.model.pedometer.ManualPedometerCalibration;
import com.britetix.sport.core.model.session.ISessionController;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCrossTraining;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCustom;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeCycling;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeHiking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunningTreadmill;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkating;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSkiing;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeSpinning;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalking;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeWalkingTreadmill;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeBaseCalibration;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCooperTreadmillTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeOrthostaticHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTest;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRockportTreadmillTest;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.ITargetTracking;
import com.britetix.sport.core.model.session.targettype.ITargetType;
import com.britetix.sport.core.model.session.targettype.SessionProgress;
import com.britetix.sport.core.model.session.targettype.TargetTypeCadence;
import com.britetix.sport.core.model.session.targettype.TargetTypeCalorie;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.session.targettype.TargetTypeDistance;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeFitnessLevelTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeHeartRateZone;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.model.session.targettype.TargetTypeLimit;
import com.britetix.sport.core.model.session.targettype.TargetTypePace;
import com.britetix.sport.core.model.session.targettype.TargetTypeRange;
import com.britetix.sport.core.model.session.targettype.TargetTypeRecommendedWorkout;
import com.britetix.sport.core.model.session.targettype.TargetTypeTrainingEffect;
import com.britetix.sport.core.model.sportscommunity.schedule.SportsCommunityUploadScheduler;
import com.britetix.sport.core.ui.CircuitTrainingTextDecorator.CircuitCapabilityChecker;
import com.britetix.sport.core.ui.audio.ReadoutController;
import com.britetix.sport.core.ui.audio.readouts.BaseReadOutManager;
import com.britetix.sport.core.ui.format.AchievementFilter;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.format.ValueSupplier;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.CountdownTask;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.Stopwatch;
import com.britetix.sport.util.headset.ButtonPress;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.headset.PolicyPermission;
import com.britetix.sport.util.headset.ProductDefinition;
import com.britetix.sport.wrapper.firstbeat.BodyProfile;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.britetix.sport.core.model.SessionState.*;

/**
 * Holds one session at a time: the fields below are shared between the request methods, the two
 * data-manager listeners, the countdown and step timers and the persistence callbacks, so most
 * methods first check state or the target type before touching them.
 */
class SessionController implements ISessionController, Initializable
{
   /**
    * Maps each fitness-test definition class to the calculator that scores it;
    * calculateFitnessResult looks it up by the definition's exact runtime class, so a subclass of
    * a listed test type has no entry of its own.
    */
   private final static Map<Class<? extends SessionDefinition>, Class<? extends FitnessTestResultCalculator>> resultCalculators = new ArrayMap<>();
   /**
    * Publishes session state, progress, countdown and track values to the listeners registered
    * through subscribe; every outgoing update passes through publishUpdate.
    */
   private final DataPublisher logger;
   /**
    * Candidate activity types; each class is instantiated reflectively through its no-argument
    * constructor whenever the available types are queried.
    */
   private final HashSet<Class> activityTypeClasses;
   private final HashSet<Class> targetTypeClasses;
   /**
    * Stays set after a session ends, which is why the getter reports the current or most recent
    * definition; it is replaced only by setupSession while IDLE.
    */
   private SessionDefinition sessionDefinition;
   /**
    * Read by request methods, headset handlers and listeners to decide what is allowed; written
    * only through setStateAndNotify.
    */
   private SessionState state;
   private PersistenceManager persistenceManager;
   /**
    * Zero when no stored session exists: non-persistable sessions use 0, and endSession and
    * resetIfStopped set it back to 0 after their final notifications.
    */
   private long sessionId;

   /**
    * Runs 9600 ms with a tick roughly every 300 ms, so about 32 countdown updates are published
    * before onFinish starts the session; requestCancelSession and beginSessionFromIdle cancel it
    * so onFinish does not start a second session.
    */
   private final CountDownTimer countdownTimer = new CountDownTimer(9600, 300)
   {
      @Override
      public void onTick(long millisUntilFinished)
      {
         // Each tick sends only the remaining milliseconds and the current state, so subscribers
         // can draw the countdown without any session metrics.
         LazyAggregatedData aggregatedData = new LazyAggregatedData();
         aggregatedData.getAggregatedData().setCountdown(millisUntilFinished);
         aggregatedData.getAggregatedData().setSessionState(state);
         publishUpdate(aggregatedData);
      }

      @Override
      public void onFinish()
      {
         // Reached only when the countdown was not cancelled; the state is COUNTDOWN_COUNTING
         // here, and startSession moves it on to STARTING.
         startSession();
      }
   };

   /**
    * Timed by the length of a spoken announcement in handleExerciseCompletion; while it runs, step
    * advancing is blocked, and when it ends the pending circuit step is advanced automatically.
    */
   private final CountdownTask stepTimer = new CountdownTask()
   {
      @Override
      public void onTick(long millisUntilFinished) {
      }

      @Override
      public void onFinish() {
         // The session may have been stopped or switched to another target type while the
         // announcement played, so the step is advanced only for a circuit training that is still
         // ACTIVE or PAUSED.
         if (sessionDefinition != null && (state == SessionState.PAUSED || state == SessionState.ACTIVE)) {
            if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
               handleExerciseCompletion(true);
            }
         }
      }
   };

   /**
    * Created by startSession only for calibration sessions; it receives headset distance and
    * duration samples and decides at stop whether the calibration succeeded.
    */
   private ManualPedometerCalibration calibrationRecorder;
   /**
    * Created by startSession for every non-calibration session; it is fed headset and GPS
    * distances and asked to calibrate when a workout or test stops.
    */
   private AutoPedometerCalibration distanceRecorder;
   /**
    * Answers whether the headset can count repetitions for a given exercise; created fresh in
    * setupSession and cleared in endSession, so it is null outside a session.
    */
   private CircuitCapabilityChecker exerciseAudioController;
   /**
    * Both headset fields are refreshed by updateListener and read at stop time by
    * ensureHeadsetConnected; the identity is only replaced by a valid one, so an invalid sample
    * keeps the last good serial.
    */
   private IHeadsetData.STATE headsetConnectionState;
   private HeadsetIdentity headsetIdentity;

   /**
    * Non-null only between startSession, when the auto-pause build flag is set, and endSession;
    * readers copy it into a local first so the null check and the following calls use the same
    * instance even if endSession clears the field meanwhile.
    */
   private CompositeAutoPauser autoPauser;
   /**
    * Reacts to any preference change regardless of key: it rereads the configured auto-pause
    * sensitivity and pushes it into the running pauser only when it differs, so a sensitivity
    * change takes effect mid-session.
    */
   private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
      @Override
      public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
         CompositeAutoPauser pauser = autoPauser;
         if (pauser == null)
            return;
         IAutoPauser.Sensitivity oldSensitivity = pauser.getSensitivity();
         IAutoPauser.Sensitivity newSensitivity = ModelRegistry.settingsStore.getTrainingSettings().getAutoPauseSensitivity();
         if (newSensitivity != oldSensitivity) {
            pauser.setSensitivity(newSensitivity);
         }
      }
   };
   /**
    * Gates only the headset press that starts a session from IDLE; other start paths ignore it.
    */
   private boolean sessionStartAllowed;

   //region Lifecycle

   SessionController()
   {
      super();
      this.logger = new DataPublisher("SessionController");
      // BLOCKED is not IDLE, so setupSession refuses every definition and no session can begin
      // until initialize has run.
      this.state = BLOCKED;
      activityTypeClasses = new HashSet<>(Arrays.asList(new Class[]{
            ActivityTypeRunning.class,
            ActivityTypeWalking.class,
            ActivityTypeRunningTreadmill.class,
            ActivityTypeWalkingTreadmill.class,
            ActivityTypeCycling.class,
            ActivityTypeHiking.class,
            ActivityTypeSkating.class,
            ActivityTypeSkiing.class,
            ActivityTypeSpinning.class,
            ActivityTypeCrossTraining.class,
            ActivityTypeCustom.class
      }));
      // Same reflective scheme as the activity types: every listed target type needs a public
      // no-argument constructor to be offered.
      targetTypeClasses = new HashSet<>(Arrays.asList(new Class[]{
            TargetTypeJustTrackMe.class,
            TargetTypeTrainingEffect.class,
            TargetTypeDistance.class,
            TargetTypeDuration.class,
            TargetTypeCalorie.class,
            TargetTypePace.class,
            TargetTypeCadence.class,
            TargetTypeHeartRateZone.class,
            TargetTypeInterval.class,
            TargetTypeCircuitTraining.class,
            TargetTypeRecommendedWorkout.class
      }));
   }

   static
   {
      // The Rockport and Cooper tests each share one calculator between their outdoor and
      // treadmill variants; any other TEST definition class makes calculateFitnessResult throw.
      resultCalculators.put(SessionTypeRestingHeartrateTest.class, RestingHeartrateResultCalculator.class);
      resultCalculators.put(SessionTypeOrthostaticHeartrateTest.class, OrthostaticHeartrateResultCalculator.class);
      resultCalculators.put(SessionTypeRockportTest.class, RockportResultCalculator.class);
      resultCalculators.put(SessionTypeRockportTreadmillTest.class, RockportResultCalculator.class);
      resultCalculators.put(SessionTypeCooperTest.class, CooperResultCalculator.class);
      resultCalculators.put(SessionTypeCooperTreadmillTest.class, CooperResultCalculator.class);
      resultCalculators.put(SessionTypeFitnessLevelTest.class, FitnessLevelResultCalculator.class);
   }

   @Override
   public void initialize()
   {
      // Persistence work is handed a Handler bound to this dedicated background thread, so
      // database callbacks do not run on the UI thread.
      HandlerThread worker = new HandlerThread("SessionController");
      worker.start();
      persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler(worker.getLooper()));
      // Publishing IDLE is what unlocks setupSession, so initialize must run before any session is
      // requested.
      setState(IDLE);
   }

   //endregion

   //region Properties

   @Override
   public SessionState getState()
   {
      return this.state;
   }

   @Override
   public SessionDefinition getCurrentOrRecentSessionDefinition()
   {
      return this.sessionDefinition;
   }

   @Override
   public void loadSessionDefinition(SessionDefinition definition)
   {
      // Ignores the boolean from setupSession, so outside IDLE the call has no effect unless the
      // same definition instance is already loaded.
      setupSession(definition);
   }

   @Override
   public Set<Class<? extends IActivityType>> getAvailableActivityTypeClasses()
   {
      // Derived from freshly built instances, so the result reflects what the data manager
      // supports at the moment of the call.
      Set<Class<? extends IActivityType>> types = new HashSet<>();
      for (IActivityType type : getAvailableActivityTypes())
      {
         types.add(type.getClass());
      }

      return types;
   }

   @Override
   public Set<IActivityType> getAvailableActivityTypes()
   {
      // Builds a new instance of every candidate per call and keeps those the data manager reports
      // as supported; a class whose constructor cannot be used is printed and left out rather than
      // failing the whole query.
      Set<IActivityType> types = new HashSet<>();
      for (Class<? extends IActivityType> typeClass : activityTypeClasses)
      {
         try
         {
            IActivityType type = typeClass.newInstance();
            if (ModelRegistry.dataManager.isSupportedActivityType(type))
            {
               types.add(type);
            }
         }
         catch (IllegalAccessException e)
         {
            e.printStackTrace();
         }
         catch (InstantiationException e)
         {
            e.printStackTrace();
         }
      }

      return types;
   }

   @Override
   public Set<Class<? extends ITargetType>> getAvailableTargetTypeClasses()
   {
      Set<Class<? extends ITargetType>> types = new HashSet<>();
      for (ITargetType type : getAvailableTargetTypes())
      {
         types.add(type.getClass());
      }

      return types;
   }

   @Override
   public Set<ITargetType> getAvailableTargetTypes()
   {
      // Same filtering as for activity types, asking the data manager about target support
      // instead.
      Set<ITargetType> types = new HashSet<>();
      for (Class<? extends ITargetType> typeClass : targetTypeClasses)
      {
         try
         {
            ITargetType type = typeClass.newInstance();
            if (ModelRegistry.dataManager.isSupportedTargetType(type))
            {
               types.add(type);
            }
         }
         catch (IllegalAccessException e)
         {
            e.printStackTrace();
         }
         catch (InstantiationException e)
         {
            e.printStackTrace();
         }
      }

      return types;
   }

   @Override
   public long getCurrentSessionId()
   {
      return this.sessionId;
   }

   @Override
   public boolean canCancel()
   {
      // Calibration and other sessions differ: a calibration is cancellable even while STARTING,
      // STOPPING or FAILING, whereas other sessions only during the countdown or while ACTIVE or
      // PAUSED.
      if (isCalibration())
      {
         // A calibration can be cancelled in any state but idle
         switch (state)
         {
            case IDLE:
               return false;
         }

         return true;
      }

      switch (state)
      {
         case COUNTDOWN_COUNTING:
         case COUNTDOWN_START:
         case ACTIVE:
         case PAUSED:
            return true;
      }

      return false;
   }

   @Override
   public boolean canStop()
   {
      // Only a running session can be stopped; during the countdown the only way out is
      // cancelling.
      switch (state)
      {
         case ACTIVE:
         case PAUSED:
            return true;
      }

      return false;
   }

   @Override
   public boolean isSessionDataCompressionEnabled()
   {
      // The flag is stored in the default preferences and reads as enabled when never written;
      // compressSessionData checks it at the end of every session.
      return PreferencesHelper.getDefaultPreferences().getBoolean("DEBUG_PREF_DATA_COMPRESSION_ENABLED", true);
   }

   @Override
   public void enableSessionDataCompression(boolean enabled)
   {
      PreferencesHelper.getDefaultPreferences().edit().putBoolean("DEBUG_PREF_DATA_COMPRESSION_ENABLED", enabled).apply();
   }

   @Override
   public boolean shouldWarnAboutMissingCapabilities()
   {
      // Warns only when a definition is loaded, the data manager offers no DISTANCE source, and
      // the activity type does not exclude distance; an activity whose excluded set contains
      // DISTANCE never triggers the warning.
      boolean warn = false;
      if (sessionDefinition != null)
      {
         boolean distanceAvailable = ModelRegistry.dataManager.getValueTypesFor(true).contains(ValueType.DISTANCE);
         boolean distanceExcluded = sessionDefinition.mActivityType.getExcludedValueTypes().contains(ValueType.DISTANCE);
         if (!distanceAvailable && !distanceExcluded)
         {
            warn = true;
         }
      }
      return warn;
   }

   //endregion

   //region Request actions

   @Override
   public void requestStartSession()
   {
      // The definition comes from the session settings; setupSession also returns true when that
      // exact instance is already loaded, so a second request during the countdown reaches
      // beginSessionFromIdle and skips the remaining countdown.
      if (setupSession(ModelRegistry.settingsStore.getSessionSettings().getSessionDefinition()))
      {
         beginSessionFromIdle();
      }
   }

   @Override
   public void requestStartPedometerCalibration(SessionTypeBaseCalibration baseCalibration)
   {
      // Follows the same path as a normal start, but with the caller's calibration definition
      // instead of the stored one.
      if (setupSession(baseCalibration))
      {
         beginSessionFromIdle();
      }
   }

   @Override
   public void requestStopSession()
   {
      // Stop acts only in COUNTDOWN_START, ACTIVE and PAUSED; in COUNTDOWN_COUNTING, STARTING or
      // any other state the request does nothing, and leaving a running countdown is handled by
      // requestCancelSession.
      switch (this.state)
      {
         case COUNTDOWN_START:
            // This branch drops the subscriptions and returns to IDLE directly, without
            // endSession, so nothing is uploaded, compressed or deleted.
            setState(CANCELLING);
            ModelRegistry.dataManager.unsubscribe(updateListener);
            ModelRegistry.dataManager.stopRefreshing(fastUpdateListener);
            ModelRegistry.dataManager.requestValues(null);
            setState(IDLE);
            break;
         case ACTIVE:
         case PAUSED:
            // Stop the session. The way this is done depends on type of session
            switch (sessionDefinition.getType())
            {
               // Outcomes: a calibration that stops cleanly publishes STOPPING, one that fails
               // publishes FAILING, and both then go through endSession, which still publishes
               // STOPPED followed by IDLE.
               case CALIBRATION:
                  // Check if the calibration succeeded
                  if (calibrationRecorder.stopCalibration())
                  {
                     if (calibrationRecorder.checkCalibration())
                     {
                        ModelRegistry.dataManager.stop();
                     }

                     setState(STOPPING);
                  }
                  else
                  {
                     ModelRegistry.dataManager.stop();
                     setState(FAILING);
                  }

                  endSession(false);
                  break;
               case TEST:
               {
                  // Tests end asynchronously: the result calculator later calls finishFitnessTest,
                  // which publishes STOPPED or STOPPED_FAILED and resets to IDLE; until then
                  // persistence in updateListener is skipped because the state is STOPPING.
                  setState(STOPPING);
                  ensureHeadsetConnected();
                  calculateFitnessResult();

                  // The automatic distance calibration is attempted right after the result
                  // calculation is started, not after it completes.
                  AutoPedometerCalibration calibration  = distanceRecorder;
                  if (calibration != null) {
                     if (calibration.tryCalibrate())
                        ModelRegistry.dataManager.stop();
                  }


                  break;
               }
               case WORKOUT:
               {
                  // Unsubscribing first means no further samples arrive while the asynchronous
                  // finishing chain below runs.
                  ModelRegistry.dataManager.unsubscribe(updateListener);
                  ModelRegistry.dataManager.stopRefreshing(fastUpdateListener);

                  // Passing false records the current circuit exercise as a subsession even if it
                  // has steps left, and keeps handleExerciseCompletion from calling
                  // requestStopSession again when the circuit completes.
                  handleExerciseCompletion(false);

                  setState(STOPPING);

                  ensureHeadsetConnected();

                  // Circuit training ends at once; every other workout passes through
                  // finishSessionWithAchievements, either directly or after the coach summary has
                  // been stored.
                  if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
                     endSession(false);
                  } else {
                     // Store the Firstbeat coach summary with the session before finishing it
                     if (CapabilityManager.getInstance().hasSelectedPermissionArray(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, PolicyPermission.FIRSTBEAT_LIMITED)) {
                        // The coach summary is only built when the last connected product grants
                        // the limited coach permission and the stored aggregates contain a maximal
                        // MET value; every other outcome, including a load error, goes straight to
                        // finishing.
                        persistenceManager.loadPersonalData(sessionId, new PersistenceManagerListenerAdapter()
                        {
                           @Override
                           public void onError(IPersistenceManagerListener.ErrorCode error)
                           {
                              finishSessionWithAchievements();
                           }

                           @Override
                           public void onAggregatedValuesRetrieved(SessionMetrics values)
                           {
                              if (values != null && values.hasValue(ValueType.FB_ETE_MAXIMAL_MET)) {
                                 final Stopwatch sw = new Stopwatch("Coach Load From DB");
                                 // A fresh coach is created from the current body profile, reset
                                 // test schedule and stored history are fed to it by
                                 // computeFitnessStatus, and its summary is built only once that
                                 // call supplies its result.
                                 final CoachWrapper coach = new CoachWrapper(ModelRegistry.settingsStore.getProfileSettings().createBodyProfile());
                                 sw.lap("Init");
                                 SessionHistoryUtils.resetTestSchedule();
                                 SessionHistoryUtils.computeFitnessStatus(coach, persistenceManager, new ValueSupplier<FitnessStatus>() {
                                    @Override
                                    public void supply(FitnessStatus fitnessStatus) {

                                       sw.lap("Loaded");

                                       CoachValues coachValues = coach.buildSummary();

                                       BodyProfile profile = ModelRegistry.settingsStore.getProfileSettings().createBodyProfile();
                                       coach.updateProfile(profile);

                                       // The summary values are copied into an empty metrics
                                       // object so only the coach fields are merged into the
                                       // stored session aggregates.
                                       SessionMetrics v = new SessionMetrics();
                                       SessionHistoryUtils.copyFields(coachValues, v);

                                       // The update is not awaited; finishSessionWithAchievements
                                       // is called right after it is queued.
                                       persistenceManager.updateAggregatedData(sessionId, v, new PersistenceManagerListenerAdapter());

                                       sw.stop();

                                       finishSessionWithAchievements();
                                    }
                                 });
                              } else {
                                 finishSessionWithAchievements();
                              }
                           }
                        });

                     } else {
                        finishSessionWithAchievements();
                     }
                  }

                  // As in the test branch, this runs as soon as the finishing chain is started,
                  // before its callbacks have ended the session.
                  AutoPedometerCalibration calibration  = distanceRecorder;
                  if (calibration != null) {
                     if (calibration.tryCalibrate())
                        ModelRegistry.dataManager.stop();
                  }
               }
            }
            break;
      }
   }

   @Override
   public void requestPauseSession()
   {
      // Passing through PAUSING before PAUSED lets subscribers see the transition as well as the
      // final state; any state other than ACTIVE is ignored.
      switch (this.state)
      {
         case ACTIVE:
            this.setState(PAUSING);
            this.setState(PAUSED);
            break;
      }
   }

   @Override
   public void requestResumeSession()
   {
      // Mirrors pausing: RESUMING is published on the way to ACTIVE, and only a PAUSED session can
      // resume.
      switch (this.state)
      {
         case PAUSED:
            this.setState(RESUMING);
            this.setState(ACTIVE);
            break;
      }
   }

   @Override
   public void requestCancelSession()
   {
      switch (this.state)
      {
         case COUNTDOWN_START:
         case COUNTDOWN_COUNTING:
            // The timer is cancelled first so its onFinish cannot start the session after
            // cancelling; createSession has not been called yet in these states, so there is no
            // stored session of this run to delete.
            this.countdownTimer.cancel();
            this.setState(CANCELLING);
            endSession(true);
            break;

         case ACTIVE:
         case PAUSED:
            // A calibration must restore the mode it changed and stop the data manager before
            // teardown; endSession(true) then publishes CANCELLING and deletes the stored session.
            if (isCalibration())
            {
               calibrationRecorder.restoreMode();
               ModelRegistry.dataManager.stop();
            }

            endSession(true);
            break;
      }
   }

   @Override
   public boolean handleHeadsetButtonAction(ButtonPress action)
   {
      // Press, tap and double tap are handled here; any other button value returns false so the
      // caller can deal with it.
      Logger.debug("", "Received headset button press " + action.toString());

      switch (action)
      {
         case PRESS:
            return handlePressAction();
         case TAP:
            return handleTapAction();
         case DOUBLE_TAP:
            return toggleVoiceReadout();
      }

      return false;
   }

   private boolean toggleVoiceReadout()
   {
      // Toggle state
      ModelRegistry.settingsStore.getVoiceReadoutSettings().setUseReadout(!ModelRegistry.settingsStore.getVoiceReadoutSettings().isUseReadout());

      // Tell state
      ReadoutController.getInstance().onReadoutRequested(ReadoutController.READOUT.VOICE_READOUT_STATUS);

      // The readout status request runs after the setting flips, so it reports the new value.
      return true;
   }

   /**
    * Handle headset button press action, used to:
    * <p/>
    * - start/pause/resume sessions and prepare sessions
    *
    * @return whether the action should be consumed
    */
   private boolean handlePressAction()
   {
      // Brings the app forward on every press, even when the press is then ignored.
      App.bringActivityToFront();
      switch (this.state)
      {
         case IDLE:
            // The one press that is not consumed: in IDLE with starting disallowed, false is
            // returned before the end of the method.
            if(!sessionStartAllowed) return false;
         // IDLE falls through on purpose: from IDLE the press starts the stored session, and
         // during the countdown the same call skips what remains of it.
         case COUNTDOWN_COUNTING:
            requestStartSession();
            break;
         case ACTIVE:
            // Calibration and test sessions stay ACTIVE on a press because they must not be paused
            // by hand.
            if (isCalibration() || isTestSession())
            {
               // Calibration/test aren't possible to pause
            }
            else
            {
               requestPauseSession();
            }
            break;
         case PAUSED:
            requestResumeSession();
            break;
      }

      return true; // Always consume (return true) the button press action
   }

   /**
    * Handles the action of HS button tap. Depending on the session it can trigger either "completion" of the current exercise of circuit training or voice read out of current values
    *
    * @return true if the action was handled (UI is not expected to handle)
    */
   private boolean handleTapAction()
   {
      App.bringActivityToFront();
      switch (this.state)
      {
         case ACTIVE:
         case PAUSED:
            if (sessionDefinition != null) {
               if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
                  // A tap on a paused circuit training does nothing, so steps cannot be advanced
                  // while paused; other running sessions get a spoken readout of their current
                  // values.
                  if (state != PAUSED) {
                     handleExerciseCompletion(true);
                  }
               } else {
                  ReadoutController.getInstance().onReadoutRequested(ReadoutController.READOUT.VALUES);
               }
            }
            break;
         default:
            // Outside ACTIVE and PAUSED the tap only silences any readout in progress.
            ReadoutController.getInstance().stopCurrentReadout();
            break;
      }

      return true; // Always consume (return true) the button press action
   }

   @Override
   public void setSessionStartAllowed(boolean allowed) {
      sessionStartAllowed = allowed;
   }

   //endregion

   //region Event subscriptions

   @Override
   public void subscribe(ValueUpdateListener listener)
   {
      // A listener registered here is subscribed with the four session value types listed below.
      this.logger.subscribe(listener, new HashSet<>(Arrays.asList(new ValueType[]{
            ValueType.SESSION_STATE,
            ValueType.SESSION_PROGRESS,
            ValueType.SESSION_INTERVAL_PROGRESS,
            ValueType.SESSION_TRACK
      })));
   }

   @Override
   public void unsubscribe(ValueUpdateListener listener)
   {
      this.logger.unsubscribe(listener);
   }

   private ValueUpdateListener fastUpdateListener = new ValueUpdateListener()
   {
      @Override
      public void onUpdate(SessionMetrics values)
      {
         // Registered only by startSession, after a definition is set, so sessionDefinition is not
         // null here; updates are used for circuit training only.
         if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
            TargetTypeCircuitTraining target = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;

            // The sample is dropped unless the headset can count repetitions for the active
            // exercise and it carries the value type the current exercise is controlled by, so
            // repetitions are never counted on headsets without that support.
            if (exerciseAudioController == null || !exerciseAudioController.isRepetitionAvailable(target.getExerciseId(target.getActiveExerciseIdx())) || !values.hasValue(target.getCurrentControllingTarget().getTargetValueType()))
            { // Do not handle values if repetition_count not supported on headset!
               return;
            }

            // Fast updates never force the enabled state; only updateListener raises that flag
            // when the headset reconnects.
            boolean forceEnabledState = false;

            // Update the target with the new values
            sessionDefinition.mTargetType.update(values);

            // Update progress for circle progress and state handling
            LazyAggregatedData update = new LazyAggregatedData();
            // Publishes circuit progress immediately; completion of the controlling target is
            // still detected in updateListener when it next runs.
            updateCircuitProgress(update, target, forceEnabledState);
            publishUpdate(update);
         }
      }

      @Override
      public boolean callBackOnMainThread()
      {
         return false;
      }
   };

   private ValueUpdateListener updateListener = new ValueUpdateListener()
   {
      // Remembers the connection state of the previous sample so a reconnect can be detected; it
      // starts as NOTCONNECTED, so the first CONNECTED sample also counts as a reconnect.
      private IHeadsetData.STATE mPrevConnectionStatus = IHeadsetData.STATE.NOTCONNECTED;

      @Override
      public void onUpdate(SessionMetrics values)
      {
         if (values.hasValue(ValueType.HEADSET_IDENTITY))
         {
            HeadsetIdentity identity = values.getHeadsetIdentity();
            if (identity.valid) headsetIdentity = identity;
         }
         headsetConnectionState = values.getHeadsetConnectionState();

         IHeadsetData.STATE connState = values.getHeadsetConnectionState();
         // True only on the sample where the headset turns CONNECTED after any other state:
         // NOTCONNECTED then CONNECTED gives true, CONNECTED then CONNECTED gives false.
         boolean forceEnabledState = (connState == IHeadsetData.STATE.CONNECTED && mPrevConnectionStatus != IHeadsetData.STATE.CONNECTED);
         mPrevConnectionStatus =  values.getHeadsetConnectionState();


         // Update the target with the new values
         sessionDefinition.mTargetType.update(values);

         // Update progress for circle progress and state handling
         LazyAggregatedData update = new LazyAggregatedData();

         // Calibration samples are needed in pairs: a headset distance reaches the calibration
         // recorder only together with a duration from the same sample.
         if (sessionDefinition.getType() == SessionDefinition.SessionMasterType.CALIBRATION)
         {
            // When collecting data for calibration we send the distance and duration to the calibration
            if (calibrationRecorder != null && values.hasValue(ValueType.HS_DISTANCE) && values.hasValue(ValueType.DURATION))
            {
               calibrationRecorder.onDistanceSample(values.getHsDistance(), values.getDuration());
            }
         } else if (distanceRecorder != null) {
            // feed data to the automatic distance calibration
            if (values.hasValue(ValueType.HS_DISTANCE)) {
               distanceRecorder.setHsDistance(values.getHsDistance());
            }

            if (values.hasValue(ValueType.GPS_DISTANCE)) {
               distanceRecorder.setGpsDistance(values.getGpsDistance());
            }
         }

         // Samples are stored only while the session is running or paused; anything arriving in
         // STARTING, STOPPING or other states is not persisted, and the current state is written
         // into each stored sample first.
         if (persistenceManager != null && sessionDefinition.isPersistable())
         {
            if (state == ACTIVE || state == PAUSING || state == PAUSED || state == RESUMING)
            {
               values.setSessionState(state);
               persistenceManager.saveAggregatedData(sessionId, values, new PersistenceManagerListenerAdapter());
               persistenceManager.updateAggregatedData(sessionId, values, new PersistenceManagerListenerAdapter());
            }
         }

         // The first matching type check wins, so a target that is a TargetTypeLimit is handled
         // here even if it also matches a later branch.
         if (sessionDefinition.mTargetType instanceof TargetTypeLimit)
         {
            TargetTypeLimit target = (TargetTypeLimit) sessionDefinition.mTargetType;

            // A finished limit target stops the session only if it asks for that; otherwise
            // progress simply stays at or above 1.
            boolean done = updateLimitProgress(update, target);
            if (done)
            {
               if (target.shouldStopSessionWhenComplete())
               {
                  requestStopSession();
               }
            }
            else
            {
               // Update secondary values (Track spinner). Targets that are of type limit could also be of type tracking
               if (sessionDefinition.mTargetType instanceof ITargetTracking)
               {
                  ITargetTracking tracking = (ITargetTracking) sessionDefinition.mTargetType;
                  updateTrackingTarget(update, tracking);
               }
            }
         }
         else if (sessionDefinition.mTargetType instanceof TargetTypeRange)
         {
            TargetTypeRange range = (TargetTypeRange) sessionDefinition.mTargetType;
            updateTrackingTarget(update, range);
         }
         else if (sessionDefinition.mTargetType instanceof TargetTypeFitnessLevelTest)
         {
            TargetTypeFitnessLevelTest testerTarget = (TargetTypeFitnessLevelTest) sessionDefinition.mTargetType;

            TargetTypeLimit limitTarget = testerTarget.getControllingTarget();
            TargetTypeRange trackingTarget = testerTarget.getTrackingTarget();

            // A fitness level test publishes both the progress of its controlling limit and its
            // tracking value on every sample.
            boolean done = updateLimitProgress(update, limitTarget);
            updateTrackingTarget(update, trackingTarget);

            if (done && limitTarget.shouldStopSessionWhenComplete())
            {
               requestStopSession();
            }
         }
         else if (sessionDefinition.mTargetType instanceof TargetTypeInterval)
         {
            TargetTypeInterval intervalTarget = (TargetTypeInterval) sessionDefinition.mTargetType;

            // The controlling and tracking targets are taken before the interval moves on, so the
            // completion check below uses the limit that has just finished.
            TargetTypeLimit limitTarget = intervalTarget.getCurrentControllingTarget();
            TargetTypeRange trackingTarget = intervalTarget.getCurrentTrackingTarget();

            boolean done = updateLimitProgress(update, limitTarget);
            updateTrackingTarget(update, trackingTarget);


            if (done)
            {
               // Move to the next interval
               intervalTarget.nextInterval();

               // Update the new target now the segment is changed
               sessionDefinition.mTargetType.update(values);

               // The session stops only after the last interval, and only if the finished limit
               // asks for it; otherwise the next interval simply begins.
               if (intervalTarget.isComplete() && limitTarget.shouldStopSessionWhenComplete())
               {
                  requestStopSession();
               }
            }

            // this has to be done _after_ the segment is changed
            updateIntervalProgress(update, intervalTarget);
         }
         else if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining)
         {
            TargetTypeCircuitTraining target = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;

            TargetTypeLimit limitTarget = target.getCurrentControllingTarget();
            // Reaching the controlling limit ends the current step or exercise exactly as a
            // headset tap would.
            if (updateLimitProgress(update, limitTarget))
            {
               handleExerciseCompletion(true);

               // update the target for the next exercise
               sessionDefinition.mTargetType.update(values);
            }

            updateCircuitProgress(update, target, forceEnabledState);
         }

         publishUpdate(update);

         // Auto-pause is evaluated after the update is published, so the pause or resume it
         // triggers is announced as a separate state change.
         CompositeAutoPauser autoPauser = SessionController.this.autoPauser;
         if (autoPauser != null) {
            autoPauser.update(values.getTimestamp(), values);

            if (autoPauser.getSensitivity() != IAutoPauser.Sensitivity.OFF) {
               switch (autoPauser.getState()) {
                  case PAUSED:
                     // Pauses only an ACTIVE session, which includes calibrations and tests.
                     if (state == ACTIVE) {
                        requestPauseSession();
                     }
                     break;

                  case ACTIVE:
                     // disable auto-resume while calibrating
                     if (!isCalibration()) {
                        // disable auto-resume while taking a test
                        if (!isTestSession()) {
                           if (state == PAUSED)
                              requestResumeSession();
                        }
                     }
               }
            }
         }
      }

      @Override
      public boolean callBackOnMainThread() {
         return false;
      }
   };

   //endregion

   //region Private session handling

   private boolean isCalibration()
   {
      // Needs only a loaded definition, unlike isTestSession, which also requires the definition
      // to be valid.
      return this.sessionDefinition != null && this.sessionDefinition.getType() == SessionDefinition.SessionMasterType.CALIBRATION;
   }

   private void startCountdown()
   {
      // COUNTDOWN_START and COUNTDOWN_COUNTING are published around the timer start, so
      // subscribers see both.
      setState(COUNTDOWN_START);
      countdownTimer.start();
      setState(COUNTDOWN_COUNTING);
   }

   private void startSession()
   {
      // STARTING is published before any data is requested, and ACTIVE only once the session is
      // ready, either in the createSession callback or in the non-persistable branch.
      setState(STARTING);

      Set<ValueType> exclude = sessionDefinition.mActivityType.getExcludedValueTypes();
      // Asks the data manager only for the values this activity type does not exclude.
      ModelRegistry.dataManager.requestValues(exclude);

      final SessionMetrics initialValues = new SessionMetrics();
      initialValues.setDistance(0d);
      initialValues.setDuration(0);
      // Zero distance and duration make the target's progress start from zero before the first
      // real sample.
      sessionDefinition.mTargetType.update(initialValues);

      if (isCalibration())
      {
         // Calibration sessions get a manual recorder and no automatic one, and other sessions the
         // reverse, so at most one of the two recorders is fed by updateListener.
         calibrationRecorder = new ManualPedometerCalibration(sessionDefinition.mActivityType.getClass());
         calibrationRecorder.startCalibration();
         ModelRegistry.dataManager.stop();
      } else {
         distanceRecorder = new AutoPedometerCalibration(sessionDefinition.mActivityType.getClass());
         distanceRecorder.reset();
      }
      // The slow listener gets these seven value types; the fast listener is refreshed with
      // repetition counts only.
      final HashSet<ValueType> topics = new HashSet<>(Arrays.asList(ValueType.SPEED, ValueType.LOCATION_FILTERED, ValueType.AVG_HR, ValueType.DURATION, ValueType.DISTANCE, ValueType.HS_DISTANCE, ValueType.HEADSET_IDENTITY));
      final HashSet<ValueType> fastTopics = new HashSet<>(Collections.singleton(ValueType.REPETITION_COUNT));

      if (sessionDefinition.isPersistable())
      {
         // ACTIVE and the subscriptions wait for the stored session id, so no sample is saved
         // before the session exists; failing to create it throws from the callback.
         persistenceManager.createSession(sessionDefinition, new PersonalData(), new PersistenceManagerListenerAdapter()
         {
            @Override
            public void onError(IPersistenceManagerListener.ErrorCode error)
            {
               throw new AssertionError("[Session not created]");
            }

            @Override
            public void onSessionCreated(long id)
            {
               sessionId = id;

               setState(ACTIVE);

               ModelRegistry.dataManager.subscribeWithValueTypes(updateListener, topics);

               ModelRegistry.dataManager.refreshValues(fastUpdateListener, fastTopics);
            }
         });
      }
      else
      {
         setState(ACTIVE);

         // Non-persistable sessions run with id 0 and are never saved by updateListener.
         sessionId = 0;

         ModelRegistry.dataManager.subscribeWithValueTypes(updateListener, topics);

         ModelRegistry.dataManager.refreshValues(fastUpdateListener, fastTopics);
      }

      // Start listener for auto-pause
      if (BuildConfig.autoPause)
      {
         // A new composite pauser is built per session, so state from a previous session never
         // carries over; the three pausers get equal weight 1.0 and start with the configured
         // sensitivity.
         autoPauser = new CompositeAutoPauser();
         autoPauser.addPauser(new SpeedAutoPauser(sessionDefinition.mActivityType), 1.0f);
         autoPauser.addPauser(new StepRateAutoPauser(sessionDefinition.mActivityType), 1.0f);
         autoPauser.addPauser(new CyclingAutoPauser(sessionDefinition.mActivityType), 1.0f);
         autoPauser.setSensitivity(ModelRegistry.settingsStore.getTrainingSettings().getAutoPauseSensitivity());

         // Listen for changes to sensitivity
         ModelRegistry.settingsStore.registerOnSharedPreferenceChangeListener(preferenceListener);
      }
   }

   /**
    * Loads the sharing data first and only then the session's achievements; every callback shown
    * ends in endSession(false), so the session finishes whether or not loading succeeds.
    */
   private void finishSessionWithAchievements() {
      persistenceManager.loadSessionSharingData(sessionId, new PersistenceManagerListenerAdapter() {
         @Override
         public void onError(IPersistenceManagerListener.ErrorCode error) {
            endSession(false);
         }

         @Override
         public void onSuccess() {

            // find out if there is any achievement
            persistenceManager.loadSession(sessionId, new PersistenceManagerListenerAdapter() {
               @Override
               public void onAchievementsRetrieved(List<AchievementRecord> achievements) {
                  // The achievement announcement plays at most once, and only if at least one
                  // record is classed as primary.
                  if (achievements != null && !achievements.isEmpty()) {
                     boolean hasNewAchievement = false;
                     for (AchievementRecord rec : achievements) {

                        boolean isPrimary = AchievementFilter.isPrimaryAchievement(rec.achievement);

                        if (isPrimary) hasNewAchievement = true;
                     }
                     if (hasNewAchievement) {
                        ReadoutController.getInstance().onReadoutRequested(ReadoutController.READOUT.NEW_ACHIEVEMENT);
                     }
                  }

                  endSession(false);
               }

               @Override
               public void onError(IPersistenceManagerListener.ErrorCode error) {
                  endSession(false);
               }
            });
         }
      });
   }

   /**
    * At stop time the serial of the headset is counted only when a valid identity has been seen,
    * the last sample reported it as CONNECTED, and the settings show no completed exercise for
    * that serial yet.
    */
   private void ensureHeadsetConnected()
   {
      // Remember the serial of the connected headset if it is not known yet
      if (headsetIdentity != null && headsetConnectionState == IHeadsetData.STATE.CONNECTED
            && !ModelRegistry.settingsStore.getExerciseCompletionSettings().hasCompletedExercise(headsetIdentity.serial))
      {
         ModelRegistry.settingsStore.getExerciseCompletionSettings().incrementCompletedCount(headsetIdentity.serial);
      }
   }

   private void endSession(boolean delete)
   {
      // Subscriptions are dropped first so no sample can arrive and be saved during teardown.
      ModelRegistry.dataManager.unsubscribe(updateListener);
      ModelRegistry.dataManager.stopRefreshing(fastUpdateListener);
      ModelRegistry.dataManager.requestValues(null);

      ModelRegistry.settingsStore.unregisterOnSharedPreferenceChangeListener(preferenceListener);

      autoPauser = null;

      exerciseAudioController = null;

      // CANCELLING or STOPPED is published while sessionId still holds the session, because
      // setStateAndNotify includes the id in each update.
      setState(delete ? SessionState.CANCELLING : SessionState.STOPPED);

      // Scheduling needs the current sessionId and definition, so it must run before the id is
      // reset.
      scheduleUpload();

      if (delete)
      {
         persistenceManager.deleteSession(sessionId, new PersistenceManagerListenerAdapter());
      }

      compressSessionData();

      // The IDLE notification still carries the finished session's id, since the id is cleared
      // only afterwards.
      setState(SessionState.IDLE);
      sessionId = 0;
   }

   private void compressSessionData()
   {
      if (!isSessionDataCompressionEnabled())
      {
         return;
      }

      final Compressor compressor = new IntervalCompressor();

      // Compression resumes after the last id recorded for this compressor version: with 41
      // recorded and the current session 45, the export is given start 42 and end 45.
      long vno = ModelRegistry.settingsStore.getSessionSettings().getLastCompressionId(compressor.getVersion());
      long start = vno + 1;

      persistenceManager.exportCompressed(start, sessionId, compressor, new ResultCallback<Long>()
      {
         @Override
         public void onComplete(Long sample)
         {
            // Only a positive result moves the recorded position, so an export that returns 0
            // leaves the next run starting from the same place.
            if (sample > 0)
            {
               ModelRegistry.settingsStore.getSessionSettings().setLastCompression(compressor.getVersion(), sample);
            }
         }
      });
   }

   private void finishFitnessTest(final FitnessTestResultCalculator.ResultType resultType)
   {
      ModelRegistry.dataManager.unsubscribe(updateListener);
      ModelRegistry.dataManager.stopRefreshing(fastUpdateListener);
      ModelRegistry.dataManager.requestValues(null);

      // The result type rides in the same update as the final state, so subscribers get STOPPED
      // with SUCCESS or STOPPED_FAILED with the failure reason together.
      setStateAndNotify(resultType == FitnessTestResultCalculator.ResultType.SUCCESS ? STOPPED : SessionState.STOPPED_FAILED, resultType);

      scheduleUpload();

      if (resultType != FitnessTestResultCalculator.ResultType.SUCCESS)
      {
         // on failure we don't persist the session with test data
         persistenceManager.deleteSession(sessionId, new PersistenceManagerListenerAdapter());
      }

      // A finished test returns to IDLE here, since tests do not end through endSession.
      resetIfStopped();
   }

   private void beginSessionFromIdle()
   {
      switch (state)
      {
         case IDLE:
            // An invalid definition is ignored silently and the state stays IDLE.
            if (isDefinitionValid(sessionDefinition))
            {
               if (CapabilityManager.getInstance().hasSelectedPermissions(CapabilityManager.PRODUCT_SELECTION_TYPE.LAST_CONNECTED, sessionDefinition.requiredPermissions()))
               {
                  // The countdown is used only when the definition allows it, the user enabled it,
                  // and the session is not a circuit training, which starts at once.
                  if (sessionDefinition.canUseCountdown() && ModelRegistry.settingsStore.getTrainingSettings().isCountdownEnabled() && !(sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining))
                  {
                     startCountdown();
                  }
                  else
                  {
                     startSession();
                  }

               }
               else
               {
                  // Required capabilities are missing: warn the user
                  showAutoStopWarning();
                  BaseReadOutManager.getInstance().playFailed(false);
               }
            }
            break;
         // Falls through on purpose: a running countdown is cancelled so its onFinish cannot call
         // startSession a second time.
         case COUNTDOWN_COUNTING:
            countdownTimer.cancel();
         case COUNTDOWN_START:
            startSession();
            break;
      }
   }

   private void scheduleUpload()
   {
      SportsCommunityUploadScheduler scheduler = new SportsCommunityUploadScheduler(App.getAppContext());
      scheduler.scheduleSessionForUpload(persistenceManager, sessionId, sessionDefinition);
   }

   /**
    * Resets the target, fits the definition to the user's profile, and for circuit training gives
    * each rest exercise 1 step and every other exercise 3 steps; handleExerciseCompletion plays
    * its announcements when step number 2 is reached.
    */
   private void prepareSessionDefinition()
   {
      resetTargetType();
      sessionDefinition.adaptToPersonalSettings(ModelRegistry.settingsStore.getProfileSettings());

      // preparation specific to circuit training
      if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
         TargetTypeCircuitTraining circuitTraining = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;
         int size = circuitTraining.size();
         for (int i=0; i<size; i++){
            if(circuitTraining.getExerciseId(i) == ExerciseCatalogue.ID.REST){
               circuitTraining.updateNumberOfExerciseSteps(i, 1);
            } else {
               circuitTraining.updateNumberOfExerciseSteps(i, 3);
            }
         }
      }
   }

   private void resetIfStopped()
   {
      // Only tests rest here; other sessions return to IDLE through endSession.
      if (this.isTestSession()
            && (this.state == SessionState.STOPPED || this.state == SessionState.STOPPED_FAILED))
      {
         this.setState(IDLE);
         sessionId = 0;
      }
   }

   private void resetTargetType()
   {
      // Only the first matching type is reset; range targets have no state to clear and are left
      // untouched.
      if (sessionDefinition.mTargetType instanceof TargetTypeInterval)
      {
         TargetTypeInterval tti = (TargetTypeInterval) sessionDefinition.mTargetType;
         tti.resetSequence();
      }
      else if (sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining)
      {
         TargetTypeCircuitTraining tctt = (TargetTypeCircuitTraining) sessionDefinition.mTargetType;
         tctt.reset();
      }
      else if (sessionDefinition.mTargetType instanceof TargetTypeLimit)
      {
         TargetTypeLimit tts = (TargetTypeLimit) sessionDefinition.mTargetType;
         tts.clearCurrentValue();
      }
      else if (sessionDefinition.mTargetType instanceof TargetTypeFitnessLevelTest)
      {
         ((TargetTypeFitnessLevelTest) sessionDefinition.mTargetType).clearCurrentValue();
      }
   }

   private boolean isTestSession()
   {
      // A definition with a missing or invalid target or activity type is never treated as a test.
      return isDefinitionValid(this.sessionDefinition) && this.sessionDefinition.getType() == SessionDefinition.SessionMasterType.TEST;
   }

   private void showAutoStopWarning()
   {
      // Lists every product that would grant the required permissions, joined by the localized
      // separator with a space on each side, as in "A sep B".
      Set<ProductDefinition> set = CapabilityManager.getInstance().getDefinitionsWithPermissions(sessionDefinition.requiredPermissions());

      StringBuilder list = new StringBuilder();
      for (ProductDefinition definition : set)
      {
         if (list.length() > 0)
         {
            list.append(" ");
            list.append(App.getAppContext().getString(R.string.warning_autostop_item_separator));
            list.append(" ");
         }
         list.append(definition.getDisplayName());
      }

      // The warning text is filled with that product list and with a phrase chosen for a fitness
      // test or a workout.
      final String message = String.format(
            AppLocale.getLocale(),
            App.getAppContext().getString(R.string.warning_autostop),
            list.toString(),
            App.getAppContext().getString(
                  isTestSession()
                        ? R.string.warning_autostop_fitness_test
                        : R.string.warning_autostop_workout
            )
      );

      final Activity activity = App.getCurrentActivity();
      // Without a live activity the message is built but no dialog is shown.
      if (activity != null && !activity.isFinishing())
      {
         AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

         LayoutInflater inflater = LayoutInflater.from(App.getAppContext());
         View view = inflater.inflate(R.layout.view_dialog_with_link, null);

         TextView dialogText = (TextView) view.findViewById(R.id.text);
         dialogText.setText(message);

         final Uri url = Uri.parse(view.getContext().getString(R.string.url_britetix));
         final TextView urlText = (TextView) view.findViewById(R.id.link);
         // The link shows only the host of the configured address, while a click opens the full
         // address, provided the activity is still alive.
         urlText.setText(url.getHost());
         urlText.setOnClickListener(new View.OnClickListener()
         {
            @Override
            public void onClick(View v)
            {
               if (!activity.isFinishing())
               {
                  Intent webIntent = new Intent(Intent.ACTION_VIEW, url);
                  activity.startActivity(webIntent);
               }
            }
         });

         dialogBuilder.setView(view);

         dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener()
         {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
               // just close here
            }
         });

         DialogUtils.showBuilderDialog(dialogBuilder);
      }
   }

   private boolean setupSession(SessionDefinition definition)
   {
      // Only IDLE replaces the definition and builds a fresh capability checker; outside IDLE true
      // is returned only when the same instance is already loaded, compared by reference, and it
      // is not prepared again.
      if (this.state == IDLE)
      {
         this.sessionDefinition = definition;

         exerciseAudioController = new CircuitCapabilityChecker();

         prepareSessionDefinition();
         return true;
      }

      return this.getCurrentOrRecentSessionDefinition() == definition;
   }

   private void handleExerciseCompletion(boolean moveToNext)
   {
      if (this.sessionDefinition != null && this.sessionDefinition.mTargetType instanceof TargetTypeCircuitTraining) {
         TargetTypeCircuitTraining target = (TargetTypeCircuitTraining) this.sessionDefinition.mTargetType;
         // Only acts during an active exercise of an unfinished circuit; other calls return
         // without changes.
         if (!target.isComplete() && target.isWithinActiveExercise()) {
            // Two paths: with steps left and advancing allowed, the next step is taken; otherwise,
            // including every stop, the exercise result is recorded and the circuit moves to the
            // next exercise.
            if (target.doesExerciseHaveMoreSteps() && moveToNext) {
               // do not advance while the step timer is running
               if (!stepTimer.isRunning()) {
                  LazyAggregatedData aggregatedData = new LazyAggregatedData();

                  target.advanceExerciseStep();
                  updateCircuitProgress(aggregatedData, (TargetTypeCircuitTraining) sessionDefinition.mTargetType, false);

                  // Announcements start only at step number 2: a headset that counts repetitions
                  // gets the counting-in prompt, a repetition target without counting gets the
                  // start prompt with the target count, and a duration or distance target gets the
                  // starting-in countdown; any other target type gets no announcement or timer.
                  boolean isLastDoableRound = target.exerciseStepNumber() == 2;

                  if (exerciseAudioController.isRepetitionAvailable(target.getExerciseId(target.getActiveExerciseIdx())) && isLastDoableRound) {
                     long durationInMillis = BaseReadOutManager.getInstance().announceCountingIn(true);
                     // Each timer lasts exactly as long as the announcement just queued, so the
                     // step advances when the prompt ends.
                     stepTimer.start(durationInMillis, Long.MAX_VALUE);
                  } else if (!((target.getCurrentControllingTarget().getTargetValueType() == ValueType.DURATION) || (target.getCurrentControllingTarget().getTargetValueType() == ValueType.DISTANCE)) || !isLastDoableRound) {
                     if (target.getCurrentControllingTarget().getTargetValueType() == ValueType.REPETITION_COUNT && isLastDoableRound) {
                        long durationInMillis = BaseReadOutManager.getInstance().announceStartWithExercise(true, target.getCurrentControllingTarget().getTargetValue().intValue(), target.getExerciseId(target.getActiveExerciseIdx()));
                        stepTimer.start(durationInMillis, Long.MAX_VALUE);
                     }
                  } else {
                     long durationInMillis = BaseReadOutManager.getInstance().announceStartingInCountdown(true);
                     stepTimer.start(durationInMillis, Long.MAX_VALUE);
                  }
                  publishUpdate(aggregatedData);
               }
            } else {
               TargetTypeLimit target1 = target.getCurrentControllingTarget();

               SessionMetrics values = new SessionMetrics();
               switch (target1.getTargetValueType()) {
                  // Progress is a fraction of the target, so the reached value is progress times
                  // target: progress 0.8 of a 500 distance target records 400.
                  case DISTANCE: // After a distance controlled target, record the reached distance and the exercise duration
                     double currDistit = target1.getProgress();
                     double targDistit = target1.getTargetValue();
                     values.setDistance(currDistit * targDistit);
                     values.setDuration(target.getDurationOfExercise(target.getActiveExerciseIdx()));
                     break;
                  case DURATION: // After a duration controlled target, record the elapsed duration and the counted reps
                     // Progress 0.5 of a 60000 duration target records 30000; repetitions are
                     // added only when the headset counted them.
                     double currentDuration = target1.getProgress();
                     double targetDuration = target1.getTargetValue();
                     values.setDuration(Math.round(currentDuration * targetDuration));
                     if (exerciseAudioController.isRepetitionAvailable(target.getExerciseId(target.getActiveExerciseIdx()))) {
                        values.setRepetitionCount(target.getRepCountOfExercise(target.getActiveExerciseIdx()));
                     }
                     break;
                  case REPETITION_COUNT: // After a repetition controlled target, record the reps and the exercise duration
                     // Counted repetitions are rounded from progress, e.g. 0.9 of 10 records 9;
                     // without counting support the target count is recorded as if fully done.
                     if (exerciseAudioController.isRepetitionAvailable(target.getExerciseId(target.getActiveExerciseIdx()))) {
                        double currentReps = target1.getProgress();
                        double targetReps = target1.getTargetValue();
                        values.setRepetitionCount((int)Math.round(currentReps * targetReps));
                     } else {
                        values.setRepetitionCount((int)Math.round(target1.getTargetValue())); // reps cannot be counted, so use the target count
                     }
                     values.setDuration(target.getDurationOfExercise(target.getActiveExerciseIdx()));
                     break;
               }

               // Subsessions are numbered across sets: set 1 of a 5-exercise circuit at exercise 2
               // gives index 1 * 5 + 2 = 7, and replacing by index means recording the same
               // exercise again overwrites it.
               int index = target.getActiveSetIdx() * target.size() + target.getActiveExerciseIdx();

               // store the exercise result as a subsession
               persistenceManager.replaceSubsession(sessionId, index, values, new PersistenceManagerListenerAdapter());

               target.nextExercise();
               if (target.isComplete()) {
                  // A completed circuit stops the session only when called with moveToNext true;
                  // the stop path itself calls with false, which avoids a second stop.
                  if (moveToNext) {
                     requestStopSession();
                  }
               } else {
                  Set<ValueType> exclude = sessionDefinition.mActivityType.getExcludedValueTypes();
                  // Repetition counts are excluded from the request when the headset cannot count
                  // them for the next exercise, so the fast listener gets nothing to act on.
                  if (!exerciseAudioController.isRepetitionAvailable(target.getExerciseId(target.getActiveExerciseIdx()))) {
                     exclude.add(ValueType.REPETITION_COUNT);
                  }
                  ModelRegistry.dataManager.requestValues(exclude); // request the value types for the next exercise
                  ModelRegistry.dataManager.start();
               }
            }
         }
      }
   }

   private void setState(SessionState state)
   {
      setStateAndNotify(state, null);
   }

   /**
    * Synchronized so concurrent state changes from listener threads, timers and callbacks are
    * written and published one at a time; each update carries the state and the current sessionId.
    */
   private synchronized void setStateAndNotify(SessionState state, FitnessTestResultCalculator.ResultType resultType)
   {
      Logger.info("FTDBG", "new state:" + state + " resultType:" + resultType);
      this.state = state;

      LazyAggregatedData update = new LazyAggregatedData();
      update.getAggregatedData().setSessionState(this.state);
      update.getAggregatedData().setSessionId(sessionId);

      if (resultType != null)
         update.getAggregatedData().setSessionResultType(resultType);

      publishUpdate(update);
   }

   /**
    * Updates the session progress based on completion of a target that is of {@link TargetTypeLimit} type
    */
   private boolean updateLimitProgress(LazyAggregatedData update, TargetTypeLimit limitTarget)
   {
      if (limitTarget != null)
      {
         float progress = limitTarget.getProgress();
         update.getAggregatedData().setSessionProgress(progress);

         // Done means full progress: 0.99 is not done and 1.0 is; a null limit sets nothing and
         // reports not done.
         return progress >= 1.0f;
      }
      return false;
   }

   private boolean updateIntervalProgress(LazyAggregatedData update, TargetTypeInterval intervalTarget)
   {
      if (intervalTarget != null)
      {
         // Intervals are published as a single set with no steps, so only the interval index and
         // count change; the boolean result is not used by the caller.
         SessionProgress sessionProgress = new SessionProgress(0, 1, intervalTarget.getActiveIntervalIdx(), intervalTarget.size(), 0, false);
         update.getAggregatedData().setIntervalProgress(sessionProgress);
         return true;
      }
      return false;
   }

   private void calculateFitnessResult()
   {
      // Looked up by the definition's exact class in the static map; any test type without an
      // entry fails loudly instead of finishing silently.
      Class<? extends FitnessTestResultCalculator> calculatorClass = resultCalculators.get(sessionDefinition.getClass());
      if (calculatorClass == null)
      {
         throw new RuntimeException("Someone forgot to implement a FitnessResultCalculator for " + sessionDefinition.getClass());
      }

      // The try also covers calculate, so any exception it throws synchronously is rethrown as the
      // same creation error with the cause attached.
      try
      {
         FitnessTestResultCalculator calculator = calculatorClass.getConstructor()
                                                                 .newInstance();
         calculator.calculate(new FitnessTestResultCalculator.CalculatorCallback()
         {
            @Override
            public SessionDefinition getSessionDefinition()
            {
               return sessionDefinition;
            }

            @Override
            public long getSessionId()
            {
               return sessionId;
            }

            @Override
            public void cleanupAfterFitnessTestCompleted(FitnessTestResultCalculator.ResultType resultType)
            {
               // The calculator hands its result back here, which ends the test through
               // finishFitnessTest.
               finishFitnessTest(resultType);
            }
         }, persistenceManager);
      }
      catch (Exception e)
      {
         throw new RuntimeException("Unable to create a " + calculatorClass.getName() + " for " + sessionDefinition.getClass(), e);
      }
   }

   private boolean updateCircuitProgress(LazyAggregatedData update, TargetTypeCircuitTraining circuitTarget, boolean forceEnabledState)
   {
      if (circuitTarget != null)
      {
         // Carries the set, exercise and step position plus the reconnect flag, so the display can
         // redraw the circuit and re-enable its controls after a headset reconnects.
         SessionProgress sessionProgress = new SessionProgress(circuitTarget.getActiveSetIdx(), circuitTarget.getNumberOfSets(), circuitTarget.getActiveExerciseIdx(), circuitTarget.size(), circuitTarget.exerciseStepNumber(), forceEnabledState);
         update.getAggregatedData().setIntervalProgress(sessionProgress);
         return true;
      }
      return false;
   }

   /**
    * Updates the session track progress using a {@link ITargetTracking} target
    */
   private void updateTrackingTarget(LazyAggregatedData update, ITargetTracking tracking)
   {
      if (tracking != null)
      {
         // The tracking value is published as an int session track; a null target publishes
         // nothing.
         int progress = tracking.getTracking();
         update.getAggregatedData().setSessionTrack(progress);
      }
   }

   private void publishUpdate(LazyAggregatedData update)
   {
      // Updates in which nothing was set are dropped, so empty progress objects never reach
      // subscribers.
      if (update.hasAggregatedData())
      {
         this.logger.publish(update.getAggregatedData());
      }
   }

   private static boolean isDefinitionValid(SessionDefinition definition)
   {
      // Requires a definition whose target and activity types are both present and both report
      // themselves valid.
      return definition != null && definition.mTargetType != null && definition.mActivityType != null && definition.mTargetType.isValid() && definition.mActivityType.isValid();
   }
   //endregion
}
