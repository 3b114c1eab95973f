/*
 * Holds the SDK's launch settings, read from the app manifest meta-data through MetaDataUtils into
 * a single shared instance. getInstance creates the instance and fills every field in one pass.
 * All other methods are plain getters over those stored values, so callers see whatever was read
 * on that first load. Keys missing from the meta-data take the default passed to each
 * MetaDataUtils call, such as 1500 for splashDuration.
 */
package com.belbevo.sdk.core2;

import android.content.Context;

import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.MetaDataUtils;

/**
 * SDK配置
 */
public class SDKConfig {
    private static final String TAG = LogUtil.makeLogTag("SDKConfigs");
    /**
     * Shared instance; it stays null until the first getInstance call, which also triggers the
     * one-time meta-data load.
     */
    private static SDKConfig instance = null;

    // 屏幕方向
    private String screenOrientation;
    // Main Activity类名
    private String mainActivityName;
    // 欢迎页UID
    private String welcomeUid;
    // 欢迎页展示次数
    private long welcomeTimes;
    /**
     * Read from BELBEVO_INIT_DELAY, and 0 when that key is absent.
     */
    private long initDelay;
    // Splash页展示时长
    private long splashDuration;
    /**
     * Defaults to 500 when EWAN_SUPERSDK_SPLASH_VIDEO_DELAY is absent.
     */
    private long splashVideoDelay;
    /**
     * True only when FLOAT_HW_STATUS reads as the integer 1. Because the default is 1, a missing
     * key also yields true, while 0 or 2 yield false.
     */
    private boolean hwStatus;
    // SDK初始化时是否需要展示Loading
    private boolean showInitLoading;
    // SDK初始化失败时是否展示弹窗
    private boolean showInitFail;
    // 是否需要显示登录Loading
    private boolean showLoginLoading;
    /**
     * Defaults to true when BELBEVO_ALLOW_DUPLICATED_ORDER is absent.
     */
    private boolean allowDuplicatedOrder;
    // 是否允许请求读写权限
    private boolean requestRwPermission;
    // 是否允许请求获取手机识别码权限
    private boolean requestReadPhoneState;
    /**
     * Each flag from here to enablePrivacyCheck comes from one boolean meta-data key; getInstance
     * shows the key name and the default used when the key is missing.
     */
    private boolean showPermissionTip;
    private boolean clearWhenExit;
    private boolean showSuperSplash;
    private boolean showChannelSplash;
    private boolean showDelaySplash;
    private boolean exitAfterSwitchAccount;
    private boolean saveCache;
    private boolean enableWebviewDebug;
    private boolean enableUpdateDialog;
    private boolean enableNativePrivacyControl;
    private boolean enablePrivacyCheck;

    /**
     * Private, so getInstance is the only way to obtain a config.
     */
    private SDKConfig() {
    }

    /**
     * Returns the shared config, loading it on first use. The field reads sit inside the outer
     * null check, so they run only on a call that found instance null. Later calls return the
     * stored values without reading meta-data again, and any context passed then is ignored.
     */
    public static SDKConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (SDKConfig.class) {
                if (instance == null) {
                    instance = new SDKConfig();
                }
            }

            // A null argument falls back to the application context held by SdkGlobals, which is
            // set only after SdkGlobals.init or setAppContext has run.
            if (context == null) {
                context = SdkGlobals.getContext();
            }

            // String keys have no default here; whatever MetaDataUtils.getString returns for a
            // missing key is stored as is.
            instance.screenOrientation = MetaDataUtils.getString(context, "EWAN_SUPERSDK_SCREENORIENTATION");
            instance.mainActivityName = MetaDataUtils.getString(context, "BELBEVO_MAIN_ACTIVITY_NAME");
            instance.welcomeUid = MetaDataUtils.getString(context, "EWAN_SUPERSDK_WELCOME_UID");
            // Numeric settings use these defaults when a key is absent: welcomeTimes and initDelay
            // get 0, splashDuration gets 1500 and splashVideoDelay gets 500.
            instance.welcomeTimes = MetaDataUtils.getLong(context, "EWAN_SUPERSDK_WELCOME_TIMES", 0L);
            instance.initDelay = MetaDataUtils.getLong(context, "BELBEVO_INIT_DELAY", 0L);
            instance.splashDuration = MetaDataUtils.getLong(context, "BELBEVO_SPLASH_DURATION", 1500L);
            instance.splashVideoDelay = MetaDataUtils.getLong(context, "EWAN_SUPERSDK_SPLASH_VIDEO_DELAY", 500L);
            instance.hwStatus = MetaDataUtils.getInt(context, "FLOAT_HW_STATUS", 1) == 1;
            // Each boolean key carries its own default. For example, showInitLoading is false
            // unless the key is set, while showInitFail is true unless the key is set to false.
            instance.showInitLoading = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_INIT_LOADING", false);
            instance.showInitFail = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_INIT_FAIL", true);
            instance.showLoginLoading = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_LOGIN_LOADING", true);
            instance.requestRwPermission = MetaDataUtils.getBoolean(context, "BELBEVO_REQUEST_RW_PERMISSION", true);
            instance.requestReadPhoneState = MetaDataUtils.getBoolean(context, "BELBEVO_REQUEST_READ_PHONE_STATE", true);
            instance.showPermissionTip = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_PERMISSION_TIP", false);
            instance.clearWhenExit = MetaDataUtils.getBoolean(context, "BELBEVO_CLEAR_WHEN_EXIT", true);
            instance.allowDuplicatedOrder = MetaDataUtils.getBoolean(context, "BELBEVO_ALLOW_DUPLICATED_ORDER", true);
            instance.showSuperSplash = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_SUPER_SPLASH", true);
            instance.showChannelSplash = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_CHANNEL_SPLASH", true);
            instance.showDelaySplash = MetaDataUtils.getBoolean(context, "BELBEVO_SHOW_DELAY_SPLASH", false);
            instance.exitAfterSwitchAccount = MetaDataUtils.getBoolean(context, "BELBEVO_EXIT_AFTER_SWITCH_ACCOUNT", false);
            instance.saveCache = MetaDataUtils.getBoolean(context, "BELBEVO_SAVE_CACHE", true);
            instance.enableWebviewDebug = MetaDataUtils.getBoolean(context, "BELBEVO_ENABLE_WEBVIEW_DEBUG", false);
            instance.enableUpdateDialog = MetaDataUtils.getBoolean(context, "BELBEVO_ENABLE_UPDATE_DIALOG", true);
            instance.enablePrivacyCheck = MetaDataUtils.getBoolean(context, "EWAN_SUPERSDK_ENABLE_PRIVACY_CHECK", false);
            instance.enableNativePrivacyControl = MetaDataUtils.getBoolean(context, "EWAN_SUPERSDK_ENABLE_NATIVE_PRIVACY_CONTROL", true);
        }
        return instance;
    }

    public String getScreenOrientation() {
        return screenOrientation;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public String getWelcomeUid() {
        return welcomeUid;
    }

    public long getWelcomeTimes() {
        return welcomeTimes;
    }

    public long getInitDelay() {
        return initDelay;
    }

    public long getSplashDuration() {
        return splashDuration;
    }

    public long getSplashVideoDelay() {
        return splashVideoDelay;
    }

    public boolean getHwStatus() {
        return hwStatus;
    }

    public boolean getShowInitLoading() {
        return showInitLoading;
    }

    public boolean getShowInitFail() {
        return showInitFail;
    }

    public boolean getShowLoginLoading() {
        return showLoginLoading;
    }

    public boolean getAllowDuplicatedOrder() {
        return allowDuplicatedOrder;
    }

    public boolean getRequestRwPermission() {
        return requestRwPermission;
    }

    public boolean getRequestReadPhoneState() {
        return requestReadPhoneState;
    }

    public boolean getShowPermissionTip() {
        return showPermissionTip;
    }

    public boolean getClearWhenExit() {
        return clearWhenExit;
    }

    public boolean getShowSuperSplash() {
        return showSuperSplash;
    }

    public boolean getShowChannelSplash() {
        return showChannelSplash;
    }

    public boolean getShowDelaySplash() {
        return showDelaySplash;
    }

    public boolean getExitAfterSwitchAccount() {
        return exitAfterSwitchAccount;
    }

    public boolean getSaveCache() {
        return saveCache;
    }

    public boolean getEnableWebviewDebug() {
        return enableWebviewDebug;
    }

    public boolean getEnableUpdateDialog() {
        return enableUpdateDialog;
    }

    public boolean getEnableNativePrivacyControl() {
        return enableNativePrivacyControl;
    }

    public boolean getEnablePrivacyCheck() {
        return enablePrivacyCheck;
    }

    /**
     * Returns Object's default class-name-and-hash form; no field values are included.
     */
    @Override
    public String toString() {
        return super.toString();
    }
}
