/*
 * Turns an activation response into ActivationData. BaseParser first checks the status, then this
 * copies only the "content" string into a new object. The request id passed to the constructor
 * becomes the protocol number in log lines.
 */
package com.elnodex.parser;

import android.content.Context;

import com.elnodex.bean.ActivationData;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.JsonUtils;

import org.json.JSONObject;

public class ActivationParser extends BaseParser<ActivationData> {

    private static final String TAG = AdLog.buildTag("ActivationParser");

    @Override
    protected String getTag() {
        return TAG;
    }

    public ActivationParser(Context context, int reqId,
                            ParseCallback<ActivationData> callback) {
        super(context, reqId, callback);
    }

    @Override
    protected ActivationData parseData(JSONObject jsonObj) throws Exception {
        return parseActivation(jsonObj);
    }

    protected ActivationData parseActivation(JSONObject jsonObj) {
        ActivationData data = new ActivationData();
        // Any other field of the response is ignored.
        data.setContent(JsonUtils.getString(jsonObj, "content"));
        return data;
    }

}
