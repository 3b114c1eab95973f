/*
 * Fetches the payment list, parsed by PayListParser into PayListData. On success the data is
 * stored in GlobalData and the cache is saved before the caller is notified, while errors pass
 * through unchanged.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.PayListParser;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.PayListData;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;

public class PayListRequest extends BaseTask<PayListData> {
    private static final String TAG = Logger.tagFor(PayListRequest.class.getName());

    public PayListRequest(Context context, int requestType, ResultCallback<PayListData> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<PayListData> createParser() {
        // Both parser outcomes re-enter this task, so the override below sees every successful
        // result.
        return new PayListParser(context, requestType, new ParserCallback<PayListData>() {

            @Override
            public void onSuccess(PayListData data) {
                PayListRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                PayListRequest.this.deliverError(code, error);
            }
        });
    }

    /**
     * Storing the data and saving the cache before super.deliverSuccess means a callback reading
     * GlobalData sees the new list. A failed request leaves any earlier list in place.
     */
    @Override
    protected void deliverSuccess(PayListData data) {
        DataManager.getInstance().getGlobalData(context).setPayListData(data);
        DataManager.getInstance().saveCache(context);
        super.deliverSuccess(data);
    }
}
