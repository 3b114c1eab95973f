/*
 * Immutable wrapper for a balance string, delivered through the callback of
 * ChannelUtil.queryTxBalance.
 */
package com.belbevo.sdk.channel;

public class TxBalance {

    /**
     * 用户余额
     */
    private String balance;

    /**
     * The balance is stored as given, with no parsing, and has no setter.
     */
    public TxBalance(String balance) {
        this.balance = balance;
    }

    public String getBalance() {
        return balance;
    }

    @Override
    public String toString() {
        return "TxBalance{" +
                "balance='" + balance + '\'' +
                '}';
    }
}
