/*
 * Runs a full SDK init with the server's enableUserTransfer option on and walks the
 * account-transfer screens that come before the game. ConvertActivity shows its steps as
 * fragments, and submit buttons with the same id sit on more than one step, so visible searches
 * only the fragments now shown. Captcha and reset request counts are taken before each action, so
 * each wait compares only what that action sent. Init's result must arrive only after the final
 * confirm dialog, by which time the activity is finishing.
 */
package com.belbevo.sdk.convert;

import static com.belbevo.sdk.ScreenTestSupport.dialog;
import static com.belbevo.sdk.ScreenTestSupport.open;
import static com.belbevo.sdk.ScreenTestSupport.tap;
import static com.belbevo.sdk.ScreenTestSupport.text;
import static com.belbevo.sdk.ScreenTestSupport.type;
import static com.belbevo.sdk.ScreenTestSupport.view;
import static com.belbevo.sdk.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.belbevo.sdk.BelbeVo;
import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.open.InitResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * Init of an app whose server asks for account transfer: the conversion screens come first, an old mobile
 * account is moved to a new account name and password, then init finishes for the game.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertActivityTest {

    @Test
    public void oldMobileAccountIsConvertedThenInitFinishes() throws Exception {
        StubServer server = SdkTestSupport.startSdk();
        BelbevoEndpoints.setInitOption(SdkTestSupport.APP_ID, "enableUserTransfer", 1);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // onCreate gets the game activity before startInit begins init for APP_ID with that
        // activity.
        BelbeVo.getInstance().onCreate(game);
        // init stays null until the init callback runs, which the transfer screens hold back until
        // they are done.
        AtomicReference<Object> init = SdkTestSupport.startInit(game, SdkTestSupport.APP_ID, 1);

        ConvertActivity convert = open(ConvertActivity.class);
        assertEquals("您的帐号需要转换才能继续登入游戏", text(view(convert, "belbevo_notice_tv")));
        tap(view(convert, "belbevo_submit_btn"));
        // The first submit moves to a step that shows the other button; the step changes
        // asynchronously, so the test waits for it.
        await(() -> view(convert, "belbevo_other_btn").isShown(), 5000);
        tap(visible(convert, "belbevo_submit_btn"));

        String phone = "13800138000";
        int captchas = server.requestsTo("/user/transfer/captcha").size();
        int resets = server.requestsTo("/user/transfer/account/reset").size();
        await(() -> visible(convert, "belbevo_phone_et") != null, 5000);
        type(visible(convert, "belbevo_phone_et"), phone);
        tap(visible(convert, "belbevo_get_code_btn"));
        // One more captcha request means the code has been issued before captchaOf reads it back
        // for this phone.
        await(() -> server.requestsTo("/user/transfer/captcha").size() == captchas + 1, 5000);
        type(visible(convert, "belbevo_code_et"), BelbevoEndpoints.captchaOf(phone));
        tap(visible(convert, "belbevo_submit_btn"));

        // a new account name: digits only is refused before anything is sent
        await(() -> visible(convert, "belbevo_show_psw_cb") != null, 10000);
        // An all-digit account name is refused with a toast and the reset count stays the same, so
        // the check runs before any request.
        type(visible(convert, "belbevo_account_et"), "12345678");
        type(visible(convert, "belbevo_psw_et"), "abc12345");
        tap(visible(convert, "belbevo_submit_btn"));
        assertEquals("账号不能为纯数字", ShadowToast.getTextOfLatestToast());
        assertEquals(resets, server.requestsTo("/user/transfer/account/reset").size());

        type(visible(convert, "belbevo_account_et"), "player01");
        tap(visible(convert, "belbevo_submit_btn"));
        // With a mixed account name the reset request goes out, and the confirm dialog that
        // follows must be accepted before init carries on.
        await(() -> server.requestsTo("/user/transfer/account/reset").size() == resets + 1, 10000);
        tap(view(dialog(), "belbevo_right_btn"));

        // Allows up to 15 s, since init still has to finish after the transfer.
        await(() -> init.get() != null, 15000);
        assertTrue(String.valueOf(init.get()), init.get() instanceof InitResult);
        assertTrue(convert.isFinishing());
    }

    /** The view of that name on the step now shown. */
    private static <T extends View> T visible(Activity activity, String idName) {
        // Returns the first match, in the fragment manager's order, among visible fragments that
        // have a view. It returns null when no shown step has the id, which lets the awaits above
        // poll until the step appears.
        for (android.app.Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getView() != null) {
                T found = fragment.getView().findViewById(
                        com.belbevo.sdk.util.ResourceUtil.getIdResId(activity, idName));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
