/*
 * Reads a JSON field as text, treating a null object as if it had no fields.
 */
package com.elnodex.utils;

import org.json.JSONObject;

public class JsonUtils {

    /**
     * Never throws: a missing key gives "", a nested object or array its JSON text.
     */
    public static String getString(JSONObject json, String key) {
        return json == null ? "" : json.optString(key);
    }
}
