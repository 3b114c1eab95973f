/*
 * Checks that a second PayApi.order for the same game order is refused with code 3001 and sends no
 * request. MimeNoSDK.init and MimeNoSDK.pay set up the game's order number. The test then places
 * two orders through PayApi directly and compares the callback results and the stub server's
 * request log. Every callback appends to one list, and the list is read by index in arrival order.
 */
package com.mimeno.core.login;

import static com.mimeno.open.MimeNoSDKTest.string;
import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.bean.OrderResult;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayType;
import com.mimeno.host.MimeNoApp;
import com.mimeno.open.MimeNoSDK;
import com.mimeno.open.MimeNoSDKTest;
import com.mimeno.open.MyInitListener;
import com.mimeno.open.MyPayListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stub.server.MimenoEndpoints;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class PayApiTest {

    /**
     * The init, order success and order error callbacks all append here and may run off the test
     * thread, hence the synchronized list. Index 0 holds the init result, and indexes 1 and 2 hold
     * the two orders.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Places one order and blocks until its callback has added an entry, so two calls never
     * overlap and results stays in call order.
     */
    private void order(Activity activity, PayParams params) throws InterruptedException {
        // The count is taken before the call, so the wait can see this order's entry even when
        // earlier entries are already present.
        int before = results.size();
        PayApi.order(activity, params, new ResultCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult result) {
                results.add("order " + result.getOrderId());
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                results.add(errorCode + " " + errorMsg);
            }
        });
        waitFor(() -> results.size() > before);
    }

    @Test
    public void theGamesOrderIsSentOnlyOnce() throws Exception {
        StubServer.start();
        MimeNoSDKTest.newProcess();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MimeNoSDK.init(activity, MimeNoSDKTest.APP_ID, MimeNoSDKTest.APP_KEY, "p1", 1, "official", false, 0,
                new MyInitListener() {
                    @Override
                    public void onSuccess() {
                        results.add("init ok");
                    }

                    @Override
                    public void onFail(String msg) {
                        results.add("init fail");
                    }
                });
        // Waits for init to report, whether ok or fail, so that its entry lands at index 0 ahead
        // of the orders.
        waitFor(() -> !results.isEmpty());
        // nanoTime makes the game's order number different on every run.
        String order = "cp-order-" + System.nanoTime();
        // pay's listener is empty. The assertions show that PayApi.order later sends this order
        // number, since the success line ends with it.
        MimeNoSDK.pay(activity, 600, "s1", order, "60 gems", new MyPayListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail() {
            }

            @Override
            public void onCancel() {
            }
        });
        // The params carry an empty PayType and the same amount of 600 that was given to pay.
        PayParams params = new PayParams();
        params.setPayType(new PayType());
        params.setAmount(600);
        // Baseline of the requests logged under 300004, so the last assertion counts only this
        // test's requests.
        int orders = MimenoEndpoints.received("300004").size();

        // The same params twice: the first order gives results index 1 and the second gives index
        // 2.
        order(activity, params);
        order(activity, params);

        assertEquals("order " + order, results.get(1));
        // The repeat is refused with code 3001 and the text ErrorMessages gives for that code.
        assertEquals("3001 " + string(activity, "my_string_error_ordernum_repeat"), results.get(2));
        // Exactly one more logged request, so the refused second order never reached the server.
        assertEquals(orders + 1, MimenoEndpoints.received("300004").size());
    }
}
