/*
 * Copies the url, content and retryText strings of a response into an AppInfo through parseData;
 * each absent key becomes an empty string rather than an error.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.AppInfo;

import org.json.JSONObject;

public class DownloadParser extends ResponseParser<AppInfo> {

    public DownloadParser(Context context, int requestType, ParserCallback<AppInfo> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected AppInfo parseData(JSONObject json) throws Exception {
        AppInfo data = new AppInfo();
        data.setUrl(json.optString("url"));
        data.setContent(json.optString("content"));
        data.setRetryText(json.optString("retryText"));
        return data;
    }
}
