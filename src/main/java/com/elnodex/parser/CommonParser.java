/*
 * Handles responses where only success or failure matters. parseData returns null, so onSuccess
 * always receives null once the status is OK.
 */
package com.elnodex.parser;

import android.content.Context;

import com.elnodex.utils.AdLog;

import org.json.JSONObject;

public class CommonParser extends BaseParser<Void> {

    private static final String TAG = AdLog.buildTag("CommonParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    public CommonParser(Context context, int reqId,
                        ParseCallback<Void> callback) {
        super(context, reqId, callback);
    }

    @Override
    protected Void parseData(JSONObject jsonObj) throws Exception {
        return parseCommon(jsonObj);
    }

    protected Void parseCommon(JSONObject jsonObj) {
        return null;
    }

}
