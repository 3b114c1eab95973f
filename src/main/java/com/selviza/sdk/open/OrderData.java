/*
 * Plain mutable holder for one ad order passed to MRListener: a record id, a billed amount stored
 * as a long, and an order number string.
 */
package com.selviza.sdk.open;

/**
 * 广告订单数据
 */
public class OrderData {

    private long recordId;
    private long billCent;
    private String orderNum;

    public long getRecordId() {
        return recordId;
    }

    public void setRecordId(long recordId) {
        this.recordId = recordId;
    }

    public long getBillCent() {
        return billCent;
    }

    public void setBillCent(long billCent) {
        this.billCent = billCent;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    /**
     * Delegates to Object.toString, so the output is the class name and hash code, not the order
     * fields.
     */
    @Override public String toString() {
        return super.toString();
    }
}
