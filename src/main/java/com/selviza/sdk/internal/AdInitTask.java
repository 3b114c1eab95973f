/*
 * Defines the init request sent to the "adinit" path. BaseTask drives the request through the
 * overridden hooks: parse turns the response body into an InitResponse, and dispatchSuccess stores
 * it in the SDK config before passing it on. The class supplies a retry limit of 3 and an interval
 * of 2, and retries only errors that ErrorChecker marks as retryable.
 */
package com.selviza.sdk.internal;

import com.selviza.sdk.config.InitResponse;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.util.JsonUtils;

import org.json.JSONObject;

class AdInitTask extends BaseTask {

    @Override protected void dispatchSuccess(Object object) {
        InitResponse response = (InitResponse) object;
        onInitResponse(response);
    }

    protected Object parse(String response) throws Exception {
        return parseResponse(response);
    }

    @Override protected String getTag() {
        return getClass().getSimpleName();
    }

    @Override protected boolean shouldRetry(ExError error) {
        return ErrorChecker.isRetryable(error);
    }

    /**
     * Stores the parsed init data before passing it on.
     */
    protected void onInitResponse(InitResponse response) {
        // Stored before super.dispatchSuccess so the config already holds the init data when later
        // callbacks run. HeartbeatTask reads its duration and enable flag from this data.
        SdkManager.getInstance().getConfig().setInitData(response);
        super.dispatchSuccess(response);
    }

    @Override protected String getApiName() {
        return getClass().getSimpleName();
    }

    @Override protected String getPath() {
        return "adinit";
    }

    protected InitResponse parseResponse(String response) throws Exception {
        JSONObject json = new JSONObject(response);
        InitResponse data = new InitResponse();
        // A missing "ris" falls back to 30, which HeartbeatTask uses as the number of seconds to
        // sleep between rounds.
        data.setHeartbeatDuration(JsonUtils.optInt(json, "ris", 30));
        // The heartbeat is enabled only when status is exactly 1. An absent key gives 0, so it is
        // false.
        data.setEnableHB(JsonUtils.optInt(json, "status", 0) == 1);
        return data;
    }

    @Override protected int getMaxRetry() {
        return 3;
    }

    @Override protected int getRetryInterval() {
        return 2;
    }
}
