/*
 * Sends the channel login request and turns its JSON body into UserData. handleResponse rejects a
 * result that lacks an openId or a token, and on success the user is persisted in SdkGlobals,
 * UserSession prefs and DataManager's global data before the parent's notifySuccess runs. Failures
 * count as retryable only when ErrorHelper classes them as local.
 */
package com.belbevo.sdk.api;

import android.text.TextUtils;

import com.belbevo.sdk.bean.UserData;
import com.belbevo.sdk.bean.UserSession;
import com.belbevo.sdk.convert.ChannelUser;
import com.belbevo.sdk.core2.DataManager;
import com.belbevo.sdk.core2.ErrorHelper;
import com.belbevo.sdk.core2.SdkGlobals;
import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.StringUtils;

import org.json.JSONObject;

public class LoginApi extends BaseRequest<UserData> {

    @Override
    protected UserData parseResponse(String raw) throws Exception {
        return parseUserData(raw);
    }

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return ErrorHelper.isLocalError(error);
    }

    @Override
    protected String getPath() {
        return "user/login";
    }

    @Override
    protected int getMaxRetry() {
        // Together with getRetryDelay, caps retries at 2 with a delay of 1, in whatever unit
        // BaseRequest uses.
        return 2;
    }

    @Override
    protected int getRetryDelay() {
        return 1;
    }

    /**
     * Routes success through saveUserData, which calls super.notifySuccess itself as its last
     * step. Calling super here as well would notify twice.
     */
    @Override
    protected void notifySuccess(UserData data) {
        saveUserData(data);
    }

    @Override
    protected ApiResponse<UserData> handleResponse(ApiResponse<UserData> result) {
        // A body with no data, or with an empty openId or token, is turned into error -100014 with
        // the message ErrorHelper has for that code.
        boolean r = result.getData() == null
                || StringUtils.isAnyEmpty(result.getData().getOpenId(), result.getData().getToken());
        if (r) {
            result.setCode(-100014);
            result.setMsg(ErrorHelper.getErrorMessage(context, -100014));
        }
        return result;
    }

    /**
     * Persists first and notifies last, so the caller's callback sees the new user already in
     * storage. Subclasses overriding this must keep the super.notifySuccess call.
     */
    protected void saveUserData(UserData data) {
        SdkGlobals.saveUserInfo(new ChannelUser(data.getOpenId(), data.getChannelUID()));

        UserSession.saveToPrefs(new UserSession(
                data.getOpenId(), data.getChannelUID(), data.getToken()
        ));

        DataManager.getInstance().getGlobalData(context).setUserData(data); // 缓存渠道用户
        DataManager.getInstance().getGlobalData(context).setLoginMode(data.getLoginMode());
        DataManager.getInstance().saveGlobalData(context); // 更新全局数据缓存

        super.notifySuccess(data);
    }

    protected UserData parseUserData(String raw) throws Exception {
        JSONObject json = new JSONObject(raw);
        UserData data = new UserData();
        data.setOpenId(JsonUtils.getString(json, "openId"));
        data.setToken(JsonUtils.getString(json, "token"));
        data.setSign(JsonUtils.getString(json, "sign"));
        data.setTimestamp(JsonUtils.getString(json, "ts"));
        data.setZoneId(JsonUtils.getString(json, "zoneId"));
        data.setChannelUID(JsonUtils.getString(json, "channelUid"));
        data.setExtraJson(JsonUtils.getString(json, "channelExtJson"));
        data.setBirthday(JsonUtils.getString(json, "birthday"));
        data.setSessionKey(JsonUtils.getString(json, "authTip"));
        data.setVerified(JsonUtils.getInt(json, "enableAuth", 0) == 1);
        // hbPloy defaults to 2 when absent.
        data.setLoginMode(JsonUtils.getInt(json, "hbPloy", 2));
        int isRealName = JsonUtils.getInt(json, "isRealName", -1);
        // With isRealName absent (-1), auth depends on the birthday: an empty birthday gives auth
        // false and so guest true. An explicit 0 or 1 decides auth directly.
        data.setAuth(isRealName != -1 ? isRealName == 1 : !TextUtils.isEmpty(data.getBirthday()));
        data.setGuest(!data.isAuth());
        // When a realName object is present, its "tips" becomes the session key and verified is
        // true; otherwise verified ends up false.
        JSONObject realName = json.optJSONObject("realName");
        if (realName != null) {
            data.setSessionKey(JsonUtils.getString(realName, "tips"));
            data.setVerified(true);
        } else {
            data.setVerified(false);
        }
        return data;
    }

}
