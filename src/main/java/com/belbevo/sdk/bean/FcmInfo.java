/*
 * Serializable record of one user's status keyed by openId: a title and message, an age, and four
 * flags for guest, adult, verified and time-limited. Each value is stored exactly as set.
 */
package com.belbevo.sdk.bean;

import java.io.Serializable;

public class FcmInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String openId;

    private String title;

    private String msg;

    /**
     * age and adult are stored separately, and nothing here derives one from the other, so age 12
     * with adult true is kept as given.
     */
    private int age;

    private boolean guest;

    private boolean adult;

    private boolean verified;

    /**
     * Starts false, as do the other three flags, until its setter runs.
     */
    private boolean timeLimited;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public boolean isGuest() {
        return guest;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isTimeLimited() {
        return timeLimited;
    }

    public void setTimeLimited(boolean timeLimited) {
        this.timeLimited = timeLimited;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
