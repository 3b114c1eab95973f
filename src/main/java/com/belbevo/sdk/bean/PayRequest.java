/*
 * Carries what one payment submission needs: order id, product code, target URL, request method,
 * the request parameters as a single string and a callback address. Every field is a plain string,
 * stored unchecked and null until set, so the method name and parameter format are whatever the
 * caller puts in.
 */
package com.belbevo.sdk.bean;

public class PayRequest {
    /**
     * 订单号
     */
    private String orderId;

    /**
     * 商品代码
     */
    private String sdkProductId;

    /**
     * 支付提交地址
     */
    private String url;

    /**
     * 支付请求方式
     */
    private String method;

    /**
     * 支付请求参数
     */
    private String params;

    /**
     * 回调地址
     */
    private String callback;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getSdkProductId() {
        return sdkProductId;
    }

    public void setSdkProductId(String sdkProductId) {
        this.sdkProductId = sdkProductId;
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
        return super.toString();
    }

}
