/*
 * Requests a ConfigResult from the address mapped from requestType and passes the parsed result,
 * or any error, to the callback unchanged, with no caching or retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ConfigParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.ConfigResult;
import com.mimeno.core.util.Logger;

public class ConfigTask extends BaseTask<ConfigResult> {

    private static final String TAG = Logger.makeTag(ConfigTask.class.getName());

    public ConfigTask(Context context, int requestType,
                      ResultCallback<ConfigResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<ConfigResult> createParser() {
        // BaseTask.handleResponse creates a new parser and callback for each response, and the
        // callback routes back into this task's deliver methods.
        return new ConfigParser(context, requestType, new ParserCallback() {
            @Override
            public void onSuccess(Object t) {
                // The parser hands back an Object, and this cast assumes a ConfigResult. A
                // ClassCastException raised during execute ends up reported as CODE_REQUEST_PARAM.
                ConfigResult result = (ConfigResult) t;
                handleResult(result);
            }

            public void handleResult(ConfigResult result) {
                // 用回调返回结果
                ConfigTask.this.deliverSuccess(result);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                deliverError(errCode, errMsg);
            }
        });
    }

}
