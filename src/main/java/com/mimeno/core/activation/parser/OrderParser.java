/*
 * Copies the orderId, url, param, returnUrl and method strings of a response into an OrderResult
 * through parseData; any absent key becomes an empty string, never an exception.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.OrderResult;

import org.json.JSONObject;

public class OrderParser extends ResponseParser<OrderResult> {

    public OrderParser(Context context, int requestType, ParserCallback<OrderResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected OrderResult parseData(JSONObject json) throws Exception {
        OrderResult data = new OrderResult();
        data.setOrderId(json.optString("orderId"));
        data.setUrl(json.optString("url"));
        data.setParam(json.optString("param"));
        data.setReturnUrl(json.optString("returnUrl"));
        data.setMethod(json.optString("method"));
        return data;
    }
}
