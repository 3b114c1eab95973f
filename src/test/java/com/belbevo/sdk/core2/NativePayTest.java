/*
 * Walks the SDK's own pay centre from startNativePay to the PayListener, with enableOwnPay and
 * anti-addiction on for a guest. The centre loads pay types, shows the price and service text, and
 * asks before closing. The guest's first order is refused until a real name is given through
 * AntiAddictionActivity and its form; the order is then sent again and the web pay page opens.
 * fetch reads the cashier page the way the web view would, so the test can see the result link
 * appear only after the order is marked paid.
 */
package com.belbevo.sdk.core2;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbevo.sdk.SdkTestSupport;
import com.belbevo.sdk.activity.AntiAddictionActivity;
import com.belbevo.sdk.np.NPActivity;
import com.belbevo.sdk.np.WPActivity;
import com.belbevo.sdk.open.PayConfig;
import com.belbevo.sdk.open.PayListener;
import com.belbevo.sdk.open.PayResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.BelbevoEndpoints;
import stub.server.StubServer;

/**
 * The SDK's own pay centre (init's enableOwnPay): pay types, the order (a guest's waits for the real name), the web
 * pay page, the page's result address, and the payment reported to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class NativePayTest {

    /** The page at the address, as the web view would read it. */
    private static String fetch(String url) throws Exception {
        // try-with-resources closes the stream even when reading fails; the whole body is decoded
        // as UTF-8.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @After
    public void tearDown() {
        // Stops the heartbeat and turns anti-addiction off, because both outlive the test.
        FcmManager.getInstance().stop();
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, false);
    }

    @Test
    public void guestGivesTheRealNameTheOrderAsksForPaysOnTheWebPayPageAndTheGameHearsItFinished() throws Exception {
        StubServer server = SdkTestSupport.startSdk();
        BelbevoEndpoints.setInitOption(SdkTestSupport.APP_ID, "enableOwnPay", 1);
        BelbevoEndpoints.setAntiAddiction(SdkTestSupport.APP_ID, true);
        SdkTestSupport.serverInit();
        SdkTestSupport.unionLogin("guest-9", "");
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        PayConfig config = new PayConfig();
        // Price 6 with quantity 1 shows later as the 6 yuan label and as amount=600 in the cashier
        // URL (6 × 100).
        config.setPrice("6");
        config.setQuantity(1);
        config.setProductName("60元宝");
        config.setProductId("p60");
        config.setCustomInfo("c1");
        config.setServerId("s1");
        // Each listener method writes a different value (a PayResult, the string cancel, or the
        // failure message), so the final instanceof check tells success from the other two.
        AtomicReference<Object> outcome = new AtomicReference<>();

        PayManager.getInstance().startNativePay(game, config, new PayListener() {
            @Override
            public void onFinished(PayResult result) {
                outcome.set(result);
            }

            @Override
            public void onCancel() {
                outcome.set("cancel");
            }

            @Override
            public void onFail(String msg) {
                outcome.set(msg);
            }
        });
        NPActivity payCentre = open(NPActivity.class);
        // Pay types load asynchronously; two rows in the list means the server's answer has
        // arrived.
        await(() -> ((ListView) view(payCentre, "belbevo_list_view")).getCount() == 2, 10000);
        assertEquals("6元", text(view(payCentre, "belbevo_need_pay_tv")));
        // the price in the main colour
        Spanned amount = (Spanned) ((TextView) view(payCentre, "belbevo_need_pay_tv")).getText();
        // The first foreground colour span over the amount text is compared as an ARGB int.
        assertEquals(0xFF1677FF, amount.getSpans(0, amount.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        assertEquals("客服电话: 400-000-0000", text(view(payCentre, "belbevo_custom_service_tv")));

        // closing asks first; "go on paying" keeps the centre open
        tap(view(payCentre, "belbevo_title_bar_right_iv"));
        tap(view(dialog(), "belbevo_right_btn"));
        assertFalse(payCentre.isFinishing());

        int ordersBefore = server.requestsTo("/order").size();
        tap(view(payCentre, "belbevo_submit_btn"));
        // the server refuses a guest's order (40301): the real-name form, then the order again
        tap(view(open(AntiAddictionActivity.class), "belbevo_submit_btn"));
        Dialog form = dialog();
        type(view(form, "belbevo_name_et"), "张三");
        type(view(form, "belbevo_id_et"), "110105199003071239");
        // Once the real name is accepted, the order is sent again without another tap, and the pay
        // page replaces the centre, which finishes.
        tap(view(form, "belbevo_submit_btn"));
        WPActivity payPage = open(WPActivity.class);
        assertTrue(payCentre.isFinishing());
        List<String> orders = BelbevoEndpoints.orders();
        String orderNo = orders.get(orders.size() - 1);
        WebView page = view(payPage, "belbevo_web_view");
        // The cashier URL carries the last order number the server recorded and the amount in
        // cents: 6 becomes 600.
        assertEquals("https://api.game-sdk.example/cashier?orderNo=" + orderNo + "&amount=600",
                shadowOf(page).getLastLoadedUrl());
        assertEquals("支付宝支付", text(view(payPage, "belbevo_title_bar_center_tv")));
        // Opening the pay page reports nothing to the game yet.
        assertNull(outcome.get());

        // the cashier sends the player to the order's result address once the order is paid, not before
        String cashier = shadowOf(page).getLastLoadedUrl();
        assertFalse(fetch(cashier).contains(BelbevoEndpoints.CASHIER_RESULT));
        BelbevoEndpoints.markPaid(orderNo);
        assertTrue(fetch(cashier).contains("href=\"" + BelbevoEndpoints.CASHIER_RESULT + "\""));
        // The web view client intercepts the result address and returns true; a confirm dialog
        // follows, and its right button reports the payment.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, BelbevoEndpoints.CASHIER_RESULT));
        tap(view(dialog(), "belbevo_right_btn"));
        await(() -> outcome.get() != null, 5000);
        assertTrue(String.valueOf(outcome.get()), outcome.get() instanceof PayResult);
        // PayResult echoes the price string and product id from the PayConfig.
        assertEquals("6", ((PayResult) outcome.get()).getPrice());
        assertEquals("p60", ((PayResult) outcome.get()).getProductId());
        assertTrue(payPage.isFinishing());
        // Exactly two /order requests: the refused one and the one sent after the real name.
        assertEquals(ordersBefore + 2, server.requestsTo("/order").size());
    }
}
