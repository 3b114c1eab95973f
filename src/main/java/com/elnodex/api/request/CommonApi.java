/*
 * Sends the ad event reports, which succeed with no payload. Without retry it behaves exactly like
 * ApiBase. With retry enabled, the first two failures each lead to a pause and a resend of the
 * saved parameters on the same thread.
 */
package com.elnodex.api.request;

import android.content.Context;

import com.elnodex.api.ApiCallback;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.CommonParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.TaskExecutor;

import java.util.Map;

public class CommonApi extends ApiBase<Void> {

    private static final String TAG = AdLog.buildTag("CommonApi");

    /**
     * Set only through the four-argument constructor; SdkApi uses the three-argument one, so the
     * reports it sends do not retry.
     */
    private boolean retryOnFail;
    private int failCount;
    private Map<String, String> map;

    public CommonApi(Context context, int protocol, ApiCallback<Void> listener) {
        this(context, protocol, false, listener);
    }

    public CommonApi(Context context, int protocol, boolean isRetryWhenFail, ApiCallback<Void> listener) {
        super(context, protocol, listener);

        this.retryOnFail = isRetryWhenFail;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void send(Map<String, String> params) {

        // Parameters are saved only when a retry could need them.
        if (this.retryOnFail) {
            AdLog.debug(TAG, "第" + (this.failCount + 1) + "次请求");
            this.map = params;
        }

        super.send(params);
    }

    @Override
    protected BaseParser<Void> createParser() {
        return new CommonParser(context, protocol, new ParseCallback<Void>() {
            @Override
            public void onSuccess(Void data) {
                deliverResult(data);
            }

            @Override
            public void onError(int code, String message) {
                deliverError(code, message);
            }
        });
    }

    @Override
    protected void deliverError(int errorCode, String errorMessage) {

        // Trace with retry: failures 1 and 2 are below 3, so each resends after
        // TaskExecutor.sleep(1000L). Failure 3 logs, resets the count and reports, so there are at
        // most three attempts and one error reaches the callback.
        if (this.retryOnFail) {

            if (++this.failCount < 3) {
                AdLog.errorFormat(TAG, "第%d次请求失败, code=%d, msg=%s", this.failCount, errorCode, errorMessage);

                TaskExecutor.sleep(1000L);

                // The resend nests inside this call, so each retry adds one send to the stack.
                send(map);
                return;
            }

            AdLog.errorFormat(TAG, "第%d次请求失败,不再尝试, code=%d, msg=%s", this.failCount, errorCode, errorMessage);
            this.failCount = 0;
        }

        super.deliverError(errorCode, errorMessage);
    }

}
