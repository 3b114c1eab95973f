package com.elnodex.open;

/**
 * 激励视频广告监听
 */
public interface RewardVideoListener {

    /**
     * 加载成功
     */
    void onLoaded();

    /**
     * 加载失败
     *
     * @param msg 异常信息
     */
    void onLoadFailed(String msg);

    /**
     * 播放结束
     */
    void onPlayFinished(RewardVideoResult result);

    /**
     * 播放失败
     *
     * @param msg 异常信息
     */
    void onPlayFailed(String msg);

    /**
     * 点击跳过
     */
    void onSkipped();
}
