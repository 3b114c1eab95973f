package com.mimeno.core.activation;

/**
 * 结果回调
 */
public interface ResultCallback<T> {

    /**
     * 成功返回
     *
     * @param result 操作结果
     */
    void onSuccess(T result);

    /**
     * 失败返回
     *
     * @param errorCode 错误代码
     * @param errorMsg  错误提示
     */
    void onError(int errorCode, String errorMsg);
}
