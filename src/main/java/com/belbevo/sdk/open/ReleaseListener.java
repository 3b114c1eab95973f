/*
 * Called back when releasing the SDK has finished.
 */
package com.belbevo.sdk.open;

/**
 * 释放完成监听
 */
public interface ReleaseListener {
    void onFinish();
}
