/*
 * Holds one logged-in session (open id, channel open id and token) and keeps it as a single JSON
 * string under the "UserToken" preference. saveToPrefs writes it with toJson. getSavedToken and
 * getTokenIfMatch read it back through fromJson. clearSaved overwrites it with an empty string,
 * which fromJson then treats as no session.
 */
package com.belbevo.sdk.bean;

import android.text.TextUtils;

import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.PrefsUtil;

import org.json.JSONObject;

public class UserSession {

    /**
     * These keys are both written by toJson and read by fromJson, so renaming one changes the
     * stored format and makes sessions saved earlier lose that field.
     */
    private static final String OPEN_ID_KEY = "OpenId";
    private static final String CHANNEL_OPEN_ID_KEY = "ChannelOpenId";
    private static final String KEY_TOKEN = "Token";

    private String openId;
    private String channelOpenId;
    private String token;

    public UserSession() {
    }

    public UserSession(String openId, String channelOpenId, String token) {
        this.openId = openId;
        this.channelOpenId = channelOpenId;
        this.token = token;
    }

    /**
     * Returns null for null or empty text and for anything that fails to parse, so callers only
     * need a null check; keys missing from valid JSON still give an object, holding whatever
     * JsonUtils.getString returns for them.
     */
    public static UserSession fromJson(String data) {
        if (TextUtils.isEmpty(data)) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(data);
            UserSession userData = new UserSession();
            userData.setOpenId(JsonUtils.getString(json, OPEN_ID_KEY));
            userData.setChannelOpenId(JsonUtils.getString(json, CHANNEL_OPEN_ID_KEY));
            userData.setToken(JsonUtils.getString(json, KEY_TOKEN));

            return userData;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getSavedToken() {
        UserSession userData = fromJson(PrefsUtil.getString("UserToken"));
        return userData == null ? "" : userData.getToken();
    }

    /**
     * Returns the token only when the stored channel open id equals the argument; an empty
     * argument, no saved session or a different id all give "".
     */
    public static String getTokenIfMatch(String channelOpenId) {
        if (TextUtils.isEmpty(channelOpenId)) {
            return "";
        }

        UserSession userData = fromJson(PrefsUtil.getString("UserToken"));
        if (userData != null && TextUtils.equals(channelOpenId, userData.getChannelOpenId())) {
            return userData.getToken();
        }

        return "";
    }

    public static void clearSaved() {
        PrefsUtil.putString("UserToken", "");
    }

    public static void saveToPrefs(UserSession userData) {
        if (userData == null) {
            return;
        }

        // Replaces any earlier session, since one preference entry holds it.
        PrefsUtil.putString("UserToken", userData.toJson());
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getChannelOpenId() {
        return channelOpenId;
    }

    public void setChannelOpenId(String channelOpenId) {
        this.channelOpenId = channelOpenId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * With org.json, putting a null value removes the key, so null fields are left out of the
     * output; the empty-string return is reached only if building the object throws.
     */
    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(OPEN_ID_KEY, openId);
            json.put(CHANNEL_OPEN_ID_KEY, channelOpenId);
            json.put(KEY_TOKEN, token);
            return json.toString();
        } catch (Exception e) {
            // ignore
        }
        return "";
    }

}
