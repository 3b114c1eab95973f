/*
 * Carries one purchase to a channel SDK through IChannel.pay and getChannelPayExtra. It merges two
 * sources: the game's purchase request (price, quantity, server, role, product name and id) from
 * PayConfig, and the SDK's server-side order (SDK product id, order id, URL, method, params,
 * callback) from PayRequest. It is either built in one step with the two-argument constructor or
 * built empty and filled with setters.
 */
package com.belbevo.sdk.channel;

import com.belbevo.sdk.bean.PayRequest;
import com.belbevo.sdk.open.PayConfig;

/**
 * Mutable bean; a channel receives this object itself, so changes made through its setters are
 * seen by any other holder of the same instance.
 */
public class ChannelPayConfig {
    /**
     * Price is kept as the text given by PayConfig and is not parsed or checked here.
     */
    private String price;
    private long quantity;
    private String serverId;
    private String roleId;
    private String productName;
    /**
     * Product id supplied by the game through PayConfig.getProductId, kept apart from
     * sdkProductId, which comes from the SDK order.
     */
    private String cpProductId;

    private String sdkProductId;
    /**
     * Filled from PayRequest.getOrderId, so it holds the SDK's order number, not the game's.
     */
    private String sdkOrder;

    private String url;
    private String method;
    private String params;
    private String callback;


    /**
     * Reads every value once from the two sources. Both arguments must be non-null, or the first
     * getter call throws NullPointerException. Later changes to payConfig or payRequest are not
     * seen here.
     */
    public ChannelPayConfig(PayConfig payConfig, PayRequest payRequest) {
        this.price = payConfig.getPrice();
        this.quantity = payConfig.getQuantity();
        this.serverId = payConfig.getServerId();
        this.roleId = payConfig.getRoleId();
        this.productName = payConfig.getProductName();
        this.cpProductId = payConfig.getProductId();

        this.sdkProductId = payRequest.getSdkProductId();
        this.sdkOrder = payRequest.getOrderId();
        this.url = payRequest.getUrl();
        this.method = payRequest.getMethod();
        this.params = payRequest.getParams();
        this.callback = payRequest.getCallback();
    }


    /**
     * Leaves every string null and quantity 0, for callers that fill the fields with setters.
     */
    public ChannelPayConfig() {}

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getCpProductId() {
        return cpProductId;
    }

    public void setCpProductId(String cpProductId) {
        this.cpProductId = cpProductId;
    }

    public String getSdkProductId() {
        return sdkProductId;
    }

    public void setSdkProductId(String sdkProductId) {
        this.sdkProductId = sdkProductId;
    }


    public String getSdkOrder() {
        return sdkOrder;
    }

    public void setSdkOrder(String sdkOrder) {
        this.sdkOrder = sdkOrder;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }


    @Override
    public String toString() {
        // Prints all twelve fields in declaration order, with null strings shown as 'null'.
        return "ChannelPayConfig{" +
                "price='" + price + '\'' +
                ", quantity=" + quantity +
                ", serverId='" + serverId + '\'' +
                ", roleId='" + roleId + '\'' +
                ", productName='" + productName + '\'' +
                ", cpProductId='" + cpProductId + '\'' +
                ", sdkProductId='" + sdkProductId + '\'' +
                ", sdkOrder='" + sdkOrder + '\'' +
                ", url='" + url + '\'' +
                ", method='" + method + '\'' +
                ", params='" + params + '\'' +
                ", callback='" + callback + '\'' +
                '}';
    }
}
