/*
 * Checks the anti-addiction heartbeat's timing: after start, the server must see exactly one beat
 * within the wait, and that beat sets the user's age limit. tearDown stops the heartbeat, cancels
 * countdowns and turns anti-addiction off, since the FcmManager singleton outlives the test.
 */
package com.belbevo.sdk.core2;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.belbevo.sdk.SdkTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * The anti-addiction heartbeat: its thread runs each request itself and then waits the interval the server
 * gives, so a limited player is checked once per interval, not in a tight loop.
 */
@RunWith(RobolectricTestRunner.class)
public class FcmManagerTest {

    @After
    public void tearDown() {
        FcmManager.getInstance().stop();
        FcmManager.getInstance().cancelCountdowns();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, false);
    }

    @Test
    public void heartbeatWaitsTheServersIntervalBetweenBeats() throws Exception {
        StubServer server = SdkTestSupport.startSdk();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, true);
        SdkTestSupport.serverInit();
        SdkTestSupport.unionLogin("guest-1", "");
        // Counted before start, so requests from init and login are not mixed in.
        int before = server.requestsTo("/user/heartbeat/anti").size();

        FcmManager.getInstance().start();
        await(() -> server.requestsTo("/user/heartbeat/anti").size() > before, 10000);
        // A condition that is never true makes this a 1.5 s pause; a thread that did not wait the
        // server's interval would send more beats meanwhile, and the count would pass before + 1.
        await(() -> false, 1500);

        assertEquals(before + 1, server.requestsTo("/user/heartbeat/anti").size());
        // the limited player's age limit came back from the beat
        assertEquals(2, DataManager.getInstance().getUserData().getAgeLimit());
    }
}
