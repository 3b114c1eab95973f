/*
 * Parses the server's real-name answer into RealNameInfo, taking birthday, status, realName and
 * msg from the reply's top-level JSON object.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.bean.RealNameInfo;
import com.belbevo.sdk.util.JsonUtils;

import org.json.JSONObject;

/**
 * 实名认证: POST of the name and id number; the answer is the verification state.
 */
class RealNameRequest extends BaseRequest<RealNameInfo> {

    @Override
    protected String getRequestName() {
        // Gives "RealNameRequest", taken from the runtime class.
        return getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "user/realname";
    }

    @Override
    protected RealNameInfo parseResponse(String json) throws Exception {
        // A reply that is not a JSON object makes the constructor throw JSONException, which
        // leaves through the declared Exception.
        JSONObject jsonObject = new JSONObject(json);
        // The birthday goes into the constructor; the other three fields are set afterwards.
        RealNameInfo info = new RealNameInfo(JsonUtils.getString(jsonObject, "birthday"));
        info.setStatus(JsonUtils.getInt(jsonObject, "status"));
        info.setRealName(JsonUtils.getString(jsonObject, "realName"));
        info.setMsg(JsonUtils.getString(jsonObject, "msg"));
        return info;
    }
}
