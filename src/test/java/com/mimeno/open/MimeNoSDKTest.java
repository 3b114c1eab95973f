/*
 * Drives the SDK's public entry points end to end under Robolectric and checks what reaches the
 * server endpoints and what the SDK keeps afterwards. Before each test, setUp starts the server
 * and uses newProcess to clear the SDK's singletons by reflection, so state carries over only
 * through preferences, as it would between real launches. Each init is asynchronous: the listener
 * appends a line to events, and waitFor runs the main looper until that line or a recorded request
 * appears. The static helpers are public so that other test classes can start from an initialised
 * SDK.
 */
package com.mimeno.open;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.mimeno.core.app.PrefsHelper;
import com.mimeno.core.bean.InitData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.data.GlobalData;
import com.mimeno.core.login.EventReporter;
import com.mimeno.host.MimeNoApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stub.server.MimenoEndpoints;
import stub.server.StubServer;

/**
 * The login/pay SDK's start as a game calls it (MimeNoSDK), against the server stand-in (stubs: MimenoEndpoints,
 * app 60001).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class MimeNoSDKTest {

    public static final String APP_ID = "60001";
    public static final String APP_KEY = "mimeno-app-key";

    private Application app;
    /**
     * Both listener callbacks append one line here; init compares the size before and after its
     * call, so only lines added after the call count as its answer.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final MyInitListener initListener = new MyInitListener() {
        @Override
        public void onSuccess() {
            events.add("init ok");
        }

        @Override
        public void onFail(String msg) {
            events.add("init fail: " + msg);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Called again by initialised and by the tests; its return value is later used to read the
        // requests recorded for an address.
        StubServer.start();
        newProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Each test starts as a new process would: the SDK's process-wide singletons are dropped. */
    public static void newProcess() throws Exception {
        for (String name : new String[] {"com.mimeno.core.data.DataManager", "com.mimeno.core.login.LoginManager",
                "com.mimeno.core.app.PrefsHelper", "com.mimeno.core.identity.DeviceIdManager",
                "com.mimeno.core.login.SDKConfigs", "com.mimeno.core.login.ReportManager",
                "com.mimeno.core.login.RptManager", "com.ew.rpt.report.ReportCore", "com.ew.rpt.report.ConfigManager",
                "com.ew.rpt.report.ReportDbManager"}) {
            // Every listed class must declare a static field named instance; otherwise
            // Class.forName or getDeclaredField throws and setUp fails before any test runs.
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            // A null receiver is allowed because the field is static; the next getInstance call
            // has to build a fresh object.
            field.set(null, null);
        }
        // Nor the crash handlers an earlier one installed (each hands a crash on to the one installed before it).
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /** A new process with the server up and MimeNoSDK initialised as a game calls it; answers the application. */
    public static Application initialised() throws Exception {
        StubServer.start();
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous listener store its answer, since a captured local
        // variable cannot be reassigned.
        String[] answer = new String[1];
        MimeNoSDK.init(app, APP_ID, APP_KEY, "p1", 1, "official", false, 0, new MyInitListener() {
            @Override
            public void onSuccess() {
                answer[0] = "init ok";
            }

            @Override
            public void onFail(String msg) {
                answer[0] = "init fail: " + msg;
            }
        });
        waitFor(() -> answer[0] != null);
        assertEquals("init ok", answer[0]);
        return app;
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Twenty seconds is the most a test waits before it fails.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Runs the tasks posted to the paused main looper, so callbacks posted there are
            // delivered while the loop polls.
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // The short sleep gives background threads time to make progress between checks.
            Thread.sleep(10);
        }
        // One more pass delivers anything posted in the same step that made the condition true.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    public static String string(Context context, String name) {
        // getIdentifier answers 0 for an unknown name, and getString then throws, so a renamed
        // resource fails the test instead of matching an empty text.
        return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
    }

    /** MimeNoSDK.init as the channel layer calls it, waiting for the listener's answer. */
    private String init(String appId) throws InterruptedException {
        // Extra parameters from the channel layer; the first test expects tt_channel_id to reach
        // the server unchanged.
        Map<String, String> demoMap = new HashMap<String, String>();
        demoMap.put("tt_channel_id", "tt-7");
        int before = events.size();
        MimeNoSDK.init(app, appId, APP_KEY, "p1", 1, "official", false, 0, demoMap, initListener);
        waitFor(() -> events.size() > before);
        // Returns the newest line, which is the answer to this call because waitFor stops as soon
        // as one more line is added.
        return events.get(events.size() - 1);
    }

    private static int count(String protocol) {
        return MimenoEndpoints.received(protocol).size();
    }

    @Test
    public void initActivatesOnceThenStoresTheInitDataAndTheSdkSettings() throws Exception {
        // Counts are read before the call and compared as differences, because earlier tests in
        // the same JVM may already have recorded requests.
        int activations = count("100001");
        int inits = count("100002");

        assertEquals("init ok", init(APP_ID));

        GlobalData data = DataManager.getInstance().getGlobalData(app);
        InitData initData = data.getInitData();
        assertEquals(MimenoEndpoints.API_HOST + "/common", initData.getCommonUrl());
        assertFalse(initData.getRequestKey().isEmpty());
        assertEquals(APP_ID, data.getSdkConfig().getId());
        assertEquals("http://initsdk.sdkserver.example/init", data.getSessionToken());
        assertFalse(PrefsHelper.getInstance(app).getString("activation").isEmpty());
        assertEquals(activations + 1, count("100001"));
        assertEquals(inits + 1, count("100002"));
        // The last recorded request under 100002 is the one this init sent.
        Map<String, String> sent = MimenoEndpoints.received("100002").get(count("100002") - 1);
        assertEquals("tt-7", sent.get("tt_channel_id"));
        assertEquals("official", sent.get("channel"));
        // The funnel report (report status 2) carries both init events.
        List<Map<String, String>> reports = MimenoEndpoints.received("900002");
        String report = reports.get(reports.size() - 1).get("report");
        assertTrue(report, report.contains("init_start") && report.contains("init_end"));

        // A second start of the game is already activated.
        newProcess();
        assertEquals("init ok", init(APP_ID));
        assertEquals(activations + 1, count("100001"));
    }

    @Test
    public void initFailsWithTheCodesOwnMessages() throws Exception {
        // An app the server does not know gets no readable reply: three tries, then 1000's text.
        String activation = "activesdk.sdkserver.example/activation";
        int activations = StubServer.start().requestsTo(activation).size();
        assertEquals("init fail: " + string(app, "my_string_error_receive_null_data"), init("69999"));
        // The unknown app id costs exactly three requests to the activation address before init
        // gives up.
        assertEquals(activations + 3, StubServer.start().requestsTo(activation).size());

        // Without a network nothing is sent: 2000's text.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the SDK fails at once, before any request is sent.
        Shadows.shadowOf(cm).setActiveNetworkInfo(null);
        newProcess();
        assertEquals("init fail: " + string(app, "my_string_error_network_disconnected"), init(APP_ID));
    }

    @Test
    public void initTriesThreeTimesAndKeepsTheAddressTheServerNames() throws Exception {
        assertEquals("init ok", init(APP_ID));

        // Two failed tries, the third answers; after failures the server names the backup address.
        newProcess();
        int inits = count("100002");
        // The next two 100002 requests fail, so the third of the three tries succeeds and the init
        // reports success.
        MimenoEndpoints.failInits(2);
        assertEquals("init ok", init(APP_ID));
        assertEquals(inits + 3, count("100002"));
        // After the failures the stored index moves from 0 to 1; both preference readers must see
        // the same value.
        assertEquals(1, PrefsHelper.getInstance(app).getInt("init_url_index", 0));
        assertEquals(1, PrefsHelper.from(app).getValue("init_url_index", 0));

        // Three failed tries end the init with 2001's text.
        newProcess();
        MimenoEndpoints.failInits(3);
        assertEquals("init fail: " + string(app, "my_string_error_request_fail"), init(APP_ID));
        // Six in total: three tries from the previous init and three failed ones here.
        assertEquals(inits + 6, count("100002"));
    }

    @Test
    public void collectDataSendsTheRoleToTheServer() throws Exception {
        init(APP_ID);
        int before = count("400010");

        MimeNoSDK.collectData(app, 2, "s1", "Server One", "r9", "Hero");

        waitFor(() -> count("400010") > before);
        // Index before is the first request recorded after the call, so requests sent later do not
        // change what is checked.
        Map<String, String> sent = MimenoEndpoints.received("400010").get(before);
        assertEquals("2", sent.get("type"));
        assertEquals("s1", sent.get("serverId"));
        assertEquals("Server One", sent.get("serverName"));
        assertEquals("r9", sent.get("roleId"));
        assertEquals("Hero", sent.get("roleName"));
    }

    @Test
    public void theEventListenerGetsTheSdksEvents() throws Exception {
        final List<String> got = new ArrayList<String>();
        MimeNoSDK.setEventListener((key, content) -> got.add(key + " " + content));

        EventReporter.reportVerifyInfo(new MyVerifyInfo("open-1", "2000-01-01", true, 5));
        // The event is delivered through the main looper, so it is idled once before the list is
        // checked.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, got.size());
        assertTrue(got.get(0).startsWith("Auth "));
        // substring(5) removes the five characters of the "Auth " prefix and leaves the JSON body
        // the SDK sent as content.
        JSONObject json = new JSONObject(got.get(0).substring(5));
        assertEquals("open-1", json.getString("OpenId"));
        assertEquals(5, json.getInt("FromWhere"));
    }

    @Test
    public void destroyDropsTheSavedDataWhenSetToClearOnExit() throws Exception {
        init(APP_ID);
        assertEquals("p1", MimeNoSDK.getPacketId());
        assertEquals(583, MimeNoSDK.getSdkVersion(app));

        MimeNoSDK.destroy(app);

        // destroy clears the packet id as well as the stored init data, so both read null
        // afterwards.
        assertNull(MimeNoSDK.getPacketId());
        assertNull(DataManager.getInstance().getGlobalData(app).getInitData());
    }
}
