/*
 * Two-outcome result type for asynchronous SDK calls, with failures carried as ExError.
 */
package com.belbevo.sdk.open;

/**
 * Receives a single result of an async call: either onSuccess or onError.
 */
public interface Callback<T> {
    void onSuccess(T object);

    void onError(ExError error);
}
