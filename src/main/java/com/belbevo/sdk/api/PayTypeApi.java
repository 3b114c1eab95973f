/*
 * Loads the list of available pay types with a GET on pay/type. The body must be a JSON array, and
 * each object entry becomes a PayType. An entry is kept only if it is valid and its typeId and
 * channel pair is not already in the list. An empty list is turned into error -100014. On success
 * the list replaces the pay types in the shared global data, which is saved before the base class
 * notifies the caller.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.bean.PayType;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.RequestMethod;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayTypeApi extends BaseRequest {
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
    public void execute() {
        super.execute();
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

    @Override
    protected HttpRequest customizeRequest(HttpRequest httpRequest) {
        httpRequest.setMethod(RequestMethod.GET);
        return httpRequest;
    }

    @Override
    protected String getRequestName() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "pay/type";
    }

    @Override
    protected Object parseResponse(String responseBody) throws Exception {
        return parsePayTypes(responseBody);
    }

    @Override
    protected void notifySuccess(Object data) {
        handlePayTypes((List<PayType>) data);
    }
    /**
     * 保存最新的数据并通知客户端
     *
     * @param payTypeList
     */
    protected void handlePayTypes(List<PayType> payTypeList) {
        // The list is stored and saved before the callback, so any code reading global data from
        // the callback gets the new list.
        DataManager.getInstance().getGlobalData(context).setPayTypes(payTypeList);
        DataManager.getInstance().saveGlobalData(context);
        super.notifySuccess(payTypeList);
    }


    protected List<PayType> parsePayTypes(String responseStr) throws Exception {
        List<PayType> res = new ArrayList<PayType>();
        // Throws if the body is not a JSON array.
        JSONArray typesJ = new JSONArray(responseStr);
        if (typesJ.length() > 0) {
            for (int i = 0; i < typesJ.length(); i++) {
                JSONObject item = typesJ.optJSONObject(i);
                // Entries that are not JSON objects are skipped.
                if (item != null) {
                    int typeId = JsonUtils.getInt(item, "typeId");
                    // payChannelId defaults to 0 when missing.
                    int channel = JsonUtils.getInt(item, "payChannelId", 0);
                    String name = JsonUtils.getString(item, "typeName");
                    PayType payType = new PayType(typeId, channel, name);
                    // The first occurrence wins: entries (1, 2, "Card") and (1, 2, "Bank") keep
                    // only "Card".
                    if (payType.isValid() && !containsType(res, payType)) {
                        res.add(payType);
                    }
                }
            }
        }
        return res;
    }

    /**
     * Matches on typeId and channel only and ignores names. A null or empty list, or a null item,
     * never matches.
     */
    private boolean containsType(List<PayType> cache, PayType n) {
        if (cache == null || cache.isEmpty() || n == null) {
            return false;
        }
        for (PayType payType : cache) {
            if (payType.getTypeId() == n.getTypeId()
                    && payType.getChannel() == n.getChannel()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected ApiResponse handleResponse(ApiResponse apiResponse) {
        // An empty list is treated like a failed parse and gets code -100014.
        if (apiResponse.getData() != null && !((List) apiResponse.getData()).isEmpty()) {
            return apiResponse;
        }
        apiResponse.setCode(-100014);
        apiResponse.setMsg(ErrorHelper.getErrorMessage(context, -100014));
        return apiResponse;
    }
}
