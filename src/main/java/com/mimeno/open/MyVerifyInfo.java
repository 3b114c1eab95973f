/*
 * Holds the result that MimeNoSDK.verify delivers through SimpleCallback: open id, birthday, an
 * auth flag and a fromWhere code. Unlike MyUserInfo, every field has a setter, so a receiver can
 * change it.
 */
package com.mimeno.open;

public class MyVerifyInfo {

    private String openId;
    private String birthday;
    private boolean auth;
    /**
     * fromWhere is a plain int whose values are not interpreted in this class.
     */
    private int fromWhere;

    public MyVerifyInfo(String openId, String birthday, boolean auth, int fromWhere) {
        this.openId = openId;
        this.birthday = birthday;
        this.auth = auth;
        this.fromWhere = fromWhere;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public boolean isAuth() {
        return auth;
    }

    public void setAuth(boolean auth) {
        this.auth = auth;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    /**
     * The auth field is labelled isAuth in the output.
     */
    @Override
    public String toString() {
        return "MyVerifyInfo{" +
                "openId='" + openId + '\'' +
                ", birthday='" + birthday + '\'' +
                ", isAuth=" + auth +
                ", fromWhere=" + fromWhere +
                '}';
    }
}
