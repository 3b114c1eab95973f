package com.belbevo.sdk;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.ad.channel.connection.AdvertiseBase;
import com.belbevo.sdk.channel.OwnApplication;
import com.belbevo.sdk.open.CollectInfo;
import com.belbevo.sdk.open.ExitListener;
import com.belbevo.sdk.open.InitResult;
import com.belbevo.sdk.open.LoginListener;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;
import com.belbevo.sdk.open.UserInfo;
import com.belbevo.sdk.ui.view.LoadingHelper;
import com.belbevo.sdk.util.permission.PermissionOps;
import com.kwai.monitor.log.TurboAgent;
import com.mimeno.core.activity.ExitActivity;
import com.mimeno.core.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.MimenoEndpoints;
import stub.server.StubServer;

/**
 * The aggregator SDK's jobs as a game calls them on BelbeVo, through the channel and the login/pay SDK, against
 * the server stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class BelbeVoTest {

    private StubServer server;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = SdkTestSupport.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        BelbeVo.getInstance().onCreate(activity);
    }

    /**
     * Returns whatever startInit stored once it is non-null, waiting at most 15000 ms. On success
     * this is an InitResult; for an app the server rejects it is the failure message (see the
     * unknown-app test).
     */
    private Object init(String appId, int debugMode) throws Exception {
        AtomicReference<Object> outcome = SdkTestSupport.startInit(activity, appId, debugMode);
        await(() -> outcome.get() != null, 15000);
        return outcome.get();
    }

    /**
     * Uses the default app id with debug mode 1. If the outcome is not an InitResult, the
     * assertion message shows its text.
     */
    private InitResult init() throws Exception {
        Object outcome = init(SdkTestSupport.APP_ID, 1);
        assertTrue(String.valueOf(outcome), outcome instanceof InitResult);
        return (InitResult) outcome;
    }

    /**
     * Returns the host of the most recent request to the path. With no such request, get(-1)
     * throws IndexOutOfBoundsException.
     */
    private static String lastRequestHost(StubServer server, String path) {
        List<StubServer.Request> found = server.requestsTo(path);
        return found.get(found.size() - 1).host;
    }

    @Test
    public void initRunsServerAndChannelInitThenTheIdsAnswer() throws Exception {
        // This baseline makes the later check count only the channel init that this init triggers.
        int channelInits = MimenoEndpoints.received("100002").size();
        InitResult result = init();

        assertEquals(SdkTestSupport.APP_ID, result.getAppId());
        assertEquals("https://cdn.example/game/" + SdkTestSupport.APP_ID + "/index.html", result.getGameUrl());
        assertEquals("1", result.getAreaId());
        // the channel was initialised with the channel app the SDK server handed out, on its release server
        assertEquals(channelInits + 1, MimenoEndpoints.received("100002").size());
        // Debug mode 1 sends init to the release host; debugModeZeroPutsBothSdksOnTheirTestServers
        // covers the test hosts.
        assertEquals("initsdk.sdkserver.example", lastRequestHost(server, "/init"));
        // the Application started the attribution network the manifest names (id, key and "KS" all set)
        assertTrue(OwnApplication.isAdInited);
        assertEquals("KS", OwnApplication.adChannelName);

        BelbeVo sdk = BelbeVo.getInstance();
        assertEquals(SdkTestSupport.APP_ID, sdk.getAppId());
        assertEquals(SdkTestSupport.PACKET_ID, sdk.getPacketId());
        assertEquals(1007, sdk.getTpUid());
        assertEquals("1", sdk.getInitAreaId());
        assertEquals("1.6.0", sdk.getSdkVersionName());
        // The UUID must be non-empty and stay the same across calls.
        String uuid = sdk.getSdkUUID();
        assertFalse(uuid.isEmpty());
        assertEquals(uuid, sdk.getSdkUUID());

        // The loading dialog, shown and hidden from a worker thread back to back, does not stay on the screen
        Thread worker = new Thread(() -> {
            LoadingHelper.getInstance().show(activity);
            LoadingHelper.getInstance().hide();
        });
        worker.start();
        worker.join();
        // Running the queued work in order lets the hide act after the show before the dialog
        // state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void debugModeZeroPutsBothSdksOnTheirTestServers() throws Exception {
        // Debug mode 0 moves both hosts checked below off their release servers.
        assertTrue(init(SdkTestSupport.APP_ID, 0) instanceof InitResult);

        assertEquals("api-test.sdk-service.example", lastRequestHost(server, "/activate"));
        assertEquals("testsdk.sdkserver.example", lastRequestHost(server, "/myinit/init"));
    }

    @Test
    public void afterInitTheGamesResumeAndPauseReachTheAttributionNetwork() throws Exception {
        init();
        // Clearing the log leaves only the calls made by the resume and pause below.
        TurboAgent.calls.clear();
        AdvertiseBase.instance = null;

        BelbeVo.getInstance().onResume(activity);
        BelbeVo.getInstance().onPause(activity);
        // The whole log must be exactly these two calls, in the order the game made them.
        assertEquals("[onPageResume Activity, onPagePause Activity]", TurboAgent.calls.toString());
    }

    /** What the game's login listener hears when login cannot start. */
    private String loginFailure() throws Exception {
        // LoginListenerStub ignores every other callback. A successful login would therefore leave
        // this unset, and the 5000 ms wait would run out.
        final AtomicReference<String> loginFail = new AtomicReference<>();
        BelbeVo.getInstance().login(activity, new LoginListenerStub() {
            @Override
            public void onLoginFail(String msg) {
                loginFail.set(msg);
            }
        });
        await(() -> loginFail.get() != null, 5000);
        return loginFail.get();
    }

    @Test
    public void initOfAnAppTheServerDoesNotKnowFailsWithItsMessage() throws Exception {
        // An app id the server does not know makes init return the server's message instead of an
        // InitResult. The SDK then still counts as uninitialised when login is called.
        assertEquals("unknown app", init("99999", 1));
        assertEquals("SDK未初始化", loginFailure());
    }

    @Test
    public void roleDataReachesTheChannelInItsParametersOrder() throws Exception {
        init();
        // Both counts are baselines, so only the requests this collectData call causes are
        // checked.
        int roleLogs = server.requestsTo("/user/role/log").size();
        int channelRoles = MimenoEndpoints.received("400010").size();
        TurboAgent.calls.clear();
        AdvertiseBase.instance = null;

        // the game shell's default level is "", which the ad report takes as 0
        BelbeVo.getInstance().collectData(activity, new CollectInfo().setEventType(CollectInfo.EVENT_ROLE_CREATE)
                .setServerId("s1").setServerName("一区").setRoleId("r9").setRoleName("hero").setLevel(""));
        // The test waits on the channel's 400010 record because the channel report is the one
        // awaited here.
        await(() -> MimenoEndpoints.received("400010").size() > channelRoles, 10000);

        assertEquals(roleLogs + 1, server.requestsTo("/user/role/log").size());
        // The new payload sits at the index equal to the old count.
        Map<String, String> role = MimenoEndpoints.received("400010").get(channelRoles);
        // A role-create event reaches the channel as type "2".
        assertEquals("2", role.get("type"));
        assertEquals("s1", role.get("serverId"));
        assertEquals("一区", role.get("serverName"));
        assertEquals("r9", role.get("roleId"));
        assertEquals("hero", role.get("roleName"));
        assertTrue(TurboAgent.calls.toString(), TurboAgent.calls.contains("onGameCreateRole hero"));
    }

    @Test
    public void gameAsksForAPermissionAndHearsTheUsersAnswer() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        // The PermissionOps carries only the permission name; all other arguments are null or
        // false.
        BelbeVo.getInstance().requestPermission(activity,
                new PermissionOps(Manifest.permission.READ_PHONE_STATE, null, null, null, false, false),
                (permission, succeed) -> answer.set(permission + "=" + succeed));
        // The request must have reached the system for the first permission in the list.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission()
                .requestedPermissions[0]);

        // Granting the pending request delivers the answer to the callback before the next line
        // runs, so the test does not wait.
        SdkTestSupport.allowRequestedPermissions(activity);
        assertEquals(Manifest.permission.READ_PHONE_STATE + "=true", answer.get());
        assertTrue(BelbeVo.getInstance().isPermissionGranted(activity, Manifest.permission.READ_PHONE_STATE));
    }

    @Test
    public void releaseDropsTheSessionSoLoginWaitsForInit() throws Exception {
        init();
        // Releasing after a successful init puts the SDK back in the state it is in before init.
        BelbeVo.getInstance().releaseSDK(activity);
        assertEquals("SDK未初始化", loginFailure());
    }

    @Test
    public void exitConfirmedOnTheChannelsScreenReachesTheGame() throws Exception {
        init();
        final AtomicReference<String> exit = new AtomicReference<>();
        BelbeVo.getInstance().showExit(activity, new ExitListener() {
            @Override
            public void onGameExit() {
                exit.set("exit");
            }

            @Override
            public void onShowGameExitDialog() {
                exit.set("game dialog");
            }
        });
        // showExit opens the channel's ExitActivity instead of a dialog in the game's activity.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), started.getComponent().getClassName());
        // The ExitActivity has to be built and set up from the captured intent, or its
        // confirmation dialog never appears.
        Robolectric.buildActivity(ExitActivity.class, started).setup();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> exit.get() != null, 5000);
        assertEquals("exit", exit.get());
    }

    /** As far as the login/pay SDK goes today: its login screen opens (its screens finish the login). */
    @Test
    public void loginGoesToTheChannelsLoginScreen() throws Exception {
        init();
        BelbeVo.getInstance().login(activity, new LoginListenerStub());
        // The condition never holds. This call only lets about 200 ms pass so the login's queued
        // work can start the next activity.
        await(() -> false, 200);

        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void payBeforeLoginFailsWithoutAnOrder() throws Exception {
        init();
        // This baseline lets the last assertion prove that no order request was sent.
        int orders = server.requestsTo("/order").size();
        final AtomicReference<String> fail = new AtomicReference<>();
        PayConfig config = new PayConfig();
        config.setPrice("6");
        BelbeVo.getInstance().pay(activity, config, new PayListener() {
            @Override
            public void onFinished(PayResult result) {
                fail.set("finished");
            }

            @Override
            public void onCancel() {
                fail.set("cancel");
            }

            @Override
            public void onFail(String msg) {
                fail.set(msg);
            }
        });
        await(() -> fail.get() != null, 5000);
        // Without a logged-in user, pay fails with this message before any order is created.
        assertEquals("请先登录", fail.get());
        assertEquals(orders, server.requestsTo("/order").size());
    }

    /**
     * A listener whose callbacks all do nothing, for tests that look only at what login starts or
     * at one overridden callback.
     */
    private static class LoginListenerStub implements LoginListener {
        @Override
        public void onLoginSuccess(UserInfo userInfo) {
        }

        @Override
        public void onLoginCancel() {
        }

        @Override
        public void onLoginFail(String msg) {
        }

        @Override
        public void onNoticeGameToSwitchAccount() {
        }

        @Override
        public void onSwitchAccountSuccess(UserInfo userInfo) {
        }
    }
}
