/*
 * Config request whose reply ConfigParser parses into a ConfigResult. Success and error are handed
 * to the inherited delivery methods as they are, and nothing is cached.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ConfigParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.ConfigResult;
import com.mimeno.core.util.Logger;

public class ConfigRequest extends BaseTask<ConfigResult> {
    private static final String TAG = Logger.tagFor(ConfigRequest.class.getName());

    public ConfigRequest(Context context, int requestType, ResultCallback<ConfigResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<ConfigResult> createParser() {
        // Each parser outcome maps one-to-one onto a BaseTask delivery call. Wrapping or
        // persisting the config would mean overriding deliverSuccess, as the coin and pay-list
        // tasks do.
        return new ConfigParser(context, requestType, new ParserCallback<ConfigResult>() {

            @Override
            public void onSuccess(ConfigResult result) {
                ConfigRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                ConfigRequest.this.deliverError(code, error);
            }
        });
    }
}
