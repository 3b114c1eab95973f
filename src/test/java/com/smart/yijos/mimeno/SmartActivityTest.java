/*
 * Tests the SmartActivity game shell end to end: StartSupport starts it as the launcher would, the
 * page's calls go through the js2java JavaScript interface, and the shell's answers are read back
 * from the last URL its WebView loaded. Every answer is a javascript: URL calling
 * java2js.callJsFunc with a function name and, for data, a JSON string, so heard waits on that
 * URL's prefix and heardJson parses the argument. Logins, payments and videos go through
 * StartSupport helpers and the local endpoints; SmartData's login and role statics are cleared
 * before each test and the process state is ended after it.
 */
package com.smart.yijos.mimeno;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.widget.FrameLayout;

import com.belbevo.sdk.BelbeVo;
import com.elnodex.utils.ClickThrottle;
import com.mimeno.core.activity.PayCenterActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Map;

import stub.server.MimenoEndpoints;
import stub.server.ShellEndpoints;
import stub.server.StubServer;

/**
 * The game shell as Android starts it, driven through its JS bridge as the game page does ("js2java"), its
 * answers read as the page gets them (the last "javascript:java2js.callJsFunc(...)" the web view loaded).
 */
@RunWith(RobolectricTestRunner.class)
public class SmartActivityTest {

    /**
     * Set by startGame or StartSupport.start; every helper reads the web view through it, so they
     * need a started shell.
     */
    private SmartActivity activity;

    @Before
    public void setUp() {
        // the page's last login and role, held in statics, belong to the previous test's process
        SmartData.loginInfo = null;
        SmartData.roleInfo = null;
    }

    @After
    public void tearDown() throws Exception {
        // Restores the default publication after each test, because one test publishes another
        // path and version.
        ShellEndpoints.publish("web/ewan", "index_ewan.html", "1.0.2");
        // Runs after every test, passed or failed.
        StartSupport.endProcess();
    }

    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    /** Starts the shell and waits for the game page's URL (the last thing the start loads). */
    private String startGame() throws Exception {
        activity = StartSupport.start(SmartActivity.class, null);
        // The game URL is the only load expected to contain &gameId=; String.valueOf turns a null
        // URL before the first load into text the wait can test.
        await(() -> String.valueOf(web().getLastLoadedUrl()).contains("&gameId="), 20000);
        return web().getLastLoadedUrl();
    }

    /** What the page does: js2java.callJavaFunc(name[, param]). */
    private void page(String name, String param) {
        // The interface registered as js2java is the activity itself, so the cast gives the
        // methods the page would call.
        SmartActivity bridge = (SmartActivity) web().getJavascriptInterface("js2java");
        // Null selects the one-argument callJavaFunc, like a page call without a parameter.
        if (param == null) {
            bridge.callJavaFunc(name);
        } else {
            bridge.callJavaFunc(name, param);
        }
    }

    /** Waits for the shell to call the page's function of this name; answers the URL it loaded for that. */
    private String heard(String name) throws Exception {
        String prefix = "javascript:java2js.callJsFunc('" + name + "'";
        // The prefix ends with the closing quote of the name, so a longer function name beginning
        // with the same text does not match.
        await(() -> web().getLastLoadedUrl().startsWith(prefix), 15000);
        return web().getLastLoadedUrl();
    }

    /** The JSON the shell passed to the page's function of this name. */
    private JSONObject heardJson(String name) throws Exception {
        String call = heard(name);
        String prefix = "javascript:java2js.callJsFunc('" + name + "','";
        assertTrue(call, call.startsWith(prefix) && call.endsWith("')"));
        // Drops the prefix and the trailing two characters, quote and parenthesis:
        // callJsFunc('f','{"a":1}') leaves {"a":1} to parse.
        return new JSONObject(call.substring(prefix.length(), call.length() - 2));
    }

    /** The start command of the README: from the launcher's start to the game URL loaded. */
    @Test
    public void startInitsTheSdksThenLoadsTheGameTheCdnPublishes() throws Exception {
        String url = startGame();
        // Prints the shell's log lines so a failing run shows how far the start got; nothing is
        // asserted on them.
        for (ShadowLog.LogItem line : ShadowLog.getLogsForTag("SmartActivity")) {
            System.out.println("[shell] " + line.msg);
        }
        System.out.println("[shell] game version " + SmartData.getGameVersion(activity) + ", loaded: " + url);

        // The URL is matched whole: published path, a numeric t, game and app id, platform 1, an
        // empty channel and the package name.
        assertTrue(url, url.matches("https://cdn\\.example/web/ewan/index_ewan\\.html\\?t=\\d+&gameId=20001"
                + "&appId=20001&platform=1&channel=&packageName=com\\.elnodex\\.ad"));
        assertEquals("1.0.2", SmartData.getGameVersion(activity));
        // The start cleared the WebView's cache.
        assertTrue(web().wasClearCacheCalled());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // the splash stays over the web view until the page has loaded
        assertEquals(View.VISIBLE, activity.bgImg.getVisibility());
        // Calling onPageFinished on the client directly is how the test makes the page finish,
        // which hides the splash.
        web().getWebViewClient().onPageFinished(activity.webView, url);
        assertEquals(View.GONE, activity.bgImg.getVisibility());
    }

    @Test
    public void aGamePublishedElsewhereLoadsFromThereWithItsFilesFromTheAssets() throws Exception {
        // Publishes another directory, start page and version, which the shell must follow.
        ShellEndpoints.publish("games/g7", "main.html", "3.0");
        String url = startGame();

        assertTrue(url, url.startsWith("https://cdn.example/games/g7/main.html?t="));
        assertEquals("3.0", SmartData.getGameVersion(activity));
        // index_ewan.html under the published directory, even with a query, is answered from the
        // app's assets as HTML with status 200 and a wildcard CORS header.
        WebResourceResponse local = web().getWebViewClient()
                .shouldInterceptRequest(activity.webView, "https://cdn.example/games/g7/index_ewan.html?v=2");
        assertNotNull(local);
        assertEquals("text/html", local.getMimeType());
        assertEquals(200, local.getStatusCode());
        assertEquals("*", local.getResponseHeaders().get("Access-Control-Allow-Origin"));
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream data = local.getData()) {
            data.transferTo(page);
        }
        // The served file is the bridge page, recognised by its java2js reference.
        assertTrue(page.toString("UTF-8").contains("java2js"));
        // Any other file under the game's path is left to the network: the client returns null.
        assertNull(web().getWebViewClient().shouldInterceptRequest(activity.webView,
                "https://cdn.example/games/g7/x.js"));
    }

    /** The shell's own dialog, the last AlertDialog shown (the SDK shows its message in a dialog of its own). */
    private static AlertDialog shellDialog() {
        AlertDialog found = null;
        // Keeps the last AlertDialog among all shown dialogs, passing over plain Dialogs; null if
        // there is none.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            found = dialog instanceof AlertDialog ? (AlertDialog) dialog : found;
        }
        return found;
    }

    @Test
    public void initFailureAsksToRetryOrToLeave() throws Exception {
        // an app the SDK server does not know
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                "com.elnodex.ad").applicationInfo.metaData.putString("EWAN_APP_ID", "20009");
        activity = StartSupport.start(SmartActivity.class, null);
        await(() -> shellDialog() != null, 15000);
        AlertDialog dialog = shellDialog();
        assertEquals("初始化失败,是否重试？", shadowOf(dialog).getMessage().toString());

        // Retry runs init again, which fails again and shows a new dialog, so the wait is for a
        // different dialog object.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> shellDialog() != dialog, 15000);
        AlertDialog again = shellDialog();
        assertTrue(again != dialog && again.isShowing());

        // Leaving must end with exit status 0, as StartSupport.exitStatus reports it.
        assertEquals(0, StartSupport.exitStatus(() -> again.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
        assertTrue(activity.isFinishing());
        // No URL was ever loaded: the game page never started.
        assertNull(web().getLastLoadedUrl());
    }

    @Test
    public void logoutAndBackLeaveThroughTheSdksExitScreen() throws Exception {
        startGame();
        page("logout", null);
        // logout goes through the channel's exit confirmation; confirming ends with status 0 and
        // finishes the shell.
        assertEquals(0, StartSupport.confirmChannelExit(activity));
        assertTrue(activity.isFinishing());

        // Back starts the SDK's ExitActivity.
        activity.onBackPressed();
        assertEquals("com.mimeno.core.activity.ExitActivity",
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void canSwitchAnswersWhetherTheChannelSwitchesAccounts() throws Exception {
        startGame();
        page("canSwitch", null);
        assertEquals("javascript:java2js.callJsFunc('canSwitch','true')", heard("canSwitch"));
    }

    @Test
    public void getDeviceInfoAnswersSetDeviceInfo() throws Exception {
        // Robolectric's network has no type name; a Wi-Fi one has
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the active network's type name by reflection so the network field reads WIFI.
        ReflectionHelpers.setField(cm.getActiveNetworkInfo(), "mTypeName", "WIFI");
        startGame();

        page("getDeviceInfo", null);
        JSONObject info = heardJson("setDeviceInfo");
        assertEquals("WIFI", info.getString("network"));
        assertTrue(info.getString("model").endsWith(android.os.Build.MODEL));
        assertEquals("1.0", info.getString("version"));
        // The uuid is BelbeVo's SDK UUID and must not be empty.
        assertEquals(BelbeVo.getInstance().getSdkUUID(), info.getString("uuid"));
        assertFalse(info.getString("uuid").isEmpty());
        // statusBarHeight and fullScreen must be a JSON number and boolean, not strings.
        assertTrue(info.get("statusBarHeight") instanceof Integer);
        assertTrue(info.get("fullScreen") instanceof Boolean);
        // These need only be present; their values depend on the device.
        for (String key : new String[] {"ip", "mac", "imei", "oaid"}) {
            assertTrue(key, info.has(key));
        }
    }

    @Test
    public void openUrlOpensTheAddressInItsViewer() throws Exception {
        startGame();
        page("openUrl", "https://cdn.example/notice.html");
        // openUrl starts an ACTION_VIEW intent for the address instead of loading it in the game's
        // web view.
        Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://cdn.example/notice.html", view.getDataString());
    }

    @Test
    public void withoutALoginRewardVideosAnswerNothingLikeShowBonusAndUnknownCommands() throws Exception {
        String gameUrl = startGame();
        // All four get the same parameter; without a login the three known commands and the
        // unknown one are all ignored.
        for (String command : new String[] {"preLoadRewardVideo", "showRewardVideo", "showBonus", "noSuchCommand"}) {
            page(command, "reward_video");
        }
        // A fixed half-second wait; then the last URL is still the game page, no screen was
        // started and no dialog shown.
        await(() -> false, 500);
        assertEquals(gameUrl, web().getLastLoadedUrl());
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
        assertNull(ShadowDialog.getLatestDialog());
    }

    private JSONObject logIn(String account) throws Exception {
        page("login", null);
        // The page asks to log in, StartSupport completes the SDK login with the account name, and
        // the shell answers loginSuccess with the user JSON.
        StartSupport.logIn(activity, account);
        return heardJson("loginSuccess");
    }

    @Test
    public void loginAnswersLoginSuccessWithTheSdksUser() throws Exception {
        startGame();
        JSONObject user = logIn("shell01");

        assertTrue(user.toString(), user.getString("openId").startsWith("bv"));
        assertFalse(user.getString("sign").isEmpty());
        assertFalse(user.getString("timestamp").isEmpty());
        assertFalse(user.getBoolean("isAuthenticated"));
        assertEquals("1", user.getString("areaId"));
        assertEquals("", user.getString("birthday"));
        assertEquals(1007, user.getInt("tpuId"));
    }

    @Test
    public void switchTellsThePageThenTheNextLoginAnswersOnSwitchAccountSuccess() throws Exception {
        startGame();
        String first = logIn("shell02").getString("openId");

        // switch first tells the page through onNoticeGameToSwitchAccount with no argument; the
        // next login then answers onSwitchAccountSuccess instead of loginSuccess.
        page("switch", null);
        assertEquals("javascript:java2js.callJsFunc('onNoticeGameToSwitchAccount')",
                heard("onNoticeGameToSwitchAccount"));
        StartSupport.logIn(activity, "shell03");
        String second = heardJson("onSwitchAccountSuccess").getString("openId");
        assertTrue(second.startsWith("bv") && !second.equals(first));
    }

    @Test
    public void submitHandsTheRoleToTheSdkServerAndTheChannel() throws Exception {
        StubServer server = StubServer.start();
        startGame();
        logIn("shell04");
        // Both counts are read before the submit, so only the requests it causes count.
        int roleLogs = server.requestsTo("/user/role/log").size();
        int channelRoles = MimenoEndpoints.received("400010").size();

        page("submit", "{\"type\":2,\"roleId\":\"r7\",\"roleName\":\"hero\",\"roleLv\":\"3\",\"serverId\":\"s2\","
                + "\"serverName\":\"二区\",\"time\":\"1700000000\"}");
        // The channel's copy is recorded under 400010; once it arrives, the role log has exactly
        // one more request.
        await(() -> MimenoEndpoints.received("400010").size() > channelRoles, 10000);
        assertEquals(roleLogs + 1, server.requestsTo("/user/role/log").size());
        // Indexing at the old count picks the first request this submit caused.
        Map<String, String> role = MimenoEndpoints.received("400010").get(channelRoles);
        assertEquals("r7 hero s2 二区", role.get("roleId") + " " + role.get("roleName") + " " + role.get("serverId")
                + " " + role.get("serverName"));
    }

    @Test
    public void aLoggedInPlayerPreloadsThenWatchesARewardVideo() throws Exception {
        startGame();
        logIn("shell05");
        page("preLoadRewardVideo", "reward_video");
        assertEquals("javascript:java2js.callJsFunc('rewardVideoLoaded')", heard("rewardVideoLoaded"));

        page("showRewardVideo", "reward_video");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000);
        // the stand-in's video counts as watched after 15 s, then a tap closes it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        Dialog video = ShadowDialog.getLatestDialog();
        ((FrameLayout) video.findViewById(android.R.id.content)).getChildAt(0).performClick();
        JSONObject reward = heardJson("rewardVideoPlayFinish");
        // The whole reward JSON is compared as text, so keys, their order and values must match
        // exactly.
        assertEquals("{\"codeId\":\"reward_video\",\"rewardName\":\"金币\",\"rewardAmount\":1,\"rewardVerify\":true}",
                reward.toString());
    }

    @Test
    public void payAnswersPaySuccessOnceTheOrderIsPaidAndPayCancelWhenThePayCentreIsClosed() throws Exception {
        startGame();
        logIn("shell06");
        // The submitted role supplies the server id that pay then uses.
        page("submit", "{\"roleId\":\"r7\",\"serverId\":\"s2\"}");
        String pay = "{\"price\":\"6\",\"count\":60,\"productId\":\"p6\",\"productName\":\"元宝\",\"orderId\":\"g-1\"}";

        page("pay", pay);
        // The pay intent carries the page's price as an int, the role's server id, and the count
        // joined to the product name as Desc, so 6, s2 and 60 with the name.
        PayCenterActivity centre = StartSupport.payCentre(activity);
        // the page's price and count, and the server of the role submitted
        assertEquals("6 s2 60元宝", centre.getIntent().getIntExtra("Price", 0) + " "
                + centre.getIntent().getStringExtra("ServerId") + " " + centre.getIntent().getStringExtra("Desc"));
        // StartSupport pays the order through the pay page; the shell then answers paySuccess.
        StartSupport.payOnThePayPage(centre);
        assertEquals("javascript:java2js.callJsFunc('paySuccess')", heard("paySuccess"));

        page("pay", pay);
        View close = StartSupport.payCentre(activity).findViewById(activity.getResources()
                .getIdentifier("my_title_bar_right_iv", "id", activity.getPackageName()));
        // Reset before the click, as tap does in the other classes.
        ClickThrottle.reset();
        close.performClick();
        assertEquals("javascript:java2js.callJsFunc('payCancel')", heard("payCancel"));

        // an order the shell cannot read is not paid, neither half read nor as the order before
        page("pay", "{\"price\":\"6\",\"count\":\"sixty\",\"orderId\":\"g-2\"}");
        // count is not a number, so the shell answers payFailed.
        assertEquals("javascript:java2js.callJsFunc('payFailed')", heard("payFailed"));
    }
}
