/*
 * Carries channel login outcomes, plus the channel's own switch-account notice and its success.
 */
package com.belbevo.sdk.channel;

/**
 * 渠道登录回调
 */
public interface ChannelLoginListener {
    void onLoginSuccess(ChannelUserData userData);

    void onLoginCancel();

    void onLoginFail(String msg);

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(ChannelUserData userData);
}
