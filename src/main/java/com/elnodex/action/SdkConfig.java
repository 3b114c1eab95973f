/*
 * Holds the SDK settings in a lazily created, process-wide singleton that getInstance fills once
 * from keys read through PreferenceUtils. After the first call the values stay fixed: later calls
 * return the same object and ignore their Context argument. toString renders the settings as
 * JSON-like text for the debug log and masks a non-empty sign key.
 */
package com.elnodex.action;

import android.content.Context;
import android.text.TextUtils;

import com.elnodex.utils.AdLog;
import com.elnodex.utils.PreferenceUtils;

public class SdkConfig {

    private static final String TAG = AdLog.buildTag("SDKConfigs");

    /**
     * Assigned only inside getInstance, and the class has no setters, so these values never change
     * after creation.
     */
    private String mainActivityName;
    private String appId;
    private String signKey;
    private String ttAppId;
    private boolean exitWhenInitFail;
    private boolean canUseLocation;
    private boolean canUsePhoneState;
    private boolean canUseWifiState;
    private boolean canUseRWPermission;
    private boolean confirmBeforeDownload;
    private boolean supportMultiProcess;
    private boolean useTextureView;
    private boolean showNotification;
    private boolean showInitFailDialog;
    /**
     * Read by PermissionRequester.requestPermissions to decide which permissions to ask for; both
     * default to false.
     */
    private boolean showRWPermission;
    private boolean showPhonePermission;
    private boolean showInitLoading;
    /**
     * Falls back to 0 when its key is absent.
     */
    private int titleBarStyle;
    /**
     * Shared instance; null until the first getInstance call.
     */
    private static SdkConfig instance;

    public boolean getShowRWPermission() {
        return showRWPermission;
    }

    public boolean getShowPhonePermission() {
        return showPhonePermission;
    }

    public boolean getShowInitLoading() {
        return showInitLoading;
    }

    public boolean getShowInitFailDialog() {
        return showInitFailDialog;
    }

    public boolean isExitWhenInitFail() {
        return exitWhenInitFail;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public String getAppId() {
        return appId;
    }

    public String getSignKey() {
        return signKey;
    }

    public String getTtAppId() {
        return ttAppId;
    }

    public int getTitleBarStyle() {
        return titleBarStyle;
    }

    public boolean isUseTextureView() {
        return useTextureView;
    }

    public boolean isShowNotification() {
        return showNotification;
    }

    public boolean isCanUseLocation() {
        return canUseLocation;
    }

    public boolean isCanUsePhoneState() {
        return canUsePhoneState;
    }

    public boolean isCanUseWifiState() {
        return canUseWifiState;
    }

    public boolean isCanUseRWPermission() {
        return canUseRWPermission;
    }

    public boolean isSupportMultiProcess() {
        return supportMultiProcess;
    }

    public boolean isConfirmBeforeDownload() {
        return confirmBeforeDownload;
    }

    @Override
    public String toString() {
        // Strings are quoted and booleans and the int are left bare, which gives JSON-like text; a
        // null string prints as "null" inside quotes, and the sign key is shown as *** unless it
        // is null or empty.
        return "{\"showRWPermission\":" + showRWPermission + ",\"showPhonePermission\":" + showPhonePermission +
                ",\"showInitLoading\":" + showInitLoading + ",\"showInitFailDialog\":" + showInitFailDialog +
                ",\"exitWhenInitFail\":" + exitWhenInitFail +
                ",\"mainActivityName\":\"" + mainActivityName + "\",\"appId\":\"" + appId +
                "\",\"signKey\":\"" + (TextUtils.isEmpty(signKey) ? signKey : "***") + "\",\"ttAppId\":\"" + ttAppId +
                "\",\"titleBarStyle\":" + titleBarStyle + ",\"useTextureView\":" + useTextureView +
                ",\"showNotification\":" + showNotification + ",\"canUseLocation\":" + canUseLocation +
                ",\"canUsePhoneState\":" + canUsePhoneState + ",\"canUseWifiState\":" + canUseWifiState +
                ",\"canUseRWPermission\":" + canUseRWPermission + ",\"supportMultiProcess\":" + supportMultiProcess +
                ",\"confirmBeforeDownload\":" + confirmBeforeDownload +
                "}";
    }

    public static SdkConfig getInstance(Context ctx) {
        if (instance == null) {
            // A null Context falls back to the stored application context, so the first call with
            // null works only after AppHelper.initContext.
            if (ctx == null) {
                ctx = AppHelper.getContext();
            }
            instance = new SdkConfig();
            // Boolean defaults differ by key: the init-fail dialog, notification, location,
            // phone-state, wifi-state and RW-use flags default to true, and the others to false.
            instance.showRWPermission = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SHOW_RW_PERMISSION", false);
            instance.showPhonePermission = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SHOW_PHONE_PERMISSION", false);
            instance.showInitLoading = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SHOW_INIT_LOADING", false);
            instance.showInitFailDialog = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SHOW_INIT_FAIL_DIALOG", true);
            instance.exitWhenInitFail = PreferenceUtils.getBoolean(ctx, "SUPER_AD_EXIT_WHEN_INIT_FAIL", false);
            instance.mainActivityName = PreferenceUtils.getString(ctx, "SUPER_AD_MAIN_ACTIVITY_NAME");
            instance.appId = PreferenceUtils.getString(ctx, "SUPER_AD_APP_ID");
            instance.signKey = PreferenceUtils.getString(ctx, "SUPER_AD_SIGN_KEY");
            instance.ttAppId = PreferenceUtils.getString(ctx, "SUPER_AD_TT_APP_ID");
            instance.titleBarStyle = PreferenceUtils.getInt(ctx, "SUPER_AD_TITLE_BAR_STYLE", 0);
            instance.useTextureView = PreferenceUtils.getBoolean(ctx, "SUPER_AD_USE_TEXTURE_VIEW", false);
            instance.showNotification = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SHOW_NOTIFICATION", true);
            instance.canUseLocation = PreferenceUtils.getBoolean(ctx, "SUPER_AD_USE_LOCATION", true);
            instance.canUsePhoneState = PreferenceUtils.getBoolean(ctx, "SUPER_AD_USE_PHONE_STATE", true);
            instance.canUseWifiState = PreferenceUtils.getBoolean(ctx, "SUPER_AD_USE_WIFI_STATE", true);
            instance.canUseRWPermission = PreferenceUtils.getBoolean(ctx, "SUPER_AD_USE_RW_PERMISSION", true);
            instance.supportMultiProcess = PreferenceUtils.getBoolean(ctx, "SUPER_AD_SUPPORT_MULTI_PROCESS", false);
            instance.confirmBeforeDownload = PreferenceUtils.getBoolean(ctx, "SUPER_AD_CONFIRM_BEFORE_DOWNLOAD", false);
            // Logged once, at creation, through toString.
            AdLog.debug(TAG, "SDKConfigs: " + instance);
        }
        return instance;
    }
}
