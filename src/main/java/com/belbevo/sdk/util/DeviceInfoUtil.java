/*
 * Collects device facts as strings or numbers, turning nulls and lookup failures into empty
 * strings so that request code needs no checks. getDeviceId is the IMEI lookup under another name.
 * getDeviceCode feeds the Android id, model and brand through HashUtils.hash.
 */
package com.belbevo.sdk.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * Device facts sent with requests.
 */
public class DeviceInfoUtil {

    public static String getAndroidId(Context context) {
        try {
            // A null value and any exception both come back as "" rather than null.
            return StringUtils.nullToEmpty(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * IMEI when the phone permission allows it, "" otherwise.
     */
    @SuppressWarnings("deprecation")
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing TelephonyManager and a refused permission both end in the catch and give
            // "".
            return StringUtils.nullToEmpty(tm.getDeviceId());
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return getImei(context);
    }

    /**
     * A code for the device: the MD5 of its Android id, model and brand.
     */
    public static String getDeviceCode(Context context) {
        // The "|" separators keep the three parts apart in the hashed text. When no Android id can
        // be read, the code rests on model and brand alone, so devices of one model share it.
        return HashUtils.hash(getAndroidId(context) + "|" + Build.MODEL + "|" + Build.BRAND);
    }

    public static String getLanguage() {
        // Reads the default locale on every call, so a later change of the default locale shows up
        // here.
        return Locale.getDefault().getLanguage();
    }

    public static String getModel() {
        return StringUtils.nullToEmpty(Build.MODEL);
    }

    public static String getSystemVersion() {
        return StringUtils.nullToEmpty(Build.VERSION.RELEASE);
    }

    public static int getSystemVersionCode() {
        // The API level as a number, unlike getSystemVersion, which gives the release name.
        return Build.VERSION.SDK_INT;
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so an absent, PIN-locked or not yet ready card reports
        // false.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
