/*
 * Holds a single tid string from a response and prints it in toString; nothing validates it, so
 * tid may be null.
 */
package com.selviza.sdk.internal;

public class ResponseMeta {
    protected String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseMeta{");
        sb.append("tid='").append(tid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
