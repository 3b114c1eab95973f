/*
 * Sends a request to the address mapped from requestType, using the default timeouts, and only
 * reports whether it succeeded. onSuccess receives null as its Void result, and errors pass to the
 * callback without retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.activation.parser.VoidParser;
import com.mimeno.core.util.Logger;

/**
 * 只返回success标识而无其它数据的Task.
 * <p>
 * success标识会通过callback回调确定是否已请求成功.
 */
public class VoidTask extends BaseTask<Void> {

    private static final String TAG = Logger.makeTag(VoidTask.class
            .getName());

    public VoidTask(Context context, int requestType,
                    ResultCallback<Void> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<Void> createParser() {
        // Created anew for each response. Both paths route through this task's deliver methods, so
        // the callback thread follows isCallbackOnMainThread.
        return new VoidParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // Void has no instances, so the result handed to onSuccess is always null;
                        // only the choice between onSuccess and onError carries information.
                        Void result = (Void) t;
                        handleResult(result);
                    }

                    public void handleResult(Void result) {
                        // 用回调返回结果
                        VoidTask.this.deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }
}
