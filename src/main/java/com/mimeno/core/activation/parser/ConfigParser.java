/*
 * Builds a ConfigResult from the nested sdkInfo object of a response, copying four of its fields
 * into an SdkInfo through parseData.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.ConfigResult;
import com.mimeno.core.bean.SdkInfo;

import org.json.JSONObject;

public class ConfigParser extends ResponseParser<ConfigResult> {

    public ConfigParser(Context context, int requestType, ParserCallback<ConfigResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected ConfigResult parseData(JSONObject json) throws Exception {
        // getJSONObject throws when sdkInfo is missing or not an object, so the parse fails;
        // fields absent inside it fall back to an empty string, false or 0.
        JSONObject info = json.getJSONObject("sdkInfo");
        SdkInfo sdkInfo = new SdkInfo();
        sdkInfo.setId(info.optString("id"));
        sdkInfo.setAgreementDefaultChecked(info.optBoolean("agreementDefaultChecked"));
        sdkInfo.setAutoLoginMode(info.optInt("autoLoginMode"));
        sdkInfo.setRegisterTitle(info.optString("registerTitle"));
        ConfigResult result = new ConfigResult();
        result.setSdkInfo(sdkInfo);
        return result;
    }
}
