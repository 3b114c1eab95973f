package com.elnodex.open;

/**
 * 全屏视频广告监听
 */
public interface FullScreenVideoListener {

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
    void onPlayFinished(FullScreenVideoResult result);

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
