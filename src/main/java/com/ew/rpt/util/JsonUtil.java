/*
 * Thin wrappers over org.json. They read single values, turn maps and lists of maps into JSON
 * text, and parse JSON text back into a flat map.
 */
package com.ew.rpt.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON helpers over org.json.
 */
public class JsonUtil {

    /**
     * Throws when the key is absent or not a number.
     */
    public static int getInt(JSONObject json, String key) throws Exception {
        return json.getInt(key);
    }

    /**
     * Null when the key is absent.
     */
    public static String getString(JSONObject json, String key) {
        return json.optString(key, null);
    }

    public static int optInt(JSONObject json, String key, int def) {
        // Falls back to def when the key is absent or its value cannot be read as an int.
        return json.optInt(key, def);
    }

    /**
     * "" for a null map.
     */
    public static String mapToJson(Map<String, Object> map) {
        return map == null ? "" : new JSONObject(map).toString();
    }

    public static String toJson(Map<String, Object> map) {
        // Gives the same result as mapToJson, including "" for a null map.
        return mapToJson(map);
    }

    public static String listToJson(List<Map<String, Object>> list) {
        // A null or empty list gives "[]".
        return toJsonArray(list).toString();
    }

    public static JSONArray toJsonArray(List<Map<String, Object>> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Map<String, Object> map : list) {
                // Each map becomes one object, in list order.
                array.put(new JSONObject(map));
            }
        }
        return array;
    }

    /**
     * An empty map for null or malformed text.
     */
    public static Map<String, Object> toMap(String json) {
        Map<String, Object> map = new HashMap<>();
        if (json == null || json.isEmpty()) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Only the top level is flattened. Nested objects and arrays stay as org.json
                // values.
                map.put(key, object.get(key));
            }
        } catch (Exception e) {
            // Clearing drops any keys read before the failure, so the result is either complete or
            // empty.
            map.clear();
        }
        return map;
    }
}
