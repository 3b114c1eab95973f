/*
 * Notice request whose reply NoticeParser parses into a VoucherListResult. Both outcomes are
 * forwarded to the inherited delivery methods without caching, so the list reaches only the
 * caller's callback.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.NoticeParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.VoucherListResult;
import com.mimeno.core.util.Logger;

public class NoticeRequest extends BaseTask<VoucherListResult> {
    private static final String TAG = Logger.tagFor(NoticeRequest.class.getName());

    public NoticeRequest(Context context, int requestType, ResultCallback<VoucherListResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<VoucherListResult> createParser() {
        // The anonymous callback only re-routes into this task. Any change to how notices are
        // delivered belongs in a deliverSuccess or deliverError override.
        return new NoticeParser(context, requestType, new ParserCallback<VoucherListResult>() {

            @Override
            public void onSuccess(VoucherListResult result) {
                NoticeRequest.this.deliverSuccess(result);
            }

            @Override
            public void onError(int code, String error) {
                NoticeRequest.this.deliverError(code, error);
            }
        });
    }
}
