/*
 * Stand-in for the outside ad network SDK (package com.bytedance.sdk.openadsdk); not part of the project's own
 * code. Only the members the project calls: it initialises, loads an ad for a code id, shows it and calls the
 * listeners in the order the callers expect. No ad service is contacted.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class TTAdSdk {

    private static volatile boolean initialized;

    private static final TTAdManager MANAGER = new TTAdManager() {
        @Override
        public void requestPermissionIfNecessary(Context context) {
            // The stand-in reads nothing from the device, so it needs no permission.
        }

        @Override
        public TTAdNative createAdNative(Context context) {
            return new StandInAds.Native(context.getApplicationContext());
        }
    };

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    /** Answers on the main thread: an app id is all the stand-in needs. */
    public static void init(Context context, final TTAdConfig config, final InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                initialized = config != null && !TextUtils.isEmpty(config.appId);
                if (callback == null) {
                    return;
                }
                if (initialized) {
                    callback.success();
                } else {
                    callback.fail(4000, "appId is empty");
                }
            }
        });
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    static boolean isInitialized() {
        return initialized;
    }
}
