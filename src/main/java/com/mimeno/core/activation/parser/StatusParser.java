/*
 * Turns the body of a successful reply into a SendCodeResult that carries the reply's "message"
 * text, for ResponseParser's success callback.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.SendCodeResult;

import org.json.JSONObject;

public class StatusParser extends ResponseParser<SendCodeResult> {

    public StatusParser(Context context, int requestType, ParserCallback<SendCodeResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected SendCodeResult parseData(JSONObject json) throws Exception {
        SendCodeResult data = new SendCodeResult();
        // A missing "message" gives an empty text rather than an exception, so the reply still
        // succeeds.
        data.setMessage(json.optString("message"));
        return data;
    }
}
