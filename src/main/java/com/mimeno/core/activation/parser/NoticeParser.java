/*
 * Reads a response's vouchers array into a VoucherListResult; the per-element work sits in the
 * static, package-private parseVouchers, which other classes in this package can call without a
 * parser instance.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.Voucher;
import com.mimeno.core.bean.VoucherListResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The vouchers of one order.
 */
public class NoticeParser extends ResponseParser<VoucherListResult> {

    public NoticeParser(Context context, int requestType, ParserCallback<VoucherListResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected VoucherListResult parseData(JSONObject json) throws Exception {
        VoucherListResult result = new VoucherListResult();
        // getJSONArray throws when vouchers is missing or not an array, failing the parse instead
        // of giving an empty list.
        result.setVouchers(parseVouchers(json.getJSONArray("vouchers")));
        return result;
    }

    /**
     * Maps each array element, in order, to a Voucher; an empty array gives an empty list, and any
     * element that is not an object makes getJSONObject throw and discards the whole list. Missing
     * fields default to an empty string, and type and state to 0.
     */
    static List<Voucher> parseVouchers(JSONArray array) throws Exception {
        List<Voucher> list = new ArrayList<Voucher>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            Voucher voucher = new Voucher();
            voucher.setVoucherId(item.optString("voucherId"));
            voucher.setType(item.optInt("type"));
            voucher.setValue(item.optString("value"));
            voucher.setAmount(item.optString("amount"));
            voucher.setCurrentValue(item.optString("currentValue"));
            voucher.setOriginalValue(item.optString("originalValue"));
            voucher.setDescription(item.optString("description"));
            voucher.setExpireText(item.optString("expireText"));
            voucher.setTitle(item.optString("title"));
            voucher.setState(item.optInt("state"));
            list.add(voucher);
        }
        return list;
    }
}
