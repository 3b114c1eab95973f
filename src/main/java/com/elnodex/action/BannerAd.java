/*
 * Loads one express banner ad for an Activity. loadBanner checks that the config has a key and an
 * open id, then asks GlobalDataManager for the code id mapped to that key. loadBannerWithCodeId
 * builds an AdSlot, reports the load attempt and asks the shared TTAdNative for the ad. On a
 * result it keeps the first ad, attaches interaction and dislike callbacks and calls render. The
 * listener's onLoaded fires only after rendering succeeds. Every failure path, from bad input to
 * an empty result or a render error, ends in notifyLoadFailed.
 */
package com.elnodex.action;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.elnodex.open.BannerConfig;
import com.elnodex.open.BannerData;
import com.elnodex.open.BannerListener;
import com.elnodex.utils.AdLog;

import java.util.List;

class BannerAd extends BaseAdAction {

    private static final String TAG = AdLog.buildTag("BannerAction");

    /**
     * Passed to setSlideIntervalTime on each loaded banner: 30000 ms is 30 seconds.
     */
    private static final int SLIDE_INTERVAL_MS = 30000;

    /**
     * The most recently loaded banner, overwritten by each successful load. The render callback
     * reads it when it builds BannerData.
     */
    private TTNativeExpressAd bannerAd;

    /**
     * 加载 banner 广告
     */
    void loadBanner(final Activity activity, final BannerConfig config, final BannerListener listener) {
        AdLog.debug(TAG, "load() called with: activity = [" + activity
                + "], config = [" + config + "], listener = [" + listener + "]");
        // A missing config, key or open id fails at once with the invalid-param string, and
        // nothing is reported to the backend.
        if (config == null || TextUtils.isEmpty(config.getKey()) || TextUtils.isEmpty(config.getOpenId())) {
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        String codeId = GlobalDataManager.getInstance().getBannerCodeId(activity, config.getKey());
        // An empty code id for the key fails with the same invalid-param message as bad input.
        if (TextUtils.isEmpty(codeId)) {
            Log.w(TAG, "load failed: CodeId is invalid");
            notifyLoadFailed(listener, getString(activity, "sa_error_invalid_param"));
            return;
        }
        loadBannerWithCodeId(activity, config, codeId, listener);
    }

    /**
     * 加载 banner 广告
     */
    private void loadBannerWithCodeId(final Activity activity, final BannerConfig config, final String codeId, final BannerListener listener) {
        AdLog.debug(TAG, "loadInner() called with: activity = [" + activity
                + "], config = [" + config + "], codeId = [" + codeId + "], listener = [" + listener + "]");
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setSupportDeepLink(true)
                .setUserID(config.getOpenId())
                .setExpressViewAcceptedSize(config.getWidthDp(), config.getHeightDp())
                .build();

        // The attempt is reported before the SDK request, so it is counted even when loading later
        // fails. The null callback means the report's result is ignored.
        reportLoad(activity, codeId, config.getOpenId(), null);
        AdSdkHolder.getInstance().getAdNative().loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String msg) {
                Log.w(TAG, "load onError: code = " + code + ", msg = " + msg);
                notifyLoadFailed(listener, msg);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                AdLog.debug(TAG, "load onBannerAdLoad: " + list);
                // A null or empty ad list counts as a load failure with the load-fail string.
                if (list == null || list.isEmpty()) {
                    Log.w(TAG, "No Banner Ads");
                    notifyLoadFailed(listener, getString(activity, "sa_error_load_fail"));
                    return;
                }
                // Load success is reported before render, so a banner that then fails to render
                // has still been counted as loaded.
                reportLoadSuccess(activity, codeId, config.getOpenId(), null);
                // Only the first ad of the list is used.
                bannerAd = list.get(0);
                bannerAd.setSlideIntervalTime(SLIDE_INTERVAL_MS);
                bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        AdLog.debug(TAG, "onRenderSuccess: width: " + width + ", height: " + height);
                        if (listener != null) {
                            // onLoaded is called directly on the SDK's callback thread; only
                            // failures are posted to the UI thread.
                            listener.onLoaded(new BannerData(bannerAd, view));
                        }
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                        Log.w(TAG, "load onRenderFail: code = " + code + ", msg = " + msg);
                        // If the SDK gives an empty message, the show-fail string is used instead.
                        notifyLoadFailed(listener, TextUtils.isEmpty(msg) ? getString(activity, "sa_error_show_fail") : msg);
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        AdLog.debug(TAG, "onAdShow: type = " + type);
                        // Show and click are reported each time the SDK fires these callbacks, not
                        // once per load.
                        reportShow(activity, codeId, config.getOpenId(), null);
                    }

                    @Override
                    public void onAdClicked(View view, int type) {
                        AdLog.debug(TAG, "onAdClicked: type = " + type);
                        reportClick(activity, codeId, config.getOpenId(), null);
                    }

                });

                bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

                    @Override
                    public void onSelected(int position, String value, boolean enforce) {
                        AdLog.debug(TAG, "onSelected: position: "
                                + position + ", value: " + value + ", enforce: " + enforce);
                        if (listener != null) {
                            // Choosing a dislike reason only forwards onDislike; removing the
                            // banner view is left to the listener.
                            listener.onDislike();
                        }
                    }

                    @Override
                    public void onCancel() {
                        AdLog.debug(TAG, "Dislike onCancel");
                    }

                    @Override
                    public void onShow() {
                    }

                });

                // Rendering leads to onRenderSuccess or onRenderFail above.
                bannerAd.render();
            }

        });
    }

    /**
     * The failure is posted to the UI thread. With a null listener nothing is delivered, apart
     * from any log line written before this call.
     */
    private void notifyLoadFailed(final BannerListener listener, final String msg) {
        if (listener != null) {
            AppHelper.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadFailed(msg);
                }
            });
        }
    }

    @Override
    protected int getAdType() {
        // Every report sent through BaseAdAction tags this action with ad type 2.
        return 2;
    }

}
