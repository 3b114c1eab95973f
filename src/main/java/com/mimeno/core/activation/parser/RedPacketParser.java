/*
 * Turns the body of a successful reply into a RedPacketData that carries only the reply's
 * "account" text, which ResponseParser then hands to the callback.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.RedPacketData;

import org.json.JSONObject;

public class RedPacketParser extends ResponseParser<RedPacketData> {

    public RedPacketParser(Context context, int requestType, ParserCallback<RedPacketData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected RedPacketData parseData(JSONObject json) throws Exception {
        RedPacketData data = new RedPacketData();
        // optString gives an empty text instead of throwing when "account" is missing, so a reply
        // without it still succeeds.
        data.setAccount(json.optString("account"));
        return data;
    }
}
