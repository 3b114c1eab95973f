package com.mimeno.open;

/**
 * 退出监听
 */
public interface MyExitListener {

    /**
     * SDK退出游戏
     */
    void exitBySDK();
    
    /**
     * CP退出游戏
     */
    void exitByCp();

}
