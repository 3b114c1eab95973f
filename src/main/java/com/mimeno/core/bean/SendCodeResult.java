/*
 * Holds a single message string, which stays null until setMessage runs.
 */
package com.mimeno.core.bean;

/**
 * The SMS code was sent.
 */
public class SendCodeResult {

    private String message;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
