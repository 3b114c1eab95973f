package com.elnodex.open;

/**
 * 带返回结果的回调
 */
public interface Callback<T> {

    /**
     * 接口调用成功
     *
     * @param result 结果
     */
    void onSuccess(T result);

    /**
     * 接口调用失败
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    void onFail(int code, String msg);
}
