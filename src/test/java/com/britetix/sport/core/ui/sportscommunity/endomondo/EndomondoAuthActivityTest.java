/*
 * Logs in through the Endomondo auth screen against a local test server that holds one account.
 * The server's address reaches the app through the `britetix.server` system property, set in setUp
 * and cleared in tearDown. The `login` helper fills in the form, taps login and waits for the next
 * toast, which carries the outcome. A successful login stores a token and the account name and
 * closes the screen. A wrong password or an unknown account both give the same message and store
 * nothing.
 */
package com.britetix.sport.core.ui.sportscommunity.endomondo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.britetix.sport.Host;
import com.britetix.sport.R;
import com.britetix.sport.Screens;
import com.britetix.sport.core.model.sportscommunity.SportsCommunityConnectionPreferenceEndomondo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class EndomondoAuthActivityTest {

    private final LocalServer server = new LocalServer();

    @Before
    public void setUp() throws Exception {
        Host.install();
        server.start();
        server.addAccount("runner@example.com", "secret");
        // The property must be set before the screen starts so the login request goes to this
        // server.
        System.setProperty("britetix.server", server.url());
    }

    @After
    public void tearDown() {
        // Clearing the property and stopping the server keeps later tests from reaching an address
        // that no longer answers.
        System.clearProperty("britetix.server");
        server.stop();
    }

    private Activity login(String email, String password) {
        Activity activity = Screens.start(EndomondoAuthActivity.createIntent(RuntimeEnvironment.getApplication()));
        assertTrue(Screens.visibleText(activity).contains("Login"));
        ((EditText) activity.findViewById(R.id.email)).setText(email);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        Screens.tap(activity.findViewById(R.id.login));
        // The toast count before the tap is the baseline. The loop waits up to 120 simulated
        // seconds for one new toast and returns as soon as it appears.
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 120 && ShadowToast.shownToastCount() == toasts; i++) {
            Host.run(Duration.ofSeconds(1));
        }
        return activity;
    }

    @Test
    public void loginSavesTokenAndClosesScreen() {
        Activity activity = login("runner@example.com", "secret");
        assertEquals("Connected", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        SportsCommunityConnectionPreferenceEndomondo prefs = new SportsCommunityConnectionPreferenceEndomondo(activity);
        assertNotNull(prefs.getTokenAuth().getAccessToken());
        // The stored account name is the part of the email before the at sign.
        assertEquals("runner", prefs.getCommunityAccountName());
    }

    @Test
    public void wrongPasswordOrUnknownUserShowsErrorAndSavesNothing() {
        // Any stored login is cleared first, so the final null token check reflects only the
        // failed attempts below.
        new SportsCommunityConnectionPreferenceEndomondo(RuntimeEnvironment.getApplication()).logoutCommunityUser();
        Activity activity = login("runner@example.com", "wrong");
        assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the screen open for another try.
        assertFalse(activity.isFinishing());
        activity = login("nobody@example.com", "secret");
        assertEquals("Unknown user.", ShadowToast.getTextOfLatestToast());
        assertNull(new SportsCommunityConnectionPreferenceEndomondo(activity).getTokenAuth());
    }
}
