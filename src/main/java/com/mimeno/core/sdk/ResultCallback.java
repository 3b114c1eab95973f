/*
 * Two-way callback that receives either the result data or an error code with its message.
 */
package com.mimeno.core.sdk;

public interface ResultCallback<T> {
    void onSuccess(T data);

    void onError(int code, String error);
}
