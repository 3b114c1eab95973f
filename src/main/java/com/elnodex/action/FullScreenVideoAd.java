/*
 * Loads and shows the SDK's full-screen video ads for a code id looked up from the config key,
 * keeping loaded ads in a code-id-keyed map held by AdSdkHolder so any instance can find them.
 * show takes a cached ad when present, otherwise marks the config show-when-loaded and goes
 * through load. load either reuses a cached ad or asks the SDK through loadInner, whose callback
 * stores the ad in both the fullScreenAd field and the cache and attaches the reporting handlers.
 * The cached callback then sends onLoaded and, if requested, calls showCurrentAd. Every listener
 * call is posted through AppHelper.runOnUiThread.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.elnodex.open.FullScreenAdConfig;
import com.elnodex.open.FullScreenVideoListener;
import com.elnodex.open.FullScreenVideoResult;
import com.elnodex.utils.AdLog;

import java.util.Map;

/**
 * 全屏视频广告
 */
class FullScreenVideoAd extends BaseAdAction {

    private static final String TAG = AdLog.buildTag("FullScreenVideoAction");

    /**
     * Ad this instance is about to show or has just loaded. The cached-ad branches of show and
     * load move an ad into it, the SDK load callback overwrites it, and showCurrentAd reads it
     * inside a task run on the UI thread.
     */
    private TTFullScreenVideoAd fullScreenAd; //全屏视频实例
    /**
     * Set by the video-complete handler and cleared by the skip handler that this instance
     * attaches to each ad it loads. The close handler reads it to choose onPlayFinished over
     * onSkipped, so one flag is shared by every ad loaded here.
     */
    private boolean videoCompleted = false; //当前广告是否播放完成


    /************************ 全屏视频对外的方法：开始 **************************/

    /**
     * 展示全屏视频广告，未加载时先加载再播放
     *
     * @param config   全屏视频广告配置信息
     * @param listener 结果监听器
     */
    void show(final Activity activity, FullScreenAdConfig config, final FullScreenVideoListener listener) {
        AdLog.debug(TAG, "show() called with: activity = [" + activity + "], config = [" + config + "], listener = ["
                + listener + "]");


        // The checks run in order: live activity, then a config with key and open id, then a
        // non-empty code id. The first one that fails reports onPlayFailed and stops, and none of
        // these failures starts a load.
        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        // The config key is turned into the SDK code id here. A key with no mapping gives an empty
        // id, which is reported as an invalid parameter rather than as a load error.
        final String codeId = GlobalDataManager.getInstance().getFullScreenVideoCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        if (isLoaded(codeId)) {
            // The ad is taken out of the shared cache before it is shown, so a second show for the
            // same code id finds nothing cached and starts a fresh load.
            fullScreenAd = getAdCache().remove(codeId);
            showCurrentAd(activity, codeId, listener);

        } else {
            // This writes to the caller's config object, so the flag stays set if the same object
            // is later passed to load. load then requests with LOAD and shows the ad from the
            // cached callback.
            config.setShowWhenLoaded(true);
            load(activity, config, listener);
        }
    }

    /**
     * 播放视频广告
     *
     * @param codeId   广告代码位
     * @param listener 结果监听器
     */
    private void showCurrentAd(final Activity activity, final String codeId, final FullScreenVideoListener listener) {
        // The field is null when the remove that filled it found no entry, or when no load on this
        // instance has set it yet.
        if (fullScreenAd == null) {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getString(activity, "sa_error_no_ads"));
            return;
        }

        // The ad is linked to this listener before the UI-thread task is posted, so the link is in
        // place before the ad can be displayed and closed.
        setShowListener(fullScreenAd, listener);
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fullScreenAd.showFullScreenVideoAd(activity);
                // The entry is removed again after showing to cover the load-then-show path. On
                // that path the ad came from the field and its cache entry was never taken out.
                removeCachedAd(codeId);
            }
        });
    }

    //===============================================================================
    //  预加载
    //===============================================================================

    /**
     * 加载全屏视频广告
     */
    void load(final Activity activity, final FullScreenAdConfig config, final FullScreenVideoListener listener) {
        AdLog.debug(TAG, "load() called with: activity = [" + activity + "], config = [" + config + "], listener = ["
                + listener + "]");


        // Every failure in load reports onLoadFailed, while show reports onPlayFailed for the same
        // checks.
        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = GlobalDataManager.getInstance().getFullScreenVideoCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        //是否已加载
        if (isLoaded(codeId)) {
            //已加载并执行播放
            AdLog.debug(TAG, "load: 该广告已加载, 无需重复加载");

            //执行加载回调
            if (listener != null) {
                // A code id that is already cached is not requested from the SDK again; the
                // listener just receives onLoaded once more.
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }

            //执行播放
            if (config.isShowWhenLoaded()) {
                // Only a show-when-loaded request moves the cached ad into the field. A plain
                // preload leaves it in the cache for a later show.
                fullScreenAd = getAdCache().remove(codeId);
                showCurrentAd(activity, codeId, listener);
            }

        } else {
            loadInner(activity, config, codeId, listener);
        }
    }


    /**
     * 加载广告
     */
    private void loadInner(final Activity activity, final FullScreenAdConfig config, final String codeId, final FullScreenVideoListener listener) {

        AdLog.debug(TAG, "loadInner() called with: activity = [" + activity + "], config = [" + config + "], codeId = ["
                + codeId + "], listener = [" + listener + "]");

        // Orientation is sent as 2 when the global data says landscape and 1 otherwise. The load
        // type is LOAD when the ad will be shown at once and PRELOAD for a preload.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setOrientation(GlobalDataManager.getInstance().getGlobalData(activity).isLandscape() ? 2 : 1)
                .setAdLoadType(config.isShowWhenLoaded() ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                .build();

        //广告请求发送
        reportLoad(activity, codeId, config.getOpenId(), null);

        // All SDK callbacks below capture this call's activity, config, codeId and listener, so
        // the reports go to the request that started the load; close events go to the listener
        // of the show that displayed the ad.
        AdSdkHolder.getInstance().getAdNative().loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                // The SDK message is passed through unchanged. Nothing is cached, so isLoaded
                // stays false and a later show or load sends a new request.
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                AdLog.debug(TAG, "onFullScreenVideoAdLoad: " + ad);
                // Storing the ad in the field as well as the cache lets the cached callback call
                // showCurrentAd without a lookup. A second load on this instance overwrites the
                // field.
                fullScreenAd = ad;

                //广告请求成功
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);

                //缓存
                cacheAd(codeId, fullScreenAd);

                //绑定事件
                fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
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
                        // The lookup uses the ad captured by this load callback, not the field, so
                        // it names the ad that actually closed even if the field now holds
                        // another. This load's listener is passed as the second argument, and a
                        // null result means no callback is made.
                        final FullScreenVideoListener closeListener = showListenerOf(ad, listener);
                        if (closeListener != null) {
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The complete and skip handlers run before close, so the last
                                    // of them decides the value here. The finished result carries
                                    // the config key mapped back from the code id.
                                    if (videoCompleted) {
                                        closeListener.onPlayFinished(new FullScreenVideoResult(getKeyByCodeId(codeId)));
                                    } else {
                                        closeListener.onSkipped();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onVideoComplete() {
                        AdLog.debug(TAG, "onVideoComplete");
                        videoCompleted = true;
                        // Completion is reported with status 1 and a skip with status 3.
                        reportStatus(activity, codeId, config.getOpenId(), 1, null);
                    }

                    @Override
                    public void onSkippedVideo() {
                        AdLog.debug(TAG, "onSkippedVideo");
                        videoCompleted = false;
                        reportStatus(activity, codeId, config.getOpenId(), 3, null);
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // The SDK declares two cached callbacks, one without the ad and one with it, and
                // both are handled the same way: onLoaded, then a show only when the load was
                // started as show-when-loaded.
                AdLog.debug(TAG, "load onFullScreenVideoCached");

                if (listener != null) {
                    AppHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }

                //执行播放
                if (config.isShowWhenLoaded()) {
                    // showCurrentAd reads the fullScreenAd field, not the cache, and links this
                    // load's listener to that ad before showing it.
                    showCurrentAd(activity, codeId, listener);
                }
            }

            /**
             * @param ad 缓存好的对象
             */
            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
                AdLog.debug(TAG, "load onFullScreenVideoCached: " + ad);

                if (listener != null) {
                    AppHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onLoaded();
                        }
                    });
                }

                //执行播放
                if (config.isShowWhenLoaded()) {
                    // The ad parameter is not used here; the field set in onFullScreenVideoAdLoad
                    // is what gets shown.
                    showCurrentAd(activity, codeId, listener);
                }

            }
        });
    }

    /**
     * 校验全屏视频广告的加载参数
     *
     * @param openId         用户ID
     * @param landscape      是否横屏
     * @param playWhenLoaded 加载完成后是否立即播放
     * @param listener       结果监听器
     */
    void loadByCodeId(final Activity activity, final String codeId, String openId, boolean landscape, final boolean playWhenLoaded, final FullScreenVideoListener listener) {
        AdLog.debug(TAG, "load() called with: activity = [" + activity + "], codeId = [" + codeId + "], openId = ["
                + openId + "], isLandscape = [" + landscape + "], playWhenLoaded = [" + playWhenLoaded
                + "], listener = [" + listener + "]");

        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: codeId is null");
            notifyLoadFailed(listener, getString(activity, "sa_error_code_id_null"));
            return;
        }

    }

    /**
     * 播放视频广告
     *
     * @param codeId   广告代码位
     * @param listener 结果监听器
     */
    void showByCodeId(final Activity activity, String codeId, final FullScreenVideoListener listener) {
        AdLog.debug(TAG, "show() called with: activity = [" + activity + "], codeId = [" + codeId + "], listener = ["
                + listener + "]");

        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyPlayFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: codeId is null");
            notifyPlayFailed(listener, getString(activity, "sa_error_code_id_null"));
            return;
        }

        if (!isLoaded(codeId)) {
            Log.w(TAG, "show failed: No loaded video");
            notifyPlayFailed(listener, getString(activity, "sa_error_not_load"));
            return;
        }

        // Taking the ad out of the cache means that repeating the call for the same code id fails
        // at the isLoaded check above with the not-loaded message.
        final TTFullScreenVideoAd ad = getAdCache().remove(codeId);
        if (ad == null) {
            Log.w(TAG, "show failed: no ad");
            notifyPlayFailed(listener, getString(activity, "sa_error_no_ads"));
            return;
        }

        // This path shows the ad it removed from the cache directly and leaves the fullScreenAd
        // field and any show-listener links as they were.
        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ad.showFullScreenVideoAd(activity);
            }
        });


    }

    /**
     * @param openId         用户ID
     * @param landscape      是否横屏
     * @param listener       结果监听器
     */
    void showOrLoad(final Activity activity, String codeId, String openId, boolean landscape, final FullScreenVideoListener listener) {
        AdLog.debug(TAG, "show() called with: activity = [" + activity + "], codeId = [" + codeId + "], openId = ["
                + openId + "], isLandscape = [" + landscape + "], listener = [" + listener + "]");
        // isLoaded returns false for a null or empty code id, so those inputs take the load
        // branch.
        if (isLoaded(codeId)) {
            showByCodeId(activity, codeId, listener);
        } else {
            loadByCodeId(activity, codeId, openId, landscape, true, listener);
        }

    }

    private void notifyLoadFailed(final FullScreenVideoListener listener, final String msg) {
        // A null listener drops the failure; otherwise the message is delivered through
        // AppHelper.runOnUiThread.
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(msg);
                }
            });
        }
    }

    private void notifyPlayFailed(final FullScreenVideoListener listener, final String msg) {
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
     * 根据广告代码位获取平台配置key
     *
     * @param codeId 广告代码位
     * @return 平台配置key
     */
    private String getKeyByCodeId(String codeId) {
        // This reverses the key-to-code-id lookup so the finished result can carry the caller's
        // config key. It uses AppHelper's context because it runs from an SDK callback with no
        // context of its own.
        return GlobalDataManager.getInstance().getFullScreenVideoKey(AppHelper.getContext(), codeId);
    }

    static boolean isLoaded(String codeId) {
        AdLog.debug(TAG, "isLoaded() called with: codeId = [" + codeId + "]");
        // A null or empty id counts as not loaded without reading the cache.
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }
        return getAdCache().get(codeId) != null;
    }

    private static Map<String, TTFullScreenVideoAd> getAdCache() {
        // The map belongs to the AdSdkHolder singleton, so cached ads outlive this object and are
        // visible to every instance. Because entries are keyed by code id, loading the same code
        // id again replaces the earlier ad.
        return AdSdkHolder.getInstance().getFullScreenVideoAds();
    }

    private void cacheAd(String codeId, TTFullScreenVideoAd ad) {
        // A null ad is never stored, so the cache holds only ads the SDK actually delivered.
        if (ad == null) {
            return;
        }
        getAdCache().put(codeId, ad);
    }

    private void removeCachedAd(String codeId) {
        if (TextUtils.isEmpty(codeId)) {
            return;
        }
        getAdCache().remove(codeId);
    }

    @Override
    protected int getAdType() {
        return 5;
    }

}
