package com.belbevo.sdk.open;

/**
 * Takes a single result with no separate error path.
 */
public interface SimpleCallback<T> {

    /**
     * 回调
     *
     * @param ret 结果
     */
    void callback(T ret);
}
