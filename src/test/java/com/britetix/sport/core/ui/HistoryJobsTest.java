/*
 * Checks the history screens against the data the app itself stores: the month list and delete,
 * the detail screen's summary cards, route map and splits, CSV and TCX export, and sharing. setUp
 * notes the session ids already stored, runs two short GPS workouts through the session controller
 * and keeps only the new ids, so each test knows its own two sessions although the database
 * outlives each test. stored and sessionIds read sessions back through a PersistenceManager
 * callback that is polled on the host's looper. rows, find, routeSpan and markerLatitude dig into
 * the view tree and the map objects, partly by reflection, to read what the user sees.
 */
package com.britetix.sport.core.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.Database;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PersistenceManager;
import com.britetix.sport.core.model.PersistenceManagerListenerAdapter;
import com.britetix.sport.core.model.PersonalData;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.SessionSummary;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.sessiontype.SessionTypeRestingHeartrateTest;
import com.britetix.sport.core.model.session.targettype.TargetTypeJustTrackMe;
import com.britetix.sport.core.ui.map.MapController;
import com.britetix.sport.core.ui.map.MapMarker;
import com.britetix.sport.core.ui.share.ShareWorkoutFragment;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.HeadsetRulesTest;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/** History, workout detail and map detail, export, share: each from the user's entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryJobsTest {

    private Activity home;
    /**
     * The headset service from Host.install; restingTest sets its base heart rate.
     */
    private BritetixService service;
    /** This test's two workouts, oldest first (the store is the app's one database, kept across tests). */
    private List<Long> ids;
    /**
     * Shared by every workout in the class and never reset, so each route starts where the
     * previous one stopped and all routes keep moving north.
     */
    private static double lat = 60.17;

    @Before
    public void setUp() throws Exception {
        // Resets the headset through HeadsetRulesTest before this test's service is installed.
        HeadsetRulesTest.freshHeadset();
        // FileProvider keeps the paths of the first test's app in a static cache; each test's app has its own.
        ((Map<?, ?>) field(android.support.v4.content.FileProvider.class, "sCache").get(null)).clear();
        service = Host.install();
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        home = Screens.launch();
        Host.run(Duration.ofSeconds(5));
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()));
        // Ids stored before this test's workouts, subtracted below so that ids keeps only the two
        // new ones.
        List<Long> before = sessionIds();
        // 12 s and then 18 s, so the two sessions differ in duration.
        workout(12);
        // Export names each TCX file by the start second; the host's wall clock runs slower than its looper clock.
        Thread.sleep(1100);
        workout(18);
        ids = sessionIds();
        ids.removeAll(before);
        // Exactly two new ids must appear, one for each workout.
        assertEquals(2, ids.size());
        // Drains every started-activity intent, so later getNextStartedActivity calls see only
        // what the tests themselves cause.
        while (shadowOf(home).getNextStartedActivity() != null) {
            // the workout screens the home screen opened for each session
        }
    }

    /**
     * getDeclaredField finds private fields, but only on exactly this class and not on its
     * superclasses; setAccessible opens the field for get.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** A running session with a GPS route northwards, stopped through the controller. */
    private static void workout(int seconds) {
        double lon = 24.94;
        // Start goes straight through the controller with no tap; fixes at the start point keep
        // coming while the countdown runs, for up to 30 s.
        ModelRegistry.sessionController.requestStartSession();
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.fix(lat, lon);
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.ACTIVE, ModelRegistry.sessionController.getState());
        for (int i = 1; i <= seconds; i++) {
            // 0.00003 degrees of latitude is about 3.3 m, so n seconds cover about 3.3·n m; 12 s
            // gives about 40 m.
            lat += 0.00003;
            Host.fix(lat, lon);
            Host.run(Duration.ofSeconds(1));
        }
        // Stop is requested directly, so no confirmation dialog appears; up to 30 s are allowed
        // for the state to return to IDLE.
        ModelRegistry.sessionController.requestStopSession();
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
    }

    /** A resting heart-rate test (a fitness test, no workout), run to its end. */
    private void restingTest() {
        service.heartRateBase = 60; // the user lies at rest
        ModelRegistry.settingsStore.getSessionSettings().setSessionDefinition(new SessionTypeRestingHeartrateTest());
        ModelRegistry.settingsStore.getSessionSettings().setSelectedScope(4); // the fitness-test tab
        ModelRegistry.sessionController.requestStartSession();
        for (int i = 0; i < 30 && ModelRegistry.sessionController.getState() != SessionState.ACTIVE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        // The test ends by itself: up to 400 one-second steps wait for IDLE without any stop
        // request.
        for (int i = 0; i < 400 && ModelRegistry.sessionController.getState() != SessionState.IDLE; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
    }

    /** The drawer's History item, as the user picks it. */
    private Activity openHistory() {
        // Picks the History item in the navigation drawer and returns the activity it leads to;
        // two seconds let the list load.
        Activity history = Screens.drawerItem(home, NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_HISTORY);
        Host.run(Duration.ofSeconds(2));
        return history;
    }

    /** The stored workouts, oldest first, as the app's own store lists them. */
    private static List<SessionSummary> stored() {
        final List<SessionSummary> sessions = new ArrayList<>();
        final boolean[] done = {false};
        // A Handler built with no looper argument binds to the test thread's looper, so the
        // callback can only run while Host.run steps time.
        PersistenceManager store = ModelRegistry.persistenceFactory.createManager(new Handler());
        store.loadSessionsSorted(-1L, -1L, Database.SortDirection.ASC, new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionList(List<SessionSummary> list) {
                sessions.addAll(list);
                done[0] = true;
            }
        });
        // Waits at most 150 × 200 ms = 30 s; if the callback never fires, an empty list is
        // returned.
        for (int i = 0; i < 150 && !done[0]; i++) {
            Host.run(Duration.ofMillis(200));
        }
        // The temporary manager is reset after use, as the one in the splits test is.
        store.reset();
        return sessions;
    }

    /**
     * Keeps the order of stored, so the ids come oldest first.
     */
    private static List<Long> sessionIds() {
        List<Long> ids = new ArrayList<>();
        for (SessionSummary session : stored()) {
            ids.add(session.sessionId);
        }
        return ids;
    }

    /**
     * Only the RecyclerView's attached children are looked at, so the result lists the laid-out
     * rows from the top; children without a duration view are skipped.
     */
    private static List<View> rows(Activity history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.durationTextView) != null) {
                rows.add(list.getChildAt(i));
            }
        }
        return rows;
    }

    /**
     * Sends a raw down and a raw up at the view's centre, 50 ms apart, straight to the view; the
     * map test uses it on the small MapView.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
    }

    /**
     * Depth-first in child order; only the matching view's own visibility is checked, not its
     * parents'. Returns null when nothing matches.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** How far north the drawn route goes, in degrees. */
    private static double routeSpan(MapView mapView) throws Exception {
        List<?> overlays = (List<?>) field(com.baidu.mapapi.map.BaiduMap.class, "overlays").get(mapView.getMap());
        double min = 90, max = -90;
        for (Object overlay : overlays) {
            if (overlay instanceof Polyline) {
                for (Object point : (List<?>) field(Polyline.class, "points").get(overlay)) {
                    min = Math.min(min, ((com.baidu.mapapi.model.LatLng) point).latitude);
                    max = Math.max(max, ((com.baidu.mapapi.model.LatLng) point).latitude);
                }
            }
        }
        return max - min;
    }

    /** The toolbar's menu, as the user sees it. */
    private static android.view.Menu toolbarMenu(Activity activity) {
        return ((android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    @Test
    public void historyListsWorkoutsByMonthAndDeletes() throws Exception {
        // All stored ids, oldest first, used as the expected list after each step.
        List<Long> all = sessionIds();
        Activity history = openHistory();
        Screens.savePng(history, "h20-history");
        String text = Screens.visibleText(history);
        System.out.println("HISTORY:\n" + text);
        assertTrue(history instanceof HistoryActivity);
        // A header for the current month in the default locale must be shown, since both workouts
        // were just run.
        assertTrue(text.contains(new java.text.SimpleDateFormat("MMMM yyyy").format(new java.util.Date())));
        assertTrue(text.contains(history.getString(R.string.no_fitness_history)));
        List<View> rows = rows(history);
        assertTrue(rows.size() >= 2);
        String newest = ((TextView) rows.get(0).findViewById(R.id.durationTextView)).getText().toString();
        String older = ((TextView) rows.get(1).findViewById(R.id.durationTextView)).getText().toString();
        // Both workouts lasted under a minute, so their durations read 0:ss.
        assertTrue(newest + " " + older, newest.matches("0:\\d\\d") && older.matches("0:\\d\\d"));
        int count = ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount();

        // A long press asks first; Cancel keeps the workout.
        rows.get(0).performLongClick();
        Host.run(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Cancel: the stored ids must be unchanged.
        Screens.tap(dialog.getButton(AlertDialog.BUTTON_NEGATIVE));
        Host.run(Duration.ofSeconds(1));
        assertEquals(all, sessionIds());

        // Delete removes the newest workout (listed first) from the data and the list.
        rows(history).get(0).performLongClick();
        Host.run(Duration.ofSeconds(1));
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        Host.run(Duration.ofSeconds(3));
        // ids is oldest first, so ids.get(1) is the newest workout, the one listed first and
        // deleted here.
        all.remove(ids.get(1));
        assertEquals(all, sessionIds());
        assertEquals(count - 1, ((RecyclerView) history.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // The older workout moves up to the first row.
        assertEquals(older, ((TextView) rows(history).get(0).findViewById(R.id.durationTextView)).getText().toString());
    }

    @Test
    public void workoutDetailShowsSummaryMapAndMapDetail() throws Exception {
        Activity history = openHistory();
        // The first row is the newest workout, ids.get(1), which the intent extra then confirms.
        Screens.tap(rows(history).get(0));
        Host.run(Duration.ofSeconds(1));
        Activity detail = Screens.follow(history);
        Host.run(Duration.ofSeconds(3));
        assertTrue(detail instanceof HistoryWorkoutActivity);
        assertEquals((long) ids.get(1), detail.getIntent().getLongExtra("session_id", -1));
        String text = Screens.visibleText(detail);
        System.out.println("DETAIL:\n" + text);
        Screens.savePng(detail, "h20-detail");
        assertTrue(text.contains(history.getString(R.string.summary)) && text.contains("Just track me"));
        assertTrue(text.contains("distance") && text.contains("bpm"));

        // The summary cards stand one under another, each label apart from its value.
        ViewPager pager = detail.findViewById(R.id.viewPager);
        // The first visible RecyclerView inside the pager holds the summary cards.
        RecyclerView cards = find(pager, RecyclerView.class);
        TextView label = cards.findViewById(R.id.name);
        // More than one card is laid out, and the first card's label ends left of the value in the
        // same parent.
        assertTrue(cards.getChildCount() > 1 && label.getRight() < ((View) label.getParent()).findViewById(R.id.value).getLeft());
        // Page 3 of the pager holds the small route map.
        pager.setCurrentItem(3);
        Host.run(Duration.ofSeconds(3));
        Screens.savePng(detail, "h20-detail-map");
        MapView small = find(pager, MapView.class);
        assertNotNull(small);
        // 18 s × 0.00003 degrees gives 0.00054 degrees of latitude, well above the 0.0002 bound;
        // the bound also needs the polyline to exist.
        assertTrue(routeSpan(small) > 0.0002);

        // The raw touch on the map must open MapDetailActivity for the same session.
        tap(small);
        Host.run(Duration.ofSeconds(1));
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(MapDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals((long) ids.get(1), open.getLongExtra("session_id", -1));
        Activity mapDetail = Screens.start(open);
        Host.run(Duration.ofSeconds(3));
        Screens.savePng(mapDetail, "h20-map-detail");
        MapView big = find(mapDetail.getWindow().getDecorView(), MapView.class);
        assertTrue(routeSpan(big) > 0.0002);

        // The start marker stands where the route begins, the position marker where it ends.
        HistoryMapFragmentBase route = (HistoryMapFragmentBase) ((FragmentActivity) mapDetail).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof HistoryMapFragmentBase).findFirst().get();
        // mapPoints holds the route in order, so its first and last points are compared with the
        // two markers' positions, to within 1e-9 degrees.
        assertEquals(route.mapPoints.get(0).position.latitude, markerLatitude(route, "startMarker"), 1e-9);
        assertEquals(route.mapPoints.get(route.mapPoints.size() - 1).position.latitude, markerLatitude(route, "currentMarker"), 1e-9);
    }

    private static double markerLatitude(HistoryMapFragmentBase route, String marker) throws Exception {
        // Reads the named private MapMarker field from the fragment's MapController and unwraps
        // its native Baidu marker to get the drawn position.
        MapMarker shown = (MapMarker) field(MapController.class, marker).get(route.mapController);
        return ((Marker) shown.getNativeMarker()).getPosition().latitude;
    }

    @Test
    public void splitsAndCsvAveragePaceArePerMile() throws Exception {
        workout(540); // 1800 m at 3.3 m/s: one mile split of about 8 minutes
        Activity history = openHistory();
        Screens.tap(rows(history).get(0));
        Host.run(Duration.ofSeconds(1));
        Activity detail = Screens.follow(history);
        Host.run(Duration.ofSeconds(3));
        ((ViewPager) detail.findViewById(R.id.viewPager)).setCurrentItem(4);
        // Page 4, set just above, holds the splits; two seconds let it fill.
        Host.run(Duration.ofSeconds(2));
        Screens.savePng(detail, "h20-detail-splits");
        String text = Screens.visibleText(detail);
        // The pattern wants, on separate lines, the split number 1., the unit mi, a time of 8 or 9
        // minutes and min/mi: 1609 m at 3.3 m/s takes about 483 s, 8:03.
        assertTrue(text, text.matches("(?s).*\n1\\.\nmi\n[89]:\\d\\d\nmin/mi\n.*"));

        // The CSV export's average pace is per mile as its header says: the stored min/km times 1.609.
        export(history, R.id.actionExportWorkoutToCSV);
        String[] newest = unzip(new File(history.getExternalFilesDir(null), "Example_Fitness_Workouts.zip")).get("workout_summaries.csv").split("\n")[1].split(";");
        List<SessionSummary> sessions = stored();
        // Column 11 must match the newest stored session's pace multiplied by 1.609344, to within
        // 0.01.
        assertEquals(sessions.get(sessions.size() - 1).aggregatedData.getAvgPace() * 1.609344, Double.parseDouble(newest[11]), 0.01);
    }

    @Test
    public void splitsAfterAGapOverTwoUnitsAndAPauseAreAllReal() {
        // GPS lost for ten minutes over two distance units, then a pause with the distance unchanged.
        PersistenceManager store = ModelRegistry.persistenceFactory.createManager(new Handler());
        // Array holders let the anonymous listeners hand back the new id and the splits.
        final long[] id = {0};
        final List<Long> splits = new ArrayList<>();
        store.createSession(new SessionDefinition(new ActivityTypeRunning(), new TargetTypeJustTrackMe()), new PersonalData(), new PersistenceManagerListenerAdapter() {
            @Override
            public void onSessionCreated(long sessionId) {
                id[0] = sessionId;
            }
        });
        // One second lets onSessionCreated deliver the id before any sample is saved against it.
        Host.run(Duration.ofSeconds(1));
        // Each pair is a duration in seconds and a distance in metres: 100 m in 20 s, then 3300 m
        // more across a 600 s gap, then 10 s with no distance added.
        long[][] samples = {{0, 0}, {20, 100}, {620, 3400}, {630, 3400}};
        for (long[] sample : samples) {
            SessionMetrics values = new SessionMetrics();
            values.setTimestamp(1000 + sample[0]);
            values.setDuration(sample[0]);
            values.setDistance(sample[1]);
            store.saveAggregatedData(id[0], values, new PersistenceManagerListenerAdapter());
        }
        store.loadExerciseResults(id[0], new PersistenceManagerListenerAdapter() {
            @Override
            public void onSplitsRetrieved(List<Long> list) {
                splits.addAll(list);
            }
        });
        Host.run(Duration.ofSeconds(2));
        store.reset();
        // At least two splits must come out of the gap, each positive and below 600000, the 600 s
        // gap counted in milliseconds.
        assertTrue(splits.toString(), splits.size() >= 2);
        for (long split : splits) {
            assertTrue(splits.toString(), split > 0 && split < 600000);
        }
    }

    /**
     * Reads every entry into a UTF-8 string keyed by its name; LinkedHashMap keeps archive order,
     * which the key-set check in the export test depends on.
     */
    private static Map<String, String> unzip(File zip) throws Exception {
        Map<String, String> files = new LinkedHashMap<>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the current entry, which ends the copy for that
                // entry.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                files.put(entry.getName(), out.toString("UTF-8"));
            }
        }
        return files;
    }

    /**
     * Clicks the given menu item, then polls up to 30 s for a started activity; the export must
     * arrive as a chooser, and the intent it wraps is returned.
     */
    private static Intent export(Activity history, int item) {
        shadowOf(history).clickMenuItem(item);
        Intent shared = null;
        for (int i = 0; i < 30 && shared == null; i++) {
            Host.run(Duration.ofSeconds(1));
            shared = shadowOf(history).getNextStartedActivity();
        }
        assertNotNull(shared);
        assertEquals(Intent.ACTION_CHOOSER, shared.getAction());
        return shared.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void exportCsvAndTcxFromHistoryMenu() throws Exception {
        // A resting heart-rate test is stored first, so it is the newest session.
        restingTest();
        Activity history = openHistory();
        // The fitness test, the newest session, is not listed among the workouts.
        assertTrue(((TextView) rows(history).get(0).findViewById(R.id.durationTextView)).getText().toString().matches("0:\\d\\d"));
        File zip = new File(history.getExternalFilesDir(null), "Example_Fitness_Workouts.zip");

        Intent csv = export(history, R.id.actionExportWorkoutToCSV);
        assertEquals(Intent.ACTION_SEND, csv.getAction());
        assertEquals("application/zip", csv.getType());
        // The shared stream is the zip in the app's external files directory, which the test then
        // reads directly.
        assertTrue(((Uri) csv.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("Example_Fitness_Workouts.zip"));
        Map<String, String> files = unzip(zip);
        // Exactly these two entries, in this order.
        assertEquals("[workout_summaries.csv, workout_updates.csv]", files.keySet().toString());
        System.out.println("workout_summaries.csv:\n" + files.get("workout_summaries.csv"));
        String[] summaries = files.get("workout_summaries.csv").split("\n");
        // One header line plus one row for each session the store lists, earlier tests' sessions
        // included; the fitness test, which stored does not return, adds no row.
        assertEquals(sessionIds().size() + 1, summaries.length);
        assertTrue(summaries[1].contains(";Just track me;running;"));
        assertFalse(files.get("workout_summaries.csv").contains("Resting heart rate test"));
        // The newest row is this test's last workout: its heart rates are the stored ones.
        List<SessionSummary> sessions = stored();
        SessionSummary newest = sessions.get(sessions.size() - 1);
        assertEquals((long) ids.get(1), newest.sessionId);
        String[] columns = summaries[1].split(";");
        // Columns 7 and 8 are the average and maximum heart rate, compared as the plain text of
        // the stored ints.
        assertEquals(String.valueOf(newest.aggregatedData.getAvgHr()), columns[7]);
        assertEquals(String.valueOf(newest.aggregatedData.getMaxHr()), columns[8]);

        Intent tcx = export(history, R.id.actionExportWorkoutToTCX);
        assertEquals(Intent.ACTION_SEND, tcx.getAction());
        files = unzip(zip);
        System.out.println("TCX FILES " + files.keySet());
        // At least one TCX file per workout; the earlier Thread.sleep keeps the two start seconds,
        // and so the two names, apart.
        assertTrue(files.size() >= 2);
        assertFalse(files.values().stream().anyMatch(tcxText -> tcxText.contains("Sport=\"Other\"")));
        assertTrue(files.keySet().stream().allMatch(name -> name.startsWith("WorkoutLog_") && name.endsWith(".tcx")));
        // One TCX file must agree with the CSV row: the total time from column 9, the same heart
        // rates, a latitude starting with 60.17 and per-point heart rates.
        assertTrue(files.values().stream().anyMatch(tcxText -> tcxText.contains("<TotalTimeSeconds>" + columns[9] + "</TotalTimeSeconds>")
                && tcxText.contains("<AverageHeartRateBpm><Value>" + columns[7] + "</Value>")
                && tcxText.contains("<MaximumHeartRateBpm><Value>" + columns[8] + "</Value>") && tcxText.contains("<LatitudeDegrees>60.17") && tcxText.contains("<HeartRateBpm><Value>")));

        // The user deletes the test from the fitness-test tab (the store is kept across tests).
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(1);
        Host.run(Duration.ofSeconds(1));
        // Climbs from the test's name to the list's direct child, then long-presses the next
        // child, the row under that group.
        View group = CircuitTrainingTest.findText(history.getWindow().getDecorView(), "Resting heart rate test");
        while (!(group.getParent() instanceof RecyclerView)) {
            group = (View) group.getParent();
        }
        RecyclerView tests = (RecyclerView) group.getParent();
        tests.getChildAt(tests.indexOfChild(group) + 1).performLongClick();
        Host.run(Duration.ofSeconds(1));
        // Positive confirms the delete, so the fitness test is gone for later tests that share the
        // store.
        Screens.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        ((ViewPager) history.findViewById(R.id.viewPager)).setCurrentItem(0);
        // Invalidating the options menu makes the toolbar rebuild its items for the current page
        // before they are read.
        history.invalidateOptionsMenu();
        Host.run(Duration.ofSeconds(3));

        // The fitness-test tab has nothing to export: its menu offers no export.
        ViewPager pager = history.findViewById(R.id.viewPager);
        // On the workouts page export is enabled; after the move to page 1 the same item must be
        // disabled.
        assertTrue(toolbarMenu(history).findItem(R.id.actionExportWorkoutToCSV).isEnabled());
        pager.setCurrentItem(1);
        history.invalidateOptionsMenu();
        Host.run(Duration.ofSeconds(1));
        assertFalse(toolbarMenu(history).findItem(R.id.actionExportWorkoutToCSV).isEnabled());
    }

    @Test
    public void shareWorkoutFromDetailHonoursSettings() throws Exception {
        // commit writes synchronously, so the setting is stored before History opens; with calorie
        // sharing off, no kcal may appear in the message.
        PreferencesHelper.getDefaultPreferences().edit().putBoolean(home.getString(R.string.share_calorie_burn_key), false).commit();
        Activity history = openHistory();
        // Row 1 is the older workout.
        Screens.tap(rows(history).get(1));
        Host.run(Duration.ofSeconds(1));
        Activity detail = Screens.follow(history);
        Host.run(Duration.ofSeconds(3));
        // The first share click opens ShareWorkoutFragment in the container with an editable
        // message; the second click below sends it.
        shadowOf(detail).clickMenuItem(R.id.share);
        Host.run(Duration.ofSeconds(3));
        ShareWorkoutFragment share = (ShareWorkoutFragment) ((HistoryWorkoutActivity) detail).getSupportFragmentManager().findFragmentById(R.id.container);
        assertNotNull(share);
        String message = ((EditText) share.getView().findViewById(R.id.share_message)).getText().toString();
        System.out.println("SHARE TEXT:\n" + message);
        Screens.savePng(detail, "h20-share");
        // Both workouts are under a minute and under 100 m, hence time 0: and distance 0.0 in the
        // text.
        assertTrue(message.contains("time: 0:") && message.contains("distance: 0.0"));
        assertFalse(message.contains("kcal"));

        shadowOf(detail).clickMenuItem(R.id.share);
        Intent chooser = null;
        // Waits up to 40 s for the chooser, which must wrap an ACTION_SEND carrying exactly the
        // shown message and an image stream.
        for (int i = 0; i < 40 && chooser == null; i++) {
            Host.run(Duration.ofSeconds(1));
            chooser = shadowOf(detail).getNextStartedActivity();
        }
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(message, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertNotNull(image);
    }

    @Test
    public void typedShareMessageSurvivesSharingSettings() throws Exception {
        Activity history = openHistory();
        Screens.tap(rows(history).get(1));
        Host.run(Duration.ofSeconds(1));
        Activity detail = Screens.follow(history);
        Host.run(Duration.ofSeconds(3));
        shadowOf(detail).clickMenuItem(R.id.share);
        Host.run(Duration.ofSeconds(3));
        EditText message = detail.findViewById(R.id.share_message);
        // The user's own text replaces the generated message.
        message.setText("Windy run");
        Host.run(Duration.ofSeconds(1));
        // The user opens the sharing settings from the menu and comes back.
        shadowOf(detail).clickMenuItem(R.id.actionShareSettings);
        Intent settings = shadowOf(detail).getNextStartedActivity();
        // Coming back from settings unchanged, the same EditText must still hold the typed text.
        shadowOf(detail).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Host.run(Duration.ofSeconds(1));
        assertEquals("Windy run", message.getText().toString());
    }
}
