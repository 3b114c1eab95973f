package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.PayResult2;

import org.json.JSONObject;

public class ExtraInfoParser extends ResponseParser<PayResult2> {

    public ExtraInfoParser(Context context, int requestType, ParserCallback<PayResult2> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected PayResult2 parseData(JSONObject json) throws Exception {
        PayResult2 data = new PayResult2();
        data.setBalance(json.optInt("balance"));
        data.setExtraInfo(json.optString("extraInfo"));
        return data;
    }
}
