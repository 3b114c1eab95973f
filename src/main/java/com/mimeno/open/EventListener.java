/*
 * Receives events as a key and content string pair, registered through MimeNoSDK.setEventListener.
 */
package com.mimeno.open;

public interface EventListener {

    void onEvent(String eventKey, String eventContent);
}
