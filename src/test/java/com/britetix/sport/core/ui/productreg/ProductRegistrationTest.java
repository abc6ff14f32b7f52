/*
 * Tests product registration end to end: a notification prompt when the headset's identity
 * arrives, the form it opens, validation, failed and successful uploads, and the drawer entry
 * afterwards. A LocalServer acts as the backend, and the `britetix.server` system property selects
 * where uploads go. Tests switch that property to an unreachable address or to a silent socket.
 * setUp resets the static preferences and the registration singleton before Host.install, and
 * tearDown clears the property and stops the server. upload() runs the BritetixCloudIntentService
 * intent the form queued, then waits until a new toast shows the answer.
 */
package com.britetix.sport.core.ui.productreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.ModelRegistry;
import com.britetix.sport.core.model.PreferencesHelper;
import com.britetix.sport.core.ui.NavigationDrawerFragment;
import com.britetix.sport.util.BritetixCloudIntentService;
import com.cylarex.jabraservice.BritetixService;
import com.britetix.sport.core.model.HeadsetIdentity;
import com.britetix.sport.util.headset.HeadsetRulesTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import server.LocalServer;

/** The registration prompt after the headset's identity arrives, the form posted, the serial remembered. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProductRegistrationTest {

    /**
     * The server is started in setUp and stopped in tearDown; getRegistrations returns the JSON
     * bodies it received.
     */
    private LocalServer server;
    private Context app;
    /**
     * This is the serial of the headset provided by Host.install; the prompt preference keys end
     * with it.
     */
    private String serial;
    private BritetixService service;

    @Before
    public void setUp() throws Exception {
        // The server must be started before url() is read for the property.
        server = new LocalServer();
        server.start();
        System.setProperty("britetix.server", server.url());
        app = RuntimeEnvironment.getApplication();
        // Singletons of an earlier test's app: its headset, its preferences, its data manager's subscriber.
        HeadsetRulesTest.freshHeadset();
        ReflectionHelpers.setStaticField(PreferencesHelper.class, "preferences", null);
        ReflectionHelpers.setStaticField(ProductRegistration.class, "instance", null);
        // Host.install comes after the resets, and its service supplies the headset serial used in
        // the preference keys.
        service = Host.install();
        serial = service.getHeadset().serial;
        ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from using this server's address.
        System.clearProperty("britetix.server");
        server.stop();
    }

    @Test
    public void promptFormAndDrawerEntry() throws Exception {
        // The app saw this headset 4 days ago (one prompt shown then): this connection prompts again.
        PreferencesHelper.getDefaultPreferences().edit().putInt("PREG_PROMPTS_" + serial, 1)
                .putLong("PREG_PROMPTTIME_" + serial, System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)).commit();
        Activity home = Screens.launch();
        Notification prompt = null;
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The loop polls at most 30 rounds of 500 ms for notification id 105.
        for (int i = 0; i < 30 && prompt == null; i++) {
            Host.run(Duration.ofMillis(500));
            prompt = shadowOf(nm).getNotification(105);
        }
        assertNotNull(prompt);
        assertEquals(app.getString(R.string.reg_register_product), prompt.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.dialog_button_later), prompt.actions[0].title.toString());
        assertEquals(2, PreferencesHelper.getDefaultPreferences().getInt("PREG_PROMPTS_" + serial, 0));

        // The notification opens the form (and is taken away).
        Activity form = Screens.start(shadowOf(prompt.contentIntent).getSavedIntent());
        // Saving a PNG needs the NATIVE graphics mode set on the class.
        Screens.savePng(form, "j26-form");
        // Each field says what it takes, the consent box what it agrees to; the user ticks it.
        for (int[] field : new int[][] {{R.id.etFirstName, R.string.reg_first_name}, {R.id.etLastName, R.string.reg_last_name}, {R.id.etMail, R.string.reg_email}}) {
            assertEquals(app.getString(field[1]), String.valueOf(((EditText) form.findViewById(field[0])).getHint()));
        }
        TextView consent = form.findViewById(R.id.cbConsent);
        assertEquals(app.getString(R.string.reg_consent_text), consent.getText().toString());
        // Ticking consent is why the uploaded JSON below must contain marketingConsent true.
        Screens.tap(consent);
        assertNull(shadowOf(nm).getNotification(105));
        TextView button = form.findViewById(R.id.btnRegister);
        ((EditText) form.findViewById(R.id.etFirstName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etLastName)).setText("Runner");
        // A mail address without its host: the button stays off.
        EditText mail = form.findViewById(R.id.etMail);
        mail.setText("ann@");
        assertFalse(button.isEnabled());
        mail.setText("ann@example.com");
        assertTrue(button.isEnabled());

        // First try while the server cannot be reached: the failure is shown and the form can be sent again.
        System.setProperty("britetix.server", "http://127.0.0.1:1");
        Screens.tap(button);
        upload();
        // The failed try shows the failure toast, re-enables the button for another send, and
        // leaves the product unregistered.
        assertEquals(app.getString(R.string.reg_registration_failed), ShadowToast.getTextOfLatestToast());
        assertTrue(button.isEnabled());
        assertFalse(ProductRegistration.getInstance().isProductRegistered(serial));

        // The property points back to the local server before the second tap.
        System.setProperty("britetix.server", server.url());
        Screens.tap(button);
        upload();
        assertEquals(app.getString(R.string.reg_product_registered), ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        // Exactly one body reached the server, because the first try never connected to it.
        assertEquals(1, server.getRegistrations().size());
        String json = server.getRegistrations().get(0);
        // Checking substrings makes the field order irrelevant, and the JSON itself is the failure
        // message.
        assertTrue(json, json.contains("\"serialNumber\":\"" + serial + "\"") && json.contains("\"email\":\"ann@example.com\"") && json.contains("\"marketingConsent\":true"));
        assertTrue(ProductRegistration.getInstance().isProductRegistered(serial));

        // The drawer's Register entry shows the product as registered, the form kept.
        Activity again = Screens.drawerItem(home, NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_REGISTER);
        assertTrue(again instanceof ProductRegistrationActivity);
        String text = Screens.visibleText(again);
        assertTrue(text, text.contains(app.getString(R.string.reg_product_registered)));
        assertEquals("Runner", ((EditText) again.findViewById(R.id.etLastName)).getText().toString());
        // Once the product is registered, the reopened form keeps its fields but its button stays
        // off.
        assertFalse(again.findViewById(R.id.btnRegister).isEnabled());
    }

    @Test
    public void answerArrivingWhileFormIsInBackgroundIsRecorded() throws Exception {
        // The drawer's Register entry, with the connected headset's identity.
        Intent register = new Intent(app, ProductRegistrationActivity.class).setAction("register")
                .putExtra("EXTRA_HEADSET_ID", new HeadsetIdentity(service.getHeadset()));
        // The controller keeps control of the lifecycle, so the test can pause and stop the form
        // while the upload is pending.
        ActivityController<ProductRegistrationActivity> controller = Robolectric.buildActivity(ProductRegistrationActivity.class, register).setup();
        Activity form = controller.get();
        ((EditText) form.findViewById(R.id.etFirstName)).setText("Ann");
        ((EditText) form.findViewById(R.id.etLastName)).setText("Runner");
        ((EditText) form.findViewById(R.id.etMail)).setText("ann@example.com");
        Screens.tap(form.findViewById(R.id.btnRegister));
        // The user switches to another app before the server answers.
        controller.pause().stop();
        // The upload runs only after the form is stopped, yet the answer is still recorded and the
        // form still finishes.
        upload();
        assertEquals(app.getString(R.string.reg_product_registered), ShadowToast.getTextOfLatestToast());
        assertTrue(ProductRegistration.getInstance().isProductRegistered(serial));
        assertTrue(form.isFinishing());
    }

    @Test
    public void serverThatNeverAnswersIsReportedAsFailed() throws Exception {
        // The registration server takes the connection but never answers.
        try (ServerSocket silent = new ServerSocket(0)) {
            System.setProperty("britetix.server", "http://127.0.0.1:" + silent.getLocalPort());
            Activity form = Screens.drawerItem(Screens.launch(), NavigationDrawerFragment.DRAWER_ITEMS.DRAWER_ITEM_REGISTER);
            ((EditText) form.findViewById(R.id.etFirstName)).setText("Ann");
            ((EditText) form.findViewById(R.id.etLastName)).setText("Runner");
            ((EditText) form.findViewById(R.id.etMail)).setText("ann@example.com");
            Screens.tap(form.findViewById(R.id.cbConsent));
            Screens.tap(form.findViewById(R.id.btnRegister));
            upload();
            assertEquals(app.getString(R.string.reg_registration_failed), ShadowToast.getTextOfLatestToast());
            // After the failure the button is enabled again so the form can be resent.
            assertTrue(form.findViewById(R.id.btnRegister).isEnabled());
        }
    }

    /** The system runs the upload service the form started; its answer comes back to the form. */
    private void upload() {
        // getNextStartedService hands out started services in order, so the loop skips other
        // services until it reaches the upload service.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!BritetixCloudIntentService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // create() and startCommand() run the service from the form's own intent.
        Robolectric.buildService(BritetixCloudIntentService.class, started).create().startCommand(0, 1);
        // The toast shown before the upload is kept, and waiting stops once a different one
        // appears. The limit is 200 rounds, each 100 ms of host time plus 50 ms of real sleep.
        String before = ShadowToast.getTextOfLatestToast();
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == before; i++) {
            Host.run(Duration.ofMillis(100));
            try {
                Thread.sleep(50); // the service's own thread posts the answer
            } catch (InterruptedException e) {
                // An interrupt during the sleep ends the test as a failure instead of being
                // ignored.
                throw new AssertionError(e);
            }
        }
        // The extra time lets the form act on the answer after the toast appears, for example by
        // finishing.
        Host.run(Duration.ofMillis(250));
    }
}
