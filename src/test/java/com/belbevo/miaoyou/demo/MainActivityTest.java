/*
 * Robolectric tests that start MainActivity with its launch extras, wait for the SDK's init toast,
 * then tap its buttons and check view visibility, toasts, dialogs, started screens and what the
 * stub endpoints recorded. Every test begins with start, which stores the activity in the field
 * that click, text and type read, so those helpers only work after start. logIn also needs start
 * first, because it goes through the demo's login button and then completes the SDK's login screen
 * through StartSupport. Endpoint counts are read before an action and compared after it, so
 * requests made earlier do not affect a check.
 */
package com.belbevo.miaoyou.demo;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbevo.sdk.BelbeVo;
import com.belbevo.sdk.SdkTestSupport;
import com.elnodex.ad.R;
import com.mimeno.core.activity.PayCenterActivity;
import com.smart.yijos.mimeno.StartSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import stub.server.BelbevoEndpoints;
import stub.server.MimenoEndpoints;
import stub.server.StubServer;

/**
 * The demo screen as Android starts it with its launch extras, driven through its buttons against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start and null before it, so click, text and type throw if a test calls them first.
     */
    private MainActivity activity;

    @After
    public void tearDown() throws Exception {
        // Runs after each test, whether it passed or failed, so StartSupport.endProcess always
        // runs before the next test calls start.
        StartSupport.endProcess();
    }

    /**
     * Builds the intent the launcher would send. The app id and debug mode vary per test, while
     * the sign key and packet id are the fixed values from SdkTestSupport. Debug mode 0 puts the
     * SDK on its test server, as the first test shows.
     */
    private static Intent launch(String appId, int debugMode) {
        return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra(MainActivity.KEY_APP_ID, appId)
                .putExtra(MainActivity.KEY_SIGN_KEY, SdkTestSupport.SIGN_KEY)
                .putExtra(MainActivity.KEY_PACKET_ID, SdkTestSupport.PACKET_ID)
                .putExtra(MainActivity.KEY_DEBUG_MODE, debugMode);
    }

    /** Starts the demo and waits for init's toast. */
    private String start(Intent intent) throws Exception {
        activity = StartSupport.start(MainActivity.class, intent);
        // Idles the main looper for up to 15 s until a toast starts with the init prefix.
        // String.valueOf turns a missing toast into "null", so startsWith cannot throw. Success
        // and failure toasts share that prefix, so the caller asserts which one came.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Demo:初始化"), 15000);
        return ShadowToast.getTextOfLatestToast();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
    }

    /** The start command of the README: from the launcher's start to init done. */
    @Test
    public void initWithTheLaunchExtrasShowsTheLoginButton() throws Exception {
        StubServer server = StubServer.start();
        // Baseline count, so the checks below see only the activation that this start causes.
        int activations = server.requestsTo("/activate").size();
        String toast = start(launch(SdkTestSupport.APP_ID, 0));
        // Printed for anyone reading the test log; the asserts below do the checking.
        System.out.println("[demo] " + toast);
        System.out.println("[demo] login button shown: " + (activity.findViewById(R.id.btn_login).getVisibility()
                == View.VISIBLE));

        assertEquals("Demo:初始化成功！AppId: 20001", toast);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        // The action panel stays hidden until a login has loaded the role.
        assertEquals(View.GONE, activity.findViewById(R.id.demo_container).getVisibility());
        // DEBUG_MODE 0 put the SDK on its test server
        assertEquals(activations + 1, server.requestsTo("/activate").size());
        // Index activations is the first request after the baseline, which is the one this start
        // made.
        assertEquals("api-test.sdk-service.example",
                server.requestsTo("/activate").get(activations).host);
    }

    @Test
    public void initFailureOnlyToasts() throws Exception {
        // "20009" is not the app id the stub knows, so init fails, the server's message "unknown
        // app" appears in the toast, and the login button stays hidden.
        assertEquals("Demo:初始化失败: unknown app", start(launch("20009", 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void payRefusesAnEmptyOrNonPositivePrice() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        logIn("demo07");
        // Order count before the attempts; the same count after the loop proves that no price
        // reached the order endpoint.
        int orders = BelbevoEndpoints.orders().size();
        // Empty, zero, negative and non-numeric input must all be refused with the same toast.
        for (String price : new String[] {"", "0", "-6", "abc"}) {
            type(R.id.et_price, price);
            // Clearing the last toast makes the await below see only the toast this click causes.
            ShadowToast.reset();
            click(R.id.btn_pay);
            await(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
            // Passing price as the message names the input that failed.
            assertEquals(price, "支付金额", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(orders, BelbevoEndpoints.orders().size());
        // No pay screen was started by any of the attempts.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    @Test
    public void idButtonsShowTheSdksIdsInADialog() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        click(R.id.btn_get_uuid);
        await(() -> ShadowDialog.getLatestDialog() != null, 1000);
        AlertDialog uuid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("UUID", shadowOf(uuid).getTitle().toString());
        // The dialog text must equal the SDK's UUID exactly, and the next check rules out both
        // being empty.
        assertEquals(BelbeVo.getInstance().getSdkUUID(), shadowOf(uuid).getMessage().toString());
        assertFalse(BelbeVo.getInstance().getSdkUUID().isEmpty());

        click(R.id.btn_get_oaid);
        // The comparison is by identity with the UUID dialog, so this waits for a new dialog
        // rather than accepting the one already shown.
        await(() -> ShadowDialog.getLatestDialog() != uuid, 1000);
        assertEquals("OAID", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void exitButtonAndBackLeaveThroughTheSdksExitScreen() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        click(R.id.btn_show_exit);
        assertEquals(0, StartSupport.confirmChannelExit(activity));
        // Once the channel's exit is confirmed, the demo must be finishing.
        assertTrue(activity.isFinishing());

        // The back key takes the same route and starts the SDK's ExitActivity, checked by its
        // class name.
        activity.onBackPressed();
        assertEquals("com.mimeno.core.activity.ExitActivity",
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Logs in from the login button on the SDK's login screen; waits for the demo's toast. */
    private void logIn(String account) throws Exception {
        // The click starts the SDK's login screen, StartSupport.logIn finishes the login for the
        // account, and the await allows up to 15 s for the demo's login toast.
        click(R.id.btn_login);
        StartSupport.logIn(activity, account);
        await(() -> "Demo:登入成功\n加载数据角色！".equals(ShadowToast.getTextOfLatestToast()), 15000);
    }

    private String text(int id) {
        // Casts without checking, so the id must belong to a TextView or a subclass.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void loginLoadsTheRoleThenShowsTheActionsAndTheInfoPanel() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        logIn("demo01");
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
        // Straight after login the loading view and its message show, while the action panel is
        // still hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals("模拟加载数据角色中，请稍候...", text(R.id.tv_msg));

        // The role load is posted with a delay, so idling the looper for one simulated second runs
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, activity.findViewById(R.id.loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.demo_container).getVisibility());
        String info = text(R.id.tv_info);
        // A regular expression over the info panel. OAID may be anything, OpenId must be "bv"
        // followed by word characters, Birthday must be empty, and the UUID is inserted as it
        // stands.
        assertTrue(info, info.matches("OAID: .*\nUUID: " + BelbeVo.getInstance().getSdkUUID()
                + "\nAppId: 20001\nTpUid: 1007\nMode: 1\nOpenId: bv\\w+\nAreaId: 1\nBirthday: "));
    }

    @Test
    public void theFourRoleButtonsReportTheRoleTypedAndTheChannelGetsCreateAndLevelUp() throws Exception {
        StubServer server = StubServer.start();
        start(launch(SdkTestSupport.APP_ID, 1));
        logIn("demo02");
        type(R.id.et_role_id, "r1");
        type(R.id.et_role_name, "hero");
        type(R.id.et_ser_id, "s1");
        type(R.id.et_ser_name, "一区");
        int logs = server.requestsTo("/user/role/log").size();
        // Baselines for both endpoints, taken after the fields are filled in.
        int channel = MimenoEndpoints.received("400010").size();

        // All four role buttons log to /user/role/log, but only create and level-up reach the
        // channel's 400010 record, so the waits are for +4 and +2.
        for (int id : new int[] {R.id.btn_role_create, R.id.btn_role_level_up, R.id.btn_role_upload,
                R.id.btn_role_delete}) {
            click(id);
        }
        await(() -> server.requestsTo("/user/role/log").size() == logs + 4
                && MimenoEndpoints.received("400010").size() == channel + 2, 10000);
        assertEquals(logs + 4, server.requestsTo("/user/role/log").size());
        // the channel takes event types 1 and 2 only (Channel.collectData)
        List<Map<String, String>> roles = MimenoEndpoints.received("400010");
        assertEquals(channel + 2, roles.size());
        // subList(channel, channel + 2) selects exactly the two new records, and each must carry
        // the typed ids and names in order.
        for (Map<String, String> role : roles.subList(channel, channel + 2)) {
            assertEquals("r1 hero s1 一区", role.get("roleId") + " " + role.get("roleName") + " "
                    + role.get("serverId") + " " + role.get("serverName"));
        }
    }

    @Test
    public void userCentreOpensAndSwitchAccountLogsOutThenReloadsTheNewAccount() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        logIn("demo03");
        click(R.id.btn_user);
        // The user button opens the SDK's user centre screen.
        assertEquals("com.mimeno.core.activity.UserCenterActivity",
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Switching account logs out first, so the login button returns and the info panel hides.
        click(R.id.btn_switch_account);
        await(() -> activity.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE, 5000);
        assertEquals("Demo:用户退出登录, 游戏回到登入页面", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_info).getVisibility());

        // Logging in again as a different account counts as a switch, so the demo shows its reload
        // message rather than the first-load one.
        StartSupport.logIn(activity, "demo04");
        await(() -> text(R.id.tv_msg).startsWith("模拟重新"), 15000);
        assertEquals("切换帐号成功\n先释放旧角色，再重新加载游戏角色！", ShadowToast.getTextOfLatestToast());
        assertEquals("模拟重新加载数据角色中，请稍候...", text(R.id.tv_msg));
    }

    @Test
    public void payOfThePriceTypedEndsPaid() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        logIn("demo05");
        type(R.id.et_price, "6");
        click(R.id.btn_pay);
        // StartSupport.payCentre gives the pay screen the click opened. Its intent carries the
        // typed price 6, server id "1" and the description.
        PayCenterActivity centre = StartSupport.payCentre(activity);
        assertEquals("6 1 60元宝", centre.getIntent().getIntExtra("Price", 0) + " "
                + centre.getIntent().getStringExtra("ServerId") + " " + centre.getIntent().getStringExtra("Desc"));
        // Paying on that page must bring the demo's completion toast within 10 s.
        StartSupport.payOnThePayPage(centre);
        await(() -> "Demo:支付完成！".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals("Demo:支付完成！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bonusPointsWaitForALoginThenAskForTheTypedRolesRedPackets() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        int asked = MimenoEndpoints.received("510001").size();
        // Tapped before any login. The count check below expects exactly one new request, so this
        // tap must send nothing.
        click(R.id.btn_comming);
        logIn("demo06");
        type(R.id.et_role_id, "r1");
        type(R.id.et_ser_id, "s1");

        click(R.id.btn_comming);
        await(() -> MimenoEndpoints.received("510001").size() > asked, 10000);
        List<Map<String, String>> requests = MimenoEndpoints.received("510001");
        assertEquals(asked + 1, requests.size());
        Map<String, String> request = requests.get(asked);
        // cpOpenId has the same "bv" prefix as the OpenId shown in the info panel.
        assertTrue(request.get("cpOpenId").startsWith("bv"));
        assertEquals("s1 r1", request.get("serverId") + " " + request.get("roleId"));
    }
}
