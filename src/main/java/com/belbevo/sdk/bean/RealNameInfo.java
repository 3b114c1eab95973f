/*
 * Records a real-name verification result as a status code, the real name, a message and a
 * birthday string, with predicates that read the status.
 */
package com.belbevo.sdk.bean;

public class RealNameInfo {
    /**
     * Status codes tested by the predicates; the default status 0 matches none of them, so a new
     * object reports false from isAuth, isPending and isValidStatus.
     */
    private static final int STATUS_AUTHENTICATED = 1;

    private static final int STATUS_PENDING = 2;

    private static final int STATUS_REJECTED = 3;

    private static final int STATUS_NONE = 4;

    private int status;

    private String realName;

    private String msg;

    private String birthday;

    public RealNameInfo() {
    }

    public RealNameInfo(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public boolean isAuth() {
        return this.status == STATUS_AUTHENTICATED;
    }

    public boolean isPending() {
        return this.status == STATUS_PENDING;
    }

    /**
     * True for authenticated (1) or pending (2); status 3, 4 or the default 0 gives false.
     */
    public boolean isValidStatus() {
        return this.status == STATUS_AUTHENTICATED || this.status == STATUS_PENDING;
    }
}
