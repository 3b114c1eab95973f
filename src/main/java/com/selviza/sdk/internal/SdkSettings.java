/*
 * Turns four manifest meta-data keys into typed settings the first time load() runs and hands the
 * same object to every later caller. getInstance() just passes load() the SdkHelper context, and a
 * context given after the first load is ignored. If that first load has no usable context,
 * MetaDataUtils returns defaults, so the values stay empty or default for the rest of the process:
 * a null key, not sandbox, heartbeat on, 30.
 */
package com.selviza.sdk.internal;

import android.content.Context;

import com.selviza.sdk.util.Logger;
import com.selviza.sdk.util.MetaDataUtils;

/**
 * Settings read from the app manifest meta-data, loaded once into a process-wide singleton.
 */
public class SdkSettings {
    private static final String TAG = Logger.tag("SDKConfigs");
    /**
     * volatile lets the first null check, made outside the lock, see only a fully built object
     * that another thread published.
     */
    private static volatile SdkSettings instance;
    private String appKey;
    private boolean sandbox = false;
    private boolean hbEnabled;
    private int hbDuration;

    private SdkSettings() {
    }

    public static SdkSettings getInstance() {
        return load(SdkHelper.getContext());
    }

    /**
     * Fields are filled inside the synchronized block, before the instance is published,
     * so other callers never see a partly filled instance.
     */
    public static SdkSettings load(Context context) {
        if (instance == null) {
            synchronized (SdkSettings.class) {
                if (instance == null) {
                    // Falls back to the stored app context, which is null until SdkHelper.setAppContext()
                    // has run.
                    if (context == null) context = SdkHelper.getContext();
                    SdkSettings settings = new SdkSettings();
                    settings.appKey = MetaDataUtils.getString(context, "MR_SDK_APP_KEY");
                    // Mode 0 means sandbox; a missing key defaults to 1, so the default is not sandbox.
                    settings.sandbox = MetaDataUtils.getInt(context, "MR_SDK_APP_MODE", 1) == 0;
                    // Heartbeat is enabled unless the manifest sets this key to false.
                    settings.hbEnabled = MetaDataUtils.getBoolean(context, "MR_SDK_ENABLE_HB", true);
                    settings.hbDuration = MetaDataUtils.getInt(context, "MR_SDK_HB_DURATION", 30);
                    instance = settings;
                }
            }
        }
        return instance;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isSandbox() {
        return sandbox;
    }

    public boolean isHbEnabled() {
        return hbEnabled;
    }

    public int getHbDuration() {
        return hbDuration;
    }

    @Override public String toString() {
        return super.toString();
    }
}
