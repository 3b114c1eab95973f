/*
 * Holds the order id and the pay page details of a new order; each field is stored by its setter
 * and read back unchanged, with no checks.
 */
package com.mimeno.core.bean;

/**
 * The order the server made, with the pay page to open for it.
 */
public class OrderResult {

    /**
     * All five are plain strings that stay null until their setters run.
     */
    private String orderId;
    private String url;
    private String param;
    private String returnUrl;
    private String method;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
