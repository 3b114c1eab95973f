/*
 * Reports a channel's init outcome. BelbeVoSdk completes or fails its own init on it.
 */
package com.belbevo.sdk.channel;

/**
 * 渠道初始化回调
 */
public interface ChannelInitListener {
    void onSuccess();

    void onFail(String msg);
}
