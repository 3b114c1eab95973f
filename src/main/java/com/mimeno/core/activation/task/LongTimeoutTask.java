/*
 * Sends a request whose reply carries only success or failure, like VoidTask, but with longer
 * connect and read timeouts set on the HttpRequest before the pipeline sends it. The address comes
 * from requestType, and errors pass to the callback without retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.activation.parser.VoidParser;
import com.mimeno.core.util.Logger;
import com.mimeno.core.util.http.HttpRequest;

/**
 * 超时时间长的任务
 */
public class LongTimeoutTask extends BaseTask<Void> {

    private static final String TAG = Logger.makeTag(LongTimeoutTask.class
            .getName());

    public LongTimeoutTask(Context context, int requestType,
                           ResultCallback<Void> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected HttpRequest createHttpRequest(String url, String params) {
        HttpRequest httpRequest = super.createHttpRequest(url, params);
        // 20 * 1000 ms is 20 seconds, applied to both connecting and reading.
        int timeout = 20 * 1000;
        httpRequest.setConnectTimeout(timeout);
        httpRequest.setReadTimeout(timeout);
        return httpRequest;
    }

    @Override
    protected ResponseParser<Void> createParser() {
        return new VoidParser(context, requestType, new ParserCallback() {
            @Override
            public void onSuccess(Object t) {
                // Void has no instances, so the only result this cast can pass on is null.
                Void result = (Void) t;
                handleResult(result);
            }

            public void handleResult(Void result) {
                // 用回调返回结果
                LongTimeoutTask.this.deliverSuccess(result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                deliverError(errCode, errMsg);
            }
        });
    }
}
