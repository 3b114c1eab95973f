/*
 * Walks a logged-in user through the red-packet withdrawal: showRedPackets opens phone binding,
 * then identity verification, then the withdraw screen, each caught with PayTest's opened helper.
 * The account record from MimenoLoginEndpoints is read afterwards to show that binding and
 * verification reached the server, and the last request recorded under 400007 shows what the
 * withdrawal sent. A second showRedPackets with the same config goes straight to the withdraw
 * screen, with the saved account shown instead of an input.
 */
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

import com.mimeno.core.activity.BindPhoneActivity;
import com.mimeno.core.activity.RedPacketConfirmActivity;
import com.mimeno.core.activity.VerifyIdActivity;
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
 * The red packets from MimeNoSDK.isRedPacketsEnabled/showRedPackets: a logged-in user binds a phone and verifies
 * its name first, then the withdraw page opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class RedPacketTest {

    @Test
    public void aWithdrawalGoesToTheAccountTypedAndTheNextOneOffersIt() throws Exception {
        Application app = MimeNoSDKTest.initialised();
        MimenoLoginEndpoints.Account account = MimenoLoginEndpoints.addAccount("red" + System.nanoTime() % 100000,
                "pass123", "");
        FloatTest.logIn(app, account);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The config names the game's open id, server and role; the role id is what the withdrawal
        // later sends as roleId.
        RedPacketConfig config = new RedPacketConfig();
        config.setCpOpenId("cp-8");
        config.setServerId("s1");
        config.setRoleId("role-8");
        // Checked first, since the rest of the test relies on the feature being on for this user.
        assertTrue(MimeNoSDK.isRedPacketsEnabled(game));

        MimeNoSDK.showRedPackets(game, config);
        BindPhoneActivity bind = opened(BindPhoneActivity.class);
        String phone = MimeNoSDKLoginTest.newPhone();
        // A new phone number and its code are typed in through the login test's helpers.
        MimeNoSDKLoginTest.phoneAndCode(bind, phone);
        tap(bind.findViewById(id(bind, "my_submit_btn")));
        // Binding success shows a dialog with the my_bind_success_tip_2 text; its submit button
        // leads on to verification.
        tap(MimeNoSDKLoginTest.view(MimeNoSDKLoginTest.dialogSaying(MimeNoSDKTest.string(app, "my_bind_success_tip_2")),
                "my_submit_btn"));
        VerifyIdActivity verify = opened(VerifyIdActivity.class);
        ((TextView) verify.findViewById(id(verify, "my_name_et"))).setText("张三");
        ((TextView) verify.findViewById(id(verify, "my_id_et"))).setText("110101199003071234");
        tap(verify.findViewById(id(verify, "my_submit_btn")));
        RedPacketConfirmActivity withdraw = opened(RedPacketConfirmActivity.class);
        // The server's account record now holds the bound phone and is marked verified.
        assertEquals(phone, account.phone);
        assertTrue(account.auth);
        View submit = withdraw.findViewById(id(withdraw, "my_submit_btn"));
        // No account yet: it is typed, and the button waits for both fields.
        assertTrue(withdraw.findViewById(id(withdraw, "my_account_et")).isShown());
        ((TextView) withdraw.findViewById(id(withdraw, "my_account_et"))).setText("alipay-8@example.com");
        // With only the account filled the submit button stays disabled; typing the name next
        // enables it.
        assertTrue(!submit.isEnabled());
        ((TextView) withdraw.findViewById(id(withdraw, "my_name_et"))).setText("张三");
        tap(submit);

        // A successful withdrawal finishes the screen and leaves the my_withdraw_success toast.
        waitFor(withdraw::isFinishing);
        assertEquals(MimeNoSDKTest.string(app, "my_withdraw_success"), ShadowToast.getTextOfLatestToast());
        List<Map<String, String>> sent = MimenoEndpoints.received("400007");
        // The last 400007 request carries the typed account and the config's role id.
        assertEquals("alipay-8@example.com", sent.get(sent.size() - 1).get("account"));
        assertEquals("role-8", sent.get(sent.size() - 1).get("roleId"));

        MimeNoSDK.showRedPackets(game, config);
        RedPacketConfirmActivity again = opened(RedPacketConfirmActivity.class);
        // The second visit skips binding and verification and shows the account from the last
        // withdrawal in a text view, not an input.
        assertEquals("alipay-8@example.com",
                ((TextView) again.findViewById(id(again, "my_account_tv"))).getText().toString());
    }
}
