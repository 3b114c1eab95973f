/*
 * Puts a privacy screen in front of the app. Its content comes from three sources: a bundled asset
 * config, a pending update config pushed through checkConfigUpdate, and a record of the config
 * last shown; the last two are stored as JSON in preferences. checkPrivacy and
 * getPendingPrivacyConfig collect these by version and pick the highest; if the record already
 * reaches that version nothing is shown, otherwise PrivacyActivity starts with URLs merged across
 * versions. onPrivacyFinished must follow a shown screen: it saves the record, drops the pending
 * update, marks agreement and releases the parked callback. Every check is skipped when
 * SDKConfig's privacy check is off.
 */
package com.belbevo.sdk.core2;

import android.text.TextUtils;
import android.util.SparseArray;

import com.belbevo.sdk.activity.PrivacyActivity;
import com.belbevo.sdk.activity.SplashActivity;
import com.belbevo.sdk.bean.PrivacyConfig;
import com.belbevo.sdk.open.SimpleCallback;
import com.belbevo.sdk.util.AppUtil;
import com.belbevo.sdk.util.CollectionUtils;
import com.belbevo.sdk.util.FileUtil;
import com.belbevo.sdk.util.LogUtil;
import com.belbevo.sdk.util.PrefsUtil;
import com.belbevo.sdk.util.StringUtils;

public class PrivacyManager {
    private static final String TAG = LogUtil.makeLogTag(PrivacyManager.class.getSimpleName());

    /**
     * Preference keys: the agreement flag stored as 1 or 0, the pending update config JSON, and
     * the JSON of the config last shown.
     */
    private static final String RECORD_PRIVACY_AGREE = "AgreePrivacy";
    private static final String RECORD_PRIVACY_UPDATE = "PrivacyUpdateConfig";
    private static final String RECORD_PRIVACY_DISPLAY = "PrivacyDisplayRecord";

    private volatile static PrivacyManager instance;
    private SimpleCallback<Boolean> pendingCallback;

    /**
     * Cache of the agreement flag; it stays null until it is first read from preferences or first
     * set.
     */
    private Boolean privacyAgreed;

    private PrivacyManager() {
    }

    public static PrivacyManager getInstance() {
        if (instance == null) {
            synchronized (PrivacyManager.class) {
                if (instance == null) {
                    instance = new PrivacyManager();
                }
            }
        }
        return instance;
    }

    public void setPrivacyAgreed(boolean agreed) {
        privacyAgreed = agreed;
        PrefsUtil.put(RECORD_PRIVACY_AGREE, agreed ? 1 : 0);
    }

    private boolean isPrivacyAgreed() {
        if (privacyAgreed == null) {
            privacyAgreed = PrefsUtil.get(RECORD_PRIVACY_AGREE, 0) == 1;
        }
        return privacyAgreed;
    }

    /**
     * Runs the check without a callback, and only when native privacy control is on in SDKConfig.
     */
    private void checkPrivacyOnStart() {
        if (!SDKConfig.getInstance(SdkGlobals.getContext()).getEnableNativePrivacyControl()) {
            return;
        }
        checkPrivacy(null);
    }

    /**
     * Only triggers when the top activity name contains the splash or privacy activity class name,
     * so a launch from any other screen does not run the check here.
     */
    public void checkPrivacyOnLaunch() {
        if (!isPrivacyEnabled()) {
            return;
        }

        if (StringUtils.containsAny(AppUtil.getTopActivityName(SdkGlobals.getContext()),
                new String[]{SplashActivity.class.getName(), PrivacyActivity.class.getName()})) {
            PrivacyManager.getInstance().checkPrivacyOnStart();
        }
    }

    /**
     * With the check off or native control on, the callback gets true at once; under native
     * control the launch-time path runs the check instead.
     */
    public void checkPrivacyIfNeeded(SimpleCallback<Boolean> callback) {
        if (!isPrivacyEnabled() || SDKConfig.getInstance(SdkGlobals.getContext()).getEnableNativePrivacyControl()) {
            notifyCallback(callback);
        } else {
            checkPrivacy(callback);
        }
    }

    /**
     * Without a shown record the asset version is returned as is; otherwise the larger of record
     * and asset is returned, and a value of zero or less becomes null. Example: record 2 and asset
     * 3 give 3.
     */
    public Integer getPrivacyVersion() {
        if (!isPrivacyEnabled()) {
            return null;
        }

        PrivacyConfig privacyConfig = loadConfig();
        if (privacyConfig == null) {
            return null;
        }
        PrivacyConfig record = getDisplayRecord();
        if(record == null) {
            return privacyConfig.getVersion();
        } else {
            int version = Math.max(record.getVersion(), privacyConfig.getVersion());
            return version > 0 ? version : null;
        }
    }

    /**
     * A new config is kept only when its version beats the shown record, or beats the asset config
     * when nothing has been shown, and agreement is then reset so the next checkPrivacy shows it.
     * Example: record version 2 with new version 3 saves the update and clears agreement; new
     * version 2 changes nothing.
     */
    public void checkConfigUpdate(PrivacyConfig newConfig) {
        if (newConfig == null) {
            return;
        }

        if (!isPrivacyEnabled()) {
            saveUpdateConfig((PrivacyConfig) null);
            return;
        }

        PrivacyConfig record = getDisplayRecord();
        if (record == null) {
            PrivacyConfig config = loadConfig();
            if (config != null && newConfig.getVersion() > config.getVersion()) {
                saveUpdateConfig(newConfig);
                setPrivacyAgreed(false);
            }
        } else {
            if (newConfig.getVersion() > record.getVersion()) {
                saveUpdateConfig(newConfig);
                setPrivacyAgreed(false);
            }
        }
    }

    /**
     * A null result here makes checkPrivacy clear both stored configs and finish without a screen.
     */
    private PrivacyConfig loadConfig() {
        return PrivacyConfig.fromJson(FileUtil.readAssetText(SdkGlobals.getContext(), "belbevo/privacy/config"));
    }

    /**
     * Passing null removes the preference key instead of storing empty JSON.
     */
    private void saveUpdateConfig(PrivacyConfig config) {
        if (config == null) {
            PrefsUtil.remove(RECORD_PRIVACY_UPDATE);
            return;
        }
        PrefsUtil.putString(RECORD_PRIVACY_UPDATE, config.toJson());
    }

    private PrivacyConfig getUpdateConfig() {
        return PrivacyConfig.fromJson(PrefsUtil.getString(RECORD_PRIVACY_UPDATE));
    }

    /**
     * Passing null removes the record, so the next check treats no config as shown.
     */
    private void saveDisplayRecord(PrivacyConfig config) {
        if (config == null) {
            PrefsUtil.remove(RECORD_PRIVACY_DISPLAY);
            return;
        }
        PrefsUtil.putString(RECORD_PRIVACY_DISPLAY, config.toJson());
    }

    private PrivacyConfig getDisplayRecord() {
        return PrivacyConfig.fromJson(PrefsUtil.getString(RECORD_PRIVACY_DISPLAY));
    }

    /**
     * With checks off, the pending update is dropped and the caller gets true; without an asset
     * config, both stored configs are cleared as well.
     */
    public void checkPrivacy(SimpleCallback<Boolean> callback) {
        if (!isPrivacyEnabled()) {
            saveUpdateConfig((PrivacyConfig) null);
            notifyCallback(callback);
            return;
        }

        PrivacyConfig privacyConfig = loadConfig();
        if (privacyConfig == null) {
            saveDisplayRecord(null);
            saveUpdateConfig((PrivacyConfig) null);
            notifyCallback(callback);
            return;
        }

        PrivacyConfig updateConfig = getUpdateConfig();
        PrivacyConfig displayRecord = getDisplayRecord();

        // SparseArray keeps its keys in ascending order, so the last value has the highest
        // version; the puts run asset, update, record, so on equal versions the later one replaces
        // the earlier. Example: asset 1, update 3 and record 2 make version 3 the needConfig, and
        // since 2 < 3 the screen is shown.
        SparseArray<PrivacyConfig> privacyConfigSparseArray = new SparseArray<>();
        privacyConfigSparseArray.put(privacyConfig.getVersion(), privacyConfig);
        if (updateConfig != null) {
            privacyConfigSparseArray.put(updateConfig.getVersion(), updateConfig);
        }
        if (displayRecord != null) {
            privacyConfigSparseArray.put(displayRecord.getVersion(), displayRecord);
        }

        PrivacyConfig needConfig = privacyConfigSparseArray.valueAt(privacyConfigSparseArray.size() - 1);
        // The record already covers the highest version, so the pending update is stale: it is
        // dropped and the caller gets true without a screen.
        if (displayRecord != null && displayRecord.getVersion() >= needConfig.getVersion()) {
            saveUpdateConfig((PrivacyConfig) null);
            notifyCallback(callback);
            return;
        }

        // Parked until onPrivacyFinished releases it; a later checkPrivacy overwrites it.
        pendingCallback = callback;

        // A chosen config without permissions borrows the asset config's list.
        if (CollectionUtils.isEmpty(needConfig.getPermissions())) {
            needConfig.setPermissions(privacyConfig.getPermissions());
        }

        // Each URL comes from the highest version that has a non-empty value, falling back to the
        // asset config's own.
        PrivacyConfig merged = mergeConfigs(privacyConfigSparseArray, privacyConfig);
        needConfig.setTipUrl(merged.getTipUrl());
        needConfig.setPrivacyUrl(merged.getPrivacyUrl());
        needConfig.setUserAgreementUrl(merged.getUserAgreementUrl());

        PrivacyActivity.start(SdkGlobals.getContext(), needConfig, needConfig.getTipUrl());
    }

    /**
     * Walks from the highest version down and takes the first non-empty value of each URL
     * independently, writing them onto a new PrivacyConfig built from defaultPs; an empty or null
     * array returns defaultPs itself. Example: versions 3 (tipUrl empty), 2 (tipUrl B) and 1
     * (tipUrl A) yield B.
     */
    private PrivacyConfig mergeConfigs(SparseArray<PrivacyConfig> configs, PrivacyConfig defaultPs) {
        if (configs == null || configs.size() == 0) {
            return defaultPs;
        }

        PrivacyConfig clone = new PrivacyConfig(defaultPs);

        int size = configs.size();
        String tipUrl = null;
        String privacyUrl = null;
        String userAgreementUrl = null;
        for (int i = size - 1; i >= 0; i--) {
            PrivacyConfig item = configs.valueAt(i);
            if (item == null) {
                continue;
            }

            if (TextUtils.isEmpty(tipUrl) && !TextUtils.isEmpty(item.getTipUrl())) {
                tipUrl = item.getTipUrl();
            }

            if (TextUtils.isEmpty(privacyUrl) && !TextUtils.isEmpty(item.getPrivacyUrl())) {
                privacyUrl = item.getPrivacyUrl();
            }

            if (TextUtils.isEmpty(userAgreementUrl) && !TextUtils.isEmpty(item.getUserAgreementUrl())) {
                userAgreementUrl = item.getUserAgreementUrl();
            }
        }

        if (!TextUtils.isEmpty(tipUrl)) {
            clone.setTipUrl(tipUrl);
        }
        if (!TextUtils.isEmpty(privacyUrl)) {
            clone.setPrivacyUrl(privacyUrl);
        }
        if (!TextUtils.isEmpty(userAgreementUrl)) {
            clone.setUserAgreementUrl(userAgreementUrl);
        }

        return clone;
    }

    /**
     * Uses the same selection and merge as checkPrivacy but returns the config instead of starting
     * PrivacyActivity, writing no preferences and leaving the pending callback alone. It returns
     * null when checks are off, when the asset config is missing, or when the record is already
     * current.
     */
    public PrivacyConfig getPendingPrivacyConfig() {
        if (!isPrivacyEnabled()) {
            return null;
        }

        PrivacyConfig privacyConfig = loadConfig();
        if (privacyConfig == null) {
            return null;
        }

        PrivacyConfig updateConfig = getUpdateConfig();
        PrivacyConfig displayRecord = getDisplayRecord();
        SparseArray<PrivacyConfig> privacyConfigSparseArray = new SparseArray<>();
        privacyConfigSparseArray.put(privacyConfig.getVersion(), privacyConfig);
        if (updateConfig != null) {
            privacyConfigSparseArray.put(updateConfig.getVersion(), updateConfig);
        }
        if (displayRecord != null) {
            privacyConfigSparseArray.put(displayRecord.getVersion(), displayRecord);
        }

        PrivacyConfig needConfig = privacyConfigSparseArray.valueAt(privacyConfigSparseArray.size() - 1);
        if (displayRecord != null && displayRecord.getVersion() >= needConfig.getVersion()) {
            return null;
        }

        if (CollectionUtils.isEmpty(needConfig.getPermissions())) {
            needConfig.setPermissions(privacyConfig.getPermissions());
        }

        PrivacyConfig merged = mergeConfigs(privacyConfigSparseArray, privacyConfig);
        needConfig.setTipUrl(merged.getTipUrl());
        needConfig.setPrivacyUrl(merged.getPrivacyUrl());
        needConfig.setUserAgreementUrl(merged.getUserAgreementUrl());

        return needConfig;
    }

    private boolean isPrivacyEnabled() {
        return SDKConfig.getInstance(SdkGlobals.getContext()).getEnablePrivacyCheck();
    }

    /**
     * With fromActivityResult true the parked callback is not invoked and pendingCallback stays
     * set.
     */
    public void onPrivacyFinished(PrivacyConfig hitPrivacy, boolean fromActivityResult) {
        LogUtil.d(TAG, "onFinished: " + hitPrivacy);
        saveDisplayRecord(hitPrivacy);
        saveUpdateConfig((PrivacyConfig) null);
        setPrivacyAgreed(true);

        if (!fromActivityResult) {
            notifyCallback(pendingCallback);
        }
    }

    /**
     * Every path reports true, including disabled checks and configs already shown; a null
     * callback only logs.
     */
    private void notifyCallback(final SimpleCallback<Boolean> callback) {
        LogUtil.d(TAG, "callbackFinished");
        if (callback != null) {
            SdkGlobals.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(true);
                }
            });
        }
    }
}
