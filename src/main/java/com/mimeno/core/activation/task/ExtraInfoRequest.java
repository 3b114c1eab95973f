/*
 * Requests payment-related extra info, parsed by ExtraInfoParser into a PayResult. On success the
 * balance and extra info are copied into the user data held by DataManager and the cache is saved
 * before the caller receives the result.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.ExtraInfoParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.bean.PayResult;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;

public class ExtraInfoRequest extends BaseTask<PayResult> {
    private static final String TAG = Logger.tagFor(ExtraInfoRequest.class.getName());

    public ExtraInfoRequest(Context context, int requestType, ResultCallback<PayResult> callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<PayResult> createParser() {
        return new ExtraInfoParser(context, requestType, new ParserCallback<PayResult>() {

            @Override
            public void onSuccess(PayResult data) {
                ExtraInfoRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                ExtraInfoRequest.this.deliverError(code, error);
            }
        });
    }


    /**
     * Both fields are set on the same user data object, and the cache is saved once after both
     * setters. The same PayResult is then passed on. A failed parse goes through deliverError
     * instead and leaves balance and extra info as they were.
     */
    @Override
    protected void deliverSuccess(PayResult result) {
        DataManager manager = DataManager.getInstance();
        manager.getUserData(context).setBalance(result.getBalance());
        manager.getUserData(context).setExtraInfo(result.getExtraInfo());
        manager.saveCache(context);
        super.deliverSuccess(result);
    }

}
