/*
 * Wraps the response's configData string, unparsed, in a ConfigBean through the parseData hook; if
 * the key is absent the bean gets an empty string and no exception is raised.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.ConfigBean;

import org.json.JSONObject;

public class ConfigFetchParser extends ResponseParser<ConfigBean> {

    public ConfigFetchParser(Context context, int requestType, ParserCallback<ConfigBean> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected ConfigBean parseData(JSONObject json) throws Exception {
        ConfigBean data = new ConfigBean();
        data.setConfigData(json.optString("configData"));
        return data;
    }
}
