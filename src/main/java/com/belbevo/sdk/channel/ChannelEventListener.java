/*
 * Lets a channel report named events with a message. BelbeVoSdk only logs them.
 */
package com.belbevo.sdk.channel;

/**
 * 渠道事件回调
 */
public interface ChannelEventListener {
    void onEvent(String name, String msg);
}
