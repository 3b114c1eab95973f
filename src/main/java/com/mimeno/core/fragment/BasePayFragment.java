/*
 * Gives the pay centre's pages one shared pay flow. A page fills in the request by overriding
 * buildPayParams. payByThirdParty sends that request as an order through PayApi while a loading
 * state shows. A successful order passes its URL, parameters, return address, order id and method
 * to WebPayActivity, and then this page exits. The payment data lives in PayCenterActivity, and
 * PayInfo is only a view over it, so an amount, voucher or pay-type list set through PayInfo is
 * seen by every page of the same activity.
 */
package com.mimeno.core.fragment;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activity.PayCenterActivity;
import com.mimeno.core.activity.WebPayActivity;
import com.mimeno.core.bean.OrderResult;
import com.mimeno.core.bean.PayParams;
import com.mimeno.core.bean.PayType;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.login.PayApi;

import java.util.List;

/**
 * Base of the pay centre's pages: the payment they share (kept by PayCenterActivity) and the pay
 * itself: the order, then the pay channel's web page.
 */
public abstract class BasePayFragment extends BaseFragment {

    /**
     * A new PayInfo is made on each call, but all of them read and write the same hosting
     * activity. The cast requires the fragment to sit in PayCenterActivity; any other host throws
     * ClassCastException here.
     */
    protected PayInfo getPayInfo() {
        return new PayInfo((PayCenterActivity) activity);
    }

    protected PayParams buildPayRequest() {
        return buildPayParams();
    }

    /**
     * A page that pays must override this. startPay reads the pay type from the returned params
     * once the order succeeds.
     */
    protected PayParams buildPayParams() {
        return null;
    }

    /**
     * Entry point for the pay buttons; it only starts the order flow.
     */
    protected void payByThirdParty() {
        startPay();
    }

    /**
     * Leaving the pay centre (its close button, back) cancels the payment.
     */
    @Override
    protected void goBack() {
        // The cancel is reported to PayApi before the page exits, so the game hears it on every
        // way out except a started pay.
        PayApi.notifyPayCancel(activity);
        exit();
    }

    @Override
    public void onBackPressed() {
        // Back goes the same way as the close button, so it also cancels the payment.
        goBack();
    }

    /**
     * Sends the order with the page's pay type and opens the channel's pay page in place of the
     * pay centre.
     */
    protected void startPay() {
        // The params are final so that the success callback can read the pay type chosen for this
        // very order.
        final PayParams params = buildPayRequest();
        showLoading();
        PayApi.order(activity, params, new ResultCallback<OrderResult>() {
            @Override
            public void onSuccess(OrderResult order) {
                hideLoading();
                // The type and its name come from the request, not from the order result, so the
                // web page shows the channel the user picked.
                PayType type = params.getPayType();
                WebPayActivity.start(activity, type.getType(), type.getName(), order.getUrl(), order.getParam(),
                        order.getReturnUrl(), order.getOrderId(), order.getMethod());
                // The pay centre closes only after the web pay page has been started. On error it
                // stays open and shows the message, so the user can try again.
                exit();
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                hideLoading();
                showPayError(errorMsg);
            }
        });
    }

    /**
     * Subclasses may override this to show errors in their own way; by default the server message
     * becomes a toast.
     */
    protected void showPayError(String msg) {
        showToast(msg);
    }

    /**
     * The payment of the pay centre under the names the pages use.
     */
    public static class PayInfo {

        /**
         * Nothing is copied from the host, so every getter returns the activity's current value.
         */
        private final PayCenterActivity host;

        PayInfo(PayCenterActivity host) {
            this.host = host;
        }

        public int getPrice() {
            return host.getPrice();
        }

        public String getServerId() {
            return host.getServerId();
        }

        /**
         * Subject, order name and description all return the same host description.
         */
        public String getSubject() {
            return host.getDesc();
        }

        public String getOrderName() {
            return host.getDesc();
        }

        public String getDesc() {
            return host.getDesc();
        }

        /**
         * getPrice and getAmount read different host fields: the price, and the sum still to pay.
         * setAmount writes only the latter.
         */
        public int getAmount() {
            return host.getNeedPay();
        }

        public void setAmount(int amount) {
            host.setNeedPay(amount);
        }

        public void setVoucherId(String voucherId) {
            host.setVoucherId(voucherId);
        }

        public List<PayType> getOtherPayTypes() {
            return host.getOtherList();
        }

        public void setOtherPayTypes(List<PayType> payTypes) {
            host.setOtherList(payTypes);
        }

        /**
         * Alias of getOtherPayTypes; both return the host's other-pay-type list.
         */
        public List<PayType> getPayTypes() {
            return getOtherPayTypes();
        }

        /**
         * The game's app id as a number (0 when it is not one).
         */
        public int getAppId() {
            try {
                // For example, an app id of "1024" gives 1024 and "abc" gives 0. A null id also
                // makes parseInt throw NumberFormatException, so it gives 0 as well.
                return Integer.parseInt(DataManager.getInstance().getGlobalData(host).getAppId());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        public String getCurrency() {
            // A fixed currency code that does not depend on the host.
            return "CNY";
        }
    }
}
