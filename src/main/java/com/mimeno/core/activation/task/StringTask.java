/*
 * Sends a request to the address mapped from requestType and passes the single String that
 * StringParser extracts from the decrypted reply to the callback, with errors forwarded unchanged
 * and no retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.activation.parser.StringParser;
import com.mimeno.core.util.Logger;

/**
 * 返回值是一个String的Task.
 */
public class StringTask extends BaseTask<String> {

    private static final String TAG = Logger.makeTag(StringTask.class
            .getName());

    public StringTask(Context context, int requestType,
                      ResultCallback<String> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<String> createParser() {
        // Created anew for each response. Both paths route through this task's deliver methods, so
        // callbacks run on the thread chosen by isCallbackOnMainThread.
        return new StringParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // Assumes StringParser reports a String; a ClassCastException raised
                        // during execute is reported as CODE_REQUEST_PARAM.
                        String result = (String) t;
                        handleResult(result);
                    }

                    public void handleResult(String result) {
                        // 用回调返回结果
                        StringTask.this.deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }
}
