/*
 * Call with no reply data that sends the shared encrypted request to user/transfer/account/bind as
 * PUT.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.util.net.HttpRequest;
import com.belbevo.sdk.util.net.RequestMethod;

/**
 * 账号绑定请求
 */
public class BindAccountRequest extends BaseVoidRequest {

    @Override
    protected String getRequestName() {
        return getClass().getSimpleName();
    }

    @Override
    protected HttpRequest customizeRequest(HttpRequest request) {
        // Runs after buildRequest, replacing its POST.
        request.setMethod(RequestMethod.PUT);
        return request;
    }

    @Override
    protected String getPath() {
        return "user/transfer/account/bind";
    }

}
