/*
 * Call with no reply data, sent as the default POST to user/transfer/captcha.
 */
package com.belbevo.sdk.api;

/**
 * 验证码请求
 *
 */
public class CaptchaRequest extends BaseVoidRequest {

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected String getPath() {
        return "user/transfer/captcha";
    }

}
