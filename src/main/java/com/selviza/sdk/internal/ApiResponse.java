/*
 * Holds a decoded server reply: status code, message, typed data and the meta that carries the
 * server trace id.
 */
package com.selviza.sdk.internal;

class ApiResponse<T> {
    private static final int SUCCESS_CODE = 0;
    private static final int FAILED_CODE = -2;

    /**
     * Starts at -1, so a reply whose code was never set does not count as success, which needs
     * code 0.
     */
    private int code = -1;
    private String msg;
    private T data;
    private ResponseMeta meta;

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

    public ResponseMeta getMeta() {
        return meta;
    }

    public void setMeta(ResponseMeta meta) {
        this.meta = meta;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public boolean isSuccess() {
        return code == SUCCESS_CODE;
    }

    public String getTid() {
        // Gives an empty string rather than null when no meta was attached.
        return meta == null ? "" : meta.getTid();
    }

}
