/*
 * Drives one run through Host and Screens: set up the phone, launch the app, then press a headset
 * button before and after a session start screen is shown, and finally stop the session services.
 */
package com.britetix.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;

import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.SessionState;
import com.britetix.sport.core.ui.PedometerCalibrationActivity;
import com.britetix.sport.util.headset.Headset;
import com.britetix.sport.util.headset.IHeadsetData;
import com.cylarex.jabraservice.BritetixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The App rules the start rests on: session services start when the user enters; headset start only on SessionStartScreen activities. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void entryStartsServicesAndHeadsetStartsSessionOnlyOnSessionStartScreen() {
        BritetixService service = Host.install();
        // Marks the first start as done before launch, as StartApp's later mode does.
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        assertEquals(IHeadsetData.STATE.UNBOUND, Headset.getInstance().getState());
        Screens.launch();
        // Five seconds of app time let the service binding and the headset connection complete.
        Host.run(Duration.ofSeconds(5));
        assertEquals(IHeadsetData.STATE.CONNECTED, Headset.getInstance().getState());

        // The press on the screen that launch lands on must not start a session.
        service.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());

        // Shown on top of the launch screen, without following any further starts.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), PedometerCalibrationActivity.class).putExtra("testdefinition", 1));
        service.pressButton(13);
        Host.run(Duration.ofSeconds(1));
        assertNotEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
        App.stopSessionServices();
        // Two seconds for the stop to reach the session controller.
        Host.run(Duration.ofSeconds(2));
        assertEquals(SessionState.IDLE, ModelRegistry.sessionController.getState());
    }
}
