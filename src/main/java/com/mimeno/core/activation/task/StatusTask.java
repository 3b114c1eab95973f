/*
 * Sends a request to the address mapped from requestType and passes the parsed SendCodeResult, or
 * the error, to the callback unchanged, with no caching, stored state or retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.activation.parser.StatusParser;
import com.mimeno.core.bean.SendCodeResult;
import com.mimeno.core.util.Logger;

public class StatusTask extends BaseTask<SendCodeResult> {

    private static final String TAG = Logger.makeTag(StatusTask.class
            .getName());

    public StatusTask(Context context, int requestType,
                      ResultCallback<SendCodeResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<SendCodeResult> createParser() {
        // Created anew for each response. Its success and error paths both end in this task's
        // deliver methods, which handle the null-callback check and the thread choice.
        return new StatusParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // Assumes StatusParser reports a SendCodeResult; a ClassCastException
                        // raised during execute is reported as CODE_REQUEST_PARAM.
                        SendCodeResult result = (SendCodeResult) t;
                        handleResult(result);
                    }

                    public void handleResult(SendCodeResult result) {
                        // 用回调返回结果
                        StatusTask.this.deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }
}
