/*
 * Polls the order state with GET requests until the server reports a final state or the attempts
 * run out. doRequest pauses before the first attempt, and getRetryDelay gives 60 for the early
 * retries and pollInterval after that. shouldRetry accepts every error. A parsed reply whose
 * OrderResult still needs a retry counts against maxRetries and triggers another request. Once
 * retryCount passes maxRetries, the last result is delivered as a success anyway. Callers set
 * maxRetries and pollInterval before execute, since both default to 0.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.channel.OrderResult;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.HandlerUtil;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.RequestMethod;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public class OrderResultApi extends BaseRequest {
    private static final String TAG = LogUtil.makeLogTag("OrderResultApi");

    /**
     * 最大尝试次数
     */
    private int maxRetries;

    /**
     * 查询间隔
     */
    private int pollInterval;

    /**
     * 设置最大尝试次数
     *
     * @param i
     */
    public void setMaxRetries(int i) {
        // With the default 0, the first pending result is reported at once, because retryCount
        // becomes 1, which exceeds 0.
        this.maxRetries = i;
    }

    /**
     * 设置查询间隔
     *
     * @param i
     */
    public void setPollInterval(int i) {
        this.pollInterval = i;
    }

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
        return TAG;
    }

    @Override
    protected int getMaxRetry() {
        return this.maxRetries;
    }

    //首次轮询间隔为 60,之后使用设置的查询间隔
    @Override
    protected int getRetryDelay() {
        // A retryCount of 0 or 1 gives 60; with pollInterval 10, retryCount 2 and later give 10.
        return retryCount <= 1 ? 60 : pollInterval;
    }

    @Override
    protected String getPath() {
        return "order/state";
    }

    @Override
    protected Object parseResponse(String responseBody) throws Exception {
        return parseOrderResult(responseBody);
    }

    @Override
    protected boolean shouldRetry(ExError e) {
        // Every error qualifies for a retry, including ones the server reports.
        return true;
    }

    @Override
    protected void doRequest() {
        // The 30 pause applies only while retryCount is below 1, that is, before any retry.
        if (retryCount < 1) {
            HandlerUtil.sleep(30L);
        }
        super.doRequest();
    }

    @Override
    protected void notifySuccess(Object data) {
        handleResult((OrderResult) data);
    }

    protected void handleResult(OrderResult result) {
        // Each pending reply adds one to retryCount before the check. For example, with maxRetries
        // 2 and retryCount at 2, a pending reply makes it 3 and is delivered as a success instead
        // of being retried.
        if (!result.needRetry()) {
            super.notifySuccess(result);
        } else {
            retryCount++;
            if (retryCount > maxRetries) {
                super.notifySuccess(result);
            } else {
                retry(request);
            }
        }
    }

    /**
     * 解析结果
     *
     * @param responseStr
     */
    protected OrderResult parseOrderResult(String responseStr) throws Exception {
        JSONObject json = new JSONObject(responseStr);
        // A missing state reads as 3, and msg is passed on as read.
        return new OrderResult(JsonUtils.getInt(json, "state", 3), JsonUtils.getString(json, "msg"));
    }
}
