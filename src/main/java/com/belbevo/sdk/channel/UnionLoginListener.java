/*
 * Returns the result of the SDK-server login: the game's user data, or an error message.
 */
package com.belbevo.sdk.channel;

/**
 * 联运登录回调
 */
public interface UnionLoginListener {
    void onSuccess(ChannelUserData userData);

    void onFail(String msg);
}
