/*
 * Sets up and holds the process-wide state of the TTAdSdk ad library. getInstance lazily creates
 * one shared holder, and init starts the SDK with a TTAdConfig built from SdkConfig and a custom
 * controller. The SDK reports the init result through a callback that sets initSuccess. After
 * that, getAdNative creates and caches the single TTAdNative loader that ad actions such as
 * BannerAd use. The holder also keeps three string-keyed maps of loaded reward-video,
 * full-screen-video and express ads, each created on first access.
 */
package com.elnodex.action;

import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.AppInfo;
import com.elnodex.utils.DeviceInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AdSdkHolder {

    private static final String TAG = AdLog.buildTag("AdManager");

    /**
     * The single shared holder, created on the first getInstance call and never replaced.
     */
    private static AdSdkHolder instance;

    private TTAdNative adNative;

    /**
     * Loaded ads keyed by a caller-chosen string. These stay null until the matching getter
     * creates them, so read them through the getters, not the fields.
     */
    private ConcurrentHashMap<String, TTRewardVideoAd> rewardVideoAds;
    private ConcurrentHashMap<String, TTFullScreenVideoAd> fullScreenVideoAds;
    private ConcurrentHashMap<String, TTNativeExpressAd> nativeExpressAds;

    /**
     * Written only by the SDK init callback: true after success() and false after fail(). It also
     * reads false until either callback has run.
     */
    private boolean initSuccess;

    private AdSdkHolder() {
    }

    static AdSdkHolder getInstance() {
        if (instance == null) {
            // The second null check inside the lock stops two threads that both saw null from each
            // creating a holder.
            synchronized (AdSdkHolder.class) {
                if (instance == null) {
                    instance = new AdSdkHolder();
                }
            }
        }
        return instance;
    }

    void init(Context context) {
        AdLog.debug(TAG, "init");
        if (context == null) {
            // A null context falls back to the app-wide context from AppHelper.
            context = AppHelper.getContext();
        }
        // init returns without waiting for the outcome; isInitSuccess only turns true once
        // success() is called back.
        TTAdSdk.init(context, buildConfig(context), new TTAdSdk.InitCallback() {
            @Override
            public void success() {
                Log.d(TAG, "TTAd init success");
                initSuccess = true;
            }

            @Override
            public void fail(int code, String msg) {
                Log.w(TAG, "TTAd init fail: code: " + code + ", msg: " + msg);
                initSuccess = false;
            }
        });
    }

    public boolean isInitSuccess() {
        return initSuccess;
    }

    /**
     * Most settings come from SdkConfig, the app name from AppInfo and the debug flag from AdLog.
     * Showing pages over the lock screen is always off here, whatever the config says.
     */
    private static TTAdConfig buildConfig(final Context context) {
        final SdkConfig configs = SdkConfig.getInstance(context);
        return new TTAdConfig.Builder()
                .appId(configs.getTtAppId())
                .useTextureView(configs.isUseTextureView())
                .appName(AppInfo.getAppName(context))
                .titleBarTheme(toTitleBarTheme(configs.getTitleBarStyle()))
                .allowShowNotify(configs.isShowNotification())
                .allowShowPageWhenScreenLock(false)
                .debug(AdLog.isDebugEnabled())
                .directDownloadNetworkType(4, 3, 5)
                .supportMultiProcess(configs.isSupportMultiProcess())
                .needClearTaskReset()
                .customController(buildCustomController(context, configs))
                .build();
    }

    /**
     * Each permission query reads its SdkConfig flag at the moment the SDK asks, and the IMEI is
     * fetched from DeviceInfo on each call. isCanUseWriteExternal answers from the RW-permission
     * flag.
     */
    private static TTCustomController buildCustomController(final Context context, final SdkConfig configs) {
        return new TTCustomController() {

            @Override
            public boolean isCanUseLocation() {
                return configs.isCanUseLocation();
            }

            @Override
            public boolean isCanUsePhoneState() {
                return configs.isCanUsePhoneState();
            }

            @Override
            public String getDevImei() {
                return DeviceInfo.getImei(context);
            }

            @Override
            public boolean isCanUseWifiState() {
                return configs.isCanUseWifiState();
            }

            @Override
            public boolean isCanUseWriteExternal() {
                return configs.isCanUseRWPermission();
            }

        };
    }

    /**
     * 将配置的标题栏样式转换为穿山甲 SDK 的标题栏主题值
     */
    private static int toTitleBarTheme(int style) {
        // Maps the config style to the SDK value: 1 gives 1, 2 gives -1, and 0 or any other value
        // gives 0.
        switch (style) {
            case 1:
                return 1;
            case 2:
                return -1;
            default:
                return 0;
        }
    }

    TTAdNative getAdNative() {
        // Created once and cached. The permission request and the creation both use AppHelper's
        // context, not the context that was passed to init.
        if (adNative == null) {
            TTAdSdk.getAdManager().requestPermissionIfNecessary(AppHelper.getContext());
            adNative = TTAdSdk.getAdManager().createAdNative(AppHelper.getContext());
        }
        return adNative;
    }

    Map<String, TTRewardVideoAd> getRewardVideoAds() {
        // Lazy creation, so this getter and the two below never return null.
        if (rewardVideoAds == null) {
            rewardVideoAds = new ConcurrentHashMap<>();
        }
        return rewardVideoAds;
    }

    Map<String, TTFullScreenVideoAd> getFullScreenVideoAds() {
        if (fullScreenVideoAds == null) {
            fullScreenVideoAds = new ConcurrentHashMap<>();
        }
        return fullScreenVideoAds;
    }

    Map<String, TTNativeExpressAd> getNativeExpressAds() {
        if (nativeExpressAds == null) {
            nativeExpressAds = new ConcurrentHashMap<>();
        }
        return nativeExpressAds;
    }

}
