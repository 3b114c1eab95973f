/*
 * Collects device and app facts: model, brand, OS release, API level, app version and a device
 * code. getDeviceInfo gathers them into one ordered string map.
 */
package com.mimeno.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.mimeno.core.identity.DeviceIdManager;

import java.util.LinkedHashMap;
import java.util.Map;

public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The device-id SDK's id once it has answered, else the Android id.
     */
    public static String getDeviceCode(Context context) {
        // Early on, the device-id SDK may not have an id yet, and until then the Android id stands
        // in. If both are null the result is an empty string, so callers never get null.
        String id = DeviceIdManager.getInstance().getDeviceId();
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getAppVersion(Context context) {
        // Any lookup failure, such as NameNotFoundException, yields an empty string instead of an
        // exception.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static Map<String, String> getDeviceInfo(Context context) {
        // LinkedHashMap keeps insertion order, so the keys come out in the order they are put
        // below.
        Map<String, String> info = new LinkedHashMap<String, String>();
        info.put("model", getModel());
        info.put("brand", getBrand());
        info.put("osVersion", getOsVersion());
        info.put("sdkInt", String.valueOf(Build.VERSION.SDK_INT));
        info.put("appVersion", getAppVersion(context));
        info.put("deviceCode", getDeviceCode(context));
        return info;
    }
}
