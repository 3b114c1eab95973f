/*
 * Serializable holder of the user's open id string, which may be null and is printed in quotes by
 * toString.
 */
package com.elnodex.bean;

import java.io.Serializable;

public class UserData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String openId;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    @Override
    public String toString() {
        return "UserData{" +
                "openId='" + openId + '\'' +
                '}';
    }

}
