/*
 * Runs once per invocation: the host is set up first, then the first-start flag is cleared if
 * asked, and only then is the app launched.
 */
package com.britetix.sport;

import android.app.Activity;

import com.britetix.sport.core.model.ModelRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start command (README): starts the app as Android does, App first, then the manifest's launcher
 * activity, with the host's part done; prints the visible text of the screen it lands on and saves it as
 * target/start-first.png or target/start-later.png. -Dstart=later starts with the first-start state set as the
 * setup guide leaves it. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Host.install();
        // Any value other than later gives the first-start run.
        boolean later = "later".equals(System.getProperty("start"));
        if (later) {
            ModelRegistry.settingsStore.getSessionSettings().setFirstStart(false);
        }
        Activity screen = Screens.launch();
        // Three seconds let the screen settle; the output describes the screen that launch
        // returned, even if it has started another since.
        Host.run(Duration.ofSeconds(3));
        System.out.println("== " + screen.getClass().getName());
        System.out.println(Screens.visibleText(screen));
        System.out.println("== saved " + Screens.savePng(screen, later ? "start-later" : "start-first"));
    }
}
