/*
 * Collects what one payment needs before it is sent (the channel, the int amounts, the game's
 * server and app ids, an optional voucher and display texts), with every field starting at null or
 * 0 until a setter fills it.
 */
package com.mimeno.core.bean;

/**
 * One payment as a pay page asks for it.
 */
public class PayParams {

    private PayType payType;
    /**
     * An int code kept apart from payType, whose own type is also an int; nothing here keeps the
     * two in agreement.
     */
    private int method;
    /**
     * price and amount are plain ints in whatever unit the caller uses; nothing here rounds,
     * converts or compares them.
     */
    private int price;
    private int amount;
    private String subject;
    private String desc;
    private String serverId;
    /**
     * Stays null unless setVoucherId runs.
     */
    private String voucherId;
    private int appId;
    private String orderName;
    private String currency;

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public String getOrderName() {
        return orderName;
    }

    public void setOrderName(String orderName) {
        this.orderName = orderName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }
}
