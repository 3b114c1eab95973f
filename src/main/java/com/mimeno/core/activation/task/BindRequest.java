/*
 * Runs a bind request through BaseTask and parses the reply with BindParser. The parser's success
 * and error callbacks are forwarded unchanged to this task's deliverSuccess and deliverError, so
 * the caller's ResultCallback gets either the parsed BindResult or the error code and message. No
 * data is cached along the way.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.BindParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.BindResult;
import com.mimeno.core.util.Logger;

public class BindRequest extends BaseTask<BindResult> {
    private static final String TAG = Logger.tagFor(BindRequest.class.getName());

    public BindRequest(Context context, int requestType, ResultCallback<BindResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<BindResult> createParser() {
        // The parser gets this task's context and request type. The anonymous callback keeps a
        // reference back to this task so it can route both outcomes through the base delivery
        // methods.
        return new BindParser(context, requestType, new ParserCallback<BindResult>() {

            @Override
            public void onSuccess(BindResult result) {
                BindRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                BindRequest.this.deliverError(code, error);
            }
        });
    }
}
