/*
 * Holds a snapshot of one headset's state as public mutable fields with no methods, so other code
 * reads and writes it directly and may pass it on through Java serialization. Most features come
 * as a Supported flag plus one or more value fields, and each flag starts at UNKNOWN. Body monitor
 * settings and readings are mostly value fields paired with a matching Select field. Connection,
 * call, battery, firmware update and identity data sit beside them, each starting at a fixed
 * default until assigned.
 */
package com.cylarex.jabraservice;

import java.io.Serializable;
import java.util.ArrayList;

public class Headset implements Serializable {
    private static final long serialVersionUID = 2774483931971442811L;

    /**
     * Three-state flag where UNKNOWN is the starting value of every Supported field here, separate
     * from an explicit NO. Enum constants serialize by name, so renaming or removing one breaks
     * reading earlier serialized data.
     */
    public enum Supported {
        UNKNOWN,
        NO,
        YES
    }

    /**
     * Every ConnectStatus field below starts at NOTCONNECTED.
     */
    public enum ConnectStatus {
        NOTCONNECTED,
        CONNECTING,
        CONNECTED
    }

    /**
     * The battery and charge fields have no initializer, so they start at 0 and false.
     */
    public int batteryPercent;
    public boolean charging;
    public boolean batteryCritical;
    /**
     * These placeholder identity values stay until real ones are assigned, so a reader can spot an
     * unfilled address or name by comparing with these exact strings.
     */
    public String bluetoothAddress = "00:00:00:00:00:00";
    public String bluetoothName = "Britetix device";
    public String name = "Britetix device";
    public String serial = "000000000000";

    public ConnectStatus connected = ConnectStatus.NOTCONNECTED;
    public ConnectStatus secondaryEarbudConnection = ConnectStatus.NOTCONNECTED;
    public Supported secondaryEarbudConnectionSupport = Supported.UNKNOWN;
    public ConnectStatus connectedRemote = ConnectStatus.NOTCONNECTED;

    /**
     * Both start at -1 rather than 0, which sets them apart from the zero-initialized int fields
     * around them.
     */
    public int deviceTypeRemote = -1;
    public int targetPhone = -1;

    /**
     * The call fields for the local and remote sides come in parallel pairs, and the caller id
     * strings start empty, not null.
     */
    public int callStatus;
    public String callCallerId = "";
    public int callStatusRemote;
    public String callCallerIdRemote = "";

    public int bonded;
    public int intelliTone;
    public Supported callStatusSupport = Supported.UNKNOWN;

    public Supported autoRejectBgWaitingSupport = Supported.UNKNOWN;
    public int autoRejectBgWaiting = 0;

    public Supported muteReminderSupport = Supported.UNKNOWN;
    public int muteReminder;

    public Supported soundModeSupport = Supported.UNKNOWN;
    public int soundMode;
    public int soundModeMin;
    public int soundModeMax;
    public int soundModeCenter;
    public int soundModeEqBand1;
    public int soundModeEqBand2;
    public int soundModeEqBand3;
    public int soundModeEqBand4;
    public int soundModeEqBand5;
    public int soundModeEqBand6;
    public int soundModeEqBand7;
    public int soundModeNumberParam;
    public int buttonPriority;
    public Supported activeNoiseCancellationSupport = Supported.UNKNOWN;
    public int buttonHearThrough;
    public int activeNoiseCancellationMin;
    public int activeNoiseCancellationMax;
    public int activeNoiseCancellationCenter;
    public int activeNoiseCancellationGain;

    public Supported ancLedSupport = Supported.UNKNOWN;
    public int ancLed = 0;

    public Supported ancMonitorLedSupport = Supported.UNKNOWN;
    public int ancMonitorLed = 0;

    public Supported voicepromptsSupport = Supported.UNKNOWN;
    public int voiceprompts = 0;

    public Supported voiceVariantSupport = Supported.UNKNOWN;
    public int voiceVariant = 0;

    public Supported motionsensorSupport = Supported.UNKNOWN;
    public int motionsensorAnswercall = 0;
    public int motionsensorEcoMode = 0;
    public int motionsensorEnvironmentalMode = 0;

    public Supported batteryStatusSupport = Supported.UNKNOWN;
    public Supported versionSupport = Supported.UNKNOWN;
    public String version = "";
    public Supported availableLanguagesSupport = Supported.UNKNOWN;
    public int availableLanguages = 0;
    /**
     * Unlike the other strings here, this one starts null, so readers must check for null before
     * using it.
     */
    public String availableLanguagesStr = null;

    public Supported pidSupport = Supported.UNKNOWN;
    public int pid = 0;

    public Supported variantTypeSupport = Supported.UNKNOWN;
    public String variantType = "";

    public Supported fwuProtocolSupport = Supported.UNKNOWN;
    public int fwuProtocol = 0;

    public Supported intellitoneSupport = Supported.UNKNOWN;

    public Supported busylightSupport = Supported.UNKNOWN;
    public int busylight = 0;

    public Supported cookieSupport = Supported.UNKNOWN;
    public String cookie = "";

    public Supported bodyMonitorSupport = Supported.UNKNOWN;
    public int bodyMonitorActive = 0;

    /**
     * Each body monitor setting is a Data value paired with a Select field. The Data fields start
     * at the fixed non-zero defaults shown, while every Select field starts at 0.
     */
    public int bodyMonitorConfigAgeData = 360;
    public int bodyMonitorConfigAgeSelect = 0;
    public int bodyMonitorConfigGenderData = 1;
    public int bodyMonitorConfigGenderSelect = 0;
    public int bodyMonitorConfigWeightData = 816;
    public int bodyMonitorConfigWeightSelect = 0;
    public int bodyMonitorConfigHeightData = 180;
    public int bodyMonitorConfigHeightSelect = 0;
    public int bodyMonitorConfigHeartRateRestingData = 72;
    public int bodyMonitorConfigHeartRateRestingSelect = 0;
    public int bodyMonitorConfigHeartRateMaxData = 220;
    public int bodyMonitorConfigHeartRateMaxSelect = 0;
    public int bodyMonitorConfigActivityModeData = 1;
    public int bodyMonitorConfigActivityModeSelect = 0;
    public int bodyMonitorConfigWalkCalData = 8192;
    public int bodyMonitorConfigWalkCalSelect = 0;
    public int bodyMonitorConfigRunCalData = 8192;
    public int bodyMonitorConfigRunCalSelect = 0;
    public int bodyMonitorConfigUpdateRateData = 3;
    public int bodyMonitorConfigUpdateRateSelect = 0;
    public int bodyMonitorConfigClearValuesData = 1;
    public int bodyMonitorConfigClearValuesSelect = 0;

    /**
     * The arc count sounds start null, not empty, so callers need a null check before iterating.
     * ArcSoundSpec entries are serializable, so the list survives serialization along with the
     * headset.
     */
    public ArrayList<ArcSoundSpec> bodyMonitorConfigArcCountSounds = null;
    public int bodyMonitorConfigArcCountSoundsSelect = 0;

    /**
     * Pairs a time value t with an RRI value, both stored as long.
     */
    public static class RRIMarker implements Serializable{ // TODO move out of here
        public long t;
        public long RRI;
    }

    /**
     * Starts null until an array of markers is assigned.
     */
    public RRIMarker[] mBodyMonitorRRImarker = null;
    public int bodyMonitorDataRRISelect = 0;
    public int bodyMonitorDataHeartRate = 0;
    public int bodyMonitorDataHeartRateSelect = 0;
    public int bodyMonitorDataStepRate = 0;
    public int bodyMonitorDataStepRateSelect = 0;
    public int bodyMonitorDataSignQuality = 0;
    public int bodyMonitorDataSignQualitySelect = 0;
    public int bodyMonitorDataFitOk = 0;
    public int bodyMonitorDataFitOkSelect = 0;
    public int bodyMonitorDataTotalDistance = 0;
    public int bodyMonitorDataTotalDistanceSelect = 0;
    public int bodyMonitorDataVo2 = 0;
    public int bodyMonitorDataVo2Select = 0;
    public int bodyMonitorDataCaloriesRate = 0;
    public int bodyMonitorDataCaloriesRateSelect = 0;
    public int bodyMonitorDataCaloriesTotal = 0;
    public int bodyMonitorDataCaloriesTotalSelect = 0;
    public int bodyMonitorDataSpeed = 0;
    public int bodyMonitorDataSpeedSelect = 0;
    public int bodyMonitorDataTotalSteps = 0;
    public int bodyMonitorDataTotalStepsSelect = 0;
    public int bodyMonitorDataRepetitionCountActivityType = 0;
    public int bodyMonitorDataRepetitionCount = 0;
    /**
     * The repetition count itself is an int, but its Select companion is an int array that starts
     * null, unlike every other Select field.
     */
    public int[] bodyMonitorDataRepetitionCountSelect = null;
    public int bodyMonitorDataHeartRateMin = 0;
    public int bodyMonitorDataHeartRateMinSelect = 0;
    public int bodyMonitorDataHeartRateMax = 0;
    public int bodyMonitorDataHeartRateMaxSelect = 0;
    public int bodyMonitorDataVo2Max = 0;
    public int bodyMonitorDataVo2MaxSessionSelect = 0;
    public int bodyMonitorDataReserved1 = 0;
    public boolean bodyMonitorDataFitTracking = false;
    public int bodyMonitorDataFitTrackingSelect = 0;
    public int bodyMonitorDataFitEval = 0;
    public int bodyMonitorDataFitEvalSelect = 0;

    public Supported remoteAvrcpSupport = Supported.UNKNOWN;
    /**
     * The target starts at 2 rather than 0.
     */
    public int remoteAvrcpTarget = 2;
    public int remoteAvrcpFunction = 0;

    public Supported otaUpdateSupport = Supported.UNKNOWN;
    public int otaUpdateAllowed = 0;
    public String otaUpdateSoftwareVersion = "";
    public int otaUpdateEraseDone = 0;
    public int otaUpdateWriteProgress = 0;
    /**
     * The verify status starts at 0xff (255) rather than 0, so it differs from the zero start of
     * the other update progress fields.
     */
    public int otaUpdateVerifyStatus = 0xff;
    public String otaUpdateActiveFile = "";
    /**
     * Readiness uses the three-state Supported type instead of an int, so it starts UNKNOWN.
     */
    public Supported otaSetReadyToUpdate = Supported.UNKNOWN;

    public Supported rfTestModeSupport = Supported.UNKNOWN;
    public int rfTestMode = 0;

    public Supported muteSupport = Supported.UNKNOWN;
    public int mute = 0;

    public Supported vibraSupport = Supported.UNKNOWN;
    public int vibra = 0;

    public Supported voiceDialSupport = Supported.UNKNOWN;
    public int voiceDial = 0;

    public Supported inEarDetectSupport = Supported.UNKNOWN;
    public int inEarDetect = 0;

    public Supported buttonSwapFunctionSupport = Supported.UNKNOWN;
    public int buttonSwapFunction = 0;

    public Supported ndavcSupport = Supported.UNKNOWN;
    public int ndavc = 0;

    /**
     * Hear through, and side tone below it, each carry two int values, a status and a second one,
     * under a single support flag.
     */
    public Supported hearThroughSupport = Supported.UNKNOWN;
    public int hearThroughStatus = 0;
    public int hearThroughFunction = 0;

    public Supported callIdPromptSupport = Supported.UNKNOWN;
    public int callIdPrompt = 0;

    public Supported sideToneSupport = Supported.UNKNOWN;
    public int sideToneStatus = 0;
    public int sideToneLevel = 0;

    public Supported earbudsJoinedSupport = Supported.UNKNOWN;
    public boolean earbudsJoined = false;

    public Supported equalizerSupport = Supported.UNKNOWN;
    /**
     * Starts as a zero-length array, not null, so length checks and loops work before any bands
     * are filled in.
     */
    public float equalizerBands[] = new float[0];

    public Supported skuSupport = Supported.UNKNOWN;
    public String sku = "";
}
