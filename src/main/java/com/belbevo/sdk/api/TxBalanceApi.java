/*
 * Reads a balance from the balance path. There is no retry override here, so BaseRequest's
 * defaults apply.
 */
package com.belbevo.sdk.api;

import com.belbevo.sdk.channel.TxBalance;
import com.belbevo.sdk.util.JsonUtils;
import com.belbevo.sdk.util.LogUtil;

import org.json.JSONObject;

public class TxBalanceApi extends BaseRequest<TxBalance> {

    private static final String TAG = LogUtil.makeLogTag("TxBalanceApi");

    @Override
    protected TxBalance parseResponse(String raw) throws Exception {
        return parseTxBalance(raw);
    }

    @Override
    protected String getRequestName() {
        return TAG;
    }

    /**
     * A body without "balance" yields a TxBalance of "0". A body that is not valid JSON throws
     * from the JSONObject constructor.
     */
    protected TxBalance parseTxBalance(String raw) throws Exception {
        JSONObject json = new JSONObject(raw);
        String balance = JsonUtils.getString(json, "balance", "0");
        return new TxBalance(balance);
    }

    @Override
    protected String getPath() {
        return "pay/tencent/balance";
    }

}
