/*
 * Heartbeat call sent as GET to user/heartbeat/anti whose data field is parsed into
 * PlaySessionInfo. handleResponse turns null data into an error; on success, notifySuccess first
 * syncs the stored guest flag with the reply, saving global data when it differs, then posts the
 * callback. The public overrides only call super, putting BaseRequest's public methods on this
 * public class.
 */
package com.belbevo.sdk.api;

import android.text.TextUtils;

import com.belbevo.sdk.bean.DialogConfig;
import com.belbevo.sdk.bean.PlaySessionInfo;
import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.RequestMethod;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 心跳请求
 */
public class HeartbeatRequest extends BaseRequest<PlaySessionInfo> {

    @Override
    public BaseRequest<PlaySessionInfo> setCallback(Callback<PlaySessionInfo> callback) {
        return super.setCallback(callback);
    }

    @Override
    public BaseRequest<PlaySessionInfo> setCallbackExecutor(Executor callbackExecutor) {
        return super.setCallbackExecutor(callbackExecutor);
    }

    @Override
    public void addBodyParam(String key, Object value) {
        super.addBodyParam(key, value);
    }

    @Override
    public void addBodyParam(String key, Object value, boolean overwrite) {
        super.addBodyParam(key, value, overwrite);
    }

    @Override
    public void addBodyParams(Map<String, Object> params) {
        super.addBodyParams(params);
    }

    @Override
    public void addBodyParams(Map<String, Object> params, boolean overwrite) {
        super.addBodyParams(params, overwrite);
    }

    @Override
    public void execute() {
        super.execute();
    }

    @Override
    public BaseRequest<PlaySessionInfo> setRequestExecutor(Executor requestExecutor) {
        return super.setRequestExecutor(requestExecutor);
    }

    @Override
    protected void notifySuccess(PlaySessionInfo obj) {
        // Runs on the request thread inside BaseRequest.handleResponse's try block, so an
        // exception while reading or saving user data becomes error -100008 and onSuccess is not
        // called.
        handleHeartbeat(obj);
    }

    @Override
    public void addParam(String key, Object value) {
        super.addParam(key, value);
    }

    @Override
    public void addParam(String key, Object value, boolean overwrite) {
        super.addParam(key, value, overwrite);
    }

    @Override
    public void addParams(Map<String, Object> params) {
        super.addParams(params);
    }

    @Override
    public void addParams(Map<String, Object> params, boolean overwrite) {
        super.addParams(params, overwrite);
    }

    @Override
    protected PlaySessionInfo parseResponse(String json) throws Exception {
        return parseHeartbeat(json);
    }

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected HttpRequest customizeRequest(HttpRequest request) {
        request.setMethod(RequestMethod.GET);
        return request;
    }

    protected void handleHeartbeat(PlaySessionInfo playSessionInfo) {
        UserData userData = DataManager.getInstance().getUserData();
        // Global data is written and saved only when the guest flag changed, so repeat heartbeats
        // with the same value do no storage work.
        if (userData.isGuest() != playSessionInfo.isGuest()) {
            userData.setGuest(playSessionInfo.isGuest());
            DataManager.getInstance().getGlobalData(context).setUserData(userData);
            DataManager.getInstance().saveGlobalData(context);
        }

        // The callback is posted only after the stored flag is updated.
        super.notifySuccess(playSessionInfo);
    }

    /**
     * 解析心跳返回的数据
     *
     * @param json
     * @return
     */
    protected PlaySessionInfo parseHeartbeat(String json) throws Exception {
        // A missing data field arrives as "", which JSONObject rejects, so the reply becomes error
        // -100008.
        JSONObject jsonObject = new JSONObject(json);
        PlaySessionInfo playSessionInfo = new PlaySessionInfo();
        // JSON keys map onto differently named setters: type to setAge, content to setMsg, nextHb
        // to setStartTime and so on below; go by the keys, not the setter names.
        playSessionInfo.setAge(JsonUtils.getInt(jsonObject, "type"));
        playSessionInfo.setMsg(JsonUtils.getString(jsonObject, "content"));
        // isGuest 1 gives true; 0, any other number or a missing key give false.
        playSessionInfo.setGuest(JsonUtils.getInt(jsonObject, "isGuest", 0) == 1);
        playSessionInfo.setStartTime(JsonUtils.getLong(jsonObject, "nextHb"));
        // A missing offlineCountdown defaults to -1, and a missing hbPloy below to 0.
        playSessionInfo.setPlayedTime(JsonUtils.getLong(jsonObject, "offlineCountdown", -1L));
        playSessionInfo.setRemainTime(JsonUtils.getLong(jsonObject, "toastCountdown"));
        playSessionInfo.setLoginMode(JsonUtils.getInt(jsonObject, "hbPloy", 0));
        playSessionInfo.setNonce(JsonUtils.getString(jsonObject, "offlineMsg"));
        String toastStr = JsonUtils.getString(jsonObject, "toast");
        // A DialogConfig is attached only for a non-empty toast, with fixed values apart from its
        // message; otherwise config stays unset.
        if (!TextUtils.isEmpty(toastStr)) {
            DialogConfig config = new DialogConfig();
            config.setMsg(toastStr);
            config.setAction(0);
            config.setCloseDelay(0);
            config.setWidth(0);
            config.setHeight(1);
            config.setGravity(0);
            config.setRepeatCount(-1);
            config.setUrl("");
            config.setLayout("");
            playSessionInfo.setConfig(config);
        }
        return playSessionInfo;
    }

    @Override
    protected ApiResponse<PlaySessionInfo> handleResponse(ApiResponse<PlaySessionInfo> response) {
        // data为空时按错误返回
        if (response.getData() == null) {
            // BaseRequest.handleResponse then reports this as an error with code -100014 and its
            // message.
            response.setCode(-100014);
            response.setMsg(ErrorHelper.getErrorMessage(context, -100014));
        }
        return response;
    }

    @Override
    protected String getPath() {
        return "user/heartbeat/anti";
    }

    @Override
    protected int getMaxRetry() {
        // Same values as BaseRequest; shouldRetry is not overridden in this class, so the base
        // false means no retry.
        return 3;
    }

    @Override
    protected int getRetryDelay() {
        return 2;
    }
}
