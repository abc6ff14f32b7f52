/*
 * Starts a running session made of a single 90-second interval and checks that its start is
 * announced with the duration split into minutes and seconds. Only the clips from
 * s_new_interval_started onwards are compared.
 */
package com.britetix.sport.core.ui.audio;

import static org.junit.Assert.assertEquals;

import com.britetix.sport.Host;
import com.britetix.sport.core.model.SessionDefinition;
import com.britetix.sport.core.model.session.activitytype.ActivityTypeRunning;
import com.britetix.sport.core.model.session.targettype.TargetTypeDuration;
import com.britetix.sport.core.model.session.targettype.TargetTypeInterval;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The interval readouts of a session, in a process of their own: the headset's first readout comes once a process. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Speaker.Pool.class, Speaker.Player.class})
public class ReadoutIntervalTest {

    /** An interval of 90 seconds is announced at its start as one minute and thirty seconds. */
    @Test
    public void intervalDurationIsReadOut() {
        ReadoutSessionTest.enter(0);
        // Discards the startup clips so that only the session's readouts remain.
        Speaker.take();
        TargetTypeInterval intervals = new TargetTypeInterval();
        intervals.add(new TargetTypeDuration(90), null);
        ReadoutSessionTest.start(new SessionDefinition(new ActivityTypeRunning(), intervals));
        // Waits up to 20 seconds for the duration clip to sound.
        for (int i = 0; i < 20 && !Speaker.peek().contains("s_duration"); i++) {
            Host.run(Duration.ofSeconds(1));
        }
        Speaker.awaitSilence();
        List<String> clips = Speaker.take();
        // 90 seconds is read as 1 minute and 30 seconds. If the interval start never sounded,
        // indexOf gives -1 and subList throws.
        assertEquals(Arrays.asList("s_new_interval_started", "s_duration", "s_0001a", "s_minute", "s_and", "s_0030a", "s_seconds"),
                clips.subList(clips.indexOf("s_new_interval_started"), clips.size()));
    }
}
