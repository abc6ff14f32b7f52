/*
 * Runs a pedometer calibration, walking or running, and keeps its screen in step with the shared
 * session controller. onCreate works out the calibration kind and builds a CalibrationFactory for
 * it. Button clicks start, stop or finish a session through the controller. State changes come
 * back through sessionListener, which is subscribed only between onResume and onPause.
 * updateForState turns each state into a content fragment and a single visible button, with one
 * extra direct call in onPostResume. sessionId, calibrationStarted and calibrationFailed are
 * written by the listener, saved across recreation, and read by updateForState to pick the
 * description, progress or result screen.
 */
package com.britetix.sport.core.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.view.Menu;

import com.britetix.sport.R;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeBaseCalibration;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCalibrationRunning;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeCalibrationWalking;
import com.britetix.sport.core.ui.v2.FitnessTestBaseFragment;
import com.britetix.sport.core.ui.format.DialogUtils;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.core.ui.panel.MainStatusPanel;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.core.ui.view.WorkoutButtonPanel;
import com.britetix.sport.util.headset.CapabilityManager;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;
import com.britetix.sport.util.SessionStartScreen;

public class PedometerCalibrationActivity extends BaseToolbarActivity implements SessionStartScreen {

   /**
    * Supplies, per calibration kind, the fragment shown while running, the description shown
    * before starting, the result fragment and the session type handed to the controller;
    * createFactory picks the walking or running variant.
    */
   private abstract static class CalibrationFactory {
      abstract CalibrationProgressFragment getTitleSpec();

      abstract PedometerCalibrationFragment createPanel();

      abstract CalibrationResultFragmentBase createSession(long sessionId, boolean failed);

      abstract SessionTypeBaseCalibration createSessionType();
   }

   /**
    * Set when the session reports FAILING and cleared when an ACTIVE update carries a session id;
    * it selects the retry button and the failed result screen, and stops endCalibration from
    * deleting anything.
    */
   private boolean calibrationFailed;
   /**
    * Becomes true once an ACTIVE state has been shown, so a later IDLE leads to the result screen
    * rather than the start description even if sessionId is still 0.
    */
   private boolean calibrationStarted;
   private MainStatusPanel statusPanel;
   /**
    * Zero means no calibration session is known yet; together with calibrationStarted it decides
    * which IDLE screen appears.
    */
   private long sessionId;
   private CalibrationFactory sessionFactory;
   /**
    * 1 selects walking and any other nonzero value selects running; 0 means the kind is unknown,
    * and onCreate then sends the user to StartPagerActivity.
    */
   private int testDefinition;
   private WorkoutButtonPanel workoutButtonPanel;
   /**
    * Callbacks are requested on the main thread because onUpdate changes fields and commits
    * fragment transactions.
    */
   private ValueUpdateListener sessionListener = new ValueUpdateListener() {
      @Override
      public boolean callBackOnMainThread() {
         return true;
      }

      @Override
      public void onUpdate(SessionMetrics metrics) {
         if (metrics.hasValue(ValueType.SESSION_STATE)) {
            switch (metrics.getSessionState()) {
            // Returning here keeps a failing or cancelling session from redrawing the screen; the
            // flag is only read once the state becomes IDLE.
            case FAILING:
               calibrationFailed = true;
               return;
            case CANCELLING:
               return;
            case ACTIVE:
               // Example: an ACTIVE update carrying id 42 stores 42 and clears a failure left by
               // an earlier attempt, so a retry shows the new run's outcome.
               if (metrics.hasValue(ValueType.SESSION_ID)) {
                  sessionId = metrics.getSessionId();
                  calibrationFailed = false;
               }
               break;
            default:
               break;
            }
            updateForState(metrics.getSessionState());
         }
      }
   };

   /**
    * Hides everything except the one given button id and re-enables it; this matters because every
    * click disables the whole panel until the next state change or a dismissed dialog.
    */
   private void updateButtons(int buttons) {
      workoutButtonPanel.reset().setAllEnabled(false);
      workoutButtonPanel.setVisibleButtons(new int[]{buttons}).setAllEnabled(true);
   }

   private CalibrationFactory createFactory(int testDefinition) {
      switch (testDefinition) {
      case 1:
         return createWalkingFactory();
      default:
         return createRunningFactory();
      }
   }

   /**
    * After a successful run, the stored calibration session is deleted through a newly created
    * persistence manager, which is then reset. After a failed run nothing is deleted. In both
    * cases the activity closes.
    */
   private void endCalibration() {
      if (!calibrationFailed) {
         PersistenceManager persistenceManager = ModelRegistry.persistenceFactory.createManager(new Handler());
         persistenceManager.deleteSession(sessionId, new PersistenceManagerListenerAdapter());
         persistenceManager.reset();
      }
      finish();
   }

   /**
    * Running variant; its description panel takes its name resource from CapabilityManager, using
    * the headset pid and version stored in settings.
    */
   private CalibrationFactory createRunningFactory() {
      return new CalibrationFactory() {
         @Override
         CalibrationProgressFragment getTitleSpec() {
            return PedometerSettingsFragment.newInstance(R.string.settings_pedometer_running_descr_in_mile,
               R.string.settings_pedometer_running_descr_in_kilometer, SessionTypeCalibrationRunning.class);
         }

         @Override
         SessionTypeBaseCalibration createSessionType() {
            return new SessionTypeCalibrationRunning();
         }

         @Override
         PedometerCalibrationFragment createPanel() {
            return PedometerDescriptionFragment.createInstance(
               CapabilityManager.getInstance().getNameResId(ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid(),
                  ModelRegistry.settingsStore.getHeadsetSettings().getVersion()),
               R.string.settings_pedometer_running_descr_in_mile, R.string.settings_pedometer_running_descr_in_kilometer, SessionTypeCalibrationRunning.class);
         }

         @Override
         CalibrationResultFragmentBase createSession(long sessionId, boolean failed) {
            return CalibrationResultFragment.createInstance(sessionId, failed, SessionTypeCalibrationRunning.class);
         }
      };
   }

   /**
    * Walking variant; its description panel takes a description resource from CapabilityManager
    * for the stored headset pid and version.
    */
   private CalibrationFactory createWalkingFactory() {
      return new CalibrationFactory() {
         @Override
         CalibrationProgressFragment getTitleSpec() {
            return PedometerWalkingActiveFragment.newInstance(R.string.settings_pedometer_walking_calibration_descr_in_mile,
               R.string.settings_pedometer_walking_calibration_descr_in_kilometer, SessionTypeCalibrationWalking.class);
         }

         @Override
         SessionTypeBaseCalibration createSessionType() {
            return new SessionTypeCalibrationWalking();
         }

         @Override
         PedometerCalibrationFragment createPanel() {
            return SessionDescriptionFragment.create(
                  CapabilityManager.getInstance().getDescriptionResId(ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid(), ModelRegistry.settingsStore.getHeadsetSettings().getVersion()),
               R.string.settings_pedometer_walking_calibration_descr_in_mile, R.string.settings_pedometer_walking_calibration_descr_in_kilometer, SessionTypeCalibrationWalking.class);
         }

         @Override
         CalibrationResultFragmentBase createSession(long sessionId, boolean failed) {
            return PedometerWalkingResultFragment.createInstance(sessionId, failed, SessionTypeCalibrationWalking.class);
         }
      };
   }

   /**
    * A connected headset is required; without one, the dialog either retries this same method or
    * closes the activity.
    */
   private void startCalibration() {
      if (Headset.getInstance().getState() != IHeadsetData.STATE.CONNECTED) {
         showNoConnectionDialog();
      } else {
         ModelRegistry.sessionController.requestStartPedometerCalibration(sessionFactory.createSessionType());
      }
   }

   /**
    * Stopping only sends a request; the screen changes later, when the resulting state arrives
    * through sessionListener.
    */
   private void confirmStop() {
      showStopDialog(new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            ModelRegistry.sessionController.requestStopSession();
         }
      });
   }

   @Override
   public void onBackPressed() {
      // Any state other than IDLE asks for confirmation first; confirming cancels the session
      // instead of stopping it and finishes right away without waiting for a state update.
      if (ModelRegistry.sessionController.getState() != SessionState.IDLE) {
         showStopDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               ModelRegistry.sessionController.requestCancelSession();
               finish();
            }
         });
      } else {
         super.onBackPressed();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      statusPanel = (MainStatusPanel) findViewById(R.id.statusPanelLayout);
      workoutButtonPanel = (WorkoutButtonPanel) findViewById(R.id.workoutButtonPanel);
      // The panel is disabled on every click so a start or stop cannot be sent twice;
      // updateButtons or the stop dialog's cancel path enables it again.
      workoutButtonPanel.reset().setOnButtonClickListener(new WorkoutButtonPanel.OnButtonClickListener() {
         @Override
         public void onButtonClick(WorkoutButtonPanel panel, int buttonId) {
            panel.setAllEnabled(false);
            // 1 = start, 2 = stop, 5 = done, 6 = retry
            switch (buttonId) {
            case 1:
            case 6:
               startCalibration();
               break;
            case 2:
               confirmStop();
               break;
            case 5:
               endCalibration();
               break;
            }
         }
      });


      // On a fresh launch, a session that is already ACTIVE (for example when reopened from a
      // notification) supplies its id; otherwise the id stays 0.
      if (savedInstanceState == null) {
         sessionId = ModelRegistry.sessionController.getState() == SessionState.ACTIVE ? ModelRegistry.sessionController.getCurrentSessionId() : 0;
         testDefinition = getIntent().getIntExtra("testdefinition", 0);
      } else {
         // On recreation the flags and id come from the saved bundle, while the test definition is
         // still read from the intent.
         sessionId = savedInstanceState.getLong("sessionid");
         testDefinition = getIntent().getIntExtra("testdefinition", 0);
         calibrationStarted = savedInstanceState.getBoolean("com.britetix.sport:calibration_started");
         calibrationFailed = savedInstanceState.getBoolean("com.britetix.sport:calibration_failed");
      }

      // If the intent has no definition, it is inferred from the controller's current or recent
      // session when that is a calibration: walking gives 1, running gives 2.
      if (testDefinition == 0) {
         SessionDefinition currentTest = ModelRegistry.sessionController.getCurrentOrRecentSessionDefinition();
         if (currentTest != null && currentTest.getType() == SessionDefinition.SessionMasterType.CALIBRATION) {
            if (currentTest instanceof SessionTypeCalibrationWalking) {
               testDefinition = 1;
            } else if (currentTest instanceof SessionTypeCalibrationRunning) {
               testDefinition = 2;
            }
         }
      }

      // No calibration kind could be determined, so the start screen is opened and this activity
      // closes before any factory is built.
      if (testDefinition == 0) {
         startActivity(new Intent(this, StartPagerActivity.class));
         finish();
         return;
      }

      sessionFactory = createFactory(testDefinition);

      // The stop request is posted to the handler, so onBackPressed runs only after onCreate has
      // returned.
      if (getIntent().hasExtra(NotificationController.stopOnResumeExtra)) {
         new Handler().post(new Runnable() {
            @Override
            public void run() {
               onBackPressed();
            }
         });
      }
   }

   @Override
   public void onNewIntent(Intent intent) {
      // Replacing the intent means later getIntent calls see the new extras.
      setIntent(intent);

      // A stop request behaves like the back key: it shows the stop dialog while a session runs,
      // and otherwise leaves the activity.
      if (getIntent().getBooleanExtra(NotificationController.stopOnResumeExtra, false)) {
         onBackPressed();
      }
      // Brings this activity's task to the front when the notification asks for it.
      if (getIntent().getBooleanExtra(NotificationController.bringToForegroundExtra, false)) {
         ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).moveTaskToFront(getTaskId(), 0);
      }

   }

   @Override
   protected void onPause() {
      // Unsubscribing here pairs with the subscriptions in onResume, so no updates reach the
      // screen while the activity is paused.
      ModelRegistry.sessionController.unsubscribe(sessionListener);
      ModelRegistry.dataManager.unsubscribe(statusPanel.getStatusDataSubscriber());
      super.onPause();
   }

   @Override
   protected void onPostResume() {
      super.onPostResume();

      // The controller's current state is applied directly on every resume, without depending on a
      // listener callback.
      updateForState(ModelRegistry.sessionController.getState());
   }

   @Override
   protected void onResume() {
      super.onResume();
      ModelRegistry.sessionController.subscribe(sessionListener);
      ModelRegistry.dataManager.subscribeWithValueTypes(statusPanel.getStatusDataSubscriber(), statusPanel.getValueTypes());
   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      // Each field is saved under the key that onCreate reads back when savedInstanceState is not
      // null.
      outState.putLong("sessionid", sessionId);
      outState.putInt("testdefinition", testDefinition);
      outState.putBoolean("com.britetix.sport:calibration_started", calibrationStarted);
      outState.putBoolean("com.britetix.sport:calibration_failed", calibrationFailed);
      super.onSaveInstanceState(outState);
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      // Returning true accepts the menu without adding any items.
      return true;
   }

   /**
    * Try again calls startCalibration, which checks the connection again; Dismiss or cancelling
    * the dialog closes the activity.
    */
   protected void showNoConnectionDialog() {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(R.string.calibration_no_connection_head);
      builder.setMessage(R.string.calibration_no_connection_text);
      builder.setCancelable(true);
      builder.setPositiveButton(R.string.dialog_button_try_again, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(final DialogInterface dialog, final int which) {
            startCalibration();
         }
      });
      builder.setNegativeButton(R.string.dialog_button_dismiss, new DialogInterface.OnClickListener() {
         @Override
         public void onClick(final DialogInterface dialog, final int which) {
            finish();
         }
      });
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(final DialogInterface dialog) {
            finish();
         }
      });
      DialogUtils.showBuilderDialog(builder);
   }

   /**
    * ACTIVE shows the progress fragment with stop (2). IDLE before any start, meaning sessionId is
    * 0 and calibrationStarted is false, shows the description with start (1). IDLE after a run
    * shows the result with retry (6) if it failed, or done (5) if it succeeded. Any other state, a
    * finishing activity or a missing factory leaves the fragment unchanged and sets the
    * unsupported-calibration title.
    */
   private void updateForState(SessionState state) {
      FitnessTestBaseFragment fragment = null;

      if (sessionFactory != null) {
         switch (state) {
         case ACTIVE:
            fragment = sessionFactory.getTitleSpec();
            updateButtons(2);
            calibrationStarted = true;
            break;

         case IDLE:
            // The IDLE screen is skipped while finishing, for example after a cancel from
            // onBackPressed has already called finish.
            if (!isFinishing()) {
               if (sessionId == 0 && !calibrationStarted) {
                  fragment = sessionFactory.createPanel();
                  updateButtons(1);
               } else {
                  fragment = sessionFactory.createSession(sessionId, calibrationFailed);
                  if (calibrationFailed) {
                     updateButtons(6);
                  } else {
                     updateButtons(5);
                  }
               }
            }
            break;
         default:
            break;
         }
      }

      // The new fragment replaces whatever is shown in the container, and its own title resource
      // becomes the activity title.
      if (fragment != null) {
         FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

         transaction.replace(R.id.container, fragment);
         transaction.commit();
      }

      if (fragment != null) {
         setTitle(fragment.getTitleResId());
      } else {
         setTitle(R.string.calibration_test_unsupported);
      }
   }

   @Override
   protected int getLayoutResId() {
      return R.layout.activity_fitness_test;
   }

   /**
    * Cancel, or backing out of the dialog, re-enables the buttons that the click disabled; the
    * stop option runs the action the caller passed in.
    */
   private void showStopDialog(DialogInterface.OnClickListener onClickListener) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(getResources().getString(R.string.dialog_title_stop_test));
      builder.setMessage(getResources().getString(R.string.dialog_text_stop_test));
      builder.setCancelable(true);
      builder.setNegativeButton(getResources().getString(R.string.dialog_option_cancel), new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            workoutButtonPanel.setAllEnabled(true);
         }
      });
      builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
         @Override
         public void onCancel(final DialogInterface dialog) {
            workoutButtonPanel.setAllEnabled(true);
         }
      });
      builder.setPositiveButton(R.string.dialog_option_stop, onClickListener);
      DialogUtils.showBuilderDialog(builder);
   }
}
