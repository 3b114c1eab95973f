/*
 * Submits an order and parses the reply into a PayRequest, guarding against sending the same order
 * twice. The guard keeps hashes of order numbers in one comma-joined preference string under
 * "order". execute rejects an order already listed with -100015; otherwise it lists the order and
 * sends it. Any later error except -100015 removes the entry so the order can be resent, while a
 * success leaves it listed. The whole guard is skipped when SDKConfig allows duplicated orders, a
 * setting read once in the constructor. A reply without orderNo becomes error -100014.
 */
package com.belbevo.sdk.api;

import android.text.TextUtils;

import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SDKConfig;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.HashUtils;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.PrefsUtil;
import com.belbevo.sdk.util.StringUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 提交订单
 */
public class OrderApi extends BaseRequest {

    /**
     * Holds the hash of the order number; an empty value disables the guard for this request.
     */
    private String orderKey;
    //是否允许重复订单
    private boolean skipOrderGuard;

    @Override
    public BaseRequest setCallback(Callback callback) {
        return super.setCallback(callback);
    }

    @Override
    public BaseRequest setCallbackExecutor(Executor executor) {
        return super.setCallbackExecutor(executor);
    }

    @Override
    public void addBodyParam(String key, Object value) {
        super.addBodyParam(key, value);
    }

    @Override
    public void addBodyParam(String key, Object value, boolean defaultValue) {
        super.addBodyParam(key, value, defaultValue);
    }

    @Override
    public void addBodyParams(Map params) {
        super.addBodyParams(params);
    }

    @Override
    public void addBodyParams(Map bodyParams, boolean defaultValue) {
        super.addBodyParams(bodyParams, defaultValue);
    }

    @Override
    public BaseRequest setRequestExecutor(Executor executor) {
        return super.setRequestExecutor(executor);
    }

    @Override
    public void addParam(String key, Object value) {
        super.addParam(key, value);
    }

    @Override
    public void addParam(String key, Object value, boolean defaultValue) {
        super.addParam(key, value, defaultValue);
    }

    @Override
    public void addParams(Map params) {
        super.addParams(params);
    }

    @Override
    public void addParams(Map params, boolean defaultValue) {
        super.addParams(params, defaultValue);
    }

    /**
     * Both fields are fixed here, so changing the duplicate-order setting later does not affect an
     * existing OrderApi.
     */
    public OrderApi(String orderNo) {
        this.orderKey = HashUtils.hash(orderNo);
        skipOrderGuard = SDKConfig.getInstance(context).getAllowDuplicatedOrder();
    }

    @Override
    public void execute() {
        if (!skipOrderGuard) {
            // The key is recorded before the request is sent, so a second execute for the same
            // order is rejected even while the first is in flight.
            if (!isOrderUnsaved()) {//订单已请求
                // This goes through the notifyError override, which keeps the existing entry
                // because the code is -100015.
                notifyError(new ExError(-100015, ErrorHelper.getErrorMessage(SdkGlobals.getContext(), -100015)));
                return;
            }
            saveOrderKey(); //添加订单
        }
        super.execute();
    }

    @Override
    protected boolean shouldRetry(ExError e) {
        // A duplicate rejection is final; other errors follow the base retry rule.
        if (e.getCode() == -100015) { //重复订单不重试
            return false;
        }
        return super.shouldRetry(e);
    }

    @Override
    protected void notifyError(ExError e) {
        if (!skipOrderGuard && e.getCode() != -100015) {
            // On failure, other than a duplicate rejection, the key is removed so the same order can
            // be submitted again. Successful orders stay recorded.
            removeOrderKey();
        }
        super.notifyError(e);
    }

    /**
     * Returns true when the key is empty or is not found in the stored list.
     */
    private boolean isOrderUnsaved() {
        if (TextUtils.isEmpty(orderKey)) {
            return true;//默认直接提交订单
        }
        String sv = PrefsUtil.getString("order", "");
        // Membership is a contains test on the whole stored string.
        if (!TextUtils.isEmpty(sv) && sv.contains(orderKey)) {
            return false;
        }
        return true;
    }

    /**
     * Appends the key with a trailing comma: from an empty list, k1 gives "k1,", and then k2 gives
     * "k1,k2,".
     */
    private void saveOrderKey() {
        if (TextUtils.isEmpty(orderKey)) {
            return;
        }
        String sv = PrefsUtil.getString("order", "");
        StringBuilder orderListStr = new StringBuilder(sv);
        if (!orderListStr.toString().contains(orderKey)) {
            orderListStr.append(orderKey).append(",");
            PrefsUtil.putString("order", orderListStr.toString());
        }
    }

    private void removeOrderKey() {
        if (TextUtils.isEmpty(orderKey)) {
            return;
        }
        String sv = PrefsUtil.getString("order", "");
        if (sv.contains(orderKey)) {
            // Removes the key together with its comma, so "k1,k2," minus k1 becomes "k2,".
            String newV = sv.replace(orderKey + ",", "");
            PrefsUtil.putString("order", newV);
        }
    }

    @Override
    protected String getRequestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "order";
    }

    @Override
    protected Object parseResponse(String responseBody) throws Exception {
        return parseOrder(responseBody);
    }

    protected PayRequest parseOrder(String responseStr) throws Exception {
        JSONObject json = new JSONObject(responseStr);
        PayRequest res = new PayRequest();
        // orderNo must be non-empty, or handleResponse turns the result into -100014.
        res.setOrderId(JsonUtils.getString(json, "orderNo"));
        res.setSdkProductId(JsonUtils.getString(json, "channelGoodsId"));
        JSONObject ownPayJ = json.optJSONObject("ownPay");
        // The ownPay section is optional. Its url and parameter are passed through
        // StringUtils.decode, while the callback URL and method are stored as received.
        if (ownPayJ != null) {
            res.setUrl(StringUtils.decode(JsonUtils.getString(ownPayJ, "url")));
            res.setParams(StringUtils.decode(JsonUtils.getString(ownPayJ, "parameter")));
            res.setCallback(JsonUtils.getString(ownPayJ, "callbackUrl"));
            res.setMethod(JsonUtils.getString(ownPayJ, "method"));
        }
        return res;
    }

    @Override
    protected ApiResponse handleResponse(ApiResponse apiResponse) {
        // Follows the same rule as InitApi: the data must be non-null and carry an order id, or
        // the response becomes code -100014 with its message.
        if (apiResponse.getData() != null && !TextUtils.isEmpty(((PayRequest) apiResponse.getData()).getOrderId())) {
            return apiResponse;
        }
        apiResponse.setCode(-100014);
        apiResponse.setMsg(ErrorHelper.getErrorMessage(context, -100014));
        return apiResponse;
    }
}
