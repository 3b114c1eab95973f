/*
 * Holds a single tid string with a getter, a setter and a toString that prints it quoted.
 */
package com.belbevo.sdk.api;

public class ResponseMeta {
    protected String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    @Override
    public String toString() {
        return "ResponseMeta{" +
                "tid='" + tid + '\'' +
                '}';
    }
}
