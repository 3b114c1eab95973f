/*
 * Turns the body of a successful reply into a ReportBean that carries the reply's "birthday" text,
 * for ResponseParser's success callback.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.ReportBean;

import org.json.JSONObject;

public class ReportParser extends ResponseParser<ReportBean> {

    public ReportParser(Context context, int requestType, ParserCallback<ReportBean> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected ReportBean parseData(JSONObject json) throws Exception {
        ReportBean data = new ReportBean();
        // optString gives an empty text instead of throwing when "birthday" is missing, so the
        // reply still counts as a success.
        data.setBirthday(json.optString("birthday"));
        return data;
    }
}
