/*
 * Immutable holder of a saved login: name, password, token and a type code, all set once by the
 * constructor.
 */
package com.mimeno.core.bean;

/**
 * A saved account: type 1 account, 2 phone.
 */
public class AccountInfo {

    private String username;
    private String password;
    private String token;
    /**
     * Nothing here checks that the value is 1 or 2.
     */
    private int type;

    public AccountInfo(String username, String password, String token, int type) {
        this.username = username;
        this.password = password;
        this.token = token;
        this.type = type;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public String getToken() {
        return token;
    }

    public int getType() {
        return type;
    }
}
