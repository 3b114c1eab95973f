/*
 * Red-packet request parsed by RedPacketParser into RedPacketData, with both outcomes forwarded to
 * the base delivery methods. It is one of two tasks here that return true from
 * isCallbackOnMainThread.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.RedPacketParser;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.RedPacketData;
import com.mimeno.core.util.Logger;

public class RedPacketRequest extends BaseTask<RedPacketData> {
    private static final String TAG = Logger.tagFor(RedPacketRequest.class.getName());

    public RedPacketRequest(Context context, int requestType, ResultCallback<RedPacketData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<RedPacketData> createParser() {
        // Success and error are passed through unchanged, and no red-packet data is stored in
        // DataManager.
        return new RedPacketParser(context, requestType, new ParserCallback<RedPacketData>() {

            @Override
            public void onSuccess(RedPacketData data) {
                RedPacketRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                RedPacketRequest.this.deliverError(code, error);
            }
        });
    }

    /**
     * Returns true for the base task's main-thread callback check. The other tasks here do not
     * override this method.
     */
    @Override
    protected boolean isCallbackOnMainThread() {
        return true;
    }
}
