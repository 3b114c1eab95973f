/*
 * Confirms an order at path "ack". Every error is retried, so a failing call makes up to 10
 * attempts spaced 3 seconds apart before the callback sees the error.
 */
package com.selviza.sdk.internal;

import com.selviza.sdk.open.ExError;

class AckRequest extends ApiRequest {

    @Override
    protected String getApiName() {
        return getClass().getSimpleName();
    }

    @Override
    protected int getMaxRetry() {
        return 10;
    }

    @Override
    protected int getRetryInterval() {
        return 3;
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return true;
    }

    @Override
    protected String getPath() {
        return "ack";
    }

}
