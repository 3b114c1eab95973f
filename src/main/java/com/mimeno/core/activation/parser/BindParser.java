/*
 * Turns any response into a new, empty BindResult: parseData reads no field of the JSON, so the
 * body's content never changes the result.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.BindResult;

import org.json.JSONObject;

public class BindParser extends ResponseParser<BindResult> {

    public BindParser(Context context, int requestType, ParserCallback<BindResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected BindResult parseData(JSONObject json) throws Exception {
        return new BindResult();
    }
}
