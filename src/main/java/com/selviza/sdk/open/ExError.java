/*
 * Mutable error value holding a numeric code, a message and two optional ids, one for the request
 * and one for the response. Every field has a setter, so callers can change an error after
 * creating it.
 */
package com.selviza.sdk.open;

public class ExError {
    /**
     * 错误码
     */
    private int code;
    /**
     * 错误提示
     */
    private String msg;
    /**
     * 请求状态id
     */
    private String clientTid;
    /**
     * 应答状态id
     */
    private String serverTid;

    /**
     * Leaves both ids null; toString then prints them as 'null'.
     */
    public ExError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public ExError(int code, String msg, String clientTid, String serverTid) {
        this.code = code;
        this.msg = msg;
        this.clientTid = clientTid;
        this.serverTid = serverTid;
    }

    /**
     * HeartbeatTask compares this against 100 to decide whether to stop polling.
     */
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

    public String getClientTid() {
        return clientTid;
    }

    public void setClientTid(String clientTid) {
        this.clientTid = clientTid;
    }

    public String getServerTid() {
        return serverTid;
    }

    public void setServerTid(String serverTid) {
        this.serverTid = serverTid;
    }

    @Override public String toString() {
        final StringBuilder sb = new StringBuilder("ExError{");
        sb.append("code=").append(code);
        sb.append(", msg='").append(msg).append('\'');
        sb.append(", clientTid='").append(clientTid).append('\'');
        sb.append(", serverTid='").append(serverTid).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
