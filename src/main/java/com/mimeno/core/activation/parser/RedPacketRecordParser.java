/*
 * Gives the callback of ResponseParser a RedPacketRecordList once the reply's status check has
 * passed.
 */
package com.mimeno.core.activation.parser;

import android.content.Context;

import com.mimeno.core.bean.RedPacketRecordList;

import org.json.JSONObject;

public class RedPacketRecordParser extends ResponseParser<RedPacketRecordList> {

    public RedPacketRecordParser(Context context, int requestType, ParserCallback<RedPacketRecordList> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected RedPacketRecordList parseData(JSONObject json) throws Exception {
        // Nothing is read from the reply here, so every successful reply yields a new, empty
        // RedPacketRecordList.
        return new RedPacketRecordList();
    }
}
