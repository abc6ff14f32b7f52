/*
 * Walks the first-start guide and the tour guide after it, through Bluetooth pairing, the wear
 * guide, the fit check and the skip paths. setUp wipes every shared preference and the permission
 * handler singleton, so each test starts as a fresh install; tests then adjust settings through
 * ModelRegistry before launching. Which pages the guide has depends on state at launch: bonded
 * devices, Bluetooth being on, location permission, being opened from Support and a connected
 * headset, as the page counts 10, 11 and 5 show. Discovery is simulated by ACTION_FOUND broadcasts
 * and bonding by the shadow adapter. waitFor gives the headset's own thread real time to catch up.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.permissions.PermissionHandlerFactory;
import com.britetix.sport.core.ui.start.StartPagerActivity;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.britetix.sport.util.headset.IHeadsetData;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** The first-start guide with Bluetooth pairing, wear guide and fit check, then the tour guide. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartGuideActivityTest {

    /**
     * The test application, which sends the discovery broadcasts.
     */
    private Context app;
    /**
     * The system Bluetooth adapter; its shadow sets the bonded devices and the enabled state, and
     * shows whether discovery runs.
     */
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        HeadsetRulesTest.freshHeadset();
        app = RuntimeEnvironment.getApplication();
        // preferences and the permission handler are process singletons that outlive a test's app: a fresh install each
        SharedPreferences.Editor prefs = PreferencesHelper.getPreferences(app).edit();
        // Removes every stored key rather than a known list, then commits synchronously so the
        // next launch reads an empty store.
        for (String key : PreferencesHelper.getPreferences(app).getAll().keySet()) {
            prefs.remove(key);
        }
        prefs.commit();
        // Reflection nulls the private static instance, so the next use builds a new handler.
        field(PermissionHandlerFactory.class, "instance").set(null, null);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    @Test
    public void firstStartPairsFoundHeadsetChecksFitThenTour() throws Exception {
        BritetixService service = Host.install();
        shadowOf(adapter).setBondedDevices(Collections.emptySet()); // a new headset, not paired yet
        service.getHeadset().bodyMonitorDataFitOk = 0; // and not yet worn right
        Activity guide = Screens.launch();
        assertEquals(FirstStartGuideActivity.class, guide.getClass());
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Ten pages with no headset bonded and location allowed; the denied-permission test sees
        // eleven.
        assertEquals(10, pager.getAdapter().getCount());
        assertEquals("Welcome", guide.getTitle().toString());
        assertTrue(Screens.visibleText(guide).contains("Welcome introduction"));

        // the profile page: gender picked in its dialog
        pager.setCurrentItem(1, false);
        assertEquals("Your profile", pager.getAdapter().getPageTitle(1));
        Screens.tap(guide.findViewById(R.id.genderLayout));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The picker's values follow the GENDER enum order, so the ordinal selects female.
        find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(PersonalData.GENDER.FEMALE.ordinal());
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(100));
        assertEquals(PersonalData.GENDER.FEMALE, ModelRegistry.settingsStore.getProfileSettings().getGender());
        assertTrue(((TextView) guide.findViewById(R.id.genderLayout)).getText().toString().endsWith("female"));

        // the product pick: one row per pairable product; the pick is saved
        pager.setCurrentItem(2, false);
        Host.run(Duration.ofMillis(100));
        Screens.savePng(guide, "guide-products");
        ViewGroup rows = guide.findViewById(R.id.content);
        View pulse = null;
        int products = 0;
        // Only children holding a titleTextView count as product rows. Each must be laid out with
        // a real height, and the Pulse row is remembered by its title.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.titleTextView);
            if (title != null) {
                assertTrue(title.getText() + " has no height", rows.getChildAt(i).getHeight() > 0);
                products++;
                pulse = "Britetix Sport Pulse".contentEquals(title.getText()) ? rows.getChildAt(i) : pulse;
            }
        }
        assertEquals(6, products);
        // Tapping a product saves its pid and version and moves straight on to page 3.
        Screens.tap(pulse);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(2401, ModelRegistry.settingsStore.getHeadsetSettings().getHeadsetPid());
        assertEquals("1.0.0", ModelRegistry.settingsStore.getHeadsetSettings().getVersion());

        // pairing: the search page starts discovery; a phone, the headset and a farther headset are found
        Screens.tap(guide.findViewById(R.id.btnStart));
        // Start moves to the search page, index 4, which begins discovery at once.
        assertEquals(4, pager.getCurrentItem());
        assertTrue(adapter.isDiscovering());
        // Three devices are found at -40, -55 and -80 dBm. The phone is strongest but has another
        // name. Of the two with the headset name, -55 beats -80, so Host.HEADSET_ADDRESS is
        // chosen.
        found(device("11:22:33:44:55:66", "Galaxy S9"), -40);
        found(device(Host.HEADSET_ADDRESS, Host.HEADSET_NAME), -55);
        found(device("00:1A:7D:DA:99:01", Host.HEADSET_NAME), -80);
        // 11 s of app time lets the search settle and make its choice.
        Host.run(Duration.ofSeconds(11));
        assertEquals(0, service.lastArg(510)); // asked to bond the strongest matching headset
        assertEquals(Host.HEADSET_ADDRESS, service.getHeadset().bluetoothAddress);
        BluetoothDevice headset = adapter.getRemoteDevice(Host.HEADSET_ADDRESS);
        // Bonding is left to the system, so the test marks the device bonded and lists it as the
        // only bonded device.
        shadowOf(headset).setBondState(BluetoothDevice.BOND_BONDED); // the system bonds it
        shadowOf(adapter).setBondedDevices(Collections.singleton(headset));
        // Page 6 shows success once the headset link is connected.
        waitFor(() -> pager.getCurrentItem() == 6);
        assertEquals(IHeadsetData.STATE.CONNECTED, Headset.getInstance().getState());
        assertTrue(Screens.visibleText(guide).contains("S3 success"));
        // After pairing the pager is rebuilt with five pages and the pairing pages removed. The
        // wear guide's Appbutton page is then index 2.
        waitFor(() -> pager.getAdapter().getCount() == 5); // on to the wear guide, pairing pages gone
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Appbutton", pager.getAdapter().getPageTitle(2));
        WebView caption = guide.findViewById(R.id.wg_section_1).findViewById(R.id.caption);
        // The caption is loaded into a WebView as data, so it is read from the last
        // loadDataWithBaseURL call.
        assertTrue(shadowOf(caption).getLastLoadDataWithBaseURL().data.contains("Appbutton"));

        // fit check: worn badly it fails, the user tries again worn right and it passes
        pager.setCurrentItem(3, false);
        // With the fit reported as 0, the 16 s check ends in a failure dialog.
        Screens.tap(guide.findViewById(R.id.count_down_view));
        Host.run(Duration.ofSeconds(16));
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Heart rate not detected", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the dialog and leaves the guide on the check, ready for
        // another try.
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofMillis(100));
        service.getHeadset().bodyMonitorDataFitOk = 1;
        Host.run(Duration.ofSeconds(2));
        // Host.run moves only app time; Thread.sleep supplies the real time the fit must hold.
        Thread.sleep(2100); // the fit must hold for 2 s of wall-clock time
        Host.run(Duration.ofSeconds(2));
        Screens.tap(guide.findViewById(R.id.count_down_view));
        // The second 16 s check now passes, and page 4 shows the result with a bpm value.
        Host.run(Duration.ofSeconds(16));
        pager.setCurrentItem(4, false);
        Host.run(Duration.ofSeconds(2));
        String done = Screens.visibleText(guide);
        assertTrue(done, done.contains("Heart rate detected") && done.contains("bpm"));
        Screens.savePng(guide, "guide-fit-passed");

        Screens.tap(guide.findViewById(R.id.btnDone));
        assertTrue(guide.isFinishing());
        assertFalse(ModelRegistry.settingsStore.getSessionSettings().isFirstStart());
        // One fitting check is recorded for pid 2401, so the failed attempt is not counted.
        assertEquals(1, ModelRegistry.settingsStore.getSessionSettings().getFittingChecks(2401));

        // the tour guide follows, with the picked product's pages; skip leaves for the home screen
        Activity tour = Screens.follow(guide);
        assertEquals(TourGuideActivity.class, tour.getClass());
        // The picked product's tour has eight pages, and the activity title follows the current
        // page.
        assertEquals(8, ((ViewPager) tour.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals("Pulse instant feedback", tour.getTitle().toString());
        assertTrue(Screens.visibleText(tour).contains("Pulse instant feedback"));
        ((ViewPager) tour.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        assertEquals("Pulse training effect", tour.getTitle().toString());
        Screens.savePng(tour, "tour-guide");
        shadowOf(tour).clickMenuItem(R.id.action_settings);
        assertEquals(StartPagerActivity.class, Screens.follow(tour).getClass());
    }

    @Test
    public void supportEntriesRunGuideAndTourForSelectedProduct() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Product and version are preset because this path never shows the product page.
        ModelRegistry.settingsStore.getHeadsetSettings().setHeadsetPid(2401);
        ModelRegistry.settingsStore.getHeadsetSettings().setVersion("1.0.0");
        Activity home = Screens.launch();
        // Waits, up to about 15 s of real time, until the headset connects, so the guide sees a
        // connected headset.
        waitFor(() -> Headset.getInstance().getState() == IHeadsetData.STATE.CONNECTED);

        // Support > first start-up: a connected headset skips the pairing pages; the fit check is run anew
        Activity guide = Screens.start(new Intent(home, FirstStartGuideActivity.class).putExtra("FROM_SUPPORT", true));
        ViewPager pager = guide.findViewById(R.id.viewPager);
        // Opened from Support with a connected headset, only five pages remain. Page 4's title
        // reports the fit result and reads "Fit check failed" until a check passes.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals("Fit check failed", pager.getAdapter().getPageTitle(4));
        pager.setCurrentItem(3, false);
        Screens.tap(guide.findViewById(R.id.count_down_view));
        Host.run(Duration.ofSeconds(16));
        // The check passes with the headset as installed, and page 4 is renamed accordingly.
        assertEquals("Heart rate detected", pager.getAdapter().getPageTitle(4));
        pager.setCurrentItem(4, false);
        Screens.tap(guide.findViewById(R.id.btnDone));
        assertTrue(guide.isFinishing());
        // From Support, done finishes without starting the tour.
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(ModelRegistry.settingsStore.getSessionSettings().isFirstStart());
        assertEquals(1, ModelRegistry.settingsStore.getSessionSettings().getFittingChecks(2401));

        // back from Support leaves at once, without the skip question
        guide = Screens.start(new Intent(home, FirstStartGuideActivity.class).putExtra("FROM_SUPPORT", true));
        guide.onBackPressed();
        assertTrue(guide.isFinishing());

        // Support > tour guide: the pages of the selected product
        ModelRegistry.settingsStore.getHeadsetSettings().setHeadsetPid(9305);
        // Changing only the pid switches the tour to that product's pages, starting with its own
        // first title.
        Activity tour = Screens.start(new Intent(home, TourGuideActivity.class));
        ViewPager pages = tour.findViewById(R.id.viewPager);
        assertEquals("Pace instant feedback", tour.getTitle().toString());
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        // The title of the last page becomes the activity's title.
        assertEquals(pages.getAdapter().getPageTitle(pages.getAdapter().getCount() - 1), tour.getTitle());
    }

    @Test
    public void skippedGuideIsOfferedOnceMoreThenLeftOut() throws Exception {
        Host.install();
        Activity guide = Screens.launch();
        guide.onBackPressed(); // the fit check has not passed: asked first
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Skip the setup guide? You can open it again from Support.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Negative keeps the guide open.
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofMillis(100));
        assertFalse(guide.isFinishing());
        guide.onBackPressed();
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofMillis(100));
        assertTrue(guide.isFinishing());
        // Skipping leaves first start set and also sets the prompt flag, which decides what the
        // next launch shows.
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().isFirstStart());
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().isPromptForFirstStart());
        Activity tour = Screens.follow(guide); // no product picked: the default product's tour
        assertEquals(TourGuideActivity.class, tour.getClass());
        assertEquals(8, ((ViewPager) tour.findViewById(R.id.viewPager)).getAdapter().getCount());

        // the next start offers to skip once; declined, the home screen follows without the tour
        guide = Screens.launch();
        assertEquals(FirstStartGuideActivity.class, guide.getClass());
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // With the prompt flag set, launch opens the guide and offers "Skip setup" at once.
        assertEquals("Skip setup", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Declining goes home without the tour and, as the next launch shows, ends first start.
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofMillis(100));
        assertEquals(StartPagerActivity.class, Screens.follow(guide).getClass());
        // and the start after that goes straight home
        assertEquals(StartPagerActivity.class, Screens.launch().getClass());
    }

    @Test
    public void guideTurnedWhileSkipOfferShowsStaysOpen() throws Exception {
        Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setPromptForFirstStart(true); // skipped on an earlier start
        Activity guide = Screens.launch();
        assertEquals(FirstStartGuideActivity.class, guide.getClass());
        // The skip offer is showing when the activity is rebuilt.
        assertEquals("Skip setup", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        // the user turns the phone: the guide is built anew from its saved state and stays open
        guide.recreate();
        Host.run(Duration.ofMillis(500));
        // No activity is started during the rebuild, and first start stays set.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ModelRegistry.settingsStore.getSessionSettings().isFirstStart());
    }

    @Test
    public void locationPageAsksSystemAndBluetoothOffAsksToEnable() throws Exception {
        Host.install();
        // Denied location permissions add a location page, giving eleven pages with that page at
        // index 1.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(adapter).setBondedDevices(Collections.emptySet());
        shadowOf(adapter).setEnabled(false);
        Activity guide = Screens.launch();
        ViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals("Location permission", pager.getAdapter().getPageTitle(1));

        pager.setCurrentItem(1, false);
        // OK advances to page 2 and asks the system for the permissions.
        Screens.tap(guide.findViewById(R.id.buttonOk));
        assertEquals(2, pager.getCurrentItem());
        ShadowActivity.PermissionsRequest asked = shadowOf(guide).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.ACCESS_FINE_LOCATION));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, which is PackageManager.PERMISSION_GRANTED, so every
        // permission is reported as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        guide.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);

        // Bluetooth is off: the search page asks the user to turn it on; refused, the guide steps back
        pager.setCurrentItem(4, false);
        Screens.tap(guide.findViewById(R.id.btnStart));
        // With Bluetooth off, start asks the system to enable it through an activity started for a
        // result.
        Intent enable = shadowOf(guide).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // On refusal the guide stays on the search page and discovery does not start.
        shadowOf(guide).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(4, pager.getCurrentItem());
        assertFalse(adapter.isDiscovering());
        // asked again and turned on, the search starts
        Screens.tap(guide.findViewById(R.id.btnStart));
        enable = shadowOf(guide).getNextStartedActivityForResult().intent;
        shadowOf(adapter).setEnabled(true);
        shadowOf(guide).receiveResult(enable, Activity.RESULT_OK, null);
        // Once accepted with the adapter now enabled, the guide moves to page 5 and discovery
        // runs.
        assertEquals(5, pager.getCurrentItem());
        assertTrue(adapter.isDiscovering());
    }

    private void found(BluetoothDevice device, int rssi) {
        // The platform's discovery broadcast; EXTRA_RSSI is read as a short, hence the cast.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_NAME, device.getName()).putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
    }

    private BluetoothDevice device(String address, String name) {
        // getRemoteDevice gives the device for that address, and its name is set on the shadow so
        // that discovery code sees it.
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /** The headset link retries on its own thread every 5 s of wall-clock time: let both clocks run. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 150 rounds of 200 ms app time plus 100 ms of real sleep: about 30 s of app time
        // and 15 s of wall clock before the final assertion fails.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++) {
            Host.run(Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // Depth first; the first view of the type wins, or null if none is found.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        // getDeclaredField finds only fields declared in that class, private ones included.
        // setAccessible lets set(null, …) write a private static field.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
