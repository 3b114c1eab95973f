/*
 * Generic single-value callback; MimeNoSDK.verify delivers a MyVerifyInfo through it.
 */
package com.mimeno.open;

public interface SimpleCallback<T> {

    void callback(T t);

}
