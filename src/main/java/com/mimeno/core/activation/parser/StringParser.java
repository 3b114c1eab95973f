/*
 * Delivers the text of a successful reply's "url" to the callback as a plain String.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import org.json.JSONObject;

/**
 * The one text of a reply, its "url" (the install page).
 */
public class StringParser extends ResponseParser<String> {

    public StringParser(Context context, int requestType, ParserCallback<String> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String parseData(JSONObject json) throws Exception {
        // A missing "url" gives an empty text, not null, so callers get a non-null String.
        return json.optString("url");
    }
}
