/*
 * Builds a UserData for a signed-in user from a flat response object through parseData, covering
 * identity, token, phone and verification settings; absent keys give empty strings, false or 0.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.UserData;

import org.json.JSONObject;

public class LoginParser extends ResponseParser<UserData> {

    public LoginParser(Context context, int requestType, ParserCallback<UserData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected UserData parseData(JSONObject json) throws Exception {
        UserData data = new UserData();
        data.setOpenId(json.optString("openId"));
        // userId is read with optLong, so ids above the int range keep their value; a missing or
        // non-numeric userId becomes 0.
        data.setUserId(json.optLong("userId"));
        data.setAccessToken(json.optString("accessToken"));
        data.setUsername(json.optString("username"));
        data.setPhone(json.optString("phone"));
        data.setPhoneBound(json.optBoolean("phoneBound"));
        data.setAuth(json.optBoolean("auth"));
        data.setBirthday(json.optString("birthday"));
        data.setTourist(json.optBoolean("tourist"));
        data.setRealNameMode(json.optInt("realNameMode"));
        data.setPhoneMode(json.optInt("phoneMode"));
        data.setAuthMode(json.optInt("authMode"));
        data.setBindCheckNeeded(json.optBoolean("bindCheckNeeded"));
        return data;
    }
}
