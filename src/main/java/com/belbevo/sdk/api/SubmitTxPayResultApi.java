/*
 * Reports a consumed payment at the consume path. Any error is retried, up to 5 times with a delay
 * of 3, and the response body is ignored.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.open.ExError;
import com.belbevo.sdk.util.LogUtil;

public class SubmitTxPayResultApi extends BaseRequest<Void> {

    private static final String TAG = LogUtil.makeLogTag("SubmitTxPayResult");

    @Override
    protected Void parseResponse(String raw) throws Exception {
        return parseVoid(raw);
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    @Override
    protected String getPath() {
        return "pay/tencent/consume";
    }

    @Override
    protected int getMaxRetry() {
        return 5;
    }

    @Override
    protected int getRetryDelay() {
        return 3;
    }

    @Override
    protected boolean shouldRetry(ExError error) {
        return true;
    }

    /**
     * Returns null whatever the body contains; success carries no data.
     */
    protected Void parseVoid(String raw) throws Exception {
        return null;
    }

}
