/*
 * Receives a parser's result: the data, or an error code and message.
 */
package com.elnodex.parser;

public interface ParseCallback<T> {
    void onSuccess(T data);
    void onError(int errorCode, String errorMsg);
}
