/*
 * Holds an open ID and a channel user ID and converts them to and from a two-key JSON string.
 */
package com.belbevo.sdk.convert;

import android.text.TextUtils;

import com.belbevo.sdk.util.JsonUtils;

import org.json.JSONObject;

public class ChannelUser {

    private static final String TAG = ChannelUser.class.getSimpleName();

    private String openId;
    private String channelUid;

    private static final String OPEN_ID_KEY = "OpenId";
    private static final String CHANNEL_UID_KEY = "ChannelUid";


    public ChannelUser(String openId, String channelUid) {
        this.openId = openId;
        this.channelUid = channelUid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getChannelUid() {
        return channelUid;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Returns an empty string, not null, if building fails; a null field is omitted because
     * org.json's put removes the key for a null value.
     */
    public String toJsonStr(){
        try {
            JSONObject jo = new JSONObject();
            jo.put(OPEN_ID_KEY, openId);
            jo.put(CHANNEL_UID_KEY, channelUid);
            return jo.toString();
        }catch (Exception e){
        }
        return "";
    }

    /**
     * Returns null for empty input or text that is not a JSON object; otherwise an object is
     * always built, with each field set to whatever JsonUtils.getString yields for its key.
     */
    public static ChannelUser fromJsonStr(String jsonStr){
        if(TextUtils.isEmpty(jsonStr)){
            return null;
        }
        try {
            JSONObject jo = new JSONObject(jsonStr);
            String openId = JsonUtils.getString(jo, OPEN_ID_KEY);
            String channelUid = JsonUtils.getString(jo, CHANNEL_UID_KEY);
            return new ChannelUser(openId, channelUid);
        }catch (Exception e){

        }
        return null;
    }
}
