/*
 * Posts a report request to the address mapped from requestType and passes the parsed ReportBean,
 * or the error, to the callback, with no stored state, side effects or retries.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ReportParser;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.ReportBean;
import com.mimeno.core.util.Logger;

public class ReportTask extends BaseTask<ReportBean> {

    private static final String TAG = Logger.makeTag(ReportTask.class
            .getName());

    public ReportTask(Context context, int requestType,
                      ResultCallback<ReportBean> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<ReportBean> createParser() {
        // Created anew for each response by BaseTask.handleResponse. Both paths route through this
        // task's deliver methods, so the callback thread follows isCallbackOnMainThread.
        return new ReportParser(context, requestType,
                new ParserCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        // Assumes ReportParser reports a ReportBean; a ClassCastException raised
                        // during execute is reported as CODE_REQUEST_PARAM.
                        ReportBean result = (ReportBean) t;
                        handleResult(result);
                    }

                    public void handleResult(ReportBean result) {
                        // 用回调返回结果
                        ReportTask.this.deliverSuccess(result);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        deliverError(errCode, errMsg);
                    }
                });
    }
}
