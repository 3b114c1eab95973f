/*
 * Outcome of one request: either a result or an error code with message.
 */
package com.elnodex.api;

public interface ApiCallback<T> {

    void onSuccess(T result);

    void onError(int code, String message);
}
