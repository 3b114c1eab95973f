package com.elnodex.open;

/**
 * banner广告监听
 */
public interface BannerListener {

    /**
     * 加载成功
     */
    void onLoaded(BannerData bannerData);

    /**
     * 加载失败
     *
     * @param msg 异常信息
     */
    void onLoadFailed(String msg);

    /**
     * 不喜欢广告
     */
    void onDislike();
}
