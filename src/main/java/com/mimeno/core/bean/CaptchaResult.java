/*
 * Mutable pair of a numeric token and an account name.
 */
package com.mimeno.core.bean;

/**
 * The phone registration: the new user id and its account name.
 */
public class CaptchaResult {

    /**
     * Unlike AccountInfo's String token, this one is a long.
     */
    private long token;
    private String username;

    public long getToken() {
        return token;
    }

    public void setToken(long token) {
        this.token = token;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
