/*
 * A mutable error value that pairs a numeric code and message with two optional trace ids, one for
 * the client side and one for the server side.
 */
package com.belbevo.sdk.open;

public class ExError {

    private int code; //错误码
    private String msg; //错误信息
    private String clientTid; //客户端异常排查标志id
    private String serverTid; //服务端异常排查标志id

    /**
     * The short form leaves clientTid and serverTid null, and toString then prints them as 'null'.
     */
    public ExError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * Sets all four fields at once for errors that carry trace ids from both sides.
     */
    public ExError(int code, String msg, String clientTid, String serverTid) {
        this.code = code;
        this.msg = msg;
        this.clientTid = clientTid;
        this.serverTid = serverTid;
    }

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

    @Override
    public String toString() {
        return "ExError{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", clientTid='" + clientTid + '\'' +
                ", serverTid='" + serverTid + '\'' +
                '}';
    }
}
