/*
 * Connects the app to an external headset service process over Android Messenger IPC and turns its
 * replies into app state, preference values and listener callbacks. Requests go out through
 * sendToService with an integer code from MESSAGE, and every reply comes back to ReplyHandler on
 * the main looper. StateTracker moves the state from UNBOUND to BOUND when the service binds, to
 * CONNECTING when the service reports a headset, and to CONNECTED once maybeConnect sees a valid
 * identity, known support flags and loaded capabilities. While started, a background thread
 * retries headset selection every five seconds. Shared preferences carry device settings both
 * ways: a preference listener pushes user changes to the headset, and replies write headset values
 * back. connect() and release() are reference counted, so teardown happens only when the count
 * reaches zero.
 */
package com.britetix.sport.util.headset;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.ArrayMap;

import com.cylarex.jabraservice.ArcSoundSpec;
import com.cylarex.jabraservice.EqualizerParameters;
import com.cylarex.jabraservice.FirmwareInfo;
import com.cylarex.jabraservice.LanguageDefinition;
import com.cylarex.jabraservice.OtaProgress;
import com.britetix.sport.App;
import com.britetix.sport.BuildConfig;
import com.britetix.sport.R;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.core.model.HeartRateProfile;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.session.activitytype.IActivityType;
import com.britetix.sport.core.model.session.targettype.ExerciseCatalogue;
import com.britetix.sport.core.model.session.targettype.TargetTypeCircuitTraining;
import com.britetix.sport.core.model.versioncheck.FirmwareLanguage;
import com.britetix.sport.core.model.versioncheck.FirmwareOtaUpdateProgress;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateInfo;
import com.britetix.sport.core.model.versioncheck.FirmwareUpdateSelection;
import com.britetix.sport.core.model.versioncheck.FirmwareVersion;
import com.britetix.sport.core.ui.CircuitTrainingTextDecorator;
import com.britetix.sport.core.ui.ServiceErrorDialogManager;
import com.britetix.sport.core.ui.notification.NotificationController;
import com.britetix.sport.util.AppLocale;
import com.britetix.sport.util.Logger;
import com.britetix.sport.util.headset.IHeadsetData.STATE;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * This class interfaces the Britetix headset and provides this data to clients over
 * IHeadsetData.
 */
public class Headset {
	
	/**
	 * Minimum versionCode of the service package; checkBritetixServiceVersion compares the
	 * installed package's versionCode against it, and any lower value marks the state
	 * BRITETIX_SERVICE_OUTDATED and blocks every outgoing message.
	 */
	private static final int HW_VERSION_FIRST_FLEX_GEN2_UPDATEABLE = 1070199;
	
	static {
		// Sets this class's log level once, when the class is first loaded.
		Logger.setLevel(Headset.class, 2);
	}
	
	/**
	 * Lazily created by getInstance and shared by all callers.
	 */
	private static Headset instance = null;
	/**
	 * Incremented by each connect() and decremented by each release(); teardown in release runs
	 * only when it drops to zero or below while started.
	 */
	private static int instanceCount = 0;
	
    /**
	 * Use getInstance
	 */
	private Headset() {
		// If the capability lookup throws a NullPointerException, it is only logged and
		// capabilityManager stays null, which loadCapabilities later uses to resolve product data.
		try {
			capabilityManager = CapabilityManager.getInstance();
		}
		catch (NullPointerException e) {
			Logger.verbose("", "NPE when creating Headset.", e);
		}

	}
	
    /**
     * Each constant carries the integer 'what' code the service uses. In most request/reply pairs
     * the reply code is the request code plus one, e.g. MSG_GET_IDENT_VERSION 100 and its reply
     * 101, but some requests such as MSG_SET_CONFIG_BAND_EQUALIZER_PARAM have no reply constant.
     */
    private enum MESSAGE {
        MSG_GET_IDENT_VERSION(100),
        MSG_GET_IDENT_VERSION_REPLY(101),
        MSG_GET_IDENT_SERIAL(180),
        MSG_GET_IDENT_SERIAL_REPLY(181),
        MSG_GET_IDENT_TYPE(186),
        MSG_GET_IDENT_TYPE_REPLY(187),
        MSG_GET_CONFIG_HEAR_THROUGH(154),
        MSG_GET_CONFIG_HEAR_THROUGH_REPLY(155),
        MSG_GET_CONFIG_SIDE_TONE(158),
        MSG_GET_CONFIG_SIDE_TONE_REPLY(159),
        MSG_GET_CONFIG_SOUNDMODE(102),
        MSG_GET_CONFIG_SOUNDMODE_REPLY(103),
        MSG_GET_CONFIG_BAND_EQUALIZER_PARAM(160),
        MSG_GET_CONFIG_BAND_EQUALIZER_PARAM_REPLY(161),
        MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE(162),
        MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE_REPLY(163),
        MSG_GET_CONFIG_INTELLITONE(104),
        MSG_GET_CONFIG_INTELLITONE_REPLY(105),
        MSG_GET_CONFIG_MUTE_REMINDER(106),
        MSG_GET_CONFIG_MUTE_REMINDER_REPLY(107),
        MSG_GET_CONFIG_PANIC(108),
        MSG_GET_CONFIG_PANIC_REPLY(109),
        MSG_GET_CONFIG(110),
        MSG_GET_CONFIG_REPLY(111),
        MSG_GET_BATTERY_STATUS(112),
        MSG_GET_BATTERY_STATUS_REPLY(113),
        MSG_GET_CONFIG_ANC_GAIN(114),
        MSG_GET_CONFIG_ANC_GAIN_REPLY(115),
        MSG_GET_IDENT_AVAILABLE_LANGUAGES(116),
        MSG_GET_IDENT_AVAILABLE_LANGUAGES_REPLY(117),
        MSG_GET_IDENT_PID(118),
        MSG_GET_IDENT_PID_REPLY(119),
        MSG_GET_CONFIG_BUSYLIGHT(120),
        MSG_GET_CONFIG_BUSYLIGHT_REPLY(121),
        MSG_GET_CONFIG_VOICEPROMPTS(122),
        MSG_GET_CONFIG_VOICEPROMPTS_REPLY(123),
        MSG_GET_CONFIG_CALL_ID_PROMPT(156),
        MSG_GET_CONFIG_CALL_ID_PROMPT_REPLY(157),
        MSG_GET_CONFIG_MOTION_SENOR(124),
        MSG_GET_CONFIG_MOTION_SENSOR_REPLY(125),
        MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING(126),
        MSG_GET_CONFIG_AUTO_REJECT_BG_WAITING_REPLY(127),
        MSG_GET_CONFIG_VOICE_VARIANT(128),
        MSG_GET_CONFIG_VOICE_VARIANT_REPLY(129),
        MSG_GET_BODY_MONITOR_READ_CMD(130),
        MSG_GET_BODY_MONITOR_READ_CMD_REPLY(131),
        MSG_GET_COOKIE(132),
        MSG_GET_COOKIE_REPLY(133),
        MSG_GET_ANC_LED(134),
        MSG_GET_ANC_LED_REPLY(135),
        MSG_GET_ANC_MONITOR_LED(136),
        MSG_GET_ANC_MONITOR_LED_REPLY(137),
        MSG_GET_CONFIG_SKU(184),
        MSG_GET_CONFIG_SKU_REPLY(185),
        MSG_SET_CONFIG_HEAR_THROUGH(254),
        MSG_SET_CONFIG_HEAR_THROUGH_REPLY(255),
        MSG_SET_CONFIG_SIDE_TONE(258),
        MSG_SET_CONFIG_SIDE_TONE_REPLY(259),
        MSG_SET_CONFIG_SOUNDMODE(200),
        MSG_SET_CONFIG_BAND_EQUALIZER_PARAM(260),
        MSG_SET_CONFIG_BAND_EQUALIZER_ENABLE(262),
        MSG_SET_CONFIG_SOUNDMODE_REPLY(201),
        MSG_SET_CONFIG_INTELLITONE(202),
        MSG_SET_CONFIG_INTELLITONE_REPLY(203),
        MSG_SET_CONFIG_MUTE_REMINDER(204),
        MSG_SET_CONFIG_MUTE_REMINDER_REPLY(205),
        MSG_SET_CONFIG_PANIC(206),
        MSG_SET_CONFIG_PANIC_REPLY(207),
        MSG_SET_CONFIG_ANC_GAIN(208),
        MSG_SET_CONFIG_ANC_GAIN_REPLY(209),
        MSG_SET_CONFIG_BUSYLIGHT(210),
        MSG_SET_CONFIG_BUSYLIGHT_REPLY(211),
        MSG_SET_CONFIG_VOICEPROMPTS(212),
        MSG_SET_CONFIG_VOICEPROMPTS_REPLY(213),
        MSG_SET_CONFIG_CALL_ID_PROMPT(256),
        MSG_SET_CONFIG_CALL_ID_PROMPT_REPLY(257),
        MSG_SET_CONFIG_MOTION_SENSOR(214),
        MSG_SET_CONFIG_MOTION_SENSOR_REPLY(215),
        MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING(216),
        MSG_SET_CONFIG_AUTO_REJECT_BG_WAITING_REPLY(217),
        MSG_SET_CONFIG_VOICE_VARIANT(218),
        MSG_SET_CONFIG_VOICE_VARIANT_REPLY(219),
        MSG_SET_BODY_MONITOR_CONFIG_DATA(220),
        MSG_SET_BODY_MONITOR_CONFIG_DATA_REPLY(221),
        MSG_SET_BODY_MONITOR_START(222),
        MSG_SET_BODY_MONITOR_START_REPLY(223),
        MSG_SET_BODY_MONITOR_STOP(224),
        MSG_SET_BODY_MONITOR_STOP_REPLY(225),
        MSG_SET_MMI_APP_LAUNCH_NAME(226),
        MSG_SET_MMI_APP_LAUNCH_NAME_REPLY(227),
        MSG_SET_COOKIE(228),
        MSG_SET_COOKIE_REPLY(229),
        MSG_SET_ANC_LED(230),
        MSG_SET_ANC_LED_REPLY(231),
        MSG_SET_ANC_MONITOR_LED(232),
        MSG_SET_ANC_MONITOR_LED_REPLY(233),
        MSG_SET_BODY_MONITOR_RESET(234),
        MSG_SET_BODY_MONITOR_RESET_REPLY(235),
        MSG_SET_REMOTE_AVRCP_FUNCTION(236),
        MSG_SET_REMOTE_AVRCP_FUNCTION_REPLY(237),
        MSG_REGISTER_UNSOLICITED(300),
        MSG_DEREGISTER_UNSOLICITED(302),
        MSG_REGISTER_MMIFOCUS(304),
        MSG_REGISTER_MMIFOCUS_REPLY(305),
        MSG_DEREGISTER_MMIFOCUS(306),
        /** Stop sending data only, don't disconnect from headset.*/
        MSG_DEREGISTER_UNSOLICITED_NO_DISCONNECT(312),
        MSG_ANSWERCALL(400),
        MSG_REJECTCALL(402),
        MSG_ENDACTIVE(404),
        MSG_CHANGE_FOCUS(406),
        MSG_VOL_UP(408),
        MSG_VOL_DOWN(410),
        MSG_FLASH(412),
        MSG_SELECT_HEADSET(500),
        MSG_SELECT_HEADSET_REPLY(501),
        MSG_CONNECT_HEADSET(502),
        MSG_POWEROFF_HEADSET(504),
        MSG_STARTPAIR_HEADSET(506),
        MSG_QUERY_HEADSET_ACL(508),
        MSG_QUERY_HEADSET_ACL_REPLY(509),
        MSG_BOND_HEADSET(510),
        MSG_BOND_HEADSET_REPLY(511),
        MSG_REMOVEBOND_HEADSET(512),
        MSG_REMOVEBOND_HEADSET_REPLY(513),
        MSG_DISCONNECT_HEADSET(514),
        MSG_UNSOLICITED_STATUS(601),
        MSG_BUTTON_EVENT(603),
        MSG_NOTIFICATION_SETTING_CHANGED(2001),
        MSG_REGISTER_RESOUND(800),
        MSG_DEREGISTER_RESOUND(802),
        MSG_RESOUND_WRITE(804),
        MSG_RESOUND_WRITE_REPLY(805),
        MSG_RESOUND_READ(806),
        MSG_RESOUND_READ_REPLY(807),
        MSG_RESOUND_EVENT(808),
        MSG_RESOUND_DATA(811),
        MSG_REGISTER_TRANSPARENT(812),
        MSG_DEREGISTER_TRANSPARENT(814),
        MSG_TRANSPARENT_WRITE(816),
        MSG_TRANSPARENT_WRITE_REPLY(817),
        MSG_TRANSPARENT_EVENT(820),
        MSG_TRANSPARENT_DATA(821),

        /**
         * Body-monitor profile codes come in SELECT/DATA pairs; sendBodyConfig sends the SELECT
         * code with argument 1 and then the DATA code with the profile value.
         */
        MSG_BODY_MONITOR_CONFIG_AGE_SELECT(900),
        MSG_BODY_MONITOR_CONFIG_GENDER_SELECT(902),
        MSG_BODY_MONITOR_CONFIG_WEIGHT_SELECT(904),
        MSG_BODY_MONITOR_CONFIG_HEIGHT_SELECT(906),
        MSG_BODY_MONITOR_CONFIG_HEART_RATE_RESTING_SELECT(908),
        MSG_BODY_MONITOR_CONFIG_HEART_RATE_MAX_SELECT(910),
        MSG_BODY_MONITOR_CONFIG_ACTIVITY_MODE_SELECT(912),
        MSG_BODY_MONITOR_CONFIG_WALK_CAL_SELECT(914),
        MSG_BODY_MONITOR_CONFIG_RUN_CAL_SELECT(916),
        MSG_BODY_MONITOR_CONFIG_UPDATE_RATE_SELECT(918),
        MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS_SELECT(919),
        MSG_BODY_MONITOR_CONFIG_AGE_DATA(940),
        MSG_BODY_MONITOR_CONFIG_GENDER_DATA(942),
        MSG_BODY_MONITOR_CONFIG_WEIGHT_DATA(944),
        MSG_BODY_MONITOR_CONFIG_HEIGHT_DATA(946),
        MSG_BODY_MONITOR_CONFIG_HEART_RATE_RESTING_DATA(948),
        MSG_BODY_MONITOR_CONFIG_HEART_RATE_MAX_DATA(950),
        MSG_BODY_MONITOR_CONFIG_ACTIVITY_MODE_DATA(952),
        MSG_BODY_MONITOR_CONFIG_WALK_CAL_DATA(954),
        MSG_BODY_MONITOR_CONFIG_RUN_CAL_DATA(956),
        MSG_BODY_MONITOR_CONFIG_UPDATE_RATE_DATA(958),
        MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS(959),
        /**
         * These codes switch individual live values on or off through arg1 (1 or 0);
         * sendBodyConfig maps ValueType entries onto them.
         */
        MSG_BODY_MONITOR_DATA_HEART_RATE_SELECT(980),
        MSG_BODY_MONITOR_DATA_STEP_RATE_SELECT(982),
        MSG_BODY_MONITOR_DATA_REPETITION_COUNT(1010),
        MSG_BODY_MONITOR_DATA_SIGN_QUALITY_SELECT(984),
        MSG_BODY_MONITOR_DATA_FIT_OK_SELECT(986),
        MSG_BODY_MONITOR_DATA_TOTAL_DISTANCE_SELECT(988),
        MSG_BODY_MONITOR_DATA_VO2_SELECT(990),
        MSG_BODY_MONITOR_DATA_CALORIE_RATE_SELECT(992),
        MSG_BODY_MONITOR_DATA_CALORIE_TOTAL_SELECT(994),
        MSG_BODY_MONITOR_DATA_SPEED_SELECT(996),
        MSG_BODY_MONITOR_DATA_HEART_RATE_MIN_SELECT(1000),
        MSG_BODY_MONITOR_DATA_HEART_RATE_MAX_SELECT(1002),
        MSG_BODY_MONITOR_DATA_VO2_MAX_SESSION_SELECT(1004),

        /**
         * Firmware codes: GET_INFO queries available firmware, START_OTA_UPDATE starts a download
         * with the language lcid in arg1, and EXECUTE_FWU asks the headset to install what was
         * downloaded.
         */
        MSG_FWU_GET_INFO(716),
        MSG_FWU_GET_INFO_REPLY(717),
        MSG_FWU_START_OTA_UPDATE(718),
        MSG_FWU_START_OTA_UPDATE_REPLY(719),
        MSG_OTA_UPDATE_EXECUTE_FWU(712),
        ;

        /**
         * The wire code placed in Message.what by sendToService and looked up again by fromValue.
         */
        private int value;

        MESSAGE(int val) {
            this.value = val;
        }

        /**
         * values() builds a new array on each call, so it is built once here and shared; callers
         * must not change its contents.
         */
        private static final MESSAGE[] TYPES = MESSAGE.values();

        /**
         * Reverse lookup from wire code to constant, used for every incoming reply.
         */
        private static final android.support.v4.util.SparseArrayCompat<MESSAGE> messageMap = new android.support.v4.util.SparseArrayCompat<MESSAGE>();

        static {
            // TYPES is declared above this block, so it is already set when the loop runs; moving
            // it below would make getTypes() return null here. If two constants ever shared a
            // code, the one declared later would win because put overwrites.
            for (MESSAGE val : MESSAGE.getTypes()) {
                messageMap.put(val.value, val);
            }
        }

        public static MESSAGE[] getTypes() {
            return TYPES;
        }

        /**
         * Returns null for any code that no constant carries; ReplyHandler skips its reply switch
         * in that case.
         */
        public static MESSAGE fromValue(int val) {
            return messageMap.get(val);
        }
    }
	
	/**
	 * Registered by connect() and removed by release(); it turns one changed preference key into
	 * the matching service request, so the preference wrappers act as the app's copy of the
	 * headset settings.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Checked apart from the else-if chain below, so a body-monitor profile key triggers a
			// body config resend, which sendBodyConfigOnConnect performs only while CONNECTED.
			if (bodyMonitorSettings.isProfileKey(key)) {
				sendBodyConfigOnConnect(HeartRateProfile.create());
			}


			// If reading the stored setting values throws NumberFormatException, the change is
			// logged and nothing is sent to the headset.
			try {
				if (hearThroughSetting.matchesKey(key)) {
					// The on/off flag travels as arg1 and the stored mode or function as arg2 of
					// the same SET message.
					int status = hearThroughSetting.readFlag();
					int function = hearThroughSetting.getStoredValue();
					sendToService(MESSAGE.MSG_SET_CONFIG_HEAR_THROUGH, status, function, null);
				} else if (sideToneSetting.matchesKey(key)) {
					// Side tone is sent the same way: flag in arg1, level in arg2.
					int status = sideToneSetting.readFlag();
					int function = sideToneSetting.getStoredValue();
					sendToService(MESSAGE.MSG_SET_CONFIG_SIDE_TONE, status, function, null);
				} else if (voicePromptsSetting.matchesKey(key)) {
					// A checked preference sends 1 and an unchecked one sends 0.
					sendMessageWithArg(MESSAGE.MSG_SET_CONFIG_VOICEPROMPTS, sharedPreferences.getBoolean(key, false) ? 1 : 0);
				} else if (callIdPromptSetting.matchesKey(key)) {
					// The value is inverted here: a checked preference sends 0 and an unchecked
					// one sends 1, matching the reply log, which reads a callIdPrompt of 0 as ON.
					sendMessageWithArg(MESSAGE.MSG_SET_CONFIG_CALL_ID_PROMPT, sharedPreferences.getBoolean(key, false) ? 0 : 1);
				} else if (bandEqualizerSettings.matchesKey(key)) {
					// The enable key maps straight to the band equalizer enable message.
					setBandEqualizerEnabled(sharedPreferences.getBoolean(key, false));
				} else if (bandEqualizerSettings.matchesTrueKey(key)) {
					// This key asks the headset for its current band parameters; the reply is
					// stored through applyBandEqualizer.
					sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_PARAM);
				} else if (bandEqualizerSettings.matchesFalseKey(key)) {
					// This key pushes the app's applied band values to the headset through
					// sendBandEqualizerParams.
					sendBandEqualizerParams();
				}
			} catch (NumberFormatException e) {
				Logger.error("HS setting", "bad value for " + key, e);
			}
		}
	};


	private Context appContext = App.getAppContext();
	/**
	 * Holds the single connection state; every change goes through setState so listeners are told
	 * about it.
	 */
	private StateTracker connectionState = new StateTracker();
	
	/**
	 * True from the first connect() until the final release(); it keeps the retry thread running
	 * and lets listener dispatch and reply handling run at all.
	 */
	private boolean started = false;
	/**
	 * Set as replyTo on every outgoing message so replies reach ReplyHandler; it is also compared
	 * with the setting owner in settings-changed notifications to skip changes this app made
	 * itself.
	 */
	private final Messenger replyMessenger = new Messenger(new ReplyHandler());
	/**
	 * Latest headset snapshot from the service; a reply that carries a snapshot replaces it whole,
	 * and forgetHeadset resets it to a blank one.
	 */
	private com.cylarex.jabraservice.Headset headsetState = new com.cylarex.jabraservice.Headset();
	/**
	 * Derived from the snapshot; maybeConnect needs it to be valid before a connection can
	 * complete.
	 */
	private HeadsetIdentity headsetIdentity = new HeadsetIdentity(headsetState);
	/**
	 * getIdentity returns this instead of headsetIdentity whenever it is non-null.
	 */
	private HeadsetIdentity overrideIdentity;
	/**
	 * Created in connect(); findBondedHeadset uses it to keep only bonded devices with known
	 * names.
	 */
	private PairingManager deviceFilter;
	/**
	 * Filled in and cleared by profileListener; null until the platform connects the HEADSET
	 * profile proxy.
	 */
	private BluetoothHeadset headsetProfile;
	/**
	 * Filled in and cleared by profileListener; null until the A2DP proxy connects.
	 */
	private BluetoothA2dp a2dpProfile;
	/**
	 * Non-null only while the service is bound; sendToService logs and drops any message sent
	 * while it is null.
	 */
	private Messenger serviceMessenger = null;
	/**
	 * Dispatch always iterates over a copy, so listeners may add or remove themselves during a
	 * callback.
	 */
	private final Set<IHeadsetData> dataListeners = new HashSet<IHeadsetData>();
	/**
	 * Used as a stack so the most recently added handler gets each button press first.
	 */
	private final Stack<ButtonPressListener> buttonPressHandlers = new Stack<ButtonPressListener>();
	/**
	 * Address the user chose through setHeadsetAddress; null means automatic selection. It is
	 * cleared on service disconnect, on release, and when the service reports a new connection.
	 */
	private CharSequence connectedAddress;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set by loadCapabilities and cleared by forgetHeadset; while null, sendBodyConfig sends
	 * nothing but an optional reset.
	 */
	private Set<BodyConfigType> bodyConfigTypes = null;
	/**
	 * Value types the connected product can report; loadCapabilities treats an empty set as a
	 * failure.
	 */
	private Set<ValueType> valueTypes = null;
	/**
	 * Set by loadCapabilities and not cleared by forgetHeadset; configureArcSounds reads exercise
	 * delays from it and uses 0 when it is null.
	 */
	private ProductDefinition productDefinition = null;
	/**
	 * Retry loop started on each service bind; release() interrupts it and drops the reference.
	 */
	private Thread connectThread = null;
	/**
	 * Holds fetched firmware info, OTA state and progress; it is reset whenever the headset is
	 * forgotten or the service reports no connection.
	 */
	private final FirmwareInfoBritetixService firmwareInfoService = new FirmwareInfoBritetixService();
	/**
	 * The preference wrappers are created in connect() before the preference listener is
	 * registered, and ReplyHandler drops replies before connect(), so these are set wherever they
	 * are used.
	 */
	private PreferenceSetting.Toggle voicePromptsSetting;
	private PreferenceSetting.InvertedToggle callIdPromptSetting;
	private ProfileKeyFilter bodyMonitorSettings;
	private PreferenceSetting.ValueSetting hearThroughSetting;
	private PreferenceSetting.InvertedValueSetting sideToneSetting;
	private PreferenceSetting.DualKeyToggle bandEqualizerSettings;
	private CapabilityManager capabilityManager;

	/**
	 * Bind callbacks; Android runs them on the main thread, the same thread that runs
	 * ReplyHandler.
	 */
	private final ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			Logger.verbose("", "Connected to service");
			// The state change is posted to the main handler, so listeners run after
			// serviceMessenger below has been assigned.
			connectionState.setState(STATE.BOUND);
			serviceMessenger = new Messenger(binder);
			// Polls every five seconds while started: when the state is neither CONNECTED nor
			// CONNECTING, it looks for a suitable bonded headset and asks the service to use it.
			connectThread = new Thread() {
				
				public void run() {
					while (started) {
						switch (connectionState.getState()) {
						case CONNECTED:
						case CONNECTING:
							// all good, do nothing
							break;
						default:
							// Bluetooth lookups happen on this background thread, not on the main
							// thread.
							String address = getHeadsetAddress();
							if (address != null) {
								Logger.verbose("", "Connecting to HS at " + address);
								// The order matters: the service is told which address to use,
								// then to connect, then to send unsolicited status, which is what
								// drives ReplyHandler.
								sendStringMessage(MESSAGE.MSG_SELECT_HEADSET, "com.cylarex.jabraservice.headsetaddress", address);
								sendMessage(MESSAGE.MSG_CONNECT_HEADSET);
								sendMessage(MESSAGE.MSG_REGISTER_UNSOLICITED);
							} else {
								// no address, don't even try...
								connectionState.setState(STATE.NOTCONNECTED);
							}
							break;
					    }
						try {
							// Five-second retry period; release() interrupts the sleep so the loop
							// notices that started was cleared without waiting.
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							// Ignored; the loop ends once started is cleared.
						}
					}
				}
			};
			connectThread.start();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			Logger.warn("", "Disconnected from BritetixService");
			// Losing the service invalidates everything known about the headset, so the address,
			// messenger and snapshot are dropped before the state becomes UNBOUND.
			connectedAddress = null;
			serviceMessenger = null;
			connectionState.setState(STATE.UNBOUND);
			forgetHeadset();
			// The service is rebound only while a client still holds a connect() reference; after
			// release() the connection stays down.
			if(started) {
				Logger.info("", "Re-trying connection to BritetixService.");
				bindBritetixService(appContext);
			}
		}
	};
	
	/**
	 * Internal fan-out that forwards each IHeadsetData callback to the registered clients; every
	 * callback is dropped after release() clears started.
	 */
	private final IHeadsetData dataListener = new IHeadsetData() {
		
		// A snapshot copy avoids ConcurrentModificationException when a listener calls
		// addDataListener or removeDataListener from inside a callback.
		private Set<IHeadsetData> copyListeners(Set<IHeadsetData> listenersToCopy) {
			final Set<IHeadsetData> clonedList = new HashSet<IHeadsetData>(listenersToCopy.size());
			clonedList.addAll(listenersToCopy);
			return clonedList;
		}
		
		/**
		 * Call all our registered listeners.
		 */
		@Override
		public void onStateChanged2(final STATE current, final HeadsetIdentity ident) {
			if (started) {
				for (IHeadsetData s : copyListeners(dataListeners)) {
					s.onStateChanged2(current, ident);
				}
			}
		}

		/**
		 * Forwards the headset values to all registered listeners.
		 */
		@Override
		public void onHeadsetUpdated(final com.cylarex.jabraservice.Headset value) {
			if (started) {
				for (IHeadsetData s : copyListeners(dataListeners)) {
					s.onHeadsetUpdated(value);
				}
			}
		}

		@Override
		public void onFirmwareUpdateInfo(FirmwareUpdateInfo info) {
			if(started) {
				for (IHeadsetData s : copyListeners(dataListeners)) {
					s.onFirmwareUpdateInfo(info);
				}
			}
		}
	};
    /**
     * The platform calls this back asynchronously after getProfileProxy in connect(); until then
     * both proxies are null and audio connect attempts fall through.
     */
    private BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {

			if (profile == BluetoothProfile.A2DP) {
				a2dpProfile = (BluetoothA2dp) proxy;
			} else if (profile == BluetoothProfile.HEADSET) {
				headsetProfile = (BluetoothHeadset) proxy;
			}

		}

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.A2DP) {
				a2dpProfile = null;
			} else if (profile == BluetoothProfile.HEADSET) {
				headsetProfile = null;
			}
		}
	};
	/**
	 * Re-reads the mirrored settings from the headset; requestConfigForReply schedules it.
	 */
	private Runnable pollRunnable = new Runnable() {
		@Override
		public void run() {
			sendMessage(MESSAGE.MSG_GET_CONFIG_HEAR_THROUGH);
			sendMessage(MESSAGE.MSG_GET_CONFIG_SIDE_TONE);
			sendMessage(MESSAGE.MSG_GET_CONFIG_VOICEPROMPTS);
			sendMessage(MESSAGE.MSG_GET_CONFIG_CALL_ID_PROMPT);
			sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE);
			sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_PARAM);
		}
	};


	/**
	 * Figure out whether the state has changed and we should try to load data from the newly
	 * connected headset.
	 */
	private void maybeConnect() {
		// Called at the end of every handled reply. A connection completes only in CONNECTING with
		// a valid identity and all six support flags known; for example, while
		// batteryStatusSupport is still UNKNOWN the state stays CONNECTING until a later reply
		// fills it in.
		if (connectionState.getState() == STATE.CONNECTING && headsetIdentity.valid && headsetState != null) {
			if (allSupported(headsetState.availableLanguagesSupport,
			                 headsetState.hearThroughSupport,
			                 headsetState.voicepromptsSupport,
			                 headsetState.callIdPromptSupport,
			                 headsetState.secondaryEarbudConnectionSupport,
			                 headsetState.batteryStatusSupport)) {
				completeConnection();
			}
		}
	}

	/**
	 * Resets firmware data, replaces the snapshot and identity with blank ones, and clears the
	 * capability sets, so sendBodyConfig does nothing until the next completeConnection.
	 */
	private void forgetHeadset() {
		Logger.verbose("", "Forgetting headset "+headsetIdentity.toString());
		firmwareInfoService.reset();
		headsetState = new com.cylarex.jabraservice.Headset();
		headsetIdentity = new HeadsetIdentity(headsetState);
		bodyConfigTypes = null;
		valueTypes = null;
	}

	/**
	 * Established a connection to a valid headset, after this point we can get any
	 * data we need to work with a given headset.
	 */
	private void completeConnection() {
		// If capabilities fail to load, the state stays CONNECTING and the next reply runs
		// maybeConnect again. The body config is sent before the state becomes CONNECTED, so
		// sendBodyConfig is called directly rather than sendBodyConfigOnConnect, which requires
		// CONNECTED.
		if (loadCapabilities(headsetIdentity)) {
			sendBodyConfig(false, HeartRateProfile.create());
			registerMmiFocus();
			setMmiAppLaunchName();
			connectionState.setState(STATE.CONNECTED);
		}
	}

	private void registerMmiFocus() {
		// Codes 12, 13 and 14 are the ones ReplyHandler maps to TAP, PRESS and DOUBLE_TAP in
		// MSG_BUTTON_EVENT.
		sendMessageWithArg(MESSAGE.MSG_REGISTER_MMIFOCUS, 12);
		sendMessageWithArg(MESSAGE.MSG_REGISTER_MMIFOCUS, 13);
		sendMessageWithArg(MESSAGE.MSG_REGISTER_MMIFOCUS, 14);
	}


	private void setMmiAppLaunchName() {
		String packageName = appContext.getPackageName();

		// For example, version "3.5.9" gives -1 and "3.6" gives null, so both get the suffix below
		// on product 2401, while "3.6.0" gives 0 and keeps the plain package name.
		Integer comparison = compareVersions(headsetState.version, "3.6.0");

		// Product 2401 with a version below 3.6.0 (or unknown) gets a NUL-terminated name.
		if (headsetIdentity.pid == 2401
				&& (comparison == null || comparison < 0)) {
			packageName += "\0";
		}
		sendStringMessage(MESSAGE.MSG_SET_MMI_APP_LAUNCH_NAME, "com.cylarex.jabraservice.app_lauch_name", packageName);
	}

	private BluetoothAdapter getBluetoothAdapter() {
		// Returns null when the platform offers no BluetoothManager; callers then skip every
		// Bluetooth step.
		BluetoothManager btm = (BluetoothManager) appContext.getSystemService(Context.BLUETOOTH_SERVICE);
		if (btm != null) {
			return btm.getAdapter();
		}
		return null;
	}


	/**
	 * Get the signleton instance.
	 */
	public static Headset getInstance() {
		// Creates the instance on the first call; later calls return the same object.
		if (instance == null) {
			instance = new Headset();
		}
		return instance;
	}

	/**
	 * Finds a suitable headset, if any, and returns the address.
	 */
	private String getHeadsetAddress() {
		// Reduces findBondedHeadset's result to its address, or null when no device qualifies.
		BluetoothDevice suitableDevice = findBondedHeadset();
		return suitableDevice == null ? null : suitableDevice.getAddress();
	}

	/**
	 * Finds a suitable headset from the list of bonded devices.
	 * @return the device or null.
	 */
	private BluetoothDevice findBondedHeadset() {
		// Works in two passes: the user-selected address wins at once if it is bonded; otherwise,
		// and only when no address is selected, the first bonded device with a known name that is
		// connected on A2DP or HEADSET is returned. If a selected address is not bonded, the
		// result is null.
		BluetoothAdapter bluetoothAdapter = getBluetoothAdapter();
		if (bluetoothAdapter != null) {
			Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
			// getBondedDevices can return null, for example while Bluetooth is off.
			if (pairedDevices == null) {
				return null;
			}
			ArrayList<BluetoothDevice> knownDevices = new ArrayList<BluetoothDevice>();
			
			for (BluetoothDevice device : pairedDevices) {
				if (device == null) {
					continue;
				}
				
				if (connectedAddress != null && TextUtils.equals(device.getAddress(), connectedAddress)) {
					// The user has selected one device as headset, use that.
					return device;
				}
				
				// Only devices whose names the pairing manager recognises go into the second pass.
				if (device.getName() != null && deviceFilter.isKnownDeviceName(device.getName())) {
					knownDevices.add(device);
				}
			}
			// With a user selection set, a connected known device is never chosen in its place.
			if (connectedAddress == null) {
				for (BluetoothDevice device : knownDevices) {

					if (device == null) {
						continue;
					}

					// Either audio profile counts; a device that is connected on neither is passed
					// over.
					try {
						if ((a2dpProfile != null && (a2dpProfile.getConnectionState(device) == BluetoothA2dp.STATE_CONNECTED))
								|| ((headsetProfile != null && (headsetProfile.getConnectionState(device) == BluetoothHeadset.STATE_CONNECTED)))) {
							
							return device;
						}
					} catch (NullPointerException npe) {
						Logger.verbose("", "Error when trying to check if Bluetooth device was suitable.", npe);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks if the version of the BritetixService in use is an updateable version.
	 * Sets the connectionState to BRITETIX_SERVICE_MISSING/OUTDATED if we cannot find the
	 * service.
	 * @return
	 *         true if all is good	 */
	private boolean checkBritetixServiceVersion() {
		// Runs before every bind and every outgoing message, so a missing or outdated service
		// package blocks all traffic and sets the matching state. For example, an installed
		// versionCode one below the constant gives BRITETIX_SERVICE_OUTDATED.
		PackageManager pm = appContext.getPackageManager();
		try {
			PackageInfo info = pm.getPackageInfo("com.cylarex.jabraservice", 0);
			int version = info.versionCode;
			if (version < HW_VERSION_FIRST_FLEX_GEN2_UPDATEABLE) {
				connectionState.setState(STATE.BRITETIX_SERVICE_OUTDATED);
				return false;
			}
		} catch (PackageManager.NameNotFoundException e) {
			connectionState.setState(STATE.BRITETIX_SERVICE_MISSING);
			return false;
		}
		return true;
	}
	
	/**
	 * Converts the applied equalizer values into the service's parameter form. Band ids are
	 * 1-based, so three stored bands become ids 1, 2 and 3. The buffer's arrays are reused as
	 * weights for gain, values for quality and timestamps for frequency, the reverse of
	 * applyBandEqualizer. Nothing is sent when no values are applied.
	 */
	private void sendBandEqualizerParams() {
		final SampleBuffer selectedEqualizerValues = ModelRegistry.settingsStore.getEqualizerSettings().getAppliedValues();
		if (selectedEqualizerValues != null) {
			EqualizerParameters params = new EqualizerParameters();
			params.masterGain = 0.0f;
			for (int i = 0, n=selectedEqualizerValues.size(); i < n; i++) {
				final EqualizerParameters.Parameter param = new EqualizerParameters.Parameter((byte) (i + 1));
				param.gain = selectedEqualizerValues.getWeights()[i];
				param.quality = selectedEqualizerValues.getValues()[i];
				param.frequency = selectedEqualizerValues.getTimestamps()[i];
				params.parameters.add(param);
			}
			Bundle bundle = new Bundle();
			bundle.putSerializable("com.cylarex.jabraservice.band_eq_params", params);
			sendToService(MESSAGE.MSG_SET_CONFIG_BAND_EQUALIZER_PARAM, 0, 0, bundle);
		}
	}

	public FirmwareOtaUpdateProgress getOtaProgress() {
		// Combines the current OTA progress with the pending firmware's info; see
		// buildOtaProgress.
		return buildOtaProgress(firmwareInfoService.getProgress(), firmwareInfoService.getPendingFirmwareInfo());
	}

	/**
	 * Get identity for the connected headset.
	 */
	public HeadsetIdentity getIdentity() {
		return overrideIdentity==null ? headsetIdentity : overrideIdentity;
	}

	/**
	 * Get PID of currently connected headset
	 * @return
	 *         0 if no headset is connected.
	 */
	public int getPid() {
		// Reads the live identity directly, ignoring any override identity.
		return headsetIdentity.pid;
	}

	/**
	 * Gets current headset state.
	 */
	public STATE getState() {
		return connectionState.getState();
	}

	/**
	 * Get BT address of device.
	 */
	public String getAddress() {
		// This returns the Bluetooth address reported by the service for the headset.
		return headsetState.bluetoothAddress == null ? null : headsetState.bluetoothAddress.toString();
	}

	/**
	 * Establish a binding to the BritetixService.
	 */
	public void connect() {
		// Only the first call sets things up; each call, including later ones, adds to the
		// reference count that release() checks.
		if (!started) {
			deviceFilter = new PairingManager(appContext);
            BluetoothAdapter adapter = getBluetoothAdapter();
			if (adapter != null) {
				// getProfileProxy answers asynchronously through profileListener.
				adapter.getProfileProxy(appContext, profileListener, BluetoothProfile.A2DP);
                adapter.getProfileProxy(appContext, profileListener, BluetoothProfile.HEADSET);
            }
			// started is set before binding because the retry thread and ReplyHandler stop working
			// while it is false.
			started = true;
			bindBritetixService(appContext);

			bodyMonitorSettings = new ProfileKeyFilter(appContext);


			// The preference wrappers are built before the listener is registered below, so a
			// change can never reach the listener while they are still null.
			SharedPreferences prefs = PreferencesHelper.getPreferences(appContext);
			voicePromptsSetting = new PreferenceSetting.Toggle(appContext.getString(R.string.settings_general_device_voice_prompts_key), prefs);
			callIdPromptSetting = new PreferenceSetting.InvertedToggle(appContext.getString(R.string.settings_general_device_voice_prompts_caller_id_key), prefs);
			hearThroughSetting = new PreferenceSetting.ValueSetting(appContext.getString(R.string.settings_general_device_hear_through_key), appContext.getString(R.string.settings_general_device_hear_through_mode_key), prefs);
			sideToneSetting = new PreferenceSetting.InvertedValueSetting(appContext.getString(R.string.settings_general_device_side_tone_key), appContext.getString(R.string.settings_general_device_side_tone_level_key), prefs);
			bandEqualizerSettings = new PreferenceSetting.DualKeyToggle(appContext.getString(R.string.band_equalizer_enabled_key), appContext.getString(R.string.band_equalizer_get_headset_values_key), appContext.getString(R.string.band_equalizer_set_headset_values_key), prefs);

			PreferencesHelper.getPreferences(appContext).registerOnSharedPreferenceChangeListener(preferenceListener);
		}
		instanceCount++;
	}
	
	public FirmwareUpdateInfo getFirmwareUpdateInfo() {
		// Converts whatever firmware info has been fetched; with none, the result is the invalid
		// placeholder from toFirmwareUpdateInfo.
		return toFirmwareUpdateInfo(firmwareInfoService.getFirmwareInfo());
	}

	/**
	 * Clears earlier downloads for this serial, records the new selection, and asks the service to
	 * start the download with the chosen language's lcid in arg1, then shows download progress in
	 * a notification.
	 */
	private void startFirmwareUpdate(FirmwareUpdateSelection selection) {
		ModelRegistry.versionChecker.clearDownloadUpdates(selection.getRawHsSerial());
		ModelRegistry.versionChecker.saveDownload(selection.getRawHsSerial(), selection);
		Bundle firmwareBundle = new Bundle();
		if ( BuildConfig.qaFirmwareServer ) {
			// Only when the build flag is set does this add a firmware server location built from
			// the pid as four upper-case hex digits, e.g. pid 2401 gives "0961", followed by the
			// version string.
			firmwareBundle.putString("com.cylarex.jabraservice.fwr", "http://firmware-qa.example/intfw/" + String.format(AppLocale.getLocale(), "%04X", selection.getInfo().pid) + "/" + selection.getInfo().version.getVersionString());
		}
		final int lcid = selection.getLanguage().getLcid();
		sendToService(MESSAGE.MSG_FWU_START_OTA_UPDATE, lcid, 0, firmwareBundle);
		NotificationController.getInstance().showFirmwareDownloadProgress(appContext, selection);
	}
	
	
	private void setBandEqualizerEnabled(boolean enable) {
		// true sends 1 and false sends 0.
		sendMessageWithArg(MESSAGE.MSG_SET_CONFIG_BAND_EQUALIZER_ENABLE, enable ? 1 : 0);
	}
	
	/**
	 * Looks up the product data for the identity's pid and version. It succeeds only when a
	 * product definition and body config types exist and at least one value type is reported; an
	 * empty value type set counts as failure.
	 */
	private boolean loadCapabilities(HeadsetIdentity identity) {
		bodyConfigTypes = capabilityManager.getBodyConfigTypes(identity.pid, identity.version);
		valueTypes = capabilityManager.getActivityValueTypes(identity.pid, identity.version, (IActivityType) null);
		productDefinition = capabilityManager.findDefinition(identity.pid, identity.version);

		return productDefinition != null && bodyConfigTypes != null && valueTypes != null && !valueTypes.isEmpty();
	}
	

	/**
	 * Force the headset to upgrade its firmware.
	 */
	public void executeFirmwareUpdate(FirmwareUpdateSelection selection) {
		// Sends only the install command; the download must already be ready, which the service
		// tracks.
		ModelRegistry.versionChecker.clearDownloadUpdates(selection.getRawHsSerial());
		sendMessage(MESSAGE.MSG_OTA_UPDATE_EXECUTE_FWU);
	}



	/**
	 * arg1 of a settings-changed notification holds the code of the SET message that caused it,
	 * and the matching GET is sent so the preference mirror reflects the headset. For code 2002
	 * the pending poll is removed first, so a burst of notifications gives one full re-read 2
	 * seconds after the last one.
	 */
	private void requestConfigForReply(Message msg) {
		switch (msg.arg1) {
			case 212: // MSG_SET_CONFIG_VOICEPROMPTS
				sendMessage(MESSAGE.MSG_GET_CONFIG_VOICEPROMPTS);
				break;
			case 254: // MSG_SET_CONFIG_HEAR_THROUGH
				sendMessage(MESSAGE.MSG_GET_CONFIG_HEAR_THROUGH);
				break;
			case 256: // MSG_SET_CONFIG_CALL_ID_PROMPT
				sendMessage(MESSAGE.MSG_GET_CONFIG_CALL_ID_PROMPT);
				break;
			case 258: // MSG_SET_CONFIG_SIDE_TONE
				sendMessage(MESSAGE.MSG_GET_CONFIG_SIDE_TONE);
				break;
			case 260: // MSG_SET_CONFIG_BAND_EQUALIZER_PARAM
				sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_PARAM);
				break;
			case 262: // MSG_SET_CONFIG_BAND_EQUALIZER_ENABLE
				sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE);
				break;
			case 2002:
				mainHandler.removeCallbacks(pollRunnable);
				mainHandler.postDelayed(pollRunnable, 2000);
				break;

		}
	}



	public ProfileKeyFilter getBodyMonitorSettings() {
		return bodyMonitorSettings;
	}

	/**
	 * Remove a data listener, see addDataListener.
	 */
	public void removeDataListener(IHeadsetData listener) {
		// When the last listener goes, the body monitor is stopped; adding a listener later does
		// not restart it.
		dataListeners.remove(listener);
		
		if (dataListeners.isEmpty()) {
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_STOP);
		}
	}

	private void setSideToneConfig(int status, int mode) {
		// Stores the headset's side tone values in the preference wrapper.
		this.sideToneSetting.setValues(status, mode);
	}
	
	private void logMmiOwner(Message msg) {
		// The service puts the uid of the current owner in the bundle; it is turned into package
		// names for the log.
		int ownerUid = msg.getData().getInt("com.cylarex.jabraservice.owner_uid");
		Logger.verbose("HS Headset_class", "MMI is owned by "+ Arrays.toString(appContext.getPackageManager().getPackagesForUid(ownerUid)));
	}

	/**
	 * Keep track of the identity of the connected headset.
	 * We need to know serial number and such for some other components
	 * and having some basic data here saves us another object allocation.
	 */
	private void updateIdentity(com.cylarex.jabraservice.Headset headset) {
		// In CONNECTED, an invalid identity is rebuilt and the snapshot is forwarded to listeners.
		// In CONNECTING, a new identity is adopted only if it is valid, which lets maybeConnect
		// complete. In any other state, a valid identity is rebuilt from the current snapshot.
		STATE state = connectionState.getState();
		if (state == STATE.CONNECTED) {
			if (!headsetIdentity.valid) {
				headsetIdentity = new HeadsetIdentity(headset);
				dataListener.onHeadsetUpdated(headsetState);
			}
		} else if (state == STATE.CONNECTING) {
			if (!headsetIdentity.valid) {
				HeadsetIdentity hi = new HeadsetIdentity(headset);
				if (hi.valid) {
					headsetIdentity = hi;
				}
			}
		} else {
			if (headsetIdentity.valid) {
				headsetIdentity = new HeadsetIdentity(headset);
			}
		}
	}

	/**
	 * Exact address match against bonded devices; ReplyHandler passes the address the service
	 * reports.
	 */
	private BluetoothDevice findBondedDevice(final CharSequence address) {
		BluetoothAdapter adapter = getBluetoothAdapter();
		if (adapter != null) {
			Set<BluetoothDevice> pairedDevices = adapter.getBondedDevices();
			for (BluetoothDevice device : pairedDevices) {
				if (TextUtils.equals(device.getAddress() , address)) {
					return device;
				}
			}
		}
		return null;
	}


	/**
	 * Bind (again) to the BritetixService, this will indirectly make the library
	 * try to connect to a headset when the service binds.
	 */
	private void bindBritetixService(final Context context) {
		// Retries use the application context.
		final Context applicationContext = context.getApplicationContext();
		// If the service package is missing or outdated, binding is retried every 5 seconds; if
		// bindService returns false, it is retried after 2 seconds; if it throws, the error is
		// only logged and no retry is scheduled.
		if (checkBritetixServiceVersion()) {
			try {
				Intent intent = new Intent();
				intent.setClassName("com.cylarex.jabraservice", "com.cylarex.jabraservice.BritetixService");

				// Starting the bound service as well keeps it running on its own once the binding
				// ends, following Android's rules for started services.
				if (context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
					Logger.verbose("", "bound");
					context.startService(intent);
				} else {
					Logger.verbose("", "** not bound! **");
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							bindBritetixService(applicationContext);
						}
					}, 2000);
				}
			} catch (Exception e) {
				Logger.info("", "bind failed", e);
			}
		} else {
			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					bindBritetixService(applicationContext);
				}
			}, 5000);
		}
	}

	private void sendMessage(MESSAGE messageId) {
		// Sends a message with no arguments and no bundle.
		sendToService(messageId, 0, 0, null);
	}
	
	private void sendMessageWithArg(MESSAGE messageId, int arg) {
		// Sends the value in arg1, with arg2 set to 0.
		sendToService(messageId, arg, 0, null);
	}

	private void sendStringMessage(MESSAGE messageId, String argName, String arg) {
		// Sends one string under the given key in the message bundle.
		Bundle b = new Bundle();
		b.putString(argName, arg);
		sendToService(messageId, 0, 0, b);
	}

	/**
	 * Perform a Messenger.send with the specified parameters.
	 */
	private void sendToService(MESSAGE messageId, int arg1, int arg2, Bundle data) {
		// An outdated or missing service package drops the message here and updates the connection
		// state.
		if (!checkBritetixServiceVersion()) {
			return;
		}
		// The code goes in 'what'; replies put their own data in arg1 and arg2, with ReplyHandler
		// treating arg2 as the status.
		Message msg = Message.obtain(null, messageId.value, arg1, arg2);
		msg.replyTo = replyMessenger;
		// A null bundle is allowed here; the receiver sees an empty bundle.
		msg.setData(data);
		try {
			// If the service is not bound, the message is logged as failed and discarded; nothing
			// queues it for later.
			if (serviceMessenger != null) {
				serviceMessenger.send(msg);
				Logger.verbose("", "Sent: " + messageId + "(" + arg1 + ")");
			} else {
				Logger.verbose("", "Sent FAILED (no connection to service), message=" + messageId);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			Logger.info("", "****", e);
		}
	}

	/**
	 * Dispatches the button press to all listeners. Listeners that
	 * return true consume the keypress. Listeners that return false
	 * allow further listeners to get the keypress.
	 */
	private void dispatchButtonPress(final ButtonPress e) {
		// Works on a copy, so handlers added or removed during dispatch do not affect this press.
		// For example, with A added before B, B is asked first; if B returns false, A is asked
		// next.
		if (started) {
			Stack<ButtonPressListener> clonedStack = new Stack<ButtonPressListener>();
			clonedStack.addAll(buttonPressHandlers);
			while (!clonedStack.isEmpty()) {
				ButtonPressListener listener = clonedStack.pop();
				if (listener.onButtonPress(e)) {
					return;
				}
			}
		}
	}
	
	/**
	 * Compares to version strings.
	 * @return
	 *         -1 if v1 < v2, 0 if v1 = v2 and 1 if v1 > v2. null if either is invalid
	 */
	private Integer compareVersions(String v1, String v2) {
		// Requires exactly three dot-separated integers on both sides and compares them
		// numerically, so "3.10.0" against "3.6.0" gives 1. "3.6" or "3.6.0-b" gives null.
		if (v1 == null || v2 == null) {
			return null;
		}

		try {
			String[] numbers1 = v1.split("\\.");
			String[] numbers2 = v2.split("\\.");

			if (numbers1.length != numbers2.length || numbers1.length != 3) {
				// require 3 numbers only
				return null;
			}

			for (int i = 0; i < 3; i++) {
				int a = Integer.parseInt(numbers1[i]);
				int b = Integer.parseInt(numbers2[i]);
				if (a < b) {
					return -1;
				} else if (a > b) {
					return 1;
				}
			}
		} catch (NumberFormatException ex) {
			// bad format -> null
			return null;
		}

		return 0;
	}
	
	/**
	 * A2DP is used whenever its proxy exists; HEADSET is tried only when there is no A2DP proxy.
	 * Connect is called through reflection on the proxy class. The result is true only when a
	 * connect call ran without a reflection error; a device that is already connected or
	 * connecting gives false.
	 */
	private boolean attemptAudioConnect(Context c, BluetoothDevice dev) {
		Logger.verbose("", "attemptToConnectAudio ");
		Method m = null;
		boolean retval = false;
		if (a2dpProfile != null) { // A2DP connect is preferred over SCO
			if ((a2dpProfile.getConnectionState(dev) != BluetoothA2dp.STATE_CONNECTED)
					&& (a2dpProfile.getConnectionState(dev) != BluetoothA2dp.STATE_CONNECTING)) {
				try {
					
					Logger.verbose("", "trying A2DP ");
					m = a2dpProfile.getClass().getMethod("connect", new Class[] { BluetoothDevice.class });
					m.invoke(a2dpProfile, dev);
					retval = true;

				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					retval = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					retval = false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					retval = false;
				}
			} else {
				Logger.verbose("", "A2DP already connected or connecting");
			}

		} else if (headsetProfile != null) {
			if ((headsetProfile.getConnectionState(dev) != BluetoothHeadset.STATE_CONNECTED)
					&& (headsetProfile.getConnectionState(dev) != BluetoothHeadset.STATE_CONNECTING)) {
				try {
					
					// No A2DP proxy, try connect sco
					m = headsetProfile.getClass().getMethod("connect", new Class[] { BluetoothDevice.class });
					m.invoke(headsetProfile, dev);

					retval = true;
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
					retval = false;
				} catch (InvocationTargetException e) {
					e.printStackTrace();
					retval = false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					retval = false;
				}
			} else {
				Logger.verbose("", "SCO already connected or connecting");
			}
		} else {
			Logger.verbose("", "no profiles ? ");
		}
		Logger.verbose("", "End of audio link attempt ");
		return retval;
	}

	/**
	 * When an audio connect was started, the identity and settings queries are posted 1.5 seconds
	 * later; otherwise they are sent at once. Their replies fill the snapshot that maybeConnect
	 * checks.
	 */
	private void connectHeadsetAudio(BluetoothDevice btDevice) {
		boolean delay = attemptAudioConnect(appContext, btDevice);

		Runnable startRequests = new Runnable() {
			@Override
			public void run() {
				Logger.verbose("", " Start talking to headset ");
				sendMessage(MESSAGE.MSG_GET_CONFIG);
				sendMessage(MESSAGE.MSG_GET_BATTERY_STATUS);
				sendMessage(MESSAGE.MSG_GET_IDENT_PID);
				sendMessage(MESSAGE.MSG_GET_IDENT_VERSION);
				sendMessage(MESSAGE.MSG_GET_IDENT_SERIAL);
				sendMessage(MESSAGE.MSG_GET_IDENT_TYPE);
				sendMessage(MESSAGE.MSG_GET_CONFIG_HEAR_THROUGH);
				sendMessage(MESSAGE.MSG_GET_CONFIG_SIDE_TONE);
				sendMessage(MESSAGE.MSG_GET_CONFIG_VOICEPROMPTS);
				sendMessage(MESSAGE.MSG_GET_CONFIG_CALL_ID_PROMPT);
				sendMessage(MESSAGE.MSG_GET_CONFIG_SKU);
				sendMessage(MESSAGE.MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE);
			}
		};
		if (delay) {
			Logger.verbose("", " Giving audio some slack... ");
			mainHandler.postDelayed(startRequests, 1500L);
		} else {
			startRequests.run();
		}
	}

	/**
	 * Disconnects from BritetixService and clears cached data.
	 */
	public void release() {
		// Each call lowers the count, but teardown runs only on the call that takes it to zero or
		// below while started.
		instanceCount--;
		if (started && instanceCount <= 0) {
			connectedAddress = null;
			SharedPreferences preferences = PreferencesHelper.getPreferences(appContext);
			preferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
            BluetoothAdapter adapter = getBluetoothAdapter();
			if (adapter != null) {
                adapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile);
                adapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
            }
			try {
				// These three messages need serviceMessenger, so they are sent before unbinding;
				// the headset itself stays connected to the service.
				sendMessageWithArg(MESSAGE.MSG_DEREGISTER_MMIFOCUS, 255);
				sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_STOP);
				sendMessage(MESSAGE.MSG_DEREGISTER_UNSOLICITED_NO_DISCONNECT);
				// unbindService does not trigger onServiceDisconnected, so the state is set to
				// NOTCONNECTED here rather than through that callback.
				appContext.unbindService(serviceConnection);
				connectionState.setState(STATE.NOTCONNECTED);
			} catch (IllegalArgumentException e) {
				// Unbinding is not interesting.
				Logger.info("", "unbind failed", e);
			}
			// Once started is false, ReplyHandler ignores late replies and the retry loop ends;
			// the interrupt wakes it from its sleep.
			started = false;
			if (connectThread != null) {
				connectThread.interrupt();
				connectThread = null;
			}
			forgetHeadset();

            Logger.verbose("", "Disconnected from service");
		}
	}



	/**
	 * Returns true only when a download is started: with no OTA in progress, when a ready image is
	 * replaced by a newer selection, or when a started download has reported an error. Non-OTA
	 * firmware and a download already running give false.
	 */
	public boolean requestFirmwareUpdate(final FirmwareUpdateSelection selection) {
		if (selection.getInfo().supportsOta) {
			if (firmwareInfoService.getOtaState() == FirmwareInfoBritetixService.OtaState.NONE) {
				Logger.debug("FW_OTA", "requested FW download with " + selection);
				startFirmwareUpdate(selection);
				return true;
			} else if (firmwareInfoService.getOtaState() == FirmwareInfoBritetixService.OtaState.READY_TO_INSTALL
					&& isNewerFirmware(selection, firmwareInfoService.getPendingFirmwareInfo())) {
				Logger.debug("FW_OTA", "requested FW download when other FW is ready to install, " + firmwareInfoService
				                       + ", will restart with new " + selection);
				firmwareInfoService.resetOtaState();
				startFirmwareUpdate(selection);
				return true;
			} else if (firmwareInfoService.getOtaState() == FirmwareInfoBritetixService.OtaState.STARTED && firmwareInfoService.getProgress().error != OtaProgress.Error.NONE) {
				Logger.debug("FW_OTA", "requested FW download when progress is started but has failed, " + firmwareInfoService
				                       + ", will restart with new " + selection);
				firmwareInfoService.resetOtaState();
				startFirmwareUpdate(selection);
				return true;
			} else {
				Logger.debug("FW_OTA", "requested FW download when progress is already started, " + firmwareInfoService);
			}
		} else {
			Logger.debug("FW_OTA", "requested FW download for a non-OTA firmware! " + firmwareInfoService);
		}
		return false;
	}

	private boolean isNewerFirmware(FirmwareUpdateSelection selection, FirmwareInfo pendingFirmwareInfo) {
		// An invalid pending image never counts as older. For example, pending and selected at the
		// same version, with the pending image holding two languages, gives false.
		if (pendingFirmwareInfo.isValid()) {
			// This is true when the selected version is newer than the pending one, or
			// when the pending image has exactly one language and it differs from the selected
			// one.
			return (selection.getInfo().version.compareTo(new FirmwareVersion(pendingFirmwareInfo.version)) > 0 || ((pendingFirmwareInfo.languages.size() == 1) && !selection.getLanguage().equals(new FirmwareLanguage(pendingFirmwareInfo.languages.get(0).code))));
		}
		return false;
	}
	
	public void checkFirmwareInfo(HeadsetIdentity identity) {
		// Sends the query only until valid info has been fetched; the reply is handled in
		// MSG_FWU_GET_INFO_REPLY, which stores it and notifies listeners.
		if (firmwareInfoService.getValidity() != FirmwareInfoBritetixService.Validity.VALID_INFO) {
			Bundle firmwareInfoQuery = new Bundle();

			if ( BuildConfig.qaFirmwareServer ) {
				firmwareInfoQuery.putString("com.cylarex.jabraservice.fwr", "http://firmware-qa.example/intfw/" + String.format(AppLocale.getLocale(), "%04X", identity.pid));
			}
			// This fixed long is sent on every info query.
			firmwareInfoQuery.putLong("com.cylarex.jabraservice.ceh", 24L);
			sendToService(MESSAGE.MSG_FWU_GET_INFO, 0, 0, firmwareInfoQuery);
		} else {
			Logger.debug("HS Headset_class", "requested check for newest FW version online, but info is already fetched! HS = "
			                                 + identity + " FW info = " + firmwareInfoService);
		}
	}

	/**
	 * Updates headset with updated personal info.
	 */
	public void sendBodyConfigOnConnect(final HeartRateProfile profile) {
		// Profile changes made before the connection completes are skipped here;
		// completeConnection sends the profile itself.
		if (connectionState.getState() == STATE.CONNECTED) {
			sendBodyConfig(false, profile);
		}
	}

	/**
	 * Sets up the library to read ARC counts before a circuit session
	 * starts.
	 * It is expected that this method will be called again if the
	 * configuration of the session or the current index changes.
	 *
	 * @param exercises The training to be executed
	 * @param index The current index in the training.
	 */
	public void configureArcSounds(final TargetTypeCircuitTraining exercises, final int index) {

		final Bundle arcConfig = new Bundle();
		final Bundle arcSounds = new Bundle();

		final CircuitTrainingTextDecorator.CircuitCapabilityChecker checker = new CircuitTrainingTextDecorator.CircuitCapabilityChecker();
		// mode 2: ARC counting
		if ((index >= 0) && (exercises != null) && (checker.getMode() == 2)) {
			ExerciseCatalogue.ID exerciseId = exercises.getExerciseId(index);
			if (checker.isRepetitionAvailable(exerciseId)) {
				arcConfig.putIntArray("com.cylarex.jabraservice.arc_exercise_list", new int[] { ExerciseCatalogue.getArcIdForExercise(exerciseId) } );
				Logger.verbose("ARC", "Config headset for "+exerciseId);


				final ArrayList<ArcSoundSpec> soundList = new ArrayList<ArcSoundSpec>();

				// Repetitions left are the target minus those already done, capped at 255. For
				// example, a target of 12 with 2 done gives 10, and one sound spec with count 9 is
				// requested; a target of 300 with 0 done gives 255, and the count is 254.
				final int totalRepetitionsFuture = exercises.getControllingTarget(index).getTargetValue().intValue();
				final int totalRepetitionsNow = exercises.getRepCountOfExercise(index);
				final int numberRepetitions = Math.min(255, totalRepetitionsFuture - totalRepetitionsNow);
				// The exercise delay comes from the product definition; it is 0 when no definition
				// has been loaded.
				final int delay = productDefinition != null ? productDefinition.getExerciseDelay(exerciseId) : 0;

				// With only one repetition or fewer left, the list stays empty, but it is still
				// stored, so arcSounds is not empty.
				if (numberRepetitions > 1) {
					soundList.add(new ArcSoundSpec(2, delay, numberRepetitions - 1));
				}
				arcSounds.putSerializable("com.cylarex.jabraservice.arc_sounds", soundList);
				Logger.verbose("ARC", "Requesting sounds "+soundList.toString());
			}

		}


		if (arcConfig.isEmpty()) {
			Logger.verbose("ARC", "ARC off");
		}
		if (arcSounds.isEmpty()) {
			Logger.verbose("ARC", "sounds off");
		}
		if (!arcConfig.isEmpty()) {
			// With counting active, the configuration is sent after this one-second delay.
			final long totalTimeMs = 1000L;

			mainHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// Sends the sounds, selects them, commits the config, turns step rate off,
					// sends the exercise list, then starts the monitor.
					sendToService(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS, 0, 0, arcSounds);
					sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS_SELECT, 1);
					sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_CONFIG_DATA);
					sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_DATA_STEP_RATE_SELECT, 0);
					sendToService(MESSAGE.MSG_BODY_MONITOR_DATA_REPETITION_COUNT, 0, 0, arcConfig);
					sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_START);
				}

			}, totalTimeMs);
		} else {
			// Without counting, the same sequence runs at once with empty bundles and step rate
			// turned back on with 1.
			sendToService(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS, 0, 0, arcSounds);
			sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS_SELECT, 1);
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_CONFIG_DATA);
			sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_DATA_STEP_RATE_SELECT, 1);
			sendToService(MESSAGE.MSG_BODY_MONITOR_DATA_REPETITION_COUNT, 0, 0, arcConfig);
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_START);
		}


	}

	/**
	 * Explicitly set the address of the headset. If null is provided
	 * then we will go back to automatically determining the address.
	 *
	 * This is useful so that we can handle situations when multiple
	 * headsets are available.
	 *
	 * The incoming address must be bonded or we would not be able to
	 * connect.
	 */
	public void setHeadsetAddress(String address) {
		// A null address returns to automatic selection in findBondedHeadset.
		connectedAddress = address;

		// Stops the current session before switching headsets: MMI focus, body monitor and
		// unsolicited updates are released, the headset is disconnected, then the new address is
		// selected, bonded, and unsolicited updates are registered again.
		sendMessageWithArg(MESSAGE.MSG_DEREGISTER_MMIFOCUS, 255);
		sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_STOP);
		sendMessage(MESSAGE.MSG_DEREGISTER_UNSOLICITED_NO_DISCONNECT);
		sendMessage(MESSAGE.MSG_DISCONNECT_HEADSET);
		sendStringMessage(MESSAGE.MSG_SELECT_HEADSET, "com.cylarex.jabraservice.headsetaddress", address);
		sendMessage(MESSAGE.MSG_BOND_HEADSET);
		sendMessage(MESSAGE.MSG_REGISTER_UNSOLICITED);
	}

	/**
	 * For valid pending info, the progress is tied to a selection built from its first language
	 * and the current identity's serial; otherwise the selection is null.
	 */
	private FirmwareOtaUpdateProgress buildOtaProgress(OtaProgress progress, FirmwareInfo pendingFirmwareInfo) {
		final FirmwareUpdateInfo info = toFirmwareUpdateInfo(pendingFirmwareInfo);
		FirmwareOtaUpdateProgress otaProgress;
		if (info.isValid()) {
			FirmwareUpdateSelection selection = new FirmwareUpdateSelection(info, info.languages.get(0), getIdentity().serial);
			otaProgress = new FirmwareOtaUpdateProgress(progress, selection);
		} else {
			otaProgress = new FirmwareOtaUpdateProgress(progress, null);
		}
		return otaProgress;
	}

	/**
	 * Invalid info gives a placeholder with null fields, OTA false and pid 0. For valid info, the
	 * pid comes from the current headset identity, not from the firmware info.
	 */
	private FirmwareUpdateInfo toFirmwareUpdateInfo(FirmwareInfo fi) {
		if (fi.isValid()) {
			FirmwareVersion version = new FirmwareVersion(fi.version);
			List<FirmwareLanguage> languages = new ArrayList<FirmwareLanguage>(fi.languages.size());
			for (LanguageDefinition language : fi.languages) {
				languages.add(new FirmwareLanguage(language.code));
			}
			return new FirmwareUpdateInfo(version, fi.releaseDate, fi.supportUrl, fi.releaseNotesUrl, fi.supportsOTA,
			                              languages, headsetIdentity.pid);
		} else {
			return new FirmwareUpdateInfo(null, null, null, null, false, null, 0);
		}
	}

	/**
	 * Resets the body monitor values when reset is true.
	 */
	public void updateHeadsetValues(final boolean reset) {
		// The profile is null, so this sends only the reset message when reset is true and nothing
		// when it is false.
		sendBodyConfig(reset, null);
	}

	private void sendBodyConfig(final boolean reset, final HeartRateProfile profile) {
		Logger.verbose("", reset+" headsetValues(" + profile + ")");


		// STEPRATE and CYCLING_CADENCE share one message, which the merge below handles.
		final Map<ValueType, MESSAGE> mapping = new HashMap<ValueType, MESSAGE>() {{
			put(ValueType.FIT_OK, MESSAGE.MSG_BODY_MONITOR_DATA_FIT_OK_SELECT);
			put(ValueType.SIGNAL_QUALITY, MESSAGE.MSG_BODY_MONITOR_DATA_SIGN_QUALITY_SELECT);
			put(ValueType.HR, MESSAGE.MSG_BODY_MONITOR_DATA_HEART_RATE_SELECT);
			put(ValueType.MIN_HR, MESSAGE.MSG_BODY_MONITOR_DATA_HEART_RATE_MIN_SELECT);
			put(ValueType.MAX_HR, MESSAGE.MSG_BODY_MONITOR_DATA_HEART_RATE_MAX_SELECT);
			put(ValueType.DISTANCE, MESSAGE.MSG_BODY_MONITOR_DATA_TOTAL_DISTANCE_SELECT);
			put(ValueType.SPEED, MESSAGE.MSG_BODY_MONITOR_DATA_SPEED_SELECT);
			put(ValueType.STEPRATE, MESSAGE.MSG_BODY_MONITOR_DATA_STEP_RATE_SELECT);
			put(ValueType.CYCLING_CADENCE, MESSAGE.MSG_BODY_MONITOR_DATA_STEP_RATE_SELECT);
			put(ValueType.CALORIES, MESSAGE.MSG_BODY_MONITOR_DATA_CALORIE_TOTAL_SELECT);
			put(ValueType.CALORIESRATE, MESSAGE.MSG_BODY_MONITOR_DATA_CALORIE_RATE_SELECT);
			put(ValueType.VO2, MESSAGE.MSG_BODY_MONITOR_DATA_VO2_SELECT);
			put(ValueType.MAX_VO2, MESSAGE.MSG_BODY_MONITOR_DATA_VO2_MAX_SESSION_SELECT);
		}};

		// The reset goes out even when capabilities are unknown.
		if (reset) {
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_RESET);
		}
		// The full config is sent only when a profile exists and capabilities are loaded; the
		// monitor is stopped first and started again at the end.
		if (profile != null && bodyConfigTypes != null && valueTypes != null) {
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_STOP);
			if (bodyConfigTypes.contains(BodyConfigType.GENDER)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_GENDER_SELECT, 1);
				// Gender is sent as its enum ordinal.
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_GENDER_DATA, profile.getGender().ordinal());
			}
			if (bodyConfigTypes.contains(BodyConfigType.AGE)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_AGE_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_AGE_DATA, profile.getAgeMonths());
			}
			if (bodyConfigTypes.contains(BodyConfigType.HEIGHT)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEIGHT_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEIGHT_DATA, profile.getHeightCm());
			}
			if (bodyConfigTypes.contains(BodyConfigType.WEIGHT)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_WEIGHT_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_WEIGHT_DATA, profile.getWeightTenths());
			}
			if (bodyConfigTypes.contains(BodyConfigType.HEARTRATE_RESTING)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEART_RATE_RESTING_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEART_RATE_RESTING_DATA, profile.getRestingHeartRate());
			}
			if (bodyConfigTypes.contains(BodyConfigType.HEARTRATE_MAX)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEART_RATE_MAX_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_HEART_RATE_MAX_DATA, profile.getMaxHeartRate());
			}
			if (bodyConfigTypes.contains(BodyConfigType.ACTIVITY_MODE)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_ACTIVITY_MODE_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_ACTIVITY_MODE_DATA, profile.getActivityTypeId());
			}
			if (bodyConfigTypes.contains(BodyConfigType.UPDATE_RATE)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_UPDATE_RATE_SELECT, 1);
				// The update rate is always sent as 1 and not taken from the profile.
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_UPDATE_RATE_DATA, 1);
			}
			if (bodyConfigTypes.contains(BodyConfigType.WALK_CALIBRATION)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_WALK_CAL_SELECT, 1);
				// Walk calibration uses the zone 2 limit and run calibration the zone 1 limit.
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_WALK_CAL_DATA, profile.getZone2Limit());
			}
			if (bodyConfigTypes.contains(BodyConfigType.RUN_CALIBRATION)) {
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_RUN_CAL_SELECT, 1);
				sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_RUN_CAL_DATA, profile.getZone1Limit());
			}

			// Merges types that share a message: true overrides false and false never overrides
			// true. For example, with CYCLING_CADENCE supported and STEPRATE not, the step rate
			// select goes out with 1 whichever entry is visited first.
			Set<Map.Entry<ValueType, MESSAGE>> messageOptionSet = mapping.entrySet();
			// The messages go out in ArrayMap's internal order, not in the order the mapping was
			// declared.
			Map<MESSAGE, Boolean> messagesToSend = new ArrayMap<MESSAGE, Boolean>(messageOptionSet.size());
			for (Map.Entry<ValueType, MESSAGE> entry : messageOptionSet) {
				final ValueType type = entry.getKey();
				if (valueTypes.contains(type)) {
					messagesToSend.put(entry.getValue(), true);
				} else if (!messagesToSend.containsKey(entry.getValue())) {
					messagesToSend.put(entry.getValue(), false);
				}
			}
			for (Map.Entry<MESSAGE, Boolean> message : messagesToSend.entrySet()) {
				sendMessageWithArg(message.getKey(), message.getValue() ? 1 : 0);
			}
			// Clear any previous ARC sounds
			sendToService(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS, 0, 0, new Bundle());
			// Selecting ARC sounds with the empty bundle above clears any earlier sounds, then the
			// config is committed and the monitor started.
			sendMessageWithArg(MESSAGE.MSG_BODY_MONITOR_CONFIG_ARC_COUNT_SOUNDS_SELECT, 1);
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_CONFIG_DATA);
			sendMessage(MESSAGE.MSG_SET_BODY_MONITOR_START);
			// Records that the profile has now been sent to the headset.
			bodyMonitorSettings.refreshSyncTime();
		}

	}
	
	/**
	 * Add a listener.
	 */
	public void addDataListener(IHeadsetData listener) {
		// Set semantics: adding the same listener twice keeps one entry.
		dataListeners.add(listener);
	}
	
	/**
	 * Listen for button presses on this headset.
	 */
	public void addButtonPressHandler(ButtonPressListener l) {
		// Pushes on top, so this handler is asked before every handler added earlier.
		buttonPressHandlers.add(l);
	}
	

	private void setHearThroughConfig(int status, int function) {
		// Stores the headset's hear-through values in the preference wrapper.
		this.hearThroughSetting.setValues(status, function);
	}


	/**
	 * Stores the headset's band settings as the fetched equalizer values, or null when no
	 * parameters arrive or equalizer support is not YES. Each row becomes the band's range around
	 * zero, so an equalizerBands entry of 12 gives {-12, 0, 12}. equalizerBands needs at least as
	 * many entries as there are parameters.
	 */
	private void applyBandEqualizer(com.cylarex.jabraservice.Headset hs, EqualizerParameters bandEqParams) {
		if (hs == null) {
			return;
		}
		if (bandEqParams != null && hs.equalizerSupport == com.cylarex.jabraservice.Headset.Supported.YES) {
			final int pairs = bandEqParams.parameters.size();
			final SampleBuffer bandEqBuffer = new SampleBuffer(pairs);
			for (int i = 0; i < pairs; i++) {
				bandEqBuffer.getMatrix()[i] = new float[]{-hs.equalizerBands[i], 0f, hs.equalizerBands[i]};
				bandEqBuffer.getTimestamps()[i] = bandEqParams.parameters.get(i).frequency;
				bandEqBuffer.getWeights()[i] = bandEqParams.parameters.get(i).gain;
				bandEqBuffer.getValues()[i] = bandEqParams.parameters.get(i).quality;

			}
			ModelRegistry.settingsStore.getEqualizerSettings().setFetchedValues(bandEqBuffer);
		} else {
			ModelRegistry.settingsStore.getEqualizerSettings().setFetchedValues(null);
		}
		
	}
	
	/**
	 * Only null and UNKNOWN fail; NO counts as known. An empty argument list gives true.
	 */
	private boolean allSupported(final com.cylarex.jabraservice.Headset.Supported...options) {
		for (final com.cylarex.jabraservice.Headset.Supported support : options) {
			if (support == null || support == com.cylarex.jabraservice.Headset.Supported.UNKNOWN) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Only one application at a time can configure the Body Monitor,
	 * in case there is a conflict then Britetix Service replies with an
	 * error that must be noted.
	 */
	private void logBodyMonitorOwner(Message msg) {
		// Same lookup as logMmiOwner, for body monitor conflicts.
		int ownerUid = msg.getData().getInt("com.cylarex.jabraservice.owner_uid");
		Logger.verbose("HS Headset_class", "Body monitor is owned by "+ Arrays.toString(appContext.getPackageManager().getPackagesForUid(ownerUid)));
	}


	private class StateTracker {
		/**
		 * Starts as UNBOUND, before any service binding.
		 */
		private STATE state = STATE.UNBOUND;

		/**
		 * Sets the state and, when it changed, notifies the data
		 * listeners on the main thread.
		 */
		void setState(final STATE st) {
			// Listeners hear only real changes. The new state is captured for the posted call, but
			// the identity is read when the Runnable runs, so it may be newer than at the moment
			// of the change.
			boolean changed = false;
			synchronized (state) {
				if (st != state) {
					state = st;
					changed = true;
				}
			}
			if (changed) {
				final STATE current = state;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dataListener.onStateChanged2(current, headsetIdentity);
					}
				});
			}
		}

		public String toString() {
			StringBuffer buf = new StringBuffer("State{");
			buf.append("state=").append(state);
			buf.append('}');
			return buf.toString();
		}

		/**
		 * All state reads go through here, including those from the retry thread.
		 */
		STATE getState() {
			synchronized (state) {
				return state;
			}
		}
	}

	/**
	 * Handles updates from the Britetix service.
	 * The service updates based on notifications as well as explicit asks.
	 */
	private class ReplyHandler extends Handler {
		/**
		 * Bound to the main looper, so reply handling and the fields it changes are all on the
		 * main thread.
		 */
		public ReplyHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Replies that arrive after release() are dropped.
			if (!started) {
				// Spurious messages
				return;
			}

			final Bundle data = msg.getData();
			final int reply = msg.arg1;
			final int status = msg.arg2;
			// null for codes outside MESSAGE; connection tracking and maybeConnect below still run
			// for such replies.
			final MESSAGE type = MESSAGE.fromValue(msg.what);

			com.cylarex.jabraservice.Headset hs = null;
			// A snapshot that fails to deserialize is sent to the error dialog manager, and the
			// previous snapshot is kept.
			try {
				if (data.containsKey("com.cylarex.jabraservice.headset")) {
					hs = (com.cylarex.jabraservice.Headset) data.getSerializable("com.cylarex.jabraservice.headset");
				}
			} catch (Exception e) {
				reportError(e);
			}
			if (hs != null) {
				headsetState = hs;
			}

			if (headsetState == null) {
				Logger.verbose("HS Headset_class", "Headset as null received from service msg:" + msg.what + " reply:" + reply + " status:" + status);
				return;
			} 
			
			// Now update the connection.
			// this complicated code ensures we can notify listeners 
			// for all changes in the connection.
			switch (connectionState.getState()) {
			case CONNECTED:
			case CONNECTING:
				// The service reporting no headset ends the connection: the data is forgotten and
				// listeners are told NOTCONNECTED.
				if (headsetState.connected == com.cylarex.jabraservice.Headset.ConnectStatus.NOTCONNECTED) {
					forgetHeadset();
					connectionState.setState(STATE.NOTCONNECTED);
				}
				break;
			// Headset isn't connected, might be in intermediate steps connected 
			case NOTCONNECTED:
			case BOUND:
				// Firmware data is reset on every reply received while no headset is connected.
				firmwareInfoService.reset();
				if (headsetState.connected == com.cylarex.jabraservice.Headset.ConnectStatus.CONNECTED) {
					// A connection reported by the service clears any manual selection and moves
					// to CONNECTING; the queries sent after the audio link fill in the identity.
					connectedAddress = null;
					connectionState.setState(STATE.CONNECTING);
					BluetoothDevice btDevice = findBondedDevice(headsetState.bluetoothAddress);
					if (btDevice != null) {
						connectHeadsetAudio(btDevice);
						
						Logger.verbose("HS Headset_class", "finishing connection steps...");
						// The request for config data and the rest of init steps happens in this function
						// after a delay to allow for audio connection to get established.
						//
						// after the response is handled we are really Connected.
					} else {
						// no BT device could be found
						Logger.warn("HS Headset_class", "Could not find any suitable device; disconnecting.");
						// Without a matching bonded device the headset cannot be used, so the
						// service is asked to disconnect it.
						Headset.this.sendMessage(MESSAGE.MSG_DISCONNECT_HEADSET);
					}
				}
				break;
			default:
				// Every other state, such as UNBOUND or a service problem, clears the selection
				// and firmware data.
				connectedAddress = null;
				firmwareInfoService.reset();
				break;
			}

			if (type != null) {
				switch (type) {
				case MSG_GET_IDENT_PID_REPLY:
					Logger.debug("HS Headset_class", "PID: " + headsetState.pid);
				break;
				case MSG_GET_IDENT_VERSION_REPLY:
					Logger.debug("HS Headset_class", "Version: " + headsetState.version);
					break;
					
				case MSG_GET_IDENT_SERIAL_REPLY:
					Logger.debug("HS Headset_class", "Serial: " + headsetState.serial);
					break;
					
				case MSG_GET_IDENT_TYPE_REPLY:
					Logger.debug("HS Headset_class", "variantType: " + headsetState.variantType);
					break;

				case MSG_GET_CONFIG_SKU_REPLY:
					Logger.debug("HS Headset_class", "SKU: " + headsetState.sku);
					break;

				case MSG_NOTIFICATION_SETTING_CHANGED:
					Messenger owner = msg.getData().getParcelable("com.cylarex.jabraservice.setting_owner");

					// Changes made by this app come back with its own messenger as owner and are
					// skipped, so the app does not re-read its own writes.
					if (!replyMessenger.equals(owner)) {
						requestConfigForReply(msg);
				}
					break;

				case MSG_REGISTER_MMIFOCUS_REPLY:
					// Status -4 is the owner-conflict reply; the owner's packages are logged.
					if (status == -4) {
						logMmiOwner(msg);
				}
				break;
				
				case MSG_SET_CONFIG_HEAR_THROUGH_REPLY:
					Logger.debug("HS config", type.name() + ":" + status);
					break;
					
				case MSG_SET_CONFIG_SIDE_TONE_REPLY:
					Logger.debug("HS config", type.name() + ":" + status);
					break;
					
				case MSG_SET_CONFIG_VOICEPROMPTS_REPLY:
					Logger.debug("HS config", type.name() + ":" + status);
					break;
					
				case MSG_SET_CONFIG_CALL_ID_PROMPT_REPLY:
					Logger.debug("HS config", type.name() + ":" + status);
					break;

				case MSG_GET_BATTERY_STATUS_REPLY:
				case MSG_GET_BODY_MONITOR_READ_CMD_REPLY:
				case MSG_UNSOLICITED_STATUS:
					// The values reach preferences and listeners only while CONNECTED; during
					// CONNECTING these updates just refresh the snapshot.
					if (connectionState.getState() == STATE.CONNECTED) {
						if (headsetState.hearThroughSupport == com.cylarex.jabraservice.Headset.Supported.YES) {
							setHearThroughConfig(headsetState.hearThroughStatus, headsetState.hearThroughFunction);
						}
						if (headsetState.sideToneSupport == com.cylarex.jabraservice.Headset.Supported.YES) {
							setSideToneConfig(headsetState.sideToneStatus, headsetState.sideToneLevel);
						}
						dataListener.onHeadsetUpdated(headsetState);
					}
					
					break;

					case MSG_SET_BODY_MONITOR_START_REPLY:
						if (status == -4) {
							logBodyMonitorOwner(msg);
						} else {
							// A successful start requests a body monitor read, whose reply
							// forwards the snapshot through the case above.
							Headset.this.sendMessage(MESSAGE.MSG_GET_BODY_MONITOR_READ_CMD);
						}
						break;
					case MSG_SET_BODY_MONITOR_CONFIG_DATA_REPLY:
					case MSG_SET_BODY_MONITOR_RESET_REPLY:
					case MSG_SET_BODY_MONITOR_STOP_REPLY:
						if (status == -4) {
							logBodyMonitorOwner(msg);
						}
						break;

					case MSG_BUTTON_EVENT:
						// arg1 holds the button code registered in registerMmiFocus; other codes
						// are ignored.
						switch (msg.arg1) {
						case 12: //MMI_EVENT_APP_TAP:
							Logger.verbose("", "MMI_EVENT_APP_TAP");
							dispatchButtonPress(ButtonPress.TAP);
							break;
						case 13: //MMI_EVENT_APP_PRESS:
							Logger.verbose("", "MMI_EVENT_APP_PRESS");
							dispatchButtonPress(ButtonPress.PRESS);
							break;
						case 14: //MMI_EVENT_APP_DOUBLE:
							Logger.verbose("", "MMI_EVENT_APP_DOUBLE");
							dispatchButtonPress(ButtonPress.DOUBLE_TAP);
							break;
						}
						break;
					case MSG_GET_IDENT_AVAILABLE_LANGUAGES_REPLY:
					case MSG_GET_CONFIG_REPLY:
					case MSG_GET_CONFIG_MUTE_REMINDER_REPLY:
					// Replies that need no action beyond the snapshot update and identity refresh.
					case MSG_SET_MMI_APP_LAUNCH_NAME_REPLY:
						break;

					case MSG_GET_CONFIG_HEAR_THROUGH_REPLY:
						Logger.debug("HS config", type.name() + ":" + status + " reply:" + headsetState.hearThroughStatus + "/" + headsetState.hearThroughFunction);
						// The preference is updated only on status 0 and when the headset supports
						// hear-through.
						if (status == 0 && headsetState.hearThroughSupport == com.cylarex.jabraservice.Headset.Supported.YES) {
							setHearThroughConfig(headsetState.hearThroughStatus, headsetState.hearThroughFunction);
						}
						break;

					case MSG_GET_CONFIG_SIDE_TONE_REPLY:
						Logger.debug("HS config", type.name() + ":" + status + " reply:" + headsetState.sideToneStatus + "/" + headsetState.sideToneLevel);
						if (status == 0 && headsetState.sideToneSupport == com.cylarex.jabraservice.Headset.Supported.YES) {
							setSideToneConfig(headsetState.sideToneStatus, headsetState.sideToneLevel);
						}
						break;

					case MSG_GET_CONFIG_VOICEPROMPTS_REPLY:
						Logger.debug("HS config", type.name() + ":" + status + " reply:" + (headsetState.voiceprompts == 1 ? "ON" : "OFF"));
						// Only status 0 updates the preference; failed reads keep the stored
						// value.
						if (status == 0) {
							voicePromptsSetting.setValue(headsetState.voiceprompts);
						}
						break;
						
					case MSG_GET_CONFIG_CALL_ID_PROMPT_REPLY:
						Logger.debug("HS config", type.name() + ":" + status + " reply:" + (headsetState.callIdPrompt == 0 ? "ON" : "OFF"));
						if (status == 0) {
							callIdPromptSetting.setValue(headsetState.callIdPrompt);
						}
						break;
						
					case MSG_GET_CONFIG_BAND_EQUALIZER_PARAM_REPLY:
						// Status 0 stores the headset's bands; status -2 clears them with null;
						// any other status leaves them unchanged.
						if (status == 0) {
							try {
								EqualizerParameters eqParams = (EqualizerParameters) data.getSerializable("com.cylarex.jabraservice.band_eq_params");
								applyBandEqualizer(headsetState, eqParams);
							} catch (Exception e) {
								reportError(e);
							}
						} else if (status == -2) {
							applyBandEqualizer(headsetState, null);
						}
						break;
						
					case MSG_GET_CONFIG_BAND_EQUALIZER_ENABLE_REPLY:
						if (status == 0) {
							// On success arg1 holds the enable flag; any failure stores 0.
							bandEqualizerSettings.setValue(msg.arg1);
						} else {
							bandEqualizerSettings.setValue(0);
						}
						break;
						
					case MSG_FWU_GET_INFO_REPLY: {
						if(status == 0) {
							FirmwareInfo info = null;
							try {
								info = (FirmwareInfo) data.getSerializable("com.cylarex.jabraservice.dfu_firmware_info");
							} catch (Exception e) {
								reportError(e);
							}
							StringBuffer output = new StringBuffer("MSG_FWU_GET_INFO_REPLY ");
							FirmwareInfoBritetixService.appendFirmwareInfo(output, info);
							Logger.verbose("HS Headset_class", output.append('}').toString());		
							// Info that fails to deserialize is logged but not stored, and no
							// listener is called.
							if(info != null) {
								firmwareInfoService.setFirmwareInfo(info);
								dataListener.onFirmwareUpdateInfo(toFirmwareUpdateInfo(info));
							}
						}
						break;
					}
					case MSG_FWU_START_OTA_UPDATE_REPLY: {

						OtaProgress progress = null;
						FirmwareInfo info = null;
						try {
							progress = (OtaProgress) data.getSerializable("com.cylarex.jabraservice.dfu_ota_progress");
							info = (FirmwareInfo) data.getSerializable("com.cylarex.jabraservice.dfu_firmware_info");
						} catch (Exception e) {
							reportError(e);
						}
						StringBuffer output = new StringBuffer("OTA in progress: ");
						FirmwareInfoBritetixService.appendOtaDetails(output, progress, info);
						Logger.verbose("FW_OTA", output.append(", status[").append(msg.arg2).append("]").toString());
						// Status -7 only marks the OTA as started; -5 also stores progress; -4, -6
						// and -3 store progress alone; 0 marks the image ready to install and
						// notifies listeners. Other statuses change nothing.
						if (status == -7) {
							firmwareInfoService.setOtaState(FirmwareInfoBritetixService.OtaState.STARTED);
						} else if (status == -5) {
							firmwareInfoService.setOtaState(FirmwareInfoBritetixService.OtaState.STARTED);
							firmwareInfoService.updateProgressAndInfo(progress, info);
						} else if (status == -4) {
							firmwareInfoService.updateProgressAndInfo(progress, info);
						} else if (status == -6) {
							firmwareInfoService.updateProgressAndInfo(progress, info);
						} else if (status == -3) {
							firmwareInfoService.updateProgressAndInfo(progress, info);
						} else if (status == 0) {
							firmwareInfoService.setOtaState(FirmwareInfoBritetixService.OtaState.READY_TO_INSTALL);
						firmwareInfoService.updateProgressAndInfo(progress, info);
						dataListener.onFirmwareUpdateInfo(toFirmwareUpdateInfo(firmwareInfoService.getFirmwareInfo()));
						}

						break;
					}
					// These codes are not expected as replies and fall through to the default log.
					case MSG_FWU_START_OTA_UPDATE:
					case MSG_OTA_UPDATE_EXECUTE_FWU:

					default:
						Logger.verbose("", "Unknown reply: " + msg.what + "/" + msg.arg1);
						break;
				}

				// The identity is refreshed before maybeConnect, so an identity adopted from this
				// reply can complete the connection in the same pass.
				updateIdentity(headsetState);

			}
			// Runs for every reply received while started, including ones with unknown codes.
			maybeConnect();
		}

		private void reportError(Exception e) {
			// Passes deserialization errors to the shared error dialog manager.
			ServiceErrorDialogManager.getInstance().addException(e);
		}
	}
}
