/*
 * Pairs an express ad with its banner view; callers place the view and call destroy to release the
 * ad, which does nothing when the ad is null.
 */
package com.elnodex.open;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * banner广告数据
 */
public class BannerData {
    private TTNativeExpressAd ad;
    private View bannerView;

    public BannerData(TTNativeExpressAd ad, View bannerView) {
        this.ad = ad;
        this.bannerView = bannerView;
    }

    public View getBannerView() {
        return bannerView;
    }

    public void destroy() {
        if (this.ad != null) {
            this.ad.destroy();
        }
    }
}
