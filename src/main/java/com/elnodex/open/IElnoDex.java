package com.elnodex.open;

import android.app.Activity;
import android.content.Context;

/**
 * 提供SuperAdSdk功能的接口
 */
public interface IElnoDex {

    /**
     * onCreate回调
     *
     * @param context 上下文
     */
    void onCreate(Context context);

    /**
     * ElnoDexSdk初始化
     *
     * @param context 上下文
     * @param configs 配置信息
     */
    void init(Context context, InitConfigs configs, Callback<InitResult> callback);

    /**
     * 根据广告单元id判断激励视频广告是否已经加载
     *
     * @param context 上下文
     * @param key     广告单元id
     * @return 是否加载
     */
    boolean isRewardVideoLoaded(Context context, String key);

    /**
     * 加载并显示激励视频广告
     *
     * @param activity 上下文
     * @param config   激励视频广告配置信息
     * @param listener 激励视频广告监听
     */
    void showRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener);

    /**
     * 仅加载激励视频广告
     *
     * @param activity 上下文
     * @param config   激励视频广告配置信息
     * @param listener 激励视频广告监听
     */
    void loadRewardVideo(Activity activity, RewardVideoConfig config, RewardVideoListener listener);

    /**
     * 根据广告单元id判断全屏视频广告是否已经加载
     *
     * @param context 上下文
     * @param key     广告单元id
     * @return 是否加载
     */
    boolean isFullScreenVideoLoaded(Context context, String key);

    /**
     * 加载并显示全屏视频广告
     *
     * @param activity 上下文
     * @param config   全屏视频广告配置信息
     * @param listener 全屏视频广告监听
     */
    void showFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener);

    /**
     * 仅加载全屏视频广告
     *
     * @param activity 上下文
     * @param config   全屏视频广告配置信息
     * @param listener 全屏视频广告监听
     */
    void loadFullScreenVideo(Activity activity, FullScreenAdConfig config, FullScreenVideoListener listener);

    /**
     * 加载banner广告
     *
     * @param activity 上下文
     * @param config   banner广告配置信息
     * @param listener banner广告监听
     */
    void loadBannerAd(Activity activity, BannerConfig config, BannerListener listener);

    /**
     * 根据广告单元id判断插屏广告是否已经加载
     *
     * @param context 上下文
     * @param key     广告单元id
     * @return 是否加载
     */
    boolean isInteractionAdLoaded(Context context, String key);

    /**
     * 加载并显示插屏广告
     *
     * @param activity 上下文
     * @param config   插屏广告配置信息
     * @param listener 插屏广告监听
     */
    void showInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener);

    /**
     * 仅加载插屏广告
     *
     * @param activity 上下文
     * @param config   插屏广告配置信息
     * @param listener 插屏广告监听
     */
    void loadInteractionAd(Activity activity, InteractionAdConfig config, InteractionAdListener listener);

}
