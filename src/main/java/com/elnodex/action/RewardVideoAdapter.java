/*
 * Loads and shows reward video ads and reports each stage to a RewardVideoListener on the UI
 * thread. Both entry points check the Activity and the config's key and openId, then map the key
 * to a code id through GlobalDataManager. Loaded ads are kept in a map from AdSdkHolder keyed by
 * code id. showRewardVideo takes a cached ad when one is present; otherwise it loads with
 * showWhenLoaded set, so the cached callback shows the ad. The instance fields hold the last
 * loaded ad and the reward data from onRewardVerify, which onAdClose turns into a
 * RewardVideoResult.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.elnodex.open.RewardVideoConfig;
import com.elnodex.open.RewardVideoListener;
import com.elnodex.open.RewardVideoResult;
import com.elnodex.utils.AdLog;

import java.util.Map;

/**
 * 激励视频能力
 */
class RewardVideoAdapter extends BaseAdAction {

    private static final String TAG = AdLog.buildTag("RewardVideoAction");

    private TTRewardVideoAd rewardVideoAd;
    /**
     * This stays false until onRewardVerify fires for the current play and is cleared on close;
     * onAdClose reports a result only after that.
     */
    private boolean hasRewardVerify = false;
    /**
     * Reward data written by onRewardVerify and read when the ad closes; values from an earlier
     * play remain until they are overwritten.
     */
    private boolean rewardVerified;
    private int rewardAmount;
    private String rewardName;

    /**
     * 当前代码位的广告是否已经加载
     *
     * @param codeId 代码位id
     * @return 是否已经加载
     */
    static boolean isLoaded(String codeId) {
        AdLog.debug(TAG, "isLoaded() called with: codeId = [" + codeId + "]");
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        // A code id counts as loaded only when the map holds a non-null ad for it; null or empty
        // ids never do.
        return getLoadedAdMap().get(codeId) != null;
    }

    @Override
    protected int getAdType() {
        return 1;
    }

    /**
     * 展示激励视频广告
     *
     * @param activity 当前activity
     * @param config   广告参数
     * @param listener 监听器
     */
    void showRewardVideo(final Activity activity, RewardVideoConfig config, final RewardVideoListener listener) {
        AdLog.debug(TAG, "show() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        // The config key selects the code id; a key with no code id ends in a play failure with
        // the invalid-param message.
        String codeId = GlobalDataManager.getInstance().getRewardVideoCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        if (isLoaded(codeId)) {
            // The ad is taken out of the map before it is shown, so a second show call for this
            // code id cannot reuse the same ad object.
            rewardVideoAd = getLoadedAdMap().remove(codeId);
            showLoadedAd(activity, codeId, listener);
        } else {
            // Changes the caller's config so the load below requests with LOAD and shows the ad
            // from the cached callback, instead of only preloading it.
            config.setShowWhenLoaded(true);
            loadRewardVideo(activity, config, listener);
        }
    }

    /**
     * 展示当前已经加载好的广告
     *
     * @param activity 当前activity
     * @param codeId   代码位ID
     * @param listener 展示监听器
     */
    private void showLoadedAd(final Activity activity, final String codeId, final RewardVideoListener listener) {
        // rewardVideoAd is null when nothing was taken from the cache or loaded, which ends in the
        // no-ads play failure.
        if (rewardVideoAd != null) {
            // The listener is registered on this ad before display, so the close, skip and error
            // callbacks look it up through showListenerOf.
            setShowListener(rewardVideoAd, listener);
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    rewardVideoAd.showRewardVideoAd(activity);
                    // Clearing the code id after showing also covers the cached-callback path,
                    // where the ad was put in the map and not removed before the show.
                    removeCachedAd(codeId);
                }
            });
        } else {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getString(activity, "sa_error_no_ads"));
        }
    }

    /**
     * 加载激励视频广告
     *
     * @param activity 当前activity
     * @param config   广告参数
     * @param listener 加载监听器
     */
    void loadRewardVideo(final Activity activity, RewardVideoConfig config, final RewardVideoListener listener) {
        AdLog.debug(TAG, "load() called with: activity = [" + activity + "], config = [" + config + "], listener = [" + listener + "]");
        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        String codeId = GlobalDataManager.getInstance().getRewardVideoCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        // An ad already in the map is not requested again: onLoaded fires at once, and when
        // showWhenLoaded is set the ad is taken from the map and shown.
        if (isLoaded(codeId)) {
            AdLog.debug(TAG, "load: 该广告已加载, 无需重复加载");
            if (listener != null) {
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }
            if (config.isShowWhenLoaded()) {
                rewardVideoAd = getLoadedAdMap().remove(codeId);
                showLoadedAd(activity, codeId, listener);
            }
        } else {
            requestRewardVideoAd(activity, config, codeId, listener);
        }
    }

    /**
     * Builds the AdSlot from the code id and openId, with orientation 2 when GlobalData reports
     * landscape and 1 otherwise, and uses LOAD when the ad should show on arrival and PRELOAD
     * otherwise; reportLoad is sent before the request goes out.
     */
    private void requestRewardVideoAd(final Activity activity, final RewardVideoConfig config, final String codeId, final RewardVideoListener listener) {
        //创建广告请求参数AdSlot
        final AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setOrientation(GlobalDataManager.getInstance().getGlobalData(activity).isLandscape() ? 2 : 1)
                .setAdLoadType(config.isShowWhenLoaded() ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                .build();
        reportLoad(activity, codeId, config.getOpenId(), null);
        AdSdkHolder.getInstance().getAdNative().loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                // A load error reaches onLoadFailed with the SDK's message, and nothing is cached.
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                AdLog.debug(TAG, "load onRewardVideoAdLoad: " + ttRewardVideoAd);
                // Kept both in the field that showLoadedAd reads and in the map that isLoaded
                // checks.
                rewardVideoAd = ttRewardVideoAd;
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);
                cacheAd(codeId, rewardVideoAd);
                // One interaction listener per loaded ad, capturing this load's codeId, config and
                // listener for every report it sends.
                rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        AdLog.debug(TAG, "onAdShow");
                        reportShow(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        AdLog.debug(TAG, "onAdVideoBarClick");
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdClose() {
                        AdLog.debug(TAG, "onAdClose");
                        final RewardVideoListener current = showListenerOf(ttRewardVideoAd, listener);
                        if (hasRewardVerify && current != null) {
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result pairs the reward key that GlobalDataManager
                                    // returns for this code id with the name, amount and verified
                                    // flag stored by onRewardVerify.
                                    current.onPlayFinished(new RewardVideoResult(getUserRewardKey(codeId), rewardName, rewardAmount, rewardVerified));
                                }
                            });
                        }
                        hasRewardVerify = false;
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.debug(TAG, "onVideoComplete");
                        // reportStatus gets 1 here, 2 on a video error and 3 on a skip.
                        reportStatus(activity, codeId, config.getOpenId(), 1, null);
                    }

                    @Override
                    public void onVideoError() {
                        Log.w(TAG, "onVideoError");
                        reportStatus(activity, codeId, config.getOpenId(), 2, null);
                        // A video error both reports a status and tells the registered listener
                        // that the play failed.
                        notifyPlayFailed(showListenerOf(ttRewardVideoAd, listener), getString(activity, "sa_error_show_fail"));
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        AdLog.debug(TAG, "onRewardVerify: rewardVerify: " + rewardVerify + ", rewardAmount: " + rewardAmount + ", rewardName: " + rewardName + ", errorCode: " + errorCode + ", errorMsg: " + errorMsg);
                        hasRewardVerify = true;
                        rewardVerified = rewardVerify;
                        // Qualified with RewardVideoAdapter.this because the parameters shadow the
                        // fields of the same names.
                        RewardVideoAdapter.this.rewardAmount = rewardAmount;
                        RewardVideoAdapter.this.rewardName = rewardName;
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLog.debug(TAG, "onSkippedVideo");
                        reportStatus(activity, codeId, config.getOpenId(), 3, null);
                        // A skip only reports the status and calls onSkipped; it does not touch
                        // the stored reward data.
                        final RewardVideoListener current = showListenerOf(ttRewardVideoAd, listener);
                        if (current != null) {
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    current.onSkipped();
                                }
                            });
                        }
                    }
                });
            }

            /*激励视频缓存成功，可在此回调后再进行广告展示*/
            @Override
            public void onRewardVideoCached() {
                AdLog.debug(TAG, "load onRewardVideoCached");
                if (listener != null) {
                    AppHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }
                // When the load came from showRewardVideo, the ad is shown as soon as it is
                // cached.
                if (config.isShowWhenLoaded()) {
                    showLoadedAd(activity, codeId, listener);
                }
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
                // Handled like the no-argument variant; the ad passed in is not used, because
                // showLoadedAd reads the field set in onRewardVideoAdLoad.
                AdLog.debug(TAG, "load onRewardVideoCached: ttRewardVideoAd: " + ttRewardVideoAd);
                if (listener != null) {
                    AppHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }
                if (config.isShowWhenLoaded()) {
                    showLoadedAd(activity, codeId, listener);
                }
            }
        });
    }

    private void notifyLoadFailed(final RewardVideoListener listener, final String msg) {
        // Failure callbacks run on the UI thread and are dropped when the listener is null.
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(msg);
                }
            });
        }
    }

    private void notifyPlayFailed(final RewardVideoListener listener, final String msg) {
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onPlayFailed(msg);
                }
            });
        }
    }

    /**
     * 获取本次广告展示的标记
     *
     * @param codeId 代码位ID
     * @return 标记
     */
    private String getUserRewardKey(String codeId) {
        // Uses the stored application context, so AppHelper.initContext must have run before any
        // ad closes.
        return GlobalDataManager.getInstance().getRewardVideoKey(AppHelper.getContext(), codeId);
    }

    /*激励视频的缓存池*/

    private static Map<String, TTRewardVideoAd> getLoadedAdMap() {
        // The map comes from the AdSdkHolder singleton, so cached ads are shared by every adapter
        // instance and are visible to the static isLoaded.
        return AdSdkHolder.getInstance().getRewardVideoAds();
    }

    private void cacheAd(String codeId, TTRewardVideoAd ad) {
        // Null ads are never stored, so isLoaded stays false for that code id.
        if (ad == null) {
            return;
        }
        getLoadedAdMap().put(codeId, ad);
    }

    private void removeCachedAd(String codeId) {
        // Null or empty code ids are ignored.
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        getLoadedAdMap().remove(codeId);
    }
}
