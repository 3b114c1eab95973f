/*
 * Turns a response JSON object into an ActivationResult holding its activation and linkId strings,
 * through ResponseParser's parseData hook; absent keys become empty strings, because optString
 * does not throw for a missing key.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.ActivationResult;

import org.json.JSONObject;

public class ActivationParser extends ResponseParser<ActivationResult> {

    public ActivationParser(Context context, int requestType, ParserCallback<ActivationResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected ActivationResult parseData(JSONObject json) throws Exception {
        ActivationResult data = new ActivationResult();
        data.setActivation(json.optString("activation"));
        data.setLinkId(json.optString("linkId"));
        return data;
    }
}
