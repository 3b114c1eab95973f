/*
 * Fills a PayResult from a response's balance integer and extraInfo string through parseData; a
 * missing balance reads as 0 and a missing extraInfo as an empty string.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.PayResult;

import org.json.JSONObject;

public class ExtraInfoParser extends ResponseParser<PayResult> {

    public ExtraInfoParser(Context context, int requestType, ParserCallback<PayResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected PayResult parseData(JSONObject json) throws Exception {
        PayResult data = new PayResult();
        data.setBalance(json.optInt("balance"));
        data.setExtraInfo(json.optString("extraInfo"));
        return data;
    }
}
