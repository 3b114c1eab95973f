/*
 * Serves replies where only the status matters: success calls onSuccess with null, and failures go
 * through ResponseParser as usual.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import org.json.JSONObject;

public class VoidParser extends ResponseParser<Void> {

    public VoidParser(Context context, int requestType, ParserCallback<Void> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected Void parseData(JSONObject json) throws Exception {
        return null;
    }
}
