/*
 * Reports a channel payment as finished, cancelled by the user, or failed with a message.
 */
package com.belbevo.sdk.channel;

/**
 * 渠道支付回调
 */
public interface ChannelPayListener {
    void onFinished();

    void onCancel();

    void onFail(String msg);
}
