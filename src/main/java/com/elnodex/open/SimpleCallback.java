package com.elnodex.open;

/**
 * 简单回调
 */
public interface SimpleCallback<T> {

    /**
     * 回调
     *
     * @param result 结果
     */
    void callback(T result);
}
