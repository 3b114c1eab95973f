/*
 * Receives the outcome of SDK initialization: an InitResult on success or a message on failure.
 */
package com.belbevo.sdk.open;

/**
 * 初始化监听
 */
public interface InitListener {
    void onSuccess(InitResult result);

    void onFail(String msg);
}
