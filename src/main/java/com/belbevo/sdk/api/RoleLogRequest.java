/*
 * Role log call, sent as the default POST to user/role/log, whose data field is read into a
 * CreateTimeInfo and handed to the callback as T. The public overrides only call super, placing
 * BaseRequest's public methods on this public class.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.bean.CreateTimeInfo;
import com.belbevo.sdk.open.Callback;
import com.belbevo.sdk.util.JsonUtils;

import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;

/**
 * 角色日志请求
 *
 * @param <T>
 */
public class RoleLogRequest<T> extends BaseRequest<T> {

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
        // Unchecked cast: T must be CreateTimeInfo or a supertype, or the ClassCastException
        // appears where the callback uses the value.
        return (T) parseRoleLog(json);
    }

    @Override
    protected String getRequestName() {
        // Simple class name, here RoleLogRequest, which checkUserState passes to SdkGlobals.
        return getClass().getSimpleName();
    }

    /**
     * 解析角色日志返回的数据
     *
     * @param json
     * @return
     */
    protected CreateTimeInfo parseRoleLog(String json) throws Exception {
        // Data text that is not a JSON object, including "" for a missing field, throws here and
        // becomes error -100008.
        JSONObject jsonObject = new JSONObject(json);
        CreateTimeInfo createTimeInfo = new CreateTimeInfo();
        // createTime is kept as the string JsonUtils.getString returns, with no date parsing.
        createTimeInfo.setCreateTime(JsonUtils.getString(jsonObject, "createTime"));
        return createTimeInfo;
    }

    @Override
    protected String getPath() {
        return "user/role/log";
    }

}
