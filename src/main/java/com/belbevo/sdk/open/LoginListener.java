/*
 * Game-side receiver of login outcomes: success, cancel and failure, plus account switches that
 * the channel drives.
 */
package com.belbevo.sdk.open;

/**
 * 登录监听
 */
public interface LoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginCancel();

    void onLoginFail(String msg);

    /**
     * 渠道注销帐号，通知游戏切换帐号
     */
    void onNoticeGameToSwitchAccount();

    /**
     * 切换帐号，登录成功
     */
    void onSwitchAccountSuccess(UserInfo userInfo);
}
