/*
 * Runs one Bluetooth pairing session at a time. startPairing collects the chosen product plus
 * every definition whose pairingGuide.status equals its productId, registers a broadcast receiver,
 * starts discovery and arms a timeout. Each found device whose name matches a selected product and
 * beats the best RSSI so far restarts a ten-second timer. When that timer expires, discovery and
 * the receiver stop and the address is handed to Headset. A headset data listener then waits for
 * CONNECTING or CONNECTED and reports onConnected, while the timeout reports onTimeout; both paths
 * end through stopPairing.
 */
package com.britetix.sport.util.headset;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;

import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Searches for a selected headset over Bluetooth and hands the address of the
 * best one found to the headset for connecting.
 */
public class PairingManager {

    /**
     * List of all the product definitions currently known.
     */
    private List<ProductDefinition> knownProducts;

    /**
     * Helper object to manipulate Bluetooth devices.
     */
    private BluetoothAdapter bluetoothAdapter;

    /**
     * List of products searched for in the current pairing session.
     */
    private List<ProductDefinition> selectedProducts;

    /**
     * Non-null only while registered; unregisterReceiver nulls it, so it can be called more than
     * once.
     */
    private BroadcastReceiver receiver;

    /**
     * May be null; every callback checks before use.
     */
    private PairingListener listener;

    /**
     * Timer that selects the strongest headset found once ten seconds pass without a
     * stronger one being found.
     */
    private CountDownTimer deviceTimer;

    /**
     * A cancelled Timer cannot schedule again, so stopScanning replaces it with a new one
     * after cancelling it.
     */
    private Timer scanTimer;

    /**
     * The application context outlives any one screen, so the receiver registered on it stays
     * valid for the whole session.
     */
    private Context appContext;

    /**
     * Keeps track of the highest reported signal strength of the headsets
     */
    private int bestRssi;

    /**
     * Set once a device address has been handed to Headset, so headsetListener reacts to state
     * changes from that headset. It is reset for each session.
     */
    private boolean deviceSelected = false;

    /**
     * Bound to the main looper so the timeout runs on the main thread even though scanTimer fires
     * on its own background thread.
     */
    private Handler mainHandler;

    /**
     * Posted to mainHandler by scheduleTimeout. stopScanning removes it when it is still pending,
     * so pairing that ends first never sees a late timeout.
     */
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            stopPairing();
            if (listener != null)
                listener.onTimeout();
        }
    };

    /**
     * knownProducts is read once here, so later name lookups use the definitions from construction
     * time. The adapter can be null when the Bluetooth service is absent, which is why every
     * adapter use is guarded.
     */
    public PairingManager(Context context) {
        this.appContext = context.getApplicationContext();
        knownProducts = CapabilityManager.getInstance().getLatestDefinitions();
        bluetoothAdapter = obtainAdapter();
        selectedProducts = new ArrayList<>();
        listener = null;
        deviceTimer = null;
        scanTimer = null;
        bestRssi = Integer.MIN_VALUE;
        deviceSelected = false;
        mainHandler = new Handler(Looper.getMainLooper());

        // stopScanning and scheduleTimeout use scanTimer without a null check, so it must exist
        // before either runs.
        scanTimer = new Timer();
    }

    private void cancelDiscovery() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    private void stopScanning() {
        // Cancelling drops the pending timeout task; the timer is then replaced so the next
        // session can schedule again.
        scanTimer.cancel();
        scanTimer.purge();
        scanTimer = new Timer();

        /* cancel timeout */
        mainHandler.removeCallbacks(timeoutTask);
    }

    private void unregisterReceiver() {
        if (receiver != null) {
            appContext.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * The first definition in list order whose pattern matches the whole name wins. Returns null
     * when none match.
     */
    private ProductDefinition findProductByName(String name) {
        for (ProductDefinition definition : knownProducts) {
            if (definition.getMatchPattern().matcher(name).matches()) {
                return definition;
            }
        }
        return null;
    }

    private BluetoothAdapter obtainAdapter() {
        BluetoothManager bluetoothManager = (BluetoothManager) appContext
                .getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            return bluetoothManager.getAdapter();
        }
        return null;
    }

    /**
     * Checks only the product id of the headset's current identity against the selected products,
     * not its link state. This lets the listener accept a selected product that connects without
     * being chosen by this session.
     */
    private boolean isSelectedHeadsetConnected() {
        HeadsetIdentity headset = Headset.getInstance().getIdentity();
        for (ProductDefinition product : selectedProducts) {
            if (product.productId == headset.pid) {
                return true;
            }
        }
        return false;
    }

    private void registerReceiver() {
        // Drops any earlier receiver so only one instance is ever registered.
        unregisterReceiver();

        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // If the intent carries no RSSI, Short.MIN_VALUE (-32768) is used. It still beats
                // the initial bestRssi of Integer.MIN_VALUE, so such a device can still be chosen
                // when it is the first one found.
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    onDeviceFound(bluetoothDevice, rssi);
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action) ||
                        BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    Logger.debug("Pairing", "Discovery finished");
                    // Discovery is restarted each time it finishes, so scanning continues until
                    // the receiver is unregistered by selection or stopPairing.
                    startDiscovery();
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.endsWith(action)) {
                    Logger.debug("Pairing", "Discovery started");
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    onDeviceFound(bluetoothDevice, rssi);
                }
            }
        };

        IntentFilter[] filters = new IntentFilter[]{
                new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED),
                new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED),
                new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED),
                new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED),
                new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED),
                new IntentFilter(BluetoothDevice.ACTION_FOUND)
        };

        // The same receiver is registered once per action. A single unregisterReceiver call
        // removes all of these registrations.
        for (IntentFilter filter : filters) {
            appContext.registerReceiver(receiver, filter);
        }
    }

    private void startDiscovery() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.startDiscovery();
        } else {
            Logger.warn("Pairing", "No bluetooth adapter available.");
        }
    }

    /**
     * Unknown names map to null through findProductByName, so only names matching a selected
     * product's pattern pass.
     */
    private boolean isSelectedProduct(String deviceName) {
        // Returns true if this deviceName is found among the selected products for this pairing session.
        return (selectedProducts.contains(findProductByName(deviceName)));
    }

    /**
     * Returns true if this deviceName is found in the list of known products.
     */
    public boolean isKnownDeviceName(String deviceName) {
        return (findProductByName(deviceName) != null);
    }

    /**
     * Returns true if this Android device is bonded to a known device.
     */
    public boolean hasBondedDevice() {
        if (bluetoothAdapter != null) {
            Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
            Logger.debug("Pairing", "Number of paired devices: " + String.valueOf(pairedDevices.size()));
            for (BluetoothDevice bondedDevice : pairedDevices) {
                Logger.debug("Pairing", "Bound device: " + bondedDevice.getName());
                // Devices without a name are skipped before the name is matched against the
                // product patterns.
                if (bondedDevice.getName() != null) {
                    if (isKnownDeviceName(bondedDevice.getName())) {
                        return true;
                    }
                }
            }
        } else {
            Logger.debug("Pairing", "BluetoothAdapter is NULL!");
        }
        return false;
    }

    /**
     * Starts searching for the given product and the products compatible with it.
     *
     * @param product     The product to pair.
     * @param timeoutMSec The timeout in milliseconds
     */
    public void startPairing(ProductDefinition product, long timeoutMSec) {
        // The selected products must be filled before the receiver starts delivering devices,
        // because onDeviceFound filters against this list.
        selectedProducts.clear();
        List<ProductDefinition> compatibleProducts = collectCompatibleProducts(product);
        selectedProducts.addAll(compatibleProducts);

        // Added before discovery so state changes are seen from the start; stopPairing removes it.
        Headset.getInstance().addDataListener(headsetListener);

        // Reset the best RSSI value for every pairing session.
        bestRssi = Integer.MIN_VALUE;
        deviceSelected = false;
        // The receiver is registered before discovery starts so the first found or started
        // broadcasts are not missed.
        registerReceiver();
        startDiscovery();

        scheduleTimeout(timeoutMSec);
    }

    private List<ProductDefinition> collectCompatibleProducts(final ProductDefinition product) {
        List<ProductDefinition> products = new ArrayList<>();
        products.add(product);
        // Re-reads the latest definitions rather than using knownProducts. The requested product
        // stays first in the returned list.
        List<ProductDefinition> allProducts = CapabilityManager.getInstance().getLatestDefinitions();
        for (ProductDefinition definition : allProducts) {
            if (definition.pairingGuide.status == product.productId) {
                products.add(definition);
            }
        }
        return products;
    }

    /**
     * Stop the pairing functionality
     */
    public void stopPairing() {
        // Cancelled first so a pending ten-second selection cannot hand over an address after
        // pairing has stopped.
        if (deviceTimer != null) {
            deviceTimer.cancel();
            deviceTimer = null;
        }
        // Each step tolerates having already run, so stopPairing can be called from both the
        // timeout and the headset listener.
        stopScanning();
        cancelDiscovery();
        unregisterReceiver();
        Headset.getInstance().removeDataListener(headsetListener);
    }

    private void scheduleTimeout(long timeout) {
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread; posting moves stopPairing and onTimeout onto the
                // main thread.
                mainHandler.post(timeoutTask);
            }
        }, timeout);
    }

    /**
     * Example: a first match at -70 sets bestRssi to -70 and starts the timer. A later -60
     * replaces the pending timer, and a -80 after that is ignored. Selection therefore happens ten
     * seconds after the last improvement.
     */
    private void onDeviceFound(final BluetoothDevice device, int rssi) {
        if (device.getName() != null) {
            Logger.debug("Pairing", "DEVICE: " + device.getName());
            if (isSelectedProduct(device.getName())) {
                // The bond state is used only for logging and does not affect selection.
                String bondState;
                switch (device.getBondState()) {
                    case BluetoothDevice.BOND_BONDED:
                        bondState = "bonded";
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        bondState = "bonding";
                        break;
                    case BluetoothDevice.BOND_NONE:
                    default:
                        bondState = "unbound";
                }
                Logger.debug("Pairing", "Found " + device.getName() + " with rssi " + String.valueOf(rssi) + " bound state " + bondState);
                if (rssi > bestRssi) {
                    bestRssi = rssi;
                    scheduleDeviceProcessing(device);
                }
            }
        } else
            Logger.debug("Pairing", "DEVICE: <NULL>");
    }

    private void scheduleDeviceProcessing(final BluetoothDevice device) {
        Logger.debug("Pairing", "Scheduling processing of device " + device.getName());

        if (deviceTimer != null) {
            deviceTimer.cancel();
        }

        // The tick interval equals the total, so onTick does no useful work and only onFinish
        // matters, after 10000 ms.
        deviceTimer = new CountDownTimer(10000, 10000) {
            public void onTick(long millisUntilFinished) {
                /* Do nothing */
            }

            public void onFinish() {
                // The device is captured by the closure, so a newer stronger device only wins by
                // cancelling this timer first.
                onDeviceSelected(device.getAddress(), device.getName());
            }
        }.start();
    }

    private void onDeviceSelected(String deviceAddress, String deviceName) {
        // Stops discovery and drops the receiver so no further devices can replace the choice. The
        // timeout stays armed, so onTimeout can still come if the headset never reaches CONNECTING
        // or CONNECTED.
        cancelDiscovery();
        unregisterReceiver();

        Logger.debug("Pairing", "Found device: " + deviceName + "(" + deviceAddress + ")");

        deviceSelected = true;

        Headset.getInstance().setHeadsetAddress(deviceAddress);
    }

    /**
     * Listener for receiving events
     */
    public interface PairingListener {
        /**
         * A headset has been found and is connected
         */
        void onConnected();

        /**
         * Time out
         */
        void onTimeout();
    }

    /**
     * Passing null is allowed; events are then dropped.
     */
    public void setListener(PairingListener listener) {
        this.listener = listener;
    }

    private IHeadsetData headsetListener = new HeadsetDataAdapter() {
        @Override
        public void onStateChanged2(STATE state, HeadsetIdentity identity) {
            Logger.debug("Pairing", "New state " + state + ", mbDeviceSelected=" + deviceSelected);
            // Ignores states until a device has been selected in this session or the headset
            // identity matches a selected product.
            if (deviceSelected || isSelectedHeadsetConnected()) {
                // CONNECTING already counts as success: pairing stops and onConnected is reported
                // without waiting for CONNECTED.
                if (STATE.CONNECTING == state) {
                    Logger.debug("Pairing", "Connecting...");
                    stopPairing();
                    if (listener != null) {
                        listener.onConnected();
                    }
                } else if (STATE.CONNECTED == state) {
                    Logger.debug("Pairing", "Connected...");
                    stopPairing();
                    if (listener != null) {
                        listener.onConnected();
                    }
                }
            }
        }
    };
}
