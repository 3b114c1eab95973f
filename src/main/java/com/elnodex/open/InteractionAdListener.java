package com.elnodex.open;

/**
 * 插屏广告监听
 */
public interface InteractionAdListener {

    /**
     * 广告加载成功
     */
    void onLoaded();

    /**
     * 广告加载失败
     */
    void onLoadFailed(String msg);

    /**
     * 广告展示
     */
    void onShow(InteractionAdResult result);

    /**
     * 广告展示失败
     */
    void onShowFailed(String msg);

    /**
     * 广告消失
     */
    void onDismiss();
}
