/*
 * Stand-in for the headset companion service app (com.cylarex.jabraservice), a separate app that links the
 * phone to the real headset; neither is here. It answers the app's Messenger requests as a headset would:
 * each request gets the reply code (request + 1), status 0 and a filled Headset snapshot; after
 * REGISTER_UNSOLICITED it pushes body-monitor values that change over time every second; button presses
 * come on demand (pressButton); settings, equalizer, firmware info and OTA progress are answered from
 * its own state. The identity is that of the first product definition in assets/product_defs.
 */
package com.cylarex.jabraservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.SparseIntArray;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BritetixService extends Service {

    private static final String KEY = "com.cylarex.jabraservice.";
    private static final int TICK = -1;
    /** The newest firmware on offer: one above the version the headset starts with. */
    private String latestFirmware;

    private final Headset headset = new Headset();
    private final SparseIntArray lastArgs = new SparseIntArray();
    private final Handler handler = new Handler(Looper.getMainLooper(), this::handle);
    private final Messenger messenger = new Messenger(handler);
    private Messenger client;
    private EqualizerParameters equalizer = new EqualizerParameters();
    private boolean unsolicited;
    private long startMillis;
    private int otaProgress = -1;
    private int otaLanguage;
    /** The heart rate the live values swing around: 120 on the move, lower for a user at rest. */
    public int heartRateBase = 120;
    private boolean arcCounting;
    private int equalizerEnabled;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            String[] defs = getAssets().list("product_defs");
            String[] pidVersion = defs[0].split("_");
            headset.pid = Integer.parseInt(pidVersion[0]);
            headset.version = pidVersion[1];
            latestFirmware = nextVersion(headset.version);
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("no product definition in assets/product_defs", e);
        }
        headset.serial = "50C2ED1A7F30";
        headset.pidSupport = headset.versionSupport = headset.skuSupport = headset.variantTypeSupport = Headset.Supported.YES;
        headset.sku = "SKU-1";
        headset.variantType = "STANDARD";
        headset.availableLanguagesSupport = Headset.Supported.YES;
        headset.availableLanguages = 1033; // English (United States), as a Windows LCID
        headset.batteryStatusSupport = Headset.Supported.YES;
        headset.batteryPercent = 80;
        headset.hearThroughSupport = headset.voicepromptsSupport = headset.callIdPromptSupport = Headset.Supported.YES;
        headset.sideToneSupport = headset.equalizerSupport = headset.bodyMonitorSupport = Headset.Supported.YES;
        headset.secondaryEarbudConnectionSupport = Headset.Supported.YES;
        headset.secondaryEarbudConnection = Headset.ConnectStatus.CONNECTED;
        headset.otaUpdateSupport = Headset.Supported.YES;
        // Five bands, each adjustable by up to 12 dB either way, all flat.
        headset.equalizerBands = new float[]{12, 12, 12, 12, 12};
        long[] hz = {100, 400, 1000, 2500, 6300};
        for (int i = 0; i < hz.length; i++) {
            EqualizerParameters.Parameter band = new EqualizerParameters.Parameter((byte) (i + 1));
            band.frequency = hz[i];
            band.quality = 0.7f;
            band.gain = 0;
            equalizer.parameters.add(band);
        }
        headset.bodyMonitorDataFitOk = 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /** A press of the headset's button: 12 tap, 13 press, 14 double tap. */
    public void pressButton(int code) {
        send(603, code, 0, null);
    }

    /** The argument of the last request with this code, or -1 when none came. */
    public int lastArg(int code) {
        return lastArgs.get(code, -1);
    }

    /** The band settings the headset holds now. */
    public EqualizerParameters getEqualizer() {
        return equalizer;
    }

    public Headset getHeadset() {
        return headset;
    }

    private boolean handle(Message msg) {
        if (msg.what == TICK) {
            tick();
            return true;
        }
        if (msg.replyTo != null) {
            client = msg.replyTo;
        }
        lastArgs.put(msg.what, msg.arg1);
        int arg = msg.arg1;
        Bundle in = msg.peekData();
        Bundle out = null;
        switch (msg.what) {
            case 500:
                headset.bluetoothAddress = in.getString(KEY + "headsetaddress", headset.bluetoothAddress);
                break;
            case 502:
                headset.connected = Headset.ConnectStatus.CONNECTED;
                break;
            case 514:
                headset.connected = Headset.ConnectStatus.NOTCONNECTED;
                unsolicited = false;
                break;
            case 300:
                unsolicited = true;
                startMillis = SystemClock.elapsedRealtime();
                if (!handler.hasMessages(TICK)) { // one tick chain however often the app registers
                    handler.sendEmptyMessageDelayed(TICK, 1000);
                }
                break;
            case 302:
            case 312:
                unsolicited = false;
                break;
            case 212:
                headset.voiceprompts = msg.arg1;
                break;
            case 222:
                headset.bodyMonitorActive = 1;
                break;
            case 224:
                headset.bodyMonitorActive = 0;
                break;
            case 234:
                startMillis = SystemClock.elapsedRealtime();
                break;
            case 254:
                headset.hearThroughStatus = msg.arg1;
                headset.hearThroughFunction = msg.arg2;
                break;
            case 256:
                headset.callIdPrompt = msg.arg1;
                break;
            case 258:
                headset.sideToneStatus = msg.arg1;
                headset.sideToneLevel = msg.arg2;
                break;
            case 260:
                equalizer = (EqualizerParameters) in.getSerializable(KEY + "band_eq_params");
                break;
            case 262:
                equalizerEnabled = msg.arg1;
                break;
            case 162:
                arg = equalizerEnabled;
                break;
            case 1010:
                // ARC: counts one repetition a second of the exercise it is given, from 0; none stops.
                int[] arc = in == null ? null : in.getIntArray(KEY + "arc_exercise_list");
                arcCounting = arc != null && arc.length > 0;
                headset.bodyMonitorDataRepetitionCount = 0;
                break;
            case 160:
                out = new Bundle();
                out.putSerializable(KEY + "band_eq_params", equalizer);
                break;
            case 716:
                out = firmwareBundle(1033, 1031);
                break;
            case 712: // install the downloaded image
                headset.version = latestFirmware;
                break;
            case 718:
                otaProgress = 0;
                otaLanguage = msg.arg1; // the image lists only the language downloaded
                out = firmwareBundle(otaLanguage);
                out.putSerializable(KEY + "dfu_ota_progress", progress());
                if (!handler.hasMessages(TICK)) {
                    handler.sendEmptyMessageDelayed(TICK, 1000);
                }
                send(719, msg.arg1, -7, out); // -7: the download has started
                return true;
            default:
                break;
        }
        send(msg.what + 1, arg, 0, out);
        return true;
    }

    private Bundle firmwareBundle(int... lcids) {
        FirmwareInfo info = new FirmwareInfo();
        info.productName = "Britetix headset " + headset.pid;
        info.supportsOTA = true;
        info.version = latestFirmware;
        info.releaseDate = "2021-03-01";
        for (int lcid : lcids) {
            LanguageDefinition language = new LanguageDefinition();
            language.code = lcid;
            language.name = lcid == 1033 ? "English" : "German";
            info.languages.add(language);
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY + "dfu_firmware_info", info);
        return bundle;
    }

    private static String nextVersion(String version) {
        int dot = version.lastIndexOf('.');
        return version.substring(0, dot + 1) + (Integer.parseInt(version.substring(dot + 1)) + 1);
    }

    private OtaProgress progress() {
        OtaProgress progress = new OtaProgress();
        progress.error = OtaProgress.Error.NONE;
        progress.status = otaProgress >= 100 ? OtaProgress.Status.COMPLETED : OtaProgress.Status.UPLOADING;
        progress.itemNumber = 0; // zero-based, as the app reads it
        progress.itemCount = 1;
        progress.progressPct = Math.min(otaProgress, 100);
        return progress;
    }

    private void tick() {
        if (otaProgress >= 0) {
            otaProgress += 25;
            Bundle out = firmwareBundle(otaLanguage);
            out.putSerializable(KEY + "dfu_ota_progress", progress());
            send(719, 0, otaProgress >= 100 ? 0 : -5, out);
            if (otaProgress >= 100) {
                otaProgress = -1;
            }
        }
        if (unsolicited && headset.connected == Headset.ConnectStatus.CONNECTED) {
            double seconds = (SystemClock.elapsedRealtime() - startMillis) / 1000.0;
            headset.bodyMonitorDataSignQuality = 3;
            headset.bodyMonitorDataHeartRate = (int) Math.round(heartRateBase + 30 * Math.sin(seconds / 60.0));
            headset.bodyMonitorDataStepRate = (int) Math.round(160 + 10 * Math.sin(seconds / 45.0));
            headset.bodyMonitorDataTotalDistance = (int) Math.round(seconds * 2.8);
            headset.bodyMonitorDataSpeed = 6263;
            headset.bodyMonitorDataCaloriesRate = 12;
            headset.bodyMonitorDataCaloriesTotal = (int) (seconds * 12 / 60);
            headset.bodyMonitorDataVo2 = (int) Math.round(300 + 80 * Math.sin(seconds / 60.0));
            headset.bodyMonitorDataTotalSteps = (int) (seconds * 160 / 60);
            if (arcCounting) {
                headset.bodyMonitorDataRepetitionCount++;
            }
            send(601, 0, 0, null);
        }
        if (otaProgress >= 0 || unsolicited) {
            handler.sendEmptyMessageDelayed(TICK, 1000);
        }
    }

    /** A copy, as the app would get one across processes. */
    private Headset snapshot() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            new ObjectOutputStream(bytes).writeObject(headset);
            return (Headset) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void send(int what, int arg1, int status, Bundle data) {
        if (client == null) {
            return;
        }
        Message reply = Message.obtain(null, what, arg1, status);
        Bundle bundle = data != null ? data : new Bundle();
        bundle.putSerializable(KEY + "headset", snapshot());
        reply.setData(bundle);
        try {
            client.send(reply);
        } catch (RemoteException e) {
            client = null;
        }
    }
}
