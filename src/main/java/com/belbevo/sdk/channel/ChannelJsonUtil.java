/*
 * Null-tolerant helpers over org.json used by channel code. The writers create a JSONObject when
 * the target is null, skip empty keys, and skip empty values unless told otherwise. The typed
 * readers catch every error and fall back to a default. The JsonToHashMap overloads call each
 * other recursively: an object becomes a HashMap, an array becomes a list of maps built from its
 * object elements, and each leaf goes through StringUtils.sanitize. The number readers fetch the
 * value with getString and then parse it, so both 5 and "5" give 5.
 */
package com.belbevo.sdk.channel;

import android.text.TextUtils;

import com.belbevo.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelJsonUtil {

    /**
     * Same as the four-argument form with ignoreEmpty true, so values that
     * StringUtils.isEmptyValue reports as empty are left out of the object.
     */
    public static JSONObject put(JSONObject target, String key, Object value) {
        return put(target, key, value, true);
    }

    /**
     * Returns the target itself or, when the target is null, a new object, so a caller that passes
     * null must keep the return value. An empty key returns the object unchanged, and any
     * exception thrown by JSONObject.put is swallowed, so a failed write leaves the object as it
     * was.
     */
    public static JSONObject put(JSONObject target, String key, Object value, boolean ignoreEmpty) {
        JSONObject json = null == target ? new JSONObject() : target;
        if (TextUtils.isEmpty(key)) return json;
        if (ignoreEmpty && StringUtils.isEmptyValue(value)) return json;

        try {
            json.put(key, value);
        } catch (Exception e) {
            //ignore
        }
        return json;
    }

    /**
     * Delegates with ignoreEmpty true, so null and "" values are left out.
     */
    public static JSONObject putString(JSONObject target, String key, String value) throws JSONException {
        return putString(target, key, value, true);
    }
    /**
     * Unlike put, this lets a JSONException from JSONObject.put reach the caller. With ignoreEmpty
     * false and a null value, Android's JSONObject.put removes the key instead of storing it.
     */
    public static JSONObject putString(JSONObject target, String key, String value, boolean ignoreEmpty) throws JSONException {
        JSONObject json = null == target ? new JSONObject() : target;
        if (TextUtils.isEmpty(key)) return json;
        if (ignoreEmpty && TextUtils.isEmpty(value)) return json;

        return json.put(key, value);
    }

    /**
     * Returns 0 when the object is null, the key is missing or the text is not an integer, so a
     * stored 0 cannot be told apart from a failure. For example, 5.0 reads as "5.0",
     * Integer.parseInt throws, and the result is 0.
     */
    public static int getInt(JSONObject jsonObject, String key) {
        int r = 0;
        try {
            String s = jsonObject.getString(key);
            r = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Works like the two-argument form, but a missing, null-object or unparsable value gives
     * defaultValue instead of 0.
     */
    public static int getInt(JSONObject jsonObject, String key, int defaultValue) {
        int r = defaultValue;
        try {
            String s = jsonObject.getString(key);
            r = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Same read-as-string-then-parse path with Long.parseLong; any failure yields 0L.
     */
    public static long getLong(JSONObject jsonObject, String key) {
        long r = 0L;
        try {
            String s = jsonObject.getString(key);
            r = Long.parseLong(s);
        } catch (Exception e) {
        }
        return r;
    }

    public static String getString(JSONObject jsonObject, String key) {
        return getString(jsonObject, key, null);
    }

    /**
     * A null object or a missing key gives defaultValue. Non-string values come back as their JSON
     * text, because org.json's getString converts them.
     */
    public static String getString(JSONObject jsonObject, String key, String defaultValue) {
        String r = defaultValue;
        try {
            r = jsonObject.getString(key);
        } catch (Exception e) {
        }
        return r;
    }

    public static String getString(String s, String key) {
        return getString(s, key, null);
    }

    /**
     * Parses s into a new JSONObject on every call; malformed JSON is caught as JSONException and
     * returns defaultValue.
     */
    public static String getString(String s, String key, String defaultValue) {
        String r = defaultValue;
        try {
            JSONObject jsonObject = new JSONObject(s);
            r = getString(jsonObject, key, defaultValue);
        } catch (JSONException e) {
        }
        return r;
    }

    /**
     * Uses Float.parseFloat on the string form, so both "1.5" and 1.5 give 1.5f; any failure gives
     * 0f.
     */
    public static float getFloat(JSONObject jsonObject, String key) {
        float r = 0f;
        try {
            String s = jsonObject.getString(key);
            r = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return r;
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) {
        return getBoolean(jsonObject, key, false);
    }

    /**
     * Relies on JSONObject.getBoolean, so a missing key, a null object or a value it cannot read
     * as a boolean returns defaultValue.
     */
    public static boolean getBoolean(JSONObject jsonObject, String key, boolean defaultValue) {
        boolean r = defaultValue;
        try {
            r = jsonObject.getBoolean(key);
        } catch (Exception e) {

        }
        return r;
    }

    /**
     * Returns null rather than an empty array when the key is missing or holds no array, so
     * callers must null-check.
     */
    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray r = null;
        try {
            r = jsonObject.getJSONArray(key);
        } catch (Exception e) {
        }
        return r;
    }

    /**
     * Returns an empty string, not "{}", for a null or empty map; otherwise the map is serialized
     * through the JSONObject map constructor.
     */
    public static String mapToJsonStr(Map<String, Object> map) {
        if(null == map || map.isEmpty())
            return "";
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }

    /**
     * Copies the top-level pairs into a new map. Invalid JSON throws from the JSONObject
     * constructor, prints the stack trace and returns the empty map.
     */
    public static HashMap<String, String> toHashMap(String json){
        HashMap<String, String> data = new HashMap<>();
        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> it = jsonObject.keys();
            while (it.hasNext()) {
                String key = String.valueOf(it.next());
                String value = (String) jsonObject.get(key);
                data.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Fills retMap in place and returns nothing. Nested objects are converted into new HashMaps by
     * calling this method recursively, arrays go to the list overload, and any other value goes to
     * the three-argument overload. Keys are trimmed before they are used.
     */
    public static void JsonToHashMap(JSONObject json, Map<String,Object> retMap) {
        try {
            Iterator<String> keyIterator = json.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next().trim();
                if (json.get(key) instanceof JSONObject) {
                    Map<String,Object> hashMap=new HashMap<>();
                    JsonToHashMap(((JSONObject)json.get(key)), hashMap);
                    retMap.put(key,hashMap);
                } else if (json.get(key) instanceof JSONArray) {
                    List<Map<String, Object>> list=new ArrayList<>();
                    JsonToHashMap(((JSONArray)json.get(key)), list);
                    retMap.put(key,list);
                } else {
                    JsonToHashMap(key, json.get(key), retMap);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one map to list for each object element, in array order. For example, [1, {"a":"x"}]
     * adds a single map {a=x}.
     */
    public static void JsonToHashMap(JSONArray arr, List<Map<String,Object>> list, String... ignoreKey) {
        try {
            // Only JSON objects in the array are converted
            for (int i = 0; i < arr.length(); i++) {
                if (arr.get(i) instanceof JSONObject) {
                    Map<String,Object> map=new HashMap<>();
                    JsonToHashMap(((JSONObject)arr.get(i)), map);
                    list.add(map);
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The key and any String value are passed through StringUtils.sanitize before storing;
     * numbers, booleans and other non-string values are stored unchanged.
     */
    public static void JsonToHashMap(String key, Object value, Map<String,Object> retMap) {
        key= StringUtils.sanitize(key);
        if(value instanceof String) {
            retMap.put(key,StringUtils.sanitize((String) value));
        } else {
            retMap.put(key,value);
        }
    }
}
