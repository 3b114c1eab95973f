/*
 * Channel request whose reply ChannelParser turns into a RecordResponse. Success and error both go
 * straight back through the inherited deliverSuccess and deliverError to the caller's callback.
 * Nothing is stored in DataManager or preferences.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ChannelParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.RecordResponse;
import com.mimeno.core.util.Logger;

public class ChannelRequest extends BaseTask<RecordResponse> {
    private static final String TAG = Logger.tagFor(ChannelRequest.class.getName());

    public ChannelRequest(Context context, int requestType, ResultCallback<RecordResponse> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<RecordResponse> createParser() {
        // Both callbacks delegate to the BaseTask delivery methods without adding anything. Any
        // threading or logging the base class applies on delivery therefore also applies to
        // channel results.
        return new ChannelParser(context, requestType, new ParserCallback<RecordResponse>() {
            @Override
            public void onSuccess(RecordResponse data) {
                ChannelRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                ChannelRequest.this.deliverError(code, error);
            }
        });
    }

}
