package com.belbevo.sdk.open;

/**
 * 退出监听
 */
public interface ExitListener {
    /**
     * 游戏退出
     */
    void onGameExit();

    /**
     * 由游戏展示自己的退出对话框
     */
    void onShowGameExitDialog();
}
