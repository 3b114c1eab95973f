/*
 * Checks that ForegroundTimer sums only the spans in which at least one activity is started,
 * moving Robolectric's clock by hand between lifecycle steps. The same application is registered
 * twice, and the total shows the time counted once.
 */
package com.selviza.sdk.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ForegroundTimerTest {

    @Test
    public void addsUpTheTimeAnyActivityIsStarted() {
        ForegroundTimer timer = ForegroundTimer.getInstance();
        timer.register(RuntimeEnvironment.getApplication());
        // A second register of the same application must not double the count: the total below is
        // 10 s, not 20.
        timer.register(RuntimeEnvironment.getApplication());
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        // Switching activities starts the next one before the first stops: one session.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // The first stops only after the second has started, so the started count stays above zero
        // and the next 3 s still count.
        first.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        second.pause().stop();
        // These 60 s pass with nothing started and are not counted.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));

        // 5 + 3 + 2 s; the lifecycle itself moves the clock by a few milliseconds.
        assertEquals(10000, timer.getForegroundTime(), 500);
        // Read in the background, the time since the last start is not added again.
        third.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        // Still about 10 s: the third activity's 2 s are counted once and the 60 s after its stop
        // not at all.
        assertEquals(10000, timer.getForegroundTime(), 500);
    }
}
