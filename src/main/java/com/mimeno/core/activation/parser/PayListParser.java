/*
 * Reads the response's payTypes array into a PayListData holding one PayType per element, keeping
 * the server's order, through ResponseParser's parseData hook.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.PayListData;
import com.mimeno.core.bean.PayType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PayListParser extends ResponseParser<PayListData> {

    public PayListParser(Context context, int requestType, ParserCallback<PayListData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected PayListData parseData(JSONObject json) throws Exception {
        // getJSONArray throws when payTypes is absent or not an array, so the parse fails; an
        // element that is not an object throws too, while a missing type reads as 0.
        JSONArray array = json.getJSONArray("payTypes");
        List<PayType> types = new ArrayList<PayType>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            PayType type = new PayType();
            type.setType(item.optInt("type"));
            type.setName(item.optString("name"));
            type.setIcon(item.optString("icon"));
            types.add(type);
        }
        PayListData data = new PayListData();
        data.setPayTypes(types);
        return data;
    }
}
