/*
 * Fetches the order list at path "adexchange" and turns the reply's data field, a JSON array, into
 * OrderData objects. Every error except server code 100 is retried, giving at most 3 attempts 2
 * seconds apart.
 */
package com.selviza.sdk.internal;

import com.selviza.sdk.open.ExError;
import com.selviza.sdk.open.OrderData;
import com.selviza.sdk.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class AdExchangeTask extends BaseTask<List<OrderData>> {

    @Override
    protected List<OrderData> parseResponse(String json) throws Exception {
        return parseOrders(json);
    }

    @Override
    protected String getApiName() {
        return getClass().getSimpleName();
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        // code == 100 跳过重试
        return error.getCode() != ErrorChecker.CODE_NO_RETRY;
    }

    /**
     * Reads id and pay_bill as longs and order_num as a string from each element, and an empty
     * array yields an empty list. Input that is not a JSON array throws, and handleResponse
     * reports that as RESPONSE_PARSE_FAILED; a missing data field arrives as an empty string and
     * throws too.
     */
    protected List<OrderData> parseOrders(String sJson) throws Exception {
        JSONArray jaSub = new JSONArray(sJson);
        List<OrderData> orders = new ArrayList<>();
        for (int i = 0; i < jaSub.length(); i++) {
            JSONObject jo = jaSub.getJSONObject(i);
            OrderData data = new OrderData();
            data.setRecordId(JsonUtils.getLong(jo, "id"));
            data.setBillCent(JsonUtils.getLong(jo, "pay_bill"));
            data.setOrderNum(JsonUtils.getString(jo, "order_num"));
            orders.add(data);
        }
        return orders;
    }

    @Override
    protected int getMaxRetry() {
        return 3;
    }

    @Override
    protected int getRetryInterval() {
        return 2;
    }

    @Override
    protected String getPath() {
        return "adexchange";
    }

}
