/*
 * Describes a user for ChannelUtil.doUnionLogin: a uid plus a JSONObject of extra values that
 * callers build up by chaining addExtra.
 */
package com.belbevo.sdk.channel;

import com.belbevo.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ChannelUserInfo {

    private String uid;
    /**
     * Starts as an empty object, so addExtra works without a prior setExtraJson call.
     */
    private JSONObject extraJson = new JSONObject();

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    /**
     * Replaces the object, and later addExtra calls write into the new one; getExtraJson returns
     * the live object, not a copy.
     */
    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    @Override
    public String toString() {
        return "ChannelUserInfo{" +
                "uid='" + uid + '\'' +
                ", extraJson='" + extraJson + '\'' +
                '}';
    }

    /**
     * Returns this, so calls can be chained, for example new ChannelUserInfo().addExtra("a",
     * 1).addExtra("b", 2); the write itself is done by JsonUtils.put.
     */
    public ChannelUserInfo addExtra(String key, Object value) {
        JsonUtils.put(extraJson, key, value);
        return this;
    }
}
