/*
 * Callback for a result that reports success with data, an error code and message, or a cancel.
 */
package com.mimeno.core.sdk;

public interface CancellableCallback<T> {
    void onSuccess(T data);

    void onError(int code, String error);

    void onCancel();
}
