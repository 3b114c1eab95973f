/*
 * Fills a CaptchaResult with the response's token, read as a long, and its username string through
 * parseData; a missing or non-numeric token becomes 0 and a missing username an empty string.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.CaptchaResult;

import org.json.JSONObject;

public class RealNameParser extends ResponseParser<CaptchaResult> {

    public RealNameParser(Context context, int requestType, ParserCallback<CaptchaResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected CaptchaResult parseData(JSONObject json) throws Exception {
        CaptchaResult data = new CaptchaResult();
        data.setToken(json.optLong("token"));
        data.setUsername(json.optString("username"));
        return data;
    }
}
