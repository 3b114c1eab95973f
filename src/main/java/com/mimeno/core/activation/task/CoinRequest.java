/*
 * Fetches the user's coin count. CoinParser's result or error is routed back into this task, and
 * on success the count is written into the cached user data and saved before the caller is
 * notified.
 */
package com.mimeno.core.activation.task;

import android.content.Context;

import com.mimeno.core.activation.ResultCallback;
import com.mimeno.core.activation.parser.CoinParser;
import com.mimeno.core.activation.parser.ParserCallback;
import com.mimeno.core.activation.parser.ResponseParser;
import com.mimeno.core.data.DataManager;
import com.mimeno.core.util.Logger;

public class CoinRequest extends BaseTask<Integer> {
    private static final String TAG = Logger.tagFor(CoinRequest.class.getName());

    public CoinRequest(Context context, int requestType, ResultCallback callback) {
        super(context, requestType, callback);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected ResponseParser<Integer> createParser() {
        // The parser yields a plain Integer, which is passed unchanged to the overridden
        // deliverSuccess below.
        return new CoinParser(context, requestType, new ParserCallback<Integer>() {

            @Override
            public void onSuccess(Integer data) {
                CoinRequest.this.deliverSuccess(data);
            }

            @Override
            public void onError(int code, String error) {
                CoinRequest.this.deliverError(code, error);
            }
        });
    }

    /**
     * Order matters here: the coin count is set on the user data and the cache is saved before
     * super.deliverSuccess. A callback that reads DataManager therefore already sees the new
     * value. Errors skip this method and leave the stored count unchanged.
     */
    @Override
    protected void deliverSuccess(Integer coins) {
        DataManager.getInstance().getUserData(context).setCoins(coins);
        DataManager.getInstance().saveCache(context);
        super.deliverSuccess(coins);
    }
}
