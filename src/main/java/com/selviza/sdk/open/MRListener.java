package com.selviza.sdk.open;

import java.util.List;

/**
 * 广告订单通知
 */
public interface MRListener {

    /**
     * 订单通知
     *
     * @param orders 订单列表
     */
    void onOrderReceived(List<OrderData> orders);
}
