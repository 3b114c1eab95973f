/*
 * Requests a RedPacketRecordList parsed by RedPacketRecordParser, forwarding success and error to
 * the inherited delivery methods. Like RedPacketRequest, it returns true from
 * isCallbackOnMainThread.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.RedPacketRecordParser;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.RedPacketRecordList;
import com.mimeno.core.util.Logger;

public class SessionRequest extends BaseTask<RedPacketRecordList> {
    private static final String TAG = Logger.tagFor(SessionRequest.class.getName());

    public SessionRequest(Context context, int requestType, ResultCallback<RedPacketRecordList> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<RedPacketRecordList> createParser() {
        // Both parser callbacks route back through this task, so the base class applies its
        // delivery rules, including the main-thread flag below.
        return new RedPacketRecordParser(context, requestType, new ParserCallback<RedPacketRecordList>() {

            @Override
            public void onSuccess(RedPacketRecordList result) {
                SessionRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                SessionRequest.this.deliverError(code, error);
            }
        });
    }

    /**
     * Returns true for the base task's main-thread callback check, matching RedPacketRequest. Most
     * other tasks here leave the base default.
     */
    @Override
    protected boolean isCallbackOnMainThread() {
        return true;
    }
}
