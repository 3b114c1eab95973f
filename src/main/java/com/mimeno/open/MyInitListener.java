package com.mimeno.open;

/**
 * 初始化监听
 */
public interface MyInitListener {

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     *
     * @param msg 错误描述
     */
    void onFail(String msg);

}
