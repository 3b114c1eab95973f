package com.elnodex.open;

import android.app.Activity;
import android.content.Context;

import com.elnodex.action.ElnoDexCore;

/**
 * 提供SuperAdSdk功能的类
 */
public class ElnoDexSdk implements IElnoDex {

    private static ElnoDexSdk instance;

    /**
     * Private, so getInstance() is the only way to obtain the instance.
     */
    private ElnoDexSdk() {
    }

    /**
     * Created on the first call and reused afterwards. The instance holds no state, and every
     * method forwards its arguments unchanged to ElnoDexCore.getInstance().
     */
    public static ElnoDexSdk getInstance() {
        if (instance == null) {
            instance = new ElnoDexSdk();
        }
        return instance;
    }

    @Override
    public void onCreate(Context context) {
        // Forwarded as is. This class does no null checks or ordering of its own before init.
        ElnoDexCore.getInstance().onCreate(context);
    }

    @Override
    public void init(Context context, InitConfigs configs, Callback<InitResult> callback) {
        ElnoDexCore.getInstance().init(context, configs, callback);
    }

    /**
     * The parameter is named codeKey here but key in IElnoDex. Both hold the ad unit id, passed
     * through unchanged.
     */
    @Override
    public boolean isRewardVideoLoaded(Context context, String codeKey) {
        return ElnoDexCore.getInstance().isRewardVideoLoaded(context, codeKey);
    }

    @Override
    public void showRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
        // The config is forwarded whole, including showWhenLoaded. This class does not read it, so
        // show and load differ only in the ElnoDexCore method they call.
        ElnoDexCore.getInstance().showRewardVideo(activity, config, listener);
    }

    @Override
    public void loadRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener) {
        ElnoDexCore.getInstance().loadRewardVideo(activity, config, listener);
    }

    @Override
    public boolean isFullScreenVideoLoaded(Context context, String codeKey) {
        return ElnoDexCore.getInstance().isFullScreenVideoLoaded(context, codeKey);
    }

    @Override
    public void showFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
        ElnoDexCore.getInstance().showFullScreenVideo(activity, config, listener);
    }

    @Override
    public void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener) {
        ElnoDexCore.getInstance().loadFullScreenVideo(activity, config, listener);
    }

    @Override
    public void loadBannerAd(Activity activity, BannerConfig config, BannerListener listener) {
        ElnoDexCore.getInstance().loadBannerAd(activity, config, listener);
    }

    @Override
    public boolean isInteractionAdLoaded(Context context, String codeKey) {
        return ElnoDexCore.getInstance().isInteractionAdLoaded(context, codeKey);
    }

    @Override
    public void showInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
        ElnoDexCore.getInstance().showInteractionAd(activity, config, listener);
    }

    @Override
    public void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener) {
        ElnoDexCore.getInstance().loadInteractionAd(activity, config, listener);
    }

}
