/*
 * Pairs a PayType with its PayConfig as one payment channel entry; both stay null until their
 * setters run, and neither is checked against the other.
 */
package com.belbevo.sdk.bean;

import com.belbevo.sdk.open.PayConfig;

/**
 * 支付渠道
 *
 */
public class PayChannelInfo {
    private PayType payType;

    private PayConfig payConfig;

    public PayType getPayType() {
        return payType;
    }

    public void setPayType(PayType payType) {
        this.payType = payType;
    }

    public PayConfig getPayConfig() {
        return payConfig;
    }

    public void setPayConfig(PayConfig payConfig) {
        this.payConfig = payConfig;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
