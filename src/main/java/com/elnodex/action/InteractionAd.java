/*
 * Loads and shows the SDK's interstitial express ads for a code id looked up from the config key,
 * caching loaded ads by code id in a map held by AdSdkHolder. show uses a cached ad when present,
 * otherwise marks the config show-when-loaded and calls load. load repeats onLoaded for a cached
 * ad or requests one through loadInner. The first ad returned is cached and rendered: render
 * success sends onLoaded and, if asked, shows the ad, while render failure drops the cached entry
 * and reports a load failure. Every listener call is posted to the UI thread.
 */
package com.elnodex.action;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elnodex.open.InteractionAdConfig;
import com.elnodex.open.InteractionAdListener;
import com.elnodex.open.InteractionAdResult;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.ScreenUtils;

import java.util.List;
import java.util.Map;

class InteractionAd extends BaseAdAction {

    private static final String TAG = AdLog.buildTag("InteractionAction");
    /**
     * Ad this instance is about to show or has just loaded. The SDK load callback and the
     * cached-ad branches of show and load write it, and showCurrentAd reads it inside a UI-thread
     * task.
     */
    private TTNativeExpressAd expressAd;

    static boolean isLoaded(String codeId) {
        AdLog.debug(TAG, "isLoaded() called with: codeId = [" + codeId + "]");
        // A null or empty id counts as not loaded without reading the cache.
        if (TextUtils.isEmpty(codeId)) {
            return false;
        }

        return getAdCache().get(codeId) != null;
    }

    /**********************插屏广告｜开始*************************/

    /**
     * 展示插屏广告
     *
     * @param config   插屏广告配置信息
     * @param listener 插屏广告监听器
     */
    void show(final Activity activity, InteractionAdConfig config, final InteractionAdListener listener) {
        AdLog.debug(TAG, "show() called with: activity = [" + activity + "], config = [" + config + "], listener = ["
                + listener + "]");

        // The checks run in order: live activity, then a config with key and open id, then a
        // non-empty code id for that key. The first one that fails reports onShowFailed and stops.
        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "show failed: Activity is invalid");
            notifyShowFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyShowFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        final String codeId = GlobalDataManager.getInstance().getInteractionCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "show failed: CodeId is invalid");
            notifyShowFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        if (isLoaded(codeId)) {
            //已加载
            expressAd = getAdCache().remove(codeId);
            showCurrentAd(activity, codeId, listener);

        } else {
            //未加载
            config.setShowWhenLoaded(true);
            // The caller's config has just been marked show-when-loaded, so load shows the ad once
            // it renders. The flag stays set on that object afterwards.
            load(activity, config, listener);
        }
    }

    private void showCurrentAd(final Activity activity, final String codeId, final InteractionAdListener listener) {
        // A null field means the cache entry removed by the caller was missing, or no load has
        // filled it yet.
        if (expressAd == null) {
            Log.w(TAG, "show failed: no ad");
            notifyShowFailed(listener, getString(activity, "sa_error_no_ads"));
            return;
        }
        // The show's listener is linked before the UI-thread task is posted, so the show and
        // dismiss handlers created at load time can find it when they look up this ad.
        setShowListener(expressAd, listener);

        AppHelper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                expressAd.showInteractionExpressAd(activity);
                // The entry is removed after showing to cover the render-then-show path, where the
                // ad came from the field and its cache entry is still present.
                removeCachedAd(codeId);
            }
        });


    }

    /**
     * 加载插屏广告
     */
    void load(final Activity activity, final InteractionAdConfig config, final InteractionAdListener listener) {
        AdLog.debug(TAG, "load() called with: activity = [" + activity + "], config = [" + config + "], listener = ["
                + listener + "]");

        if (!AppHelper.isActivityAlive(activity)) {
            Log.w(TAG, "load failed: Activity is invalid");
            notifyShowFailed(listener, getString(activity, "sa_error_invalid_activity"));
            return;
        }

        //检测参数合法性
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        //获取广告ID
        final String codeId = GlobalDataManager.getInstance().getInteractionCodeId(activity, config.getKey());
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyShowFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }

        //是否已加载
        if (isLoaded(codeId)) {
            AdLog.debug(TAG, "load: 该广告已加载, 无需重复加载");

            //执行加载回调
            if (listener != null) {
                // An already cached code id is not requested again; the listener just receives
                // onLoaded once more.
                AppHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLoaded();
                    }
                });
            }

            //执行播放
            if (config.isShowWhenLoaded()) {
                // Only a show-when-loaded request moves the cached ad into the field. A preload
                // leaves it in the cache.
                expressAd = getAdCache().remove(codeId);
                showCurrentAd(activity, codeId, listener);
            }

        } else {
            loadInner(activity, config, codeId, listener);
        }

    }

    private void loadInner(final Activity activity, final InteractionAdConfig config, final String codeId, final InteractionAdListener listener) {
        // A positive config width switches to the caller's size, so width 320 and height 480 go to
        // the SDK as 320 by 480. Otherwise the width from getDefaultExpressWidth is sent with
        // height 0, and the config height is ignored.
        boolean isCp = config.getWidthDp() > 0; //是否为CP外部定义的尺寸
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setExpressViewAcceptedSize(isCp ? config.getWidthDp() : getDefaultExpressWidth(activity), isCp ? config.getHeightDp() : 0)
                .setAdLoadType(config.isShowWhenLoaded() ? TTAdLoadType.LOAD : TTAdLoadType.PRELOAD)
                .build();

        //广告请求发送
        reportLoad(activity, codeId, config.getOpenId(), null);

        AdSdkHolder.getInstance().getAdNative().loadInteractionExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                // The SDK message is forwarded unchanged. Nothing is cached, so a later call sends
                // a new request.
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                AdLog.debug(TAG, "load onNativeExpressAdLoad: " + ads);

                // A success callback that carries no ads is reported as a load failure using the
                // local load-fail message.
                if (ads == null || ads.isEmpty()) {
                    Log.w(TAG, "No NativeExpress Ads");
                    notifyLoadFailed(listener, getString(activity, "sa_error_load_fail"));
                    return;
                }

                //广告请求成功
                expressAd = ads.get(0);
                // The final copy pins this load's ad for the handlers below, because a later load
                // on the same instance overwrites the expressAd field.
                final TTNativeExpressAd ad = expressAd;
                // Linking the load's listener now gives the show and dismiss handlers a listener
                // to look up for this ad. showCurrentAd links its own listener to the same ad
                // before displaying it.
                setShowListener(ad, listener);
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);

                //缓存
                cacheAd(codeId, expressAd);

                //绑定事件
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                    @Override
                    public void onAdDismiss() {
                        AdLog.debug(TAG, "onAdDismiss");
                        // The lookup uses the ad captured at load, with null as the second
                        // argument. When it finds no listener, no dismiss callback is made.
                        final InteractionAdListener current = showListenerOf(ad, null);
                        if (current != null) {
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    current.onDismiss();
                                }
                            });
                        }
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        AdLog.debug(TAG, "onAdClicked: type = " + type);
                        //广告点击
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdLog.debug(TAG, "onAdShow: type = " + type);

                        reportShow(activity, codeId, config.getOpenId(), null);

                        final InteractionAdListener current = showListenerOf(ad, null);
                        if (current != null) {
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The result carries the config key mapped back from the code
                                    // id, and that mapping is computed only when the posted task
                                    // runs.
                                    current.onShow(new InteractionAdResult(getKeyByCodeId(codeId)));
                                }
                            });
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.w(TAG, "load onRenderFail: code = " + code + ", msg = " + msg);
                        // The ad that failed to render is dropped from the cache so isLoaded stops
                        // reporting it. An empty SDK message is replaced by the local show-fail
                        // text, but the failure still goes to onLoadFailed.
                        removeCachedAd(codeId);
                        notifyLoadFailed(listener, TextUtils.isEmpty(msg) ? getString(activity, "sa_error_show_fail") : msg);
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        AdLog.debug(TAG, "onRenderSuccess: width: " + width + ", height: " + height);

                        //加载成功
                        if (listener != null) {
                            // onLoaded is sent only after rendering succeeds, not when the ad data
                            // arrives.
                            AppHelper.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoaded();
                                }
                            });
                        }

                        //合法性判断
                        if (config.isShowWhenLoaded()) {
                            // The activity is checked again because rendering finishes some time
                            // after the request. If it is no longer alive, onShowFailed is
                            // reported and the ad stays in the cache.
                            if (!AppHelper.isActivityAlive(activity)) {
                                AdLog.warn(TAG, "onInteractionAdLoad: activity is invalid");
                                notifyShowFailed(listener, getString(activity, "sa_error_invalid_activity"));
                                return;
                            }
                            showCurrentAd(activity, codeId, listener);
                        }
                    }
                });
                // The interaction listener is attached before render() is called, so the render
                // result has handlers to report to.
                expressAd.render();
            }
        });

    }

//=======================插屏广告API｜结束======================

    /**
     * 根据广告代码位获取平台配置key
     *
     * @param codeId 广告代码位
     * @return 平台配置key
     */
    private String getKeyByCodeId(String codeId) {
        // This reverses the key-to-code-id lookup so the show result can carry the caller's config
        // key, using AppHelper's context.
        return GlobalDataManager.getInstance().getInteractionKey(AppHelper.getContext(), codeId);
    }

    private static Map<String, TTNativeExpressAd> getAdCache() {
        // The map belongs to the AdSdkHolder singleton and is shared by every instance. Because
        // entries are keyed by code id, a new load of the same code id replaces the earlier ad.
        return AdSdkHolder.getInstance().getNativeExpressAds();
    }

    private void cacheAd(String codeId, TTNativeExpressAd ad) {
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

    // 默认宽度为屏幕短边的80%（dp）
    private float getDefaultExpressWidth(Activity activity) {
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point outPoint = new Point();
        // From API 19, getRealSize gives the full display size, including areas such as the
        // navigation bar. Older versions fall back to getSize, which leaves those areas out.
        if (Build.VERSION.SDK_INT >= 19) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }

        // The shorter side keeps the width the same in portrait and landscape. For example, 1080
        // by 2340 px gives 1080 px, and if px2dp turns that into 360 dp the default width is 288
        // dp.
        int sWidth = Math.min(outPoint.x, outPoint.y);
        return ScreenUtils.px2dp(activity, sWidth) * 0.8f;
    }

    private void notifyLoadFailed(final InteractionAdListener listener, final String msg) {
        // A null listener drops the failure; otherwise it is delivered through
        // AppHelper.runOnUiThread, as in notifyShowFailed below.
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(msg);
                }
            });
        }
    }

    private void notifyShowFailed(final InteractionAdListener listener, final String msg) {
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onShowFailed(msg);
                }
            });
        }
    }

    @Override
    protected int getAdType() {
        return 3;
    }

}
