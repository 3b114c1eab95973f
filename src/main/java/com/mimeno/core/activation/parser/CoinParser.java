/*
 * Yields the response's coins value as an Integer through parseData; a missing or non-numeric
 * coins key gives 0 rather than an error.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import org.json.JSONObject;

public class CoinParser extends ResponseParser<Integer> {

    public CoinParser(Context context, int requestType, ParserCallback<Integer> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected Integer parseData(JSONObject json) throws Exception {
        return json.optInt("coins");
    }
}
