package com.mimeno.open;

/**
 * 注销监听
 */
public interface MyDestroyListener {
    /**
     * 注销完成
     */
    void onFinish();
}
