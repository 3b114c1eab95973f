/*
 * Like Callback, except success arrives through onFinished with the typed result; failures still
 * arrive as an ExError.
 */
package com.selviza.sdk.open;

public interface Callback2<T> {

    void onFinished(T t);

    void onError(ExError error);

}
