/*
 * Request for the path "activate". Everything else, including how the request is built and what is
 * saved, is inherited from InitApi.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.util.net.HttpRequest;

/**
 * The first start's init: sent as POST with the app version and privacy version in the body and
 * the device facts in the query. Key, domain choice and what is saved are those of InitApi.
 */
class ActivationRequest extends InitApi {

    @Override
    protected HttpRequest customizeRequest(HttpRequest httpRequest) {
        // The request that InitApi built is returned as is, so nothing is added for activation.
        return httpRequest;
    }

    @Override
    protected String getPath() {
        return "activate";
    }
}
