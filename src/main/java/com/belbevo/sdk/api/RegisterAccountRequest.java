/*
 * Account registration call, sent as the default POST to user/transfer/register/account, whose
 * data field is parsed into a ConvertData handed to the callback as T. The public overrides only
 * call super, placing BaseRequest's public methods on this public class.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.bean.ConvertData;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 账号注册请求
 *
 * @param <T>
 */
public class RegisterAccountRequest<T> extends BaseRequest<T> {

    @Override
    public BaseRequest<T> setCallback(Callback<T> callback) {
        return super.setCallback(callback);
    }

    @Override
    public BaseRequest<T> setCallbackExecutor(Executor callbackExecutor) {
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
    public BaseRequest<T> setRequestExecutor(Executor requestExecutor) {
        return super.setRequestExecutor(requestExecutor);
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
    protected T parseResponse(String json) throws Exception {
        // The cast is unchecked, so T must be ConvertData or a supertype; otherwise the
        // ClassCastException appears where the callback uses the value, not here.
        return (T) parseConvertData(json);
    }

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    /**
     * 解析注册返回的数据
     *
     * @param json
     * @return
     * @throws Exception
     */
    protected ConvertData parseConvertData(String json) throws Exception {
        // An empty data text, as from a missing field, fails here and is reported as -100008.
        JSONObject jsonObject = new JSONObject(json);
        ConvertData convertData = new ConvertData();
        // Keys map onto differently named setters: userId to setTimestamp as a long, username to
        // setUsername, packageName to setNickname and key to setAvatarUrl.
        convertData.setTimestamp(JsonUtils.getLong(jsonObject, "userId"));
        convertData.setUsername(JsonUtils.getString(jsonObject, "username"));
        convertData.setNickname(JsonUtils.getString(jsonObject, "packageName"));
        convertData.setAvatarUrl(JsonUtils.getString(jsonObject, "key"));
        return convertData;
    }

    @Override
    protected String getPath() {
        // RegisterMobileRequest reuses this parsing with its own path.
        return "user/transfer/register/account";
    }

}
