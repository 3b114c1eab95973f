package com.selviza.sdk.internal;

import com.selviza.sdk.model.InitResponse;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.util.JsonUtils;

import org.json.JSONObject;

class AdInitTask extends BaseTask {

    @Override protected void onResult(Object object) {
        InitResponse response = (InitResponse) object;
        onInitResponse(response);
    }

    @Override protected Object parse(String response) throws Exception {
        return parseResponse(response);
    }

    @Override protected String getTag() {
        return getClass().getSimpleName();
    }

    @Override protected boolean isRetryable(ExError error) {
        return ErrorChecker.isRetryable(error);
    }

    /**
     * Stores the raw response body before passing the parsed result on, so the saved init data
     * matches what the server sent.
     */
    protected void onInitResponse(InitResponse response) {
        String json = getRawResponse();
        SdkManager.getInstance().getState().setInitData(json);
        super.onResult(response);
    }

    @Override protected String getApi() {
        return "adinit";
    }

    protected InitResponse parseResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        InitResponse data = new InitResponse();
        // Missing "ris" gives a 30-second heartbeat interval.
        data.setHbDuration(JsonUtils.optInt(json, "ris", 30));
        // Heartbeat is on only when "status" is exactly 1; a missing field turns it off.
        data.setHbEnabled(JsonUtils.optInt(json, "status", 0) == 1);
        return data;
    }

    /**
     * With 3 retries 2 seconds apart, a failing init gives up after about 6 seconds of waiting.
     */
    @Override protected int getMaxRetries() {
        return 3;
    }

    @Override protected int getRetryInterval() {
        return 2;
    }
}
