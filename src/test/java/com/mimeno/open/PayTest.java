/*
 * Drives the SDK's pay flow under Robolectric: each test calls an SDK entry point from a bare game
 * activity, catches every screen the SDK starts through opened, taps views by resource name, and
 * checks what the billing endpoints recorded. The shared payListener appends one word per callback
 * to results, so a test can assert the exact sequence of outcomes the game heard. The helpers
 * build on each other: pay opens a centre and waits for its pay types, chooseVoucher works on an
 * open centre, and browse replays the web pay page's request outside the WebView.
 */
package com.mimeno.open;

import static com.mimeno.open.MimeNoSDKTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnodex.utils.ClickThrottle;
import com.mimeno.core.activity.PayCenterActivity;
import com.mimeno.core.activity.PayFinishActivity;
import com.mimeno.core.activity.QueryPayActivity;
import com.mimeno.core.activity.QueryVoucherActivity;
import com.mimeno.core.activity.UserCenterActivity;
import com.mimeno.core.activity.WebPayActivity;
import com.mimeno.core.bean.Voucher;
import com.mimeno.host.MimeNoApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.MimenoEndpoints;
import stub.server.MimenoLoginEndpoints;

/**
 * The pay centre from MimeNoSDK.pay, against the server stand-in's billing service (an order is unpaid until the
 * test marks it paid or a voucher the test gave the user covers its price).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MimeNoApp.class)
public class PayTest {

    private Application app;
    /**
     * The host activity handed to every SDK call; it is a plain Activity built by Robolectric, so
     * the screens it starts are recorded instead of launched.
     */
    private Activity game;
    /**
     * Wrapped by Collections.synchronizedList so appends from whichever thread delivers the
     * callbacks and reads on the test thread do not interleave; an empty list means the game has
     * heard nothing yet.
     */
    private final List<String> results = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Passed to every pay call in this class; a list of exactly ["paid"] therefore means one
     * success and nothing else.
     */
    private final MyPayListener payListener = new MyPayListener() {
        @Override
        public void onSuccess() {
            results.add("paid");
        }

        @Override
        public void onFail() {
            results.add("failed");
        }

        @Override
        public void onCancel() {
            results.add("cancelled");
        }
    };

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every test gets its own game activity and a freshly fetched
        // application for string lookups and logins.
        app = MimeNoSDKTest.initialised();
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    static int id(Activity activity, String name) {
        // Resolves an id by name in the activity's own package; getIdentifier returns 0 when no id
        // of that name exists.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    /** A user's tap; taps are further apart than the screens' guard against double taps (half a second). */
    static void tap(View view) {
        ClickThrottle.reset();
        // performClick runs the click listener synchronously, so the effects of the tap can be
        // checked on the next line.
        view.performClick();
    }

    /** The next screen the SDK opens, created as Android would. */
    static <T extends Activity> T opened(Class<T> screen) throws InterruptedException {
        // A one-element array lets the lambda hand back the intent it found, since a lambda cannot
        // assign a local variable.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to opened consumes
        // one started screen, in the order the SDK started them.
        waitFor(() -> (started[0] = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        Intent intent = started[0];
        // Fails if the SDK started some other screen first, which also catches an extra screen
        // before the expected one.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the screen from the very intent the SDK sent and drives it through create, start
        // and resume, so its extras are those the real launch carries.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The pay centre of a new order, once its pay types have come. */
    private PayCenterActivity pay(String order, int price) throws Exception {
        MimeNoSDK.pay(game, price, "s1", order, "60 gems", payListener);
        PayCenterActivity centre = opened(PayCenterActivity.class);
        ListView payTypes = centre.findViewById(id(centre, "my_list_view"));
        // The list fills asynchronously; a non-empty adapter shows the pay types have arrived
        // before the caller taps anything.
        waitFor(() -> payTypes.getAdapter() != null && payTypes.getAdapter().getCount() > 0);
        return centre;
    }

    /** A new account of the server. */
    private static MimenoLoginEndpoints.Account newUser() {
        // nanoTime modulo 100000 keeps the account name short while making a clash between
        // accounts of one run unlikely.
        return MimenoLoginEndpoints.addAccount("pay" + System.nanoTime() % 100000, "pass123", "");
    }

    /** The user picks the voucher at {@code index} of the {@code count} the pay centre offers. */
    private static void chooseVoucher(PayCenterActivity pay, int count, int index) throws Exception {
        waitFor(pay.findViewById(id(pay, "my_more_voucher_btn"))::isShown);
        tap(pay.findViewById(id(pay, "my_voucher_bg")));
        // The voucher picker is a Dialog; getLatestDialog gives the most recently shown one.
        Dialog vouchers = ShadowDialog.getLatestDialog();
        ListView choices = vouchers.findViewById(id(pay, "my_list_view"));
        // The count is checked first, so a test fails here when the centre offers a different
        // number of vouchers than the test expects.
        assertEquals(count, choices.getAdapter().getCount());
        choices.performItemClick(null, index, index);
        // The picker's confirm button shares its resource name with the centre's own submit
        // button, so it is looked up inside the dialog.
        tap(vouchers.findViewById(id(pay, "my_submit_btn")));
    }

    /** What the pay page's browser does: post the page's parameters, and follow where the page sends it. */
    private static String browse(String url, String param) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // With setDoOutput and a written body, HttpURLConnection sends a POST carrying param as
        // the page would.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(param.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // page as one token.
            String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // Finds a meta refresh of the form content="N;url=X"; group 1 is X, so
            // content="3;url=X" yields X.
            Matcher refresh = Pattern.compile("content=\"\\d+;url=([^\"]+)\"").matcher(page);
            // Null when the page has no refresh; the callers call startsWith on the result, so
            // such a page ends the test with a NullPointerException.
            return refresh.find() ? refresh.group(1) : null;
        }
    }

    @Test
    public void anOrderPaidAtTheBillingServiceEndsPaid() throws Exception {
        // A nanoTime order id is new for each run, so earlier orders at the billing endpoints are
        // not mixed up with this one.
        String order = "cp-" + System.nanoTime();
        PayCenterActivity centre = pay(order, 600);

        tap(centre.findViewById(id(centre, "my_submit_btn")));
        WebPayActivity payPage = opened(WebPayActivity.class);
        // Submitting with the default pay type finishes the centre as it opens the web pay page.
        assertTrue(centre.isFinishing());
        // The page's target, its POST body and the return URL it watches for all come from the
        // intent extras the centre set.
        String url = payPage.getIntent().getStringExtra(WebPayActivity.URL_KEY);
        String param = payPage.getIntent().getStringExtra(WebPayActivity.PARAM_KEY);
        String returnUrl = payPage.getIntent().getStringExtra(WebPayActivity.ON_RESULT_KEY);
        // Unpaid, the page only looks again.
        assertFalse(browse(url, param).startsWith(returnUrl));

        // Once the order is marked paid, the same request's refresh points at the return URL.
        MimenoEndpoints.markPaid(order);
        String next = browse(url, param);
        assertTrue(next, next.startsWith(returnUrl));
        WebView web = payPage.findViewById(id(payPage, "my_web_view"));
        // Hands the refresh target to the page's WebViewClient as the WebView would; true means
        // the page takes the URL over instead of loading it.
        assertTrue(Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next));
        waitFor(payPage::isFinishing);
        PayFinishActivity finish = opened(PayFinishActivity.class);
        // Nothing is reported while the finish screen is up; the game hears paid only after the
        // user confirms it.
        assertTrue(results.isEmpty());
        tap(finish.findViewById(id(finish, "my_submit_btn")));

        assertEquals(Collections.singletonList("paid"), results);
    }

    @Test
    public void closingThePayCentreOrThePayPageBeforePayingCancels() throws Exception {
        PayCenterActivity centre = pay("cp-" + System.nanoTime(), 600);
        View close = centre.findViewById(id(centre, "my_title_bar_right_iv"));
        assertEquals(View.VISIBLE, close.getVisibility());
        tap(close);
        assertTrue(centre.isFinishing());
        assertEquals(Collections.singletonList("cancelled"), results);

        // results carries over from the first half, so a cancel from the web pay page makes the
        // list two cancels long.
        PayCenterActivity again = pay("cp-" + System.nanoTime(), 600);
        tap(again.findViewById(id(again, "my_submit_btn")));
        WebPayActivity payPage = opened(WebPayActivity.class);
        View pageClose = payPage.findViewById(id(payPage, "my_title_bar_right_iv"));
        assertTrue(pageClose.isShown());
        tap(pageClose);
        assertTrue(payPage.isFinishing());
        assertEquals(Arrays.asList("cancelled", "cancelled"), results);
    }

    @Test
    public void aPriceOfNothingIsRefusedAndTheGameHearsCancel() throws Exception {
        // A price of 0 still opens the centre, which then refuses it with an alert.
        MimeNoSDK.pay(game, 0, "s1", "cp-" + System.nanoTime(), "60 gems", payListener);
        PayCenterActivity centre = opened(PayCenterActivity.class);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(MimeNoSDKTest.string(app, "my_price_error"),
                Shadows.shadowOf(refusal).getMessage().toString());

        // Confirming the refusal is what finishes the centre and reports the cancel.
        tap(refusal.getButton(AlertDialog.BUTTON_POSITIVE));

        waitFor(centre::isFinishing);
        assertEquals(Collections.singletonList("cancelled"), results);
        // Order requests are recorded under 300004, each as a map of parameter names to values;
        // none with price 0 shows the refused order never reached the server.
        assertTrue(MimenoEndpoints.received("300004").stream().noneMatch(p -> p.get("price").equals("0")));
    }

    @Test
    public void aVoucherTakesItsShareOffAndTheUserCentreListsTheOrderAndTheUsedVoucher() throws Exception {
        // A new account per test keeps vouchers given in other tests out of this user's list.
        MimenoLoginEndpoints.Account user = newUser();
        FloatTest.logIn(app, user);
        MimenoEndpoints.giveVoucher(user.userId, 1, "30", "5");
        MimenoEndpoints.giveVoucher(user.userId, 2, "85", "20");
        String order = "cp-" + System.nanoTime();
        PayCenterActivity pay = pay(order, 600);
        // 85% of the price, at most 20 off.
        chooseVoucher(pay, 2, 1);
        // Index 1 is the 85 percent voucher: 15 percent of 600 is 90 off, capped at 20, so 580
        // takes the place of %1$s on the button.
        TextView submit = pay.findViewById(id(pay, "my_submit_btn"));
        assertEquals(MimeNoSDKTest.string(app, "my_sure_to_pay_with_symbol").replace("%1$s", "580"),
                submit.getText().toString());
        tap(submit);
        opened(WebPayActivity.class);
        List<Map<String, String>> orders = MimenoEndpoints.received("300004");
        // The last order request carries the discounted 580 as amount.
        assertEquals("580", orders.get(orders.size() - 1).get("amount"));
        // Marked paid so the user centre's records show the order as a success.
        MimenoEndpoints.markPaid(order);

        MimeNoSDK.go2UserCenter(game);
        UserCenterActivity centre = opened(UserCenterActivity.class);
        TextView voucherCount = centre.findViewById(id(centre, "my_voucher_count_tv"));
        // Waiting on the text covers the count's asynchronous load; 1 is the voucher left after
        // one was used.
        waitFor(() -> "1".equals(voucherCount.getText().toString()));
        tap(centre.findViewById(id(centre, "my_query_btn")));
        QueryPayActivity records = opened(QueryPayActivity.class);
        waitFor(() -> records.findViewById(id(records, "my_list_view")) != null);
        ListView list = records.findViewById(id(records, "my_list_view"));
        // The newest order comes first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(order, ((TextView) row.findViewById(id(records, "my_order_tv"))).getText().toString());
        assertEquals("580", ((TextView) row.findViewById(id(records, "my_amount_tv"))).getText().toString());
        assertEquals(MimeNoSDKTest.string(app, "my_state_success"),
                ((TextView) row.findViewById(id(records, "my_state_tv"))).getText().toString());
        tap(centre.findViewById(id(centre, "my_voucher_count_btn")));
        QueryVoucherActivity voucherPage = opened(QueryVoucherActivity.class);
        waitFor(() -> voucherPage.findViewById(id(voucherPage, "my_list_view")) != null);
        assertEquals(1, ((ListView) voucherPage.findViewById(id(voucherPage, "my_list_view"))).getAdapter().getCount());
        tap(voucherPage.findViewById(id(voucherPage, "my_record_btn")));
        // The used-voucher list lives in a fragment tagged VoucherRecordFragment, added after the
        // tap, so the test waits for it before reading its view.
        waitFor(() -> voucherPage.getFragmentManager().findFragmentByTag("VoucherRecordFragment") != null);
        ListView used = voucherPage.getFragmentManager().findFragmentByTag("VoucherRecordFragment").getView()
                .findViewById(id(voucherPage, "my_list_view"));
        assertEquals(1, used.getAdapter().getCount());
        assertEquals(1, ((Voucher) used.getAdapter().getItem(0)).getState());
    }

    @Test
    public void aVoucherCoveringThePricePaysTheOrderItselfOnlyForItsOwnUser() throws Exception {
        // Two vouchers each worth the full 600, so either one covers the order.
        MimenoLoginEndpoints.Account user = newUser();
        FloatTest.logIn(app, user);
        MimenoEndpoints.giveVoucher(user.userId, 0, "600", "600");
        MimenoEndpoints.giveVoucher(user.userId, 0, "600", "600");
        chooseVoucher(pay("cp-" + System.nanoTime(), 600), 2, 0);
        // No pay page: the order is the payment.
        PayFinishActivity finish = opened(PayFinishActivity.class);
        tap(finish.findViewById(id(finish, "my_submit_btn")));
        assertEquals(Collections.singletonList("paid"), results);

        // The other voucher, still offered by a pay centre left open while the account is switched, is not the new
        // user's.
        PayCenterActivity centre = pay("cp-" + System.nanoTime(), 600);
        // Waits for the vouchers while the first user is still logged in, so the centre keeps
        // offering the remaining one after the switch.
        waitFor(centre.findViewById(id(centre, "my_more_voucher_btn"))::isShown);
        MimeNoSDK.switchAccount(app);
        FloatTest.signIn(newUser());
        // The count taken now makes the wait below pass only on a toast shown after the choice.
        int toasts = ShadowToast.shownToastCount();
        chooseVoucher(centre, 1, 0);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("代金券不可用", ShadowToast.getTextOfLatestToast());
        // The centre stays open and results still holds only the earlier paid, so the refused
        // voucher paid nothing.
        assertFalse(centre.isFinishing());
        assertEquals(Collections.singletonList("paid"), results);
    }
}
