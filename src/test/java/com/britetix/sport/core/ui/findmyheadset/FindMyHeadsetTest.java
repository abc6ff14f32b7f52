/*
 * Checks that headset positions are stored and then shown on the find-my-headset map. While the
 * headset is connected, location fixes store rows; connection broadcasts passed straight to
 * HeadsetStateReceiver store rows for another headset. Rows in headset_position are counted by
 * event and serial number. On the screen, the test injects a geocoder result through the
 * fragment's private fields, picks the headset from the list, and taps the map in a grid until a
 * marker answers. It then reads the info window and opens the beacon.
 */
package com.britetix.sport.core.ui.findmyheadset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.findmyheadset.HeadsetStateReceiver;
import com.britetix.sport.core.ui.NavigationDrawerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/** Positions recorded while connected and at connect/disconnect; the drawer's map with the last positions, address and beacon. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FindMyHeadsetTest {

    /**
     * Used for the database path and system services.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void positionsRecordedAndShown() throws Exception {
        // Broadcasts reuse the installed headset's pid, so they describe the same product.
        int pid = Host.install().getHeadset().pid;
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        // Two address lines, later given to the screen's geocoder.
        Address street = new Address(Locale.US);
        street.setAddressLine(0, "Mannerheimintie 1");
        street.setAddressLine(1, "Helsinki");
        Activity home = Screens.launch();
        // Fifteen fixes, one second apart, with the second argument rising by 0.00001 each time.
        for (int i = 0; i < 15; i++) {
            Host.fix(60.1699, 24.9384 + i * 0.00001);
            Host.run(Duration.ofSeconds(1));
        }
        // At least two rows with event 4 come from the connected run.
        assertTrue(count("event = 4") >= 2);

        // The headset service app reports an earlier headset going away; a report without a serial is left out.
        Location last = new Location(LocationManager.PASSIVE_PROVIDER);
        last.setLatitude(60.2055);
        last.setLongitude(24.6559);
        last.setAccuracy(20f);
        // Current wall time and elapsed-realtime nanos make this last-known location look fresh.
        last.setTime(System.currentTimeMillis());
        last.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The passive provider must be enabled and given this location for a last-known lookup to
        // return it.
        shadowOf(locations).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.PASSIVE_PROVIDER, last);
        // Android hands the service app's broadcasts to the manifest's receiver (Robolectric does not register
        // manifest receivers here): an earlier headset connects (both buds), then goes away.
        Intent state = new Intent("com.cylarex.jabraservice.action.CONNECTION_STATE").putExtra("addr", "AA:BB:CC:00:11:22")
                .putExtra("name", "Old buds").putExtra("pid", pid).putExtra("sec", -1);
        // Each receiver gets a copy of the base intent, so extras added for one report do not leak
        // into the next.
        new HeadsetStateReceiver().onReceive(app, new Intent(state).putExtra("bt", 1));
        Host.run(Duration.ofSeconds(1));
        // The connect report stores two event 1 rows for that serial.
        assertEquals(2, count("event = 1 and serialNumber = 'AA:BB:CC:00:11:22'"));
        // The same serial reports bt 0; afterwards its two event 1 rows become two event 8 rows
        // and no event 1 rows remain.
        new HeadsetStateReceiver().onReceive(app, new Intent(state).putExtra("bt", 0));
        // A report without a serial is left out; a first report of a headset going away stores nothing.
        Intent noSerial = new Intent(state).putExtra("bt", 1);
        // Built from a copy, so removing addr here leaves state unchanged for the next report.
        noSerial.removeExtra("addr");
        new HeadsetStateReceiver().onReceive(app, noSerial);
        // A new serial whose first report is bt 0.
        new HeadsetStateReceiver().onReceive(app, new Intent(state).putExtra("addr", "DD:EE:FF:00:11:22").putExtra("bt", 0));
        Host.run(Duration.ofSeconds(2));
        assertEquals(2, count("event = 8 and serialNumber = 'AA:BB:CC:00:11:22'"));
        assertEquals(0, count("event = 1"));
        // Nothing was stored under the new serial.
        assertEquals(0, count("serialNumber = 'DD:EE:FF:00:11:22'"));

        AppCompatActivity screen = (AppCompatActivity) Screens.drawerItem(home, NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_FIND_MY_HS);
        // Five one-second fixes after the screen opens.
        for (int i = 0; i < 5; i++) {
            Host.fix(60.1699, 24.9384);
            Host.run(Duration.ofSeconds(1));
        }
        Menu menu = shadowOf(screen).getOptionsMenu();
        assertTrue(menu.findItem(R.id.actionSoundBeacon).isVisible());
        assertTrue(menu.findItem(R.id.actionList).isVisible());
        // Navigate stays hidden until a marker is tapped.
        assertFalse(menu.findItem(R.id.actionNavigate).isVisible());

        // The phone's geocoder knows the street (the host's part, given to the Geocoder the screen made).
        Fragment fragment = screen.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reads the private addressLookup from the fragment, then its private geocoder, so the
        // shadow answers with the street.
        Object lookup = field(FindMyHeadsetFragment.class, "addressLookup").get(fragment);
        shadowOf((Geocoder) field(AddressLookup.class, "geocoder").get(lookup)).setFromLocation(Collections.singletonList(street));
        // The user picks this headset from the list of headsets seen (the other one went away earlier).
        shadowOf(screen).clickMenuItem(R.id.actionList);
        Host.run(Duration.ofMillis(300));
        ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Two headsets are listed.
        assertEquals(2, choices.getCount());
        // Takes whichever row is not "Old buds": index 1 if that name is first, otherwise 0.
        int mine = "Old buds".equals(choices.getItemAtPosition(0)) ? 1 : 0;
        choices.performItemClick(choices.getAdapter().getView(mine, null, choices), mine, mine);
        for (int i = 0; i < 3; i++) {
            Host.fix(60.1699, 24.9384);
            Host.run(Duration.ofSeconds(1));
        }

        // A tap on the headset's marker shows when and where it was last seen.
        View map = find(screen.getWindow().getDecorView());
        tapMarker(screen, map);
        // Navigate shows once a marker is selected.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.actionNavigate).isVisible());
        TextView description = ((View) field(FindMyHeadsetFragment.class, "infoWindow").get(fragment)).findViewById(R.id.find_my_headset_info_window_description);
        String text = description.getText().toString();
        // The info window shows the street and the last-seen label.
        assertTrue(text, text.contains("Mannerheimintie 1") && text.contains(app.getString(R.string.find_my_hs_detail_info_last_seen)));
        Screens.savePng(screen, "find-my-headset");

        // The beacon: played at full readout volume while the listen dialog is up.
        shadowOf(screen).clickMenuItem(R.id.actionSoundBeacon);
        Host.run(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With the listen dialog up, readout volume is at full, 100.
        assertEquals(100, ModelRegistry.settingsStore.getVoiceReadoutSettings().getVolume());
    }

    /** Taps the map in a grid until a headset marker answers (the navigate action appears). */
    private static void tapMarker(AppCompatActivity screen, View map) throws Exception {
        Screens.savePng(screen, "find-my-headset-map");
        // Taps start at 6 px in from the edges and step 8 px. A 400 × 300 map gives 50 × 37 = 1850
        // taps at most, and the scan stops at the first tap that shows navigate.
        for (int y = 6; y < map.getHeight(); y += 8) {
            for (int x = 6; x < map.getWidth(); x += 8) {
                long t = SystemClock.uptimeMillis();
                map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                // The lift comes 50 ms after the down, at the same point, so the map sees a tap.
                map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                Host.run(Duration.ofMillis(1));
                if (shadowOf(screen).getOptionsMenu().findItem(R.id.actionNavigate).isVisible()) {
                    // Lets the selection's info window settle before it is read.
                    Host.run(Duration.ofMillis(300));
                    return;
                }
            }
        }
        // The map's size in the message shows how much area was scanned.
        throw new AssertionError("no marker answered on " + map.getWidth() + "x" + map.getHeight());
    }

    /** A field of the screen, read as the eye reads what the map draws. */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        // Needed because the fields read are private.
        field.setAccessible(true);
        return field;
    }

    private static View find(View view) {
        String name = view.getClass().getName();
        // Depth-first search; the first view whose class name ends in MapView or MapSurface wins.
        if (name.endsWith(".MapView") || name.endsWith(".MapSurface")) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        // Gives null when no view in this subtree matches.
        return null;
    }

    private int count(String where) {
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("WorkoutData.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The caller's condition is appended to the query on headset_position; the file is opened
        // read-only and closed on every call.
        try (Cursor c = db.rawQuery("select count(*) from headset_position where " + where, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            db.close();
        }
    }
}
