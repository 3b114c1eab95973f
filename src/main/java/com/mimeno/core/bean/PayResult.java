/*
 * Holds an order id, an int balance and a free-form extraInfo string, all stored through setters
 * with no checks or parsing.
 */
package com.mimeno.core.bean;

public class PayResult {

    private int balance;
    private String extraInfo;
    private String orderId;

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
