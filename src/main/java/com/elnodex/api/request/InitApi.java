/*
 * Sends the init request. On success it stores the returned InitData in GlobalData, marks init
 * done and saves GlobalData to cache, so later requests can use that content as their cipher key.
 * The URL chosen for each attempt is also written to GlobalData as the init URL, which
 * UrlConfig.getBaseUrl returns for every other protocol. A first failure leads to one resend after
 * moving urlIndex, and a second failure is reported.
 */
package com.elnodex.api.request;

import android.content.Context;

import com.elnodex.action.GlobalDataManager;
import com.elnodex.api.ApiCallback;
import com.elnodex.api.UrlConfig;
import com.elnodex.bean.GlobalData;
import com.elnodex.bean.InitData;
import com.elnodex.parser.BaseParser;
import com.elnodex.parser.InitParser;
import com.elnodex.parser.ParseCallback;
import com.elnodex.utils.AdLog;
import com.elnodex.utils.HashUtils;
import com.elnodex.utils.SpUtils;

import java.util.Map;

public class InitApi extends ApiBase<InitData> {

    private static final String TAG = AdLog.buildTag("InitApi");

    /**
     * Starts from the value saved under "init_url_index" (0 if missing); advanceUrlIndex changes
     * only this field, never the saved value.
     */
    private int urlIndex;
    private int failCount;
    /**
     * Parameters of the last send, kept for the retry.
     */
    private Map<String, String> map;

    public InitApi(Context context, int protocol, ApiCallback<InitData> apiCallback) {
        super(context, protocol, apiCallback);

        init();
    }

    private void init() {
        this.urlIndex = SpUtils.getInstance(context).getInt("init_url_index", 0);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    public void send(Map<String, String> params) {

        AdLog.debug(TAG, "第" + (this.failCount + 1) + "次初始化");
        this.map = params;
        super.send(params);
    }

    @Override
    protected BaseParser<InitData> createParser() {
        return new InitParser(context, protocol, new ParseCallback<InitData>() {
            @Override
            public void onSuccess(InitData initData) {

                deliverResult(initData);
            }

            @Override
            public void onError(int code, String message) {

                deliverError(code, message);
            }
        });
    }

    @Override
    protected void deliverResult(InitData data) {
        // InitData and the success flag are set and cached before the callback, so code reacting
        // to onSuccess already sees them.
        GlobalDataManager.getInstance().getGlobalData(context).setInitData(data);
        GlobalDataManager.getInstance().getGlobalData(context).setInitSuccess(true);
        GlobalDataManager.getInstance().saveToCache(context);
        super.deliverResult(data);
    }

    // Retries once, switching to the other URL index, before reporting the error.
    @Override
    protected void deliverError(int code, String msg) {
        // Trace: the first failure takes failCount from 0 to 1, so urlIndex advances and the saved
        // parameters are resent. A second failure takes it to 2, resets it to 0 and reports the
        // error.
        if (++this.failCount < 2) {
            AdLog.errorFormat(TAG, "第%d次初始化失败, code=%d, msg=%s", this.failCount, code, msg);
            advanceUrlIndex();
            send(map);

            return;
        }

        AdLog.errorFormat(TAG, "第%d次初始化失败,不再尝试, code=%d, msg=%s", this.failCount, code, msg);
        this.failCount = 0;
        super.deliverError(code, msg);
    }

    @Override
    protected String getUrl() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);
        String baseUrl = buildBaseUrl(this.urlIndex);

        // Stored on every attempt, before the request is sent, so the recorded init URL is that of
        // the last attempt even when it fails.
        globalData.setInitUrl(baseUrl);
        GlobalDataManager.getInstance().saveToCache(context);

        return baseUrl + "?requestid=" + globalData.getAppId();
    }

    @Override
    protected String getEncryptKey() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

        // InitData is what this request fetches, so the InitData-based default keys cannot apply;
        // both directions use a key hashed from the sign key.
        return HashUtils.hashKey(globalData.getSignKey());
    }

    @Override
    protected String getDecryptKey() {

        GlobalData globalData = GlobalDataManager.getInstance().getGlobalData(context);

        return HashUtils.hashKey(globalData.getSignKey());
    }

    private String buildBaseUrl(int urlIndex) {

        boolean isDebugMode = GlobalDataManager.getInstance().getGlobalData(context).isDebug();
        // urlIndex 1 is passed to pickUrlAlt as the backup flag.
        String retUrl = UrlConfig.pickUrlAlt(context, isDebugMode, urlIndex == 1);

        return retUrl;
    }

    // Alternates between URL index 0 and 1.
    private void advanceUrlIndex() {

        // 0 becomes 1 and 1 becomes 0; any value above 1 after the increment, such as a stored 5
        // turning into 6, resets to 0.
        this.urlIndex += 1;

        if (this.urlIndex > 1) {
            this.urlIndex = 0;
        }

    }
}
