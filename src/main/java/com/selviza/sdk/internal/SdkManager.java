/*
 * A process-wide singleton that owns the current SdkConfig and the running heartbeat. init
 * rebuilds the config and sends an AdInitTask. When that task answers, a heartbeat starts: on
 * success unless the server turns it off, and always on error. confirmReport sends an AckRequest
 * with the app id from the current config, so it depends on init having run. Both tasks call back
 * on their callback executor, not on the caller's thread.
 */
package com.selviza.sdk.internal;

import android.content.Context;
import android.text.TextUtils;

import com.selviza.sdk.config.InitResponse;
import com.selviza.sdk.config.SdkConfig;
import com.selviza.sdk.open.Callback;
import com.selviza.sdk.open.ExError;
import com.selviza.sdk.open.MRListener;
import com.selviza.sdk.util.Logger;
import com.selviza.sdk.util.ToastUtils;

public class SdkManager {
    private static final String TAG = Logger.tag("Core");

    private static volatile SdkManager instance;

    private SdkConfig sdkConfig;
    private MRListener listener;
    private HeartbeatTask heartbeat;

    private SdkManager() {

    }

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Creates an empty config on first use, so readers such as BaseTask never get null, even
     * before init.
     */
    public SdkConfig getConfig() {
        if (null == sdkConfig) {
            sdkConfig = new SdkConfig();
        }
        return sdkConfig;
    }

    private void resetConfig() {
        this.sdkConfig = new SdkConfig();
    }

    public void init(Context context, final String appId, final String pid, String appKey, int mode, final String openId, MRListener mrListener) {
        if (SdkHelper.getContext() == null) {
            SdkHelper.setAppContext(context);
        }
        // When SdkSettings turns the heartbeat off, init stops here after only setting the
        // context, and the previous config, listener and any running heartbeat are kept.
        if (!SdkSettings.getInstance().isHbEnabled()) return;
        // The running heartbeat is cancelled before the config is replaced, so the old task does
        // not run alongside the new one.
        stopHB();
        resetConfig();
        getConfig().setAppId(appId);
        getConfig().setPid(pid);
        // App key order of precedence: the argument, then the key from SdkSettings, then
        // DEFAULT_APP_KEY.
        getConfig().setAppKey(TextUtils.isEmpty(appKey) ? (TextUtils.isEmpty(SdkSettings.getInstance().getAppKey()) ? Constants.Defaults.DEFAULT_APP_KEY : SdkSettings.getInstance().getAppKey()) : appKey);
        getConfig().setTestMode(mode == 0);
        if (getConfig().isTestMode()) {
            ToastUtils.show(context, "MRSDK 测试环境!");
        }
        getConfig().setOpenId(openId);
        this.listener = mrListener;
        AdInitTask task = new AdInitTask();
        task.putParam("appid", appId);
        task.putParam("pid", pid);
        task.putParam("openid", openId);
        // tt carries the current time in milliseconds, as a string.
        task.putParam("tt", String.valueOf(System.currentTimeMillis()));
        task.setCallback(new Callback<InitResponse>() {
            @Override
            public void onSuccess(InitResponse dto) {
                handleInitResponse(dto);
            }

            @Override
            public void onError(ExError error) {
                Logger.warn(TAG, "init error: " + error);
                // A failed init still starts the heartbeat. The config's init data then stays
                // unset, and getInitData falls back to SdkSettings.
                startHeartbeat();
            }

            public void handleInitResponse(InitResponse data) {
                // When the server disables the heartbeat, none starts (AdInitTask has stored the init data).
                if (!data.isEnableHB()) return;
                getConfig().setInitData(data);
                startHeartbeat();
            }

        });
        task.execute();
    }

    private void startHeartbeat() {
        // Replaces the field without cancelling an earlier task, so init cancels the old one
        // through stopHB before starting a new one.
        heartbeat = new HeartbeatTask(getConfig().getOpenId(), listener);
        heartbeat.start();
    }

    public void stopHB() {
        if (heartbeat != null) {
            heartbeat.cancel();
            heartbeat = null;
        }
    }

    /**
     * Sends the ack with up to 10 attempts 3 seconds apart, and on success the callback receives
     * null.
     */
    public void confirmReport(String openId, String orderNum, Callback<Void> callback) {
        AckRequest report = new AckRequest();
        report.putParam("appid", getConfig().getAppId());
        report.putParam("openid", openId);
        report.putParam("id", orderNum);
        report.putParam("tt", String.valueOf(System.currentTimeMillis()));
        report.setCallback(callback);
        report.execute();
    }
}
