/*
 * Same registration call and ConvertData parsing as RegisterAccountRequest, posted to
 * user/transfer/register/mobile instead.
 */
package com.belbevo.sdk.api;

/**
 * 手机号注册请求
 *
 * @param <T>
 */
public class RegisterMobileRequest<T> extends RegisterAccountRequest<T> {

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "user/transfer/register/mobile";
    }

}
