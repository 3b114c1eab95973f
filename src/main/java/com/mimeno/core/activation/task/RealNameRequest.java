/*
 * Real-name request whose reply RealNameParser parses into a CaptchaResult. Both outcomes are
 * handed to the inherited delivery methods unchanged, and nothing is cached.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.RealNameParser;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.CaptchaResult;
import com.mimeno.core.util.Logger;

public class RealNameRequest extends BaseTask<CaptchaResult> {
    private static final String TAG = Logger.tagFor(RealNameRequest.class.getName());

    public RealNameRequest(Context context, int requestType, ResultCallback<CaptchaResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<CaptchaResult> createParser() {
        // The parser receives this task's context and request type. Its callbacks call back into
        // this task, so the base class controls how the CaptchaResult or error reaches the caller.
        return new RealNameParser(context, requestType, new ParserCallback<CaptchaResult>() {

            @Override
            public void onSuccess(CaptchaResult result) {
                RealNameRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                RealNameRequest.this.deliverError(code, error);
            }
        });
    }
}
