/*
 * Adds one reader to the inherited ChannelJsonUtil helpers, which turns a JSON field into a long.
 */
package com.belbevo.sdk.util;

import com.belbevo.sdk.channel.ChannelJsonUtil;

import org.json.JSONObject;

/**
 * The SDK's JSON helpers: those of ChannelJsonUtil, plus a long reader with a default.
 */
public class JsonUtils extends ChannelJsonUtil {

    public static long getLong(JSONObject jsonObject, String key, long defaultValue) {
        long r = defaultValue;
        try {
            // getString also returns numbers as text, so 42 and "42" both parse. A missing key, a
            // null object or text such as "12.5" leaves defaultValue.
            r = Long.parseLong(jsonObject.getString(key));
        } catch (Exception e) {
        }
        return r;
    }
}
