/*
 * Thin forwarding wrappers that give the game code one place to read device and app identifiers;
 * each call goes straight to DeviceInfo or AppInfo with no caching or checks of its own.
 */
package com.smart.utils;

import android.content.Context;

import com.elnodex.utils.AppInfo;
import com.elnodex.utils.DeviceInfo;

/**
 * 设备信息, read through the ad SDK's device helpers; none of them throws when a permission is missing.
 */
public final class DeviceUtil {

    /**
     * Needs no context, unlike the MAC and IMEI readers.
     */
    public static String getHostIP() {
        return DeviceInfo.getIpAddress();
    }

    public static String getMacAddress(Context context) {
        return DeviceInfo.getMacAddress(context);
    }

    public static String getIMEI(Context context) {
        return DeviceInfo.getImei(context);
    }

    public static String getPhoneModel() {
        return DeviceInfo.getModel();
    }

    /**
     * "WIFI", "3G", "2G", "Wap", or "" without a connection.
     */
    public static String getNetworkType(Context context) {
        return DeviceInfo.getNetworkTypeName(context);
    }

    public static String getAppVersionName(Context context) {
        return AppInfo.getVersionName(context);
    }
}
