/*
 * Robolectric tests of the reporting client, run against a shared stub HTTP server and the
 * client's SQLite queue. Each test resets the SDK singletons, builds the client through the
 * factory's class name and calls onAppLaunch before anything else. A test then sets the server's
 * policy, calls init, waits in awaitPolicy until that policy is stored and the upload timer is
 * scheduled, and only then queues events. It checks two things: the requests the server saw since
 * setUp, and the row counts by status left in the database. Separate tests cover the error
 * classifier, the shell helper and the foreground-time timer, which need no client.
 */
package com.ew.rpt.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.ew.rpt.bean.ReportRecord;
import com.ew.rpt.open.IRptFactory;
import com.ew.rpt.open.IRptSDK;
import com.ew.rpt.util.CryptoUtil;
import com.ew.rpt.util.ShellUtils;
import com.selviza.sdk.open.ExError;
import com.smart.yijos.mimeno.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import stub.server.ReportEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ReportCoreTest {

    private Context context;
    private IRptSDK client;
    /**
     * Size of the server's request log when this test began; reportRequests slices the log from
     * this index so requests of earlier tests in the same JVM are not counted.
     */
    private int requestsBefore;

    @Before
    public void setUp() throws Exception {
        // The server's request log outlives a test, because reportRequests calls start() again and
        // reads the same log from this index on.
        requestsBefore = StubServer.start().requests().size();
        ReportEndpoints.reset();
        // Clears timers and singletons left by a previous test before the new client is built, so
        // no earlier ReportCore or database manager is reused.
        resetSdk();
        context = RuntimeEnvironment.getApplication();
        // As ReportManager and RptManager do: the factory by class name, then its client
        IRptFactory factory = (IRptFactory) Class.forName("com.ew.rpt.open.RptFactory")
                .getDeclaredConstructor().newInstance();
        client = factory.createClient();
        client.onAppLaunch(context);
    }

    @After
    public void tearDown() throws Exception {
        resetSdk();
    }

    @Test
    public void batchMethodUploadsTheSqliteQueueOnceTheThresholdIsReached() throws Exception {
        // Method 3 is the value the upload carries in its "m" header; the check runs every 2
        // seconds, and an upload waits for 3 queued rows.
        ReportEndpoints.setPolicy(3, 2, 3);
        // As ReportManager.initClient and reportEvent call it
        client.init(context, 200, "1001", "7");
        // Reporting before this wait would let the check for rows of an earlier run send this
        // test's rows and spoil the count.
        awaitPolicy(3);
        report(103, 200);
        report(104, 200);
        // Status 0 counts rows queued but not yet reported.
        await("two rows queued", () -> db().countByStatus(0) == 2);
        // A whole check period (seconds = 2) below the threshold sends nothing
        Thread.sleep(2500);
        assertTrue(ReportEndpoints.receivedLogs().isEmpty());

        // The third row reaches the threshold of 3, so the next check sends all three rows in one
        // request.
        report(105, 200);
        await("the batch at the server", () -> ReportEndpoints.receivedLogs().size() == 3);
        // A null status counts every row whatever its status, so 0 means the uploaded rows were
        // deleted rather than only marked.
        await("rows deleted after the upload", () -> db().countByStatus(null) == 0);
        List<StubServer.Request> reports = reportRequests();
        // One request carries the whole batch.
        assertEquals(1, reports.size());
        StubServer.Request upload = reports.get(0);
        assertEquals("POST", upload.method);
        assertEquals("3", upload.header("m"));
        // Batch uploads are gzip-compressed; the single-send test asserts this header is absent.
        assertEquals("gzip", upload.header("Content-Encoding"));
        assertEquals("200", upload.header("st"));
        assertEquals("1001", upload.header("ai"));
        assertEquals("7", upload.header("ci"));
        List<Integer> events = new ArrayList<>();
        for (JSONObject log : ReportEndpoints.receivedLogs()) {
            events.add(log.getInt("ev"));
            assertEquals("1001", log.getString("ai"));
        }
        // The server receives the logs in the order they were reported.
        assertEquals(Arrays.asList(103, 104, 105), events);
    }

    @Test
    public void singleMethodSendsEachEventAtOnce() throws Exception {
        // With a 60-second period and a threshold of 10, neither the timer nor the threshold can
        // fire inside await's 20 seconds, so only the immediate single send can deliver the event.
        ReportEndpoints.setPolicy(2, 60, 10);
        // As RptManager.initRpt and reportEvent call it
        client.init(context, 301, "2002", "0");
        awaitPolicy(2);
        report(504, 301);
        await("the event at the server", () -> ReportEndpoints.receivedLogs().size() == 1);
        JSONObject log = ReportEndpoints.receivedLogs().get(0);
        assertEquals(504, log.getInt("ev"));
        assertEquals(301, log.getInt("st"));
        assertEquals("0", log.getString("ci"));
        StubServer.Request upload = reportRequests().get(0);
        assertEquals("2", upload.header("m"));
        assertNull(upload.header("Content-Encoding"));
        assertEquals(0, db().countByStatus(null));

        // The report cipher gives the same text a new cipher text each time, and reads both back
        String first = CryptoUtil.encrypt(log.toString(), "key");
        String second = CryptoUtil.encrypt(log.toString(), "key");
        assertNotEquals(first, second);
        assertEquals(log.toString(), CryptoUtil.decrypt(second, "key"));
    }

    @Test
    public void failedUploadKeepsTheRowsUntilTheServerTakesThem() throws Exception {
        // A threshold of 1 makes each check try the row, while the server refuses uploads.
        ReportEndpoints.setPolicy(3, 2, 1);
        ReportEndpoints.setAvailable(false);
        client.init(context, 200, "1001", "7");
        awaitPolicy(3);
        report(113, 200);
        await("a refused upload", () -> !reportRequests().isEmpty());
        // A refused upload must put the row back to status 0, so it is neither left at 1 nor
        // deleted.
        await("the row back to not reported", () -> db().countByStatus(0) == 1 && db().countByStatus(1) == 0);
        assertTrue(ReportEndpoints.receivedLogs().isEmpty());

        ReportEndpoints.setAvailable(true);
        // Once the server accepts again, a later 2-second check retries the same row.
        await("the row sent on a later check", () -> ReportEndpoints.receivedLogs().size() == 1);
        await("the row deleted", () -> db().countByStatus(null) == 0);
    }

    @Test
    public void initSendsRowsLeftByAnEarlierRunAndDropsOutdatedOnes() throws Exception {
        long now = System.currentTimeMillis();
        // One row 15 days old and one a second old, both inserted before init so they count as
        // left by an earlier run.
        db().insertRecords(Arrays.asList(
                new ReportRecord(null, 106, 200, now - TimeUnit.DAYS.toMillis(15), params(106, 200)),
                new ReportRecord(null, 104, 200, now - 1000, params(104, 200))));
        // Read back, sdk type and event keep their places
        List<ReportRecord> stored = db().queryByStatus(0);
        // The constructor's second and third arguments come back as getType (event 104) and
        // getLevel (sdk type 200).
        assertEquals(104, stored.get(1).getType());
        assertEquals(200, stored.get(1).getLevel());

        // A 60-second period and a threshold of 100 mean only init's check of earlier rows can
        // send the 104 row in time, while the 106 row counts as outdated and is deleted unsent.
        ReportEndpoints.setPolicy(3, 60, 100);
        client.init(context, 200, "1001", "7");
        await("the left row at the server", () -> ReportEndpoints.receivedLogs().size() == 1);
        assertEquals(104, ReportEndpoints.receivedLogs().get(0).getInt("ev"));
        await("both rows gone", () -> db().countByStatus(null) == 0);
    }

    @Test
    public void refusedDataIsDiscardedAndTransportFailuresKept() {
        // Judged by their messages, a response that is not OK and an unknown host keep the rows
        // for a retry, while a data error is discarded.
        assertFalse(ErrorChecker.shouldDiscard(new ExError(-100009, "RESPONSE_NOT_OK")));
        assertFalse(ErrorChecker.shouldDiscard(new ExError(-100017, "UNKNOWN_HOST")));
        assertTrue(ErrorChecker.shouldDiscard(new ExError(-100013, "DATA_ERROR")));
        // An answer of the server that refuses the data
        assertTrue(ErrorChecker.shouldDiscard(new ExError(1, "bad report")));
    }

    /**
     * If the helper drained stdout fully before reading stderr, the child could block on a full
     * stderr pipe and the test would hang; the timeout turns that into a failure.
     */
    @Test(timeout = 60000)
    public void shellCommandReturnsMoreOutputThanAPipeHolds() {
        // about 100 KiB on each of stdout and stderr
        ShellUtils.CommandResult result = ShellUtils.execCommand("seq 1 20000; seq 1 20000 >&2", false);
        assertEquals(0, result.exitCode);
        // The output lines come back joined without separators, so the last two lines, 19999 and
        // 20000, end the text as 1999920000.
        assertTrue(result.successMsg.endsWith("1999920000"));
        // Both streams get the same seq output, so equal texts show neither was cut short.
        assertEquals(result.successMsg, result.errorMsg);
    }

    @Test
    public void activityTimerAddsUpForegroundSessions() {
        ActivityTimer timer = ActivityTimer.getInstance();
        timer.register(RuntimeEnvironment.getApplication());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // Foreground time adds up as 5 s, then 60 s in the background that must not count, then 3
        // s: 8000 ms expected, with the extra few ms allowed by the upper bound of 9000.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.pause().stop();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        activity.restart().resume();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // The two sessions, without the minute in the background (the lifecycle itself takes a few ms)
        long foreground = timer.getForegroundTime();
        assertTrue(String.valueOf(foreground), foreground >= 8000 && foreground < 9000);
        activity.pause().stop().destroy();
        // Read in the background, the last session is not counted again
        ShadowSystemClock.advanceBy(Duration.ofSeconds(60));
        foreground = timer.getForegroundTime();
        assertTrue(String.valueOf(foreground), foreground >= 8000 && foreground < 9000);
    }

    /**
     * The event time is now; the same sdk type goes both in the call and in the params.
     */
    private void report(int eventCode, int sdkType) {
        client.reportEvent(context, eventCode, sdkType, System.currentTimeMillis(), params(eventCode, sdkType));
    }

    /** The params the managers build (a subset). */
    private static Map<String, Object> params(int eventCode, int sdkType) {
        Map<String, Object> params = new HashMap<>();
        params.put("sv", "1.6.0");
        params.put("pf", 1);
        params.put("ev", eventCode);
        params.put("et", System.currentTimeMillis());
        params.put("tz", "Asia/Shanghai");
        params.put("st", sdkType);
        params.put("adId", "oaid-1");
        return params;
    }

    /**
     * A fresh manager after each resetSdk, since that nulls its instance field.
     */
    private static ReportDbManager db() {
        return ReportDbManager.getInstance();
    }

    /**
     * Filters the requests made since setUp down to those for host plus "/report".
     */
    private List<StubServer.Request> reportRequests() {
        List<StubServer.Request> all = StubServer.start().requests();
        List<StubServer.Request> found = new ArrayList<>();
        for (StubServer.Request r : all.subList(requestsBefore, all.size())) {
            if ((r.host + r.path).equals(ReportEndpoints.HOST + "/report")) {
                found.add(r);
            }
        }
        return found;
    }

    /**
     * The policy is stored once the init request succeeded; then the check for rows of an earlier run and
     * the upload timer start. Waiting for them keeps that check from seeing this test's rows.
     */
    private void awaitPolicy(int method) throws Exception {
        // The client stores the policy's method under LastMethod in "core_data"; the default of -1
        // keeps the wait going until it is stored.
        await("policy " + method, () -> context.getSharedPreferences("core_data", Context.MODE_PRIVATE)
                .getInt("LastMethod", -1) == method);
        // The private flag is read by reflection because the upload timer has no public state.
        Field flushScheduled = ReportCore.class.getDeclaredField("flushScheduled");
        flushScheduled.setAccessible(true);
        await("upload timer", () -> {
            try {
                return flushScheduled.getBoolean(ReportCore.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Waits for queued database tasks, such as the check of earlier rows, to finish before the
        // test adds its own rows.
        drainDatabaseWork();
    }

    private static void await(String what, BooleanSupplier condition) throws Exception {
        // Polls every 50 ms for at most 20 seconds, then fails with the awaited condition's name.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Stops the timers of the shared client, lets the queued database work finish, forgets the singletons. */
    private static void resetSdk() throws Exception {
        StartSupport.endProcess();
        drainDatabaseWork();
        // Nulls each class's static "instance" so the next getInstance builds a new object instead
        // of keeping state from the last test.
        for (Class<?> type : new Class<?>[]{ReportCore.class, ConfigManager.class, ReportDbManager.class}) {
            staticField(type, "instance").set(null, null);
        }
    }

    private static void drainDatabaseWork() throws Exception {
        final CountDownLatch drained = new CountDownLatch(1);
        // A no-op task whose callback releases the latch; the wait only shows the earlier work is
        // done if the executor finishes earlier tasks before this one.
        TaskExecutor.getInstance().submit(new AsyncTask<Void>("drain", () -> null, result -> drained.countDown()));
        // After 10 seconds the method returns even if the latch was not released; nothing reports
        // it.
        drained.await(10, TimeUnit.SECONDS);
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
