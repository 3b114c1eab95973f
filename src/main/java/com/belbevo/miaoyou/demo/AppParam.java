/*
 * Holds one set of SDK start-up values (app id, init key, packet id, debug flag) and converts them
 * to and from JSON so that lists of them can be stored as one string. getAppParams parses a JSON
 * array string through fromJson, listToStr writes a list back through toJson, and containsInList
 * matches entries with the field-by-field equals.
 */
package com.belbevo.miaoyou.demo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppParam implements Serializable {

    private static final long serialVersionUID = 1L;
    
    /**
     * These keys name the JSON fields, and toJson and fromJson must use the same ones or stored
     * strings no longer read back.
     */
    private static final String KEY_APP_ID  = "AppId";
    private static final String KEY_INIT_KEY = "InitKey";
    private static final String KEY_PACKET_ID      = "PacketId";
    private static final String KEY_DEBUG_MODE = "DebugMode";

    private String appId;
    private String initKey;
    private String packetId;
    private boolean debugMode;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getInitKey() {
        return initKey;
    }

    public void setInitKey(String initKey) {
        this.initKey = initKey;
    }

    public String getPacketId() {
        return packetId;
    }

    public void setPacketId(String packetId) {
        this.packetId = packetId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    @Override
    public boolean equals(Object obj) {
        // This also returns false for null, since instanceof fails on null.
        if (!(obj instanceof AppParam)) {
            return false;
        }
        AppParam temp = (AppParam) obj;
        // TextUtils.equals treats two nulls as equal, but treats null and the empty string as
        // different.
        return TextUtils.equals(appId, temp.getAppId())
               && TextUtils.equals(initKey, temp.getInitKey())
               && TextUtils.equals(packetId, temp.getPacketId())
               && debugMode == temp.isDebugMode();
    }

    @Override
    public String toString() {
        return "AppParam{" +
                "appId='" + appId + '\'' +
                ", initKey='" + initKey + '\'' +
                ", packetId='" + packetId + '\'' +
                ", debugMode=" + debugMode +
                '}';
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // org.json drops a key whose value is null, so fromJson reads a null field back as an
            // empty string, and the copy is then not equal to the original.
            json.put(KEY_APP_ID, appId);
            json.put(KEY_INIT_KEY, initKey);
            json.put(KEY_PACKET_ID, packetId);
            json.put(KEY_DEBUG_MODE, debugMode);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    public static AppParam fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AppParam temp = new AppParam();
        // optString gives an empty string and optBoolean gives false when a key is missing.
        temp.setAppId(json.optString(KEY_APP_ID));
        temp.setInitKey(json.optString(KEY_INIT_KEY));
        temp.setPacketId(json.optString(KEY_PACKET_ID));
        temp.setDebugMode(json.optBoolean(KEY_DEBUG_MODE));
        return temp;
    }

    public static List<AppParam> getAppParams(String paramsStr) {
        // Null or empty input returns null, while any other text returns a list that may be empty.
        if (TextUtils.isEmpty(paramsStr)) {
            return null;
        }
        List<AppParam> list = new ArrayList<>();
        try {
            // A string that is not an array throws here and yields an empty list, and an element
            // that is not an object stops the loop, keeping the entries read before it.
            JSONArray array = new JSONArray(paramsStr);
            for (int i = 0; i < array.length(); i++) {
                AppParam temp = fromJson(array.getJSONObject(i));
                if (temp != null) {
                    list.add(temp);
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return list;
    }

    public static String listToStr(List<AppParam> list) {
        if (list == null || list.isEmpty()) {
            return "";
        }
        // A null element in the list throws inside the try, so the whole result becomes an empty
        // string.
        try {
            JSONArray array = new JSONArray();
            for (AppParam param : list) {
                JSONObject json = param.toJson();
                if (json != null) {
                    array.put(json);
                }
            }
            return array.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean containsInList(AppParam appParam, List<AppParam> appParamList) {
        if (appParam == null || appParamList == null || appParamList.isEmpty()) {
            return false;
        }
        for (AppParam temp : appParamList) {
            if (temp.equals(appParam)) {
                return true;
            }
        }
        return false;
    }
}
