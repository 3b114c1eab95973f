/*
 * Drives MRSDK against MrsdkEndpoints: init registers the app, a heartbeat polls adexchange for
 * held orders and hands them to MRListener on the main thread, and confirmReport acknowledges one
 * through the ack endpoint. setUp starts the server and registers the app id and key before each
 * test, and tearDown stops the heartbeat so no polling outlives a test. Request counts per
 * endpoint are taken before and after each action, so the assertions hold whatever earlier tests
 * sent.
 */
package com.selviza.sdk.open;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.MrsdkEndpoints;
import stub.server.StubServer;

/**
 * MRSDK as a game calls it, against the server stand-in (sandbox mode: the manifest sets MR_SDK_APP_MODE 0).
 */
@RunWith(RobolectricTestRunner.class)
public class MRSDKTest {
    private static final String APP_ID = "10001";
    private static final String APP_KEY = "demo-app-key";

    private StubServer server;
    /**
     * One entry per listener call; the tests read the first order of the first batch.
     */
    private final List<List<OrderData>> batches = new ArrayList<>();
    private final MRListener listener = new MRListener() {
        @Override public void onOrderReceived(List<OrderData> orders) {
            // The listener must be called on the main looper; a call from any other thread fails
            // the test.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            batches.add(orders);
        }
    };

    @Before
    public void setUp() {
        server = StubServer.start();
        MrsdkEndpoints.registerApp(APP_ID, APP_KEY);
    }

    @After
    public void tearDown() {
        MRSDK.stopHB();
    }

    private int requests(String path) {
        // Counts every request recorded for the path, earlier tests' included, which is why the
        // tests compare against counts taken first.
        return server.requestsTo(MrsdkEndpoints.HOST + "/opensdk/" + path).size();
    }

    /**
     * Records the outcome: the string ok on success or the ExError itself, so a test waits for a
     * non-null value and then compares it.
     */
    private static final class Result implements Callback<Void> {
        final AtomicReference<Object> outcome = new AtomicReference<>();

        @Override public void onSuccess(Void object) {
            outcome.set("ok");
        }

        @Override public void onError(ExError error) {
            outcome.set(error);
        }
    }

    @Test
    public void initReceivesHeldOrdersConfirmsOneAndStops() throws Exception {
        MrsdkEndpoints.setHeartbeat(true, 1);
        MrsdkEndpoints.holdOrder(7, 150, "ORD-7");
        Application app = RuntimeEnvironment.getApplication();

        MRSDK.init(app, APP_ID, APP_KEY, "slot-1", listener);
        // In sandbox mode init shows this toast.
        assertEquals("MRSDK 测试环境!", ShadowToast.getTextOfLatestToast());
        await(() -> !batches.isEmpty(), 10000);

        OrderData order = batches.get(0).get(0);
        assertEquals(7, order.getRecordId());
        assertEquals(150, order.getBillCent());
        assertEquals("ORD-7", order.getOrderNum());
        Result result = new Result();
        MRSDK.confirmReport("client-1", order.getOrderNum(), result);
        await(() -> result.outcome.get() != null, 10000);
        assertEquals("ok", result.outcome.get());

        // After stopHB a newly held order must not reach the listener.
        MRSDK.stopHB();
        int received = batches.size();
        MrsdkEndpoints.holdOrder(8, 200, "ORD-8");
        // A condition that is never true makes await a fixed wait; these 300 ms let a poll already
        // in flight land before the count is taken.
        await(() -> false, 300);
        int polls = requests("adexchange");
        // A further 2.5 s with no new poll and no new batch shows the polling has stopped.
        await(() -> false, 2500);
        assertEquals(received, batches.size());
        assertEquals(polls, requests("adexchange"));
    }

    @Test
    public void serverDisablingTheHeartbeatStopsPolling() throws Exception {
        MrsdkEndpoints.setHeartbeat(false, 1);
        int inits = requests("adinit");
        int polls = requests("adexchange");

        MRSDK.init(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, "oaid-1", 0, "slot-1", listener);
        // Waits for init to reach the server; in the 1.5 s after, a running heartbeat would have
        // polled, and no poll may arrive.
        await(() -> requests("adinit") > inits, 10000);
        await(() -> false, 1500);

        assertEquals(polls, requests("adexchange"));
        assertTrue(batches.isEmpty());
    }

    @Test
    public void initRefusedByTheServerIsNotRetriedAndStillStartsTheHeartbeatWhichRetriesThreeTimes() throws Exception {
        MrsdkEndpoints.setHeartbeat(true, 1);
        int inits = requests("adinit");
        int polls = requests("adexchange");

        // An unregistered key: the server cannot read the request and answers code 1.
        MRSDK.init(RuntimeEnvironment.getApplication(), APP_ID, "unknown-key", null, "slot-1", listener);
        // The heartbeat polls anyway; the test waits for three polls, then 300 ms more in which a
        // fourth would show.
        await(() -> requests("adexchange") >= polls + 3, 15000);
        await(() -> false, 300);

        // One init request only, so the refused init was not sent again, and exactly three polls.
        assertEquals(inits + 1, requests("adinit"));
        assertEquals(polls + 3, requests("adexchange"));
        assertTrue(batches.isEmpty());
    }

    @Test
    public void confirmRetriesAfterAFailedAckWithTheSameTraceId() throws Exception {
        MrsdkEndpoints.setHeartbeat(false, 1);
        MrsdkEndpoints.holdOrder(9, 300, "ORD-9");
        MRSDK.init(RuntimeEnvironment.getApplication(), APP_ID, APP_KEY, "slot-1", listener);
        // The next ack is refused, so confirmReport has to send a second one.
        MrsdkEndpoints.refuseAcks(1);
        int acks = requests("ack");

        Result result = new Result();
        MRSDK.confirmReport("client-2", "ORD-9", result);
        await(() -> result.outcome.get() != null, 15000);

        assertEquals("ok", result.outcome.get());
        List<StubServer.Request> sent = server.requestsTo(MrsdkEndpoints.HOST + "/opensdk/ack");
        // Two acks from this call: the refused one and its retry.
        assertEquals(acks + 2, sent.size());
        String traceId = sent.get(sent.size() - 1).header("tid");
        assertNotNull(traceId);
        // The retry reuses the tid header of the first attempt.
        assertEquals(traceId, sent.get(sent.size() - 2).header("tid"));
    }
}
