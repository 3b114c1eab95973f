/*
 * Result of an order-status query, carrying one of four codes and a message. isPaymentSuccess is
 * true only for the success code. needRetry is false only for the not-found and success codes, so
 * waiting, failed and any unknown code all ask for another query.
 */
package com.belbevo.sdk.channel;

public class OrderResult {
    public static final int RESULT_CODE_NOT_EXITS = 0; // 订单不存在
    public static final int RESULT_CODE_WAITING = 1; // 支付中未发货
    public static final int RESULT_CODE_SUCCESS = 2; //支付成功已发货
    public static final int RESULT_CODE_FAIL = 3; //支付失败

    /**
     * The only constructor overwrites this default, so it never takes effect.
     */
    private int resultCode = RESULT_CODE_FAIL;
    private String msg;

    public OrderResult(int resultCode, String msg) {
        this.resultCode = resultCode;
        this.msg = msg;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        // Prints only the code, under the label "status"; msg is left out.
        return "OrderResult{" +
                "status=" + resultCode +
                '}';
    }

    /**
     * 支付成功
     */
    public boolean isPaymentSuccess() {
        return resultCode == RESULT_CODE_SUCCESS;
    }
    /**
     * 是否需要重新查询
     */
    public boolean needRetry() {
        // Worked cases: 1 (waiting) gives true, 3 (failed) gives true, 0 gives false, 2 gives
        // false, and an unknown code such as 7 gives true.
        return resultCode != RESULT_CODE_NOT_EXITS && resultCode != RESULT_CODE_SUCCESS;
    }
}
