/*
 * Holds only the account string, which stays null until setAccount runs.
 */
package com.mimeno.core.bean;

/**
 * The user's red packets as the server gives them: the withdraw account saved last time.
 */
public class RedPacketData {

    private String account;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }
}
