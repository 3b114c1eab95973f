/*
 * Wraps the org.json opt getters so a null object acts like one without the key, and a key holding
 * an unusable value also gives the fallback instead of throwing.
 */
package com.selviza.sdk.util;

import org.json.JSONObject;

import java.util.Map;

/**
 * Null-safe JSON getters: a missing key gives 0 or "".
 */
public class JsonUtils {

    public static int getInt(JSONObject json, String key) {
        return json == null ? 0 : json.optInt(key);
    }

    public static long getLong(JSONObject json, String key) {
        return json == null ? 0 : json.optLong(key);
    }

    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key, "");
    }

    /**
     * Unlike getInt, the caller picks the fallback, so 0 can remain a real value.
     */
    public static int optInt(JSONObject json, String key, int def) {
        return json == null ? def : json.optInt(key, def);
    }

    /**
     * Keeps the map's order (BaseTask passes a sorted TreeMap); null gives "".
     */
    public static String toJson(Map<String, Object> map) {
        return map == null ? "" : new JSONObject(map).toString();
    }
}
