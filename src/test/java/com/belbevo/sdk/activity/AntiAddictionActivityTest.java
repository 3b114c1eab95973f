/*
 * Drives real-name verification end to end under Robolectric against StubServer, with
 * anti-addiction switched on for APP_ID. The first test runs from FcmManager.requestAuth through
 * AntiAddictionActivity to the AuthDialog form, and expects the caller to get an AuthResult. The
 * second test opens the form directly as a forced check and shows that a refused ID number keeps
 * the form open with no answer sent. Each test counts /user/realname requests before it submits,
 * so only the requests it caused are compared. The flag is set after startSdk and before
 * serverInit and the guest login run.
 */
package com.belbevo.sdk.activity;

import static com.belbevo.sdk.ScreenTestSupport.dialog;
import static com.belbevo.sdk.ScreenTestSupport.open;
import static com.belbevo.sdk.ScreenTestSupport.tap;
import static com.belbevo.sdk.ScreenTestSupport.text;
import static com.belbevo.sdk.ScreenTestSupport.type;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.channel.AuthResult;
import com.belbevo.sdk.core2.FcmManager;
import com.belbevo.sdk.ui.view.AuthDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * A guest asked for real-name verification (as the pay centre asks when the server refuses an order): the
 * anti-addiction screen, the SDK's real-name form, the server's check, the answer back to the caller.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionActivityTest {

    @After
    public void tearDown() {
        // Stops any heartbeat that was started and turns anti-addiction back off, because the
        // FcmManager singleton and the endpoint setting outlive this test and would reach the next
        // one.
        FcmManager.getInstance().stop();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, false);
    }

    @Test
    public void guestVerifiesTheirRealNameAndTheCallerHearsIt() throws Exception {
        StubServer server = SdkTestSupport.startSdk();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, true);
        SdkTestSupport.serverInit();
        SdkTestSupport.unionLogin("guest-7", "");
        AtomicReference<Object> answer = new AtomicReference<>();

        // A null result is stored as the string "none", so answer stays null only until the
        // callback runs; a null result still ends the await but then fails the instanceof check.
        FcmManager.getInstance().requestAuth("请先完成实名认证", result -> answer.set(result == null ? "none" : result));
        // requestAuth has started AntiAddictionActivity, and its content text must be exactly the
        // message passed in.
        AntiAddictionActivity screen = open(AntiAddictionActivity.class);
        assertEquals("请先完成实名认证", text(view(screen, "belbevo_content_tv")));
        assertEquals(View.VISIBLE, view(screen, "belbevo_close_btn").getVisibility());
        assertEquals(View.GONE, view(screen, "belbevo_retry_btn").getVisibility());
        assertEquals("去实名认证", text(view(screen, "belbevo_submit_btn")));
        tap(view(screen, "belbevo_submit_btn"));

        Dialog form = dialog();
        // this form may be closed (only a forced check hides its close button)
        assertEquals(View.VISIBLE, view(form, "belbevo_close_btn").getVisibility());
        // Baseline taken after login, so that login's own requests are not counted.
        int checks = server.requestsTo("/user/realname").size();
        // Submitting with both fields empty is stopped on the device: a toast shows and the
        // request count stays at the baseline.
        tap(view(form, "belbevo_submit_btn"));
        assertEquals("姓名和身份证号不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(checks, server.requestsTo("/user/realname").size());

        type(view(form, "belbevo_name_et"), "张三");
        type(view(form, "belbevo_id_et"), "110105199003071239");
        // This ID differs from the one refused in the second test only in its last character, and
        // the server accepts this one.
        tap(view(form, "belbevo_submit_btn"));
        // The check is asynchronous, so the test polls for the callback for up to 10 s.
        await(() -> answer.get() != null, 10000);

        assertTrue(String.valueOf(answer.get()), answer.get() instanceof AuthResult);
        assertFalse(form.isShowing());
        assertTrue(screen.isFinishing());
        // Exactly one check went out, because the empty submit sent none.
        assertEquals(checks + 1, server.requestsTo("/user/realname").size());
    }

    @Test
    public void wrongIdNumberIsRefusedAndTheFormWaitsBeforeTheNextTry() throws Exception {
        StubServer server = SdkTestSupport.startSdk();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, true);
        SdkTestSupport.serverInit();
        SdkTestSupport.unionLogin("guest-8", "");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<Object> answer = new AtomicReference<>();
        // true makes this a forced check; answer::set would receive the result, which must stay
        // null because the check fails.
        AuthDialog.showDialog(game, true, answer::set);
        Dialog form = dialog();
        // a forced check has no close button
        assertEquals(View.GONE, view(form, "belbevo_close_btn").getVisibility());

        int checks = server.requestsTo("/user/realname").size();
        type(view(form, "belbevo_name_et"), "张三");
        type(view(form, "belbevo_id_et"), "110105199003071230");
        tap(view(form, "belbevo_submit_btn"));
        // A refusal shows a new dialog on top of the form, detected once the latest dialog is no
        // longer form; its content must carry the identity-error text.
        await(() -> ShadowDialog.getLatestDialog() != form, 10000);
        assertTrue(text(view(dialog(), "belbevo_content_tv")).contains("身份信息有误"));

        // A second tap right after the refusal sends nothing: the count is still checks + 1, the
        // form still shows, and the caller has no result.
        tap(view(form, "belbevo_submit_btn"));
        assertEquals(checks + 1, server.requestsTo("/user/realname").size());
        assertTrue(form.isShowing());
        assertNull(answer.get());
    }
}
