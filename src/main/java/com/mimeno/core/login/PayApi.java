/*
 * Static entry points the pay screens use to reach the server and to report back to the game.
 * startPay must come first: it stores the listener and order in static fields. order reads that
 * order, and finishPay or notifyPayCancel consume the listener once. Server calls are forwarded to
 * LoginApi with the callback wrapped by LoginApi.onUiThread, and the voucher overview chains two
 * requests into one VoucherResponse. The game hears of success only when finishPay runs, not when
 * notifyPaySuccess is called.
 */
package com.mimeno.core.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mimeno.core.activation.LoginApi;
import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.PayCenterActivity;
import com.mimeno.core.activity.PayFinishActivity;
import com.mimeno.core.app.ActivityHelper;
import com.mimeno.core.bean.OrderResult;
import com.mimeno.core.bean.PayListData;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayResult;
import com.mimeno.core.bean.RecordResponse;
import com.mimeno.core.bean.VoucherListResult;
import com.mimeno.core.bean.VoucherResponse;
import com.mimeno.open.MyPayListener;

/**
 * The pay side of the SDK: keeps the game's pay listener and order, runs the pay requests
 * (through {@link LoginApi}) and tells the game how the payment ended.
 */
public class PayApi {

    /**
     * Shared by every pay flow; a new startPay replaces the listener of an unfinished flow, which
     * then hears nothing.
     */
    private static MyPayListener payListener;
    /**
     * The game's order id, sent with every order request; null until startPay runs.
     */
    private static String currentOrder;

    /**
     * Opens the pay centre for the game's order (MimeNoSDK.pay).
     */
    public static void startPay(Context context, int price, String serverId, String order, String desc,
                                MyPayListener listener) {
        payListener = listener;
        currentOrder = order;
        PayCenterActivity.start(context, price, serverId, order, desc);
    }

    public static void getPayList(Activity activity, ResultCallback<PayListData> callback) {
        LoginApi.getPayList(activity, LoginApi.onUiThread(callback));
    }

    public static void queryVouchers(Activity activity, int price, ResultCallback<VoucherListResult> callback) {
        LoginApi.queryVouchers(activity, price, LoginApi.onUiThread(callback));
    }

    /**
     * The user's vouchers and its voucher history (price 0 and -1 of the voucher request).
     */
    public static void queryVouchers(final Activity activity, final ResultCallback<VoucherResponse> callback) {
        // Only the final callback is wrapped; the two inner callbacks go to LoginApi as they are.
        final ResultCallback<VoucherResponse> cb = LoginApi.onUiThread(callback);
        LoginApi.queryVouchers(activity, 0, new ResultCallback<VoucherListResult>() {
            @Override
            public void onSuccess(final VoucherListResult vouchers) {
                // The second request starts only after the first succeeds, so an error from either
                // skips the rest and reaches cb once.
                LoginApi.queryVouchers(activity, -1, new ResultCallback<VoucherListResult>() {
                    @Override
                    public void onSuccess(VoucherListResult records) {
                        // The price 0 list becomes the current vouchers and the -1 list becomes
                        // the records.
                        VoucherResponse response = new VoucherResponse();
                        response.setVouchers(vouchers.getVouchers());
                        response.setRecords(records.getVouchers());
                        cb.onSuccess(response);
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        cb.onError(errorCode, errorMsg);
                    }
                });
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                cb.onError(errorCode, errorMsg);
            }
        });
    }

    public static void queryPayRecords(Activity activity, ResultCallback<RecordResponse> callback) {
        LoginApi.queryPayRecords(activity, LoginApi.onUiThread(callback));
    }

    public static void queryVoucherBalance(Activity activity, ResultCallback<PayResult> callback) {
        LoginApi.queryVoucherBalance(activity, LoginApi.onUiThread(callback));
    }

    /**
     * Sends the game's order with the chosen pay type; the reply names the pay page to open.
     */
    public static void order(Activity activity, PayParams params, ResultCallback<OrderResult> callback) {
        // currentOrder is read here, so an order depends on startPay having run earlier in this
        // process.
        LoginApi.order(activity, currentOrder, params, LoginApi.onUiThread(callback));
    }

    /**
     * Pays the order in full with a voucher: the order itself is the payment.
     */
    public static void pay(Activity activity, PayParams params, final ResultCallback<PayResult> callback) {
        // The result is built inside the callback that order wraps with onUiThread, and only the
        // order id is copied into it.
        order(activity, params, new ResultCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult order) {
                PayResult result = new PayResult();
                result.setOrderId(order.getOrderId());
                callback.onSuccess(result);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                callback.onError(errorCode, errorMsg);
            }
        });
    }

    public static void notifyPaySuccess(Context context) {
        // Only opens the page; the listener stays set until finishPay.
        PayFinishActivity.start(context);
    }

    /**
     * The pay finished page was closed: the game hears of the payment.
     */
    static void finishPay() {
        // Read, then clear, so the listener hears at most one of onSuccess and onCancel.
        MyPayListener listener = payListener;
        payListener = null;
        if (listener != null) {
            listener.onSuccess();
        }
    }

    public static void notifyPayCancel(Context context) {
        // Same take-and-clear as finishPay: a cancel after a finish, or a second cancel, is
        // ignored.
        MyPayListener listener = payListener;
        payListener = null;
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * A web pay page reached its return address: the payment is done.
     */
    public static void onPayReturn(Activity activity) {
        // Does not tell the game itself; it opens the finish page, and closing that page leads to
        // finishPay.
        notifyPaySuccess(activity);
    }

    public static void onPayFinished(Context context) {
        notifyPaySuccess(context);
    }

    /**
     * Hands a wallet app's address to that app.
     */
    public static void startAlipay(Activity activity, String url) {
        // Any address goes into a plain ACTION_VIEW intent; the system picks the app that handles
        // it.
        ActivityHelper.startActivity(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Results of outside pay apps; the web pay pages need none.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
