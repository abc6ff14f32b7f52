/*
 * Robolectric tests of the headset link. setUp rebuilds the Headset singleton through
 * freshHeadset, and each test then takes the BritetixService that Host.install returns and changes
 * it: the package is installed or removed, the connection status is flipped, or the fit flag is
 * set. The test lets time pass with Host.run and asserts the Headset state or the SessionMetrics
 * gathered by listen. freshHeadset resets private static fields by reflection, so it must run
 * before a test touches Headset.getInstance. The last test needs no headset and checks
 * CoachWrapper summaries built from a body profile.
 */
package com.britetix.sport.util.headset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.britetix.sport.App;
import com.britetix.sport.Host;
import com.britetix.sport.core.model.IDataManager;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionMetrics;
import com.britetix.sport.core.model.ValueType;
import com.britetix.sport.core.model.ValueUpdateListener;
import com.britetix.sport.wrapper.firstbeat.BodyProfile;
import com.britetix.sport.wrapper.firstbeat.CoachValues;
import com.britetix.sport.wrapper.firstbeat.CoachWrapper;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The rules the headset link rests on: service presence, connection loss, fit, and the Firstbeat engine. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetRulesTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so no Headset instance or registered handler carries over from
        // the previous one.
        freshHeadset();
    }

    @Test
    public void serviceAppOutdatedThenMissing() {
        Host.install();
        // A package under the service's name with versionCode 1070198 is registered in
        // Robolectric's package manager. The first assertion relies on Headset judging that
        // version outdated.
        PackageInfo old = new PackageInfo();
        old.packageName = Host.SERVICE_PACKAGE;
        old.versionCode = 1070198;
        old.applicationInfo = new ApplicationInfo();
        old.applicationInfo.packageName = Host.SERVICE_PACKAGE;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(old);
        Headset headset = Headset.getInstance();
        headset.connect();
        // After one second of Host time the state must already read outdated.
        Host.run(Duration.ofSeconds(1));
        assertEquals(IHeadsetData.STATE.BRITETIX_SERVICE_OUTDATED, headset.getState());

        // No further connect call follows, so the change to MISSING within six seconds must come
        // from Headset noticing the removal by itself.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).deletePackage(Host.SERVICE_PACKAGE);
        Host.run(Duration.ofSeconds(6));
        assertEquals(IHeadsetData.STATE.BRITETIX_SERVICE_MISSING, headset.getState());
    }

    @Test
    public void notConnectedReplyForgetsHeadset() {
        BritetixService service = Host.install();
        Headset headset = Headset.getInstance();
        headset.connect();
        // After five seconds of Host time the connect must have completed and the identity must be
        // valid.
        Host.run(Duration.ofSeconds(5));
        assertEquals(IHeadsetData.STATE.CONNECTED, headset.getState());
        assertTrue(headset.getIdentity().valid);

        // The status is changed on the service's headset object and a button press follows.
        // Headset is then expected to drop to NOTCONNECTED and invalidate the identity.
        service.getHeadset().connected = com.cylarex.jabraservice.Headset.ConnectStatus.NOTCONNECTED;
        service.pressButton(12);
        // Polls in 500 ms steps, at most 30 of them (15 s of Host time), and stops as soon as the
        // state is NOTCONNECTED. If that never happens, the assertion below reports it as a wrong
        // state.
        for (int i = 0; i < 30 && headset.getState() != IHeadsetData.STATE.NOTCONNECTED; i++) {
            Host.run(Duration.ofMillis(500));
        }
        assertEquals(IHeadsetData.STATE.NOTCONNECTED, headset.getState());
        assertFalse(headset.getIdentity().valid);
    }

    @Test
    public void heartRateOnlyWhileFitHolds() throws InterruptedException {
        BritetixService service = Host.install();
        // Fit is set to 0 before the HEADSET source is enabled, so every reading in the first
        // eight seconds is taken with poor fit.
        service.getHeadset().bodyMonitorDataFitOk = 0;
        List<SessionMetrics> seen = listen();
        ModelRegistry.dataManager.enableSources(IDataManager.Source.HEADSET);
        Host.run(Duration.ofSeconds(8));
        // Some update must have reported FIT_OK as false, and no update in that time may carry HR.
        assertTrue(seen.stream().anyMatch(m -> m.hasValue(ValueType.FIT_OK) && !m.getFitOk()));
        assertFalse(seen.stream().anyMatch(m -> m.hasValue(ValueType.HR)));

        // With fit restored, time passes in three steps: one second of Host time for the new
        // value, about two seconds of real sleep for the debounce, then three more seconds of Host
        // time.
        service.getHeadset().bodyMonitorDataFitOk = 1;
        Host.run(Duration.ofSeconds(1));
        Thread.sleep(2100); // the fit debounce counts wall-clock time
        Host.run(Duration.ofSeconds(3));
        // Only the latest update is checked, so earlier updates without HR do not matter.
        assertTrue(seen.get(seen.size() - 1).hasValue(ValueType.HR));
    }

    @Test
    public void firstbeatCoachRatesFitnessFromMaximalMet() {
        BodyProfile profile = ModelRegistry.settingsStore.getProfileSettings().createBodyProfile();
        // Each max MET gets its own CoachWrapper and summary. The expected VO2max values are 9 ×
        // 3.5 = 31.5 and 15 × 3.5 = 52.5, each within 0.1.
        profile.setMaxMet(9f);
        CoachValues low = new CoachWrapper(profile).buildSummary();
        profile.setMaxMet(15f);
        CoachValues high = new CoachWrapper(profile).buildSummary();
        assertEquals(31.5, low.getVo2Max(), 0.1);
        assertEquals(52.5, high.getVo2Max(), 0.1);
        // The higher VO2max must land in a strictly higher fitness class.
        assertTrue(high.getFitnessLevelClass() > low.getFitnessLevelClass());
    }

    /**
     * Subscribes a listener for every ValueType and returns the list it fills. The list is
     * copy-on-write, so a test can stream over it while updates are still being added.
     */
    public static List<SessionMetrics> listen() {
        List<SessionMetrics> seen = new CopyOnWriteArrayList<>();
        ModelRegistry.dataManager.subscribeWithValueTypes(new ValueUpdateListener() {
            @Override
            public boolean callBackOnMainThread() {
                // Asks for callbacks on the main thread, which under Robolectric is the thread the
                // test runs on.
                return true;
            }

            @Override
            public void onUpdate(SessionMetrics values) {
                seen.add(values);
            }
        }, EnumSet.allOf(ValueType.class));
        return seen;
    }

    /** Headset and the services flag are singletons that outlive a test's app: start each test with new ones. */
    public static void freshHeadset() throws Exception {
        Field instance = field(Headset.class, "instance");
        Headset old = (Headset) instance.get(null);
        // The old instance must be read before the static field is cleared below. When there is
        // none, only the clearing happens.
        if (old != null) {
            field(Headset.class, "started").set(old, false);
        }
        instance.set(null, null);
        // instanceCount goes back to 0 and App.servicesStarted to false, so both read as if
        // nothing had started yet.
        field(Headset.class, "instanceCount").set(null, 0);
        field(App.class, "servicesStarted").set(null, false);
        // Builds the new instance at once and registers ModelRegistry.dataManager as its button
        // handler. The cast throws ClassCastException if that manager is not a
        // ButtonPressListener.
        Headset.getInstance().addButtonPressHandler((ButtonPressListener) ModelRegistry.dataManager);
    }

    /**
     * getDeclaredField sees only fields declared on the given class itself, not inherited ones,
     * and throws NoSuchFieldException if the name is absent. setAccessible lets private fields be
     * read and set.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
