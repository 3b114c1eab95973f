/*
 * Reads the response's records array into a RecordResponse holding a list of PayRecord objects,
 * one per array element and in the same order, through ResponseParser's parseData hook.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.PayRecord;
import com.mimeno.core.bean.RecordResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay records.
 */
public class ChannelParser extends ResponseParser<RecordResponse> {

    public ChannelParser(Context context, int requestType, ParserCallback<RecordResponse> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected RecordResponse parseData(JSONObject json) throws Exception {
        // getJSONArray throws a JSONException when records is missing or not an array, so
        // parseData fails rather than returning an empty list; an empty array gives an empty list.
        JSONArray array = json.getJSONArray("records");
        List<PayRecord> records = new ArrayList<PayRecord>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws if an element is not an object, which aborts the whole parse;
            // missing fields inside an element default to an empty string, and state defaults to
            // 0.
            JSONObject item = array.getJSONObject(i);
            PayRecord record = new PayRecord();
            record.setOrderId(item.optString("orderId"));
            record.setProductName(item.optString("productName"));
            record.setAmount(item.optString("amount"));
            record.setTime(item.optString("time"));
            record.setState(item.optInt("state"));
            records.add(record);
        }
        RecordResponse result = new RecordResponse();
        result.setRecords(records);
        return result;
    }
}
