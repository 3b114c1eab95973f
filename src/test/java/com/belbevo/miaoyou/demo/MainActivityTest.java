package com.belbevo.miaoyou.demo;

import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belbevo.sdk.BelbeVo;
import com.belbevo.sdk.SdkTestSupport;
import com.elnodex.ad.R;
import com.smart.yijos.mimeno.StartSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

/**
 * The demo screen as Android starts it with its launch extras, driven through its buttons against the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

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
        int activations = server.requestsTo("/activate").size();
        String toast = start(launch(SdkTestSupport.APP_ID, 0));
        System.out.println("[demo] " + toast);
        System.out.println("[demo] login button shown: " + (activity.findViewById(R.id.btn_login).getVisibility()
                == View.VISIBLE));

        assertEquals("Demo:初始化成功！AppId: 20001", toast);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_login).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.demo_container).getVisibility());
        // DEBUG_MODE 0 put the SDK on its test server
        assertEquals(activations + 1, server.requestsTo("/activate").size());
        assertEquals("api-test.sdk-service.example",
                server.requestsTo("/activate").get(activations).host);
    }

    @Test
    public void initFailureOnlyToasts() throws Exception {
        assertEquals("Demo:初始化失败: unknown app", start(launch("20009", 1)));
        assertEquals(View.GONE, activity.findViewById(R.id.btn_login).getVisibility());
    }

    @Test
    public void payRefusesAnEmptyOrNonPositivePrice() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        int orders = StubServer.start().requestsTo("/order").size();
        for (String price : new String[] {"", "0", "-6", "abc"}) {
            ((EditText) activity.findViewById(R.id.et_price)).setText(price);
            ShadowToast.reset();
            click(R.id.btn_pay);
            await(() -> ShadowToast.getTextOfLatestToast() != null, 1000);
            assertEquals(price, "支付金额", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(orders, StubServer.start().requestsTo("/order").size());
    }

    @Test
    public void idButtonsShowTheSdksIdsInADialog() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        click(R.id.btn_get_uuid);
        await(() -> ShadowDialog.getLatestDialog() != null, 1000);
        AlertDialog uuid = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("UUID", shadowOf(uuid).getTitle().toString());
        assertEquals(BelbeVo.getInstance().getSdkUUID(), shadowOf(uuid).getMessage().toString());
        assertFalse(BelbeVo.getInstance().getSdkUUID().isEmpty());

        click(R.id.btn_get_oaid);
        await(() -> ShadowDialog.getLatestDialog() != uuid, 1000);
        assertEquals("OAID", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void exitButtonAndBackLeaveThroughTheSdksExitScreen() throws Exception {
        start(launch(SdkTestSupport.APP_ID, 1));
        click(R.id.btn_show_exit);
        assertEquals(0, StartSupport.confirmChannelExit(activity));
        assertTrue(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("com.mimeno.core.activity.ExitActivity",
                shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
