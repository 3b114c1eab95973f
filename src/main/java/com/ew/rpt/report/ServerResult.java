/*
 * Holder of a parsed server reply: the code, the message, the typed data, and metadata that
 * carries the server's trace id.
 */
package com.ew.rpt.report;

import com.selviza.sdk.internal.ResponseMeta;

/**
 * Parsed server reply. Only code 0 is success.
 */
class ServerResult<T> {

    /**
     * Starts at -1, so a reply that never set a code counts as a failure.
     */
    private int code = -1;
    private String msg;
    private T data;
    private ResponseMeta meta;

    int getCode() {
        return code;
    }

    void setCode(int code) {
        this.code = code;
    }

    String getMsg() {
        return msg;
    }

    void setMsg(String msg) {
        this.msg = msg;
    }

    T getData() {
        return data;
    }

    void setData(T data) {
        this.data = data;
    }

    void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    String getServerTid() {
        // Gives an empty string rather than null when no metadata was set.
        return meta == null ? "" : meta.getTid();
    }

    boolean isSuccess() {
        return code == 0;
    }
}
