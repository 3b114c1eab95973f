/*
 * Holds one server reply: code, message, typed data and a meta object carrying the request id.
 */
package com.belbevo.sdk.api;

/**
 * Parsed server reply. Only code 0 is success.
 */
class ApiResponse<T> {
    private static final int SUCCESS_CODE = 0;

    /**
     * -1 until a code is set, so an unfilled response never reads as success.
     */
    private int code = -1;
    private String msg;
    private T data;
    private ResponseMeta body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setBody(ResponseMeta body) {
        this.body = body;
    }

    /**
     * The server's request id, "" when none came back.
     */
    public String getBodyString() {
        // Both body and its tid are checked, so callers can log or concatenate the result without
        // their own null checks.
        return body == null || body.getTid() == null ? "" : body.getTid();
    }

    /**
     * Any code other than 0 counts as failure, including the initial -1 and codes for partial
     * success.
     */
    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }
}
