/*
 * install must run first in each test: it grants permissions, installs the service package, maps
 * the app's two bind intents to service binders, pairs and connects one headset, and enables GPS.
 * After that, run advances the app's clock and main looper while giving background threads real
 * time, fix feeds a location to GPS, and broadcast delivers a notification action straight to its
 * receiver class.
 */
package com.britetix.sport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;

import com.britetix.sport.core.ui.notification.KeepAliveService;
import com.cylarex.jabraservice.BritetixService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Collections;

/**
 * The host's part of a run, which Android, the phone and other installed apps would do for the app: the
 * headset service app installed and bound to its stand-in, a paired headset whose audio is connected,
 * permissions granted and location fixes.
 */
public final class Host {

    /**
     * The bind intent is built from this package, so it must match the package and class name the
     * app binds to.
     */
    public static final String SERVICE_PACKAGE = "com.cylarex.jabraservice";
    public static final String HEADSET_NAME = "Britetix Pulse";
    public static final String HEADSET_ADDRESS = "00:1A:7D:DA:71:13";

    private Host() {
    }

    /** Sets up the phone; the app itself has started already (Robolectric runs App.onCreate first). */
    public static BritetixService install() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        // Installing a package under this name makes package manager lookups for the service app
        // succeed.
        PackageInfo info = new PackageInfo();
        info.packageName = SERVICE_PACKAGE;
        info.versionCode = 1070199;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(info);
        BritetixService service = Robolectric.setupService(BritetixService.class);
        Intent bind = new Intent().setClassName(SERVICE_PACKAGE, SERVICE_PACKAGE + ".BritetixService");
        // With this mapping, a bindService for this intent hands the app the onBind result of the
        // BritetixService built above.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), service.onBind(null));
        Intent keepAlive = new Intent(app, KeepAliveService.class);
        // The keep-alive service is mapped the same way, so its binding also connects.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(keepAlive, keepAlive.getComponent(),
                Robolectric.setupService(KeepAliveService.class).onBind(keepAlive));

        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The device is bonded and listed among the bonded devices, so a search of paired devices
        // finds it by name and address.
        BluetoothDevice device = adapter.getRemoteDevice(HEADSET_ADDRESS);
        shadowOf(device).setName(HEADSET_NAME);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        // The profile proxy reports the device as connected, and the adapter reports the headset
        // profile as connected, so both kinds of check see the audio link.
        BluetoothHeadset headsetProfile = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headsetProfile).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headsetProfile);
        shadowOf(adapter).setProfileConnectionState(BluetoothProfile.HEADSET, BluetoothProfile.STATE_CONNECTED);

        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the app sees a working GPS provider.
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        return service;
    }

    /** One GPS fix at this place. */
    public static void fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Accuracy is 5 m; both timestamps come from the run's current clocks.
        location.setAccuracy(5f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).simulateLocation(location);
    }

    /**
     * Sends a notification action's broadcast to the manifest receiver it names, as Android does for an
     * explicit intent (Robolectric matches manifest receivers by their intent filters only).
     */
    public static void broadcast(PendingIntent action) {
        // The PendingIntent must wrap an explicit intent; its component's class is loaded and
        // needs an accessible no-argument constructor.
        Intent intent = shadowOf(action).getSavedIntent();
        try {
            BroadcastReceiver receiver = Class.forName(intent.getComponent().getClassName()).asSubclass(BroadcastReceiver.class)
                    .getDeclaredConstructor().newInstance();
            // onReceive runs synchronously on the calling thread.
            receiver.onReceive(RuntimeEnvironment.getApplication(), intent);
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor fails the test at once.
            throw new IllegalStateException(e);
        }
    }

    /** Lets the app's clocks and main looper run on for this long, with its background threads. */
    public static void run(Duration duration) {
        // The end is measured on simulated uptime, which each idleMainLooper step moves forward by
        // 100 ms, so a 5 s run takes 50 steps.
        long end = SystemClock.uptimeMillis() + duration.toMillis();
        while (SystemClock.uptimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                // The short real sleep lets background threads work between steps, since the
                // simulated clock does not wait for them.
                Thread.sleep(2);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and stops early.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
