/*
 * Sends the activation request, encrypting both ways with a key hashed from the app's sign key. On
 * success the returned content is saved under "SuperSdkActivation" before being passed on. A
 * failure triggers one resend of the same parameters on the same thread, so the caller sees at
 * most one error per activate call. The parser's callbacks route through deliverResult and
 * deliverError, which are where the storing and the retry happen.
 */
package com.elnodex.api.request;

import android.content.Context;

import com.elnodex.action.GlobalDataManager;
import com.elnodex.api.ApiCallback;
import com.elnodex.api.UrlConfig;
import com.elnodex.bean.ActivationData;
import com.elnodex.bean.GlobalData;
import com.elnodex.parser.ActivationParser;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;

import java.util.Map;

public class ActivationApi extends ApiBase<ActivationData> {

    private static final String TAG = AdLog.buildTag("ActivationApi");

    private int urlIndex;
    /**
     * Failures seen so far in this activation; reset to 0 once an error is reported.
     */
    private int failCount;
    /**
     * Parameters of the last send, kept so deliverError can resend them unchanged.
     */
    private Map<String, String> map;

    public ActivationApi(Context context, int protocol, ApiCallback<ActivationData> listener) {
        super(context, protocol, listener);

        init();
    }

    private void init() {
        this.urlIndex = 0;
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void send(Map<String, String> params) {

        // Attempts are counted from 1, so the resend logs attempt 2.
        AdLog.debug(TAG, "第" + (this.failCount + 1) + "次激活");
        this.map = params;
        super.send(params);
    }

    @Override
    protected BaseParser<ActivationData> createParser() {
        return new ActivationParser(context, protocol, new ParseCallback<ActivationData>() {
            @Override
            public void onSuccess(ActivationData data) {
                deliverResult(data);
            }

            @Override
            public void onError(int code, String message) {
                deliverError(code, message);
            }
        });

    }


    @Override
    protected void deliverResult(ActivationData data) {
        // Stored before the callback runs, so a listener reading the key already sees the new
        // content.
        SpUtils.getInstance(context).putEncryptedString("SuperSdkActivation", data.getContent());
        super.deliverResult(data);
    }

    // Retries once with the same parameters before reporting the error.
    @Override
    protected void deliverError(int code, String message) {

        // Trace: the first failure makes failCount 1, which is below 2, so send runs again
        // synchronously and that first error is never reported. A second failure makes it 2, logs,
        // resets it to 0 and reports the second error.
        if (++this.failCount < 2) {
            AdLog.errorFormat(TAG, "第%d次激活失败, code=%d, msg=%s", this.failCount, code, message);
            send(map);
            return;
        }

        AdLog.errorFormat(TAG, "第%d次激活失败,不再尝试, code=%d, msg=%s", this.failCount, code, message);
        this.failCount = 0;
        super.deliverError(code, message);
    }

    /**
     * Request and response share one key hashed from the sign key, so activation does not depend
     * on InitData the way ApiBase's default keys do.
     */
    @Override
    protected String getEncryptKey() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

        return HashUtils.hashKey(globalData.getSignKey());
    }

    @Override
    protected String getDecryptKey() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

        return HashUtils.hashKey(globalData.getSignKey());
    }

    @Override
    protected String getUrl() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

        // The app id is appended as the requestid query parameter, while the encrypted fields
        // travel in the body.
        return buildUrl(this.urlIndex) + "?requestid=" + globalData.getAppId();
    }

    private String buildUrl(int index) {

        boolean isDebugMode = GlobalDataManager.getInstance().getGlobalData(context).isDebug();

        String url = UrlConfig.pickUrl(context, isDebugMode, false);

        return url;
    }
}
