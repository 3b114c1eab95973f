/*
 * Receives how a payment ended: finished with a PayResult, cancelled, or failed with a message.
 */
package com.belbevo.sdk.open;

/**
 * 支付监听
 */
public interface PayListener {
    void onFinished(PayResult result);

    void onCancel();

    void onFail(String msg);
}
