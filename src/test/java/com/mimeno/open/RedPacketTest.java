package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static com.mimeno.open.PayTest.id;
import static com.mimeno.open.PayTest.opened;
import static com.mimeno.open.PayTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.mimeno.core.activity.RedPacketConfirmActivity;
import com.mimeno.host.MimeNoApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stub.server.MimenoEndpoints;
import stub.server.MimenoLoginEndpoints;

/**
 * The red packets from MimeNoSDK.isRedPacketsEnabled/showRedPackets: the withdraw page of a logged-in user whose
 * phone is bound and whose name is verified.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class RedPacketTest {

    @Test
    public void aWithdrawalGoesToTheAccountTypedAndTheNextOneOffersIt() throws Exception {
        Application app = MimeNoSDKTest.initialised();
        MimenoLoginEndpoints.Account account = MimenoLoginEndpoints.addAccount("red" + System.nanoTime() % 100000,
                "pass123", "138" + String.format("%08d", System.nanoTime() % 100000000));
        account.auth = true;
        FloatTest.logIn(app, account);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RedPacketConfig config = new RedPacketConfig();
        config.setCpOpenId("cp-8");
        config.setServerId("s1");
        config.setRoleId("role-8");
        assertTrue(MimeNoSDK.isRedPacketsEnabled(game));

        MimeNoSDK.showRedPackets(game, config);
        RedPacketConfirmActivity withdraw = opened(RedPacketConfirmActivity.class);
        View submit = withdraw.findViewById(id(withdraw, "my_submit_btn"));
        // No account yet: it is typed, and the button waits for both fields.
        assertTrue(withdraw.findViewById(id(withdraw, "my_account_et")).isShown());
        ((TextView) withdraw.findViewById(id(withdraw, "my_account_et"))).setText("alipay-8@example.com");
        assertTrue(!submit.isEnabled());
        ((TextView) withdraw.findViewById(id(withdraw, "my_name_et"))).setText("张三");
        tap(submit);

        waitFor(withdraw::isFinishing);
        assertEquals(MimeNoSDKTest.string(app, "my_withdraw_success"), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = MimenoEndpoints.received("400007");
        assertEquals("alipay-8@example.com", sent.get(sent.size() - 1).get("account"));
        assertEquals("role-8", sent.get(sent.size() - 1).get("roleId"));

        MimeNoSDK.showRedPackets(game, config);
        RedPacketConfirmActivity again = opened(RedPacketConfirmActivity.class);
        assertEquals("alipay-8@example.com",
                ((TextView) again.findViewById(id(again, "my_account_tv"))).getText().toString());
    }
}
