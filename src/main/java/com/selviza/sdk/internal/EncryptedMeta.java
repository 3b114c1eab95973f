/*
 * Extends the response meta with a flag that marks the reply as encrypted; the flag is false
 * unless set.
 */
package com.selviza.sdk.internal;

public class EncryptedMeta extends ResponseMeta {
    private boolean encrypted = false;

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
